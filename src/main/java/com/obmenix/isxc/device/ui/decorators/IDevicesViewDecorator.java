package com.obmenix.isxc.device.ui.decorators;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Decorates pod rows in the device browser view.
 */
public interface IDevicesViewDecorator {

   /**
    * Returns the foreground color for the pod row.
    * 
    * @param element The pod element to decorate.
    * 
    * @return Foreground color or null if none, to specify a default color.
    */
   public Color getForeground(Object element);

   /**
    * Returns the background color for the pod row.
    * 
    * @param element The pod element to decorate.
    * 
    * @return Background color or null if none, to specify a default color.
    */
   public Color getBackground(Object element);

   /**
    * Returns the image for the pod row.
    * 
    * @param element The pod element to decorate.
    * 
    * @return Decorative image or <code>null</code> if none.
    * 
    * @see LabelProvider#getImage(Object)
    */
   public Image getImage(Object element);

   /**
    * Returns the font for the pod row.
    * 
    * @param element The pod element to decorate.
    * 
    * @return A font or null if the default font is to be used.
    */
   public Font getFont(Object element);

   /**
    * Disposes of any resources used by the decorator.
    * 
    * @see IBaseLabelProvider#dispose()
    */
   public void dispose();
}
