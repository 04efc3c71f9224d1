/*
 * Computes the colours, font and image of a device view cell by asking the set decorators in list
 * order. The first decorator that returns a non-null value decides that attribute. If no decorator
 * does, or none is set, the ColumnLabelProvider default is used. Each attribute is resolved
 * separately, so different decorators may supply the colour and the image of one element.
 */
package com.obmenix.isxc.device.ui.labelproviders;

import com.obmenix.isxc.device.ui.decorators.IDevicesViewDecorator;

import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DevicesViewLabelProvider extends ColumnLabelProvider {
   
    /**
     * Null until setDecorators is called; a null or empty list means only the inherited defaults
     * are used.
     */
    private List<IDevicesViewDecorator> decorators;
    
    public void setDecorators(List<IDevicesViewDecorator> decorators) {
        this.decorators = decorators;
    }

    @Override
    public Color getBackground(Object element) {
        
        // The default is computed first and is only used when no decorator returns a background.
        Color bg = super.getBackground(element);
        
        Color result = null;
        
        // The first decorator returning a value wins.
        if(decorators != null && !decorators.isEmpty()) {
            for(IDevicesViewDecorator decorator : decorators) {
                result = decorator.getBackground(element);
                if(result != null) {
                    break;
                }
            }
        }
        
        // For example, with decorators A and B where A returns null and B returns red, the result
        // is red; if both return null, the default background is kept.
        if(result == null) {
            result = bg;
        }
        
        return result;
        
    }

    @Override
    public Color getForeground(Object element) {
        
        Color fg = super.getForeground(element);
        
        Color result = null;
        
        if(decorators != null && !decorators.isEmpty()) {
            for(IDevicesViewDecorator decorator : decorators) {
                result = decorator.getForeground(element);
                if(result != null) {
                    break;
                }
            }
        }
        
        if(result == null) {
            result = fg;
        }
        
        return result;
        
    }

    @Override
    public Font getFont(Object element) {
        
        Font font = super.getFont(element);
        
        Font result = null;
        
        if(decorators != null && !decorators.isEmpty()) {
            for(IDevicesViewDecorator decorator : decorators) {
                result = decorator.getFont(element);
                if(result != null) {
                    break;
                }
            }
        }
       
        if(result == null) {
            result = font;
        }
        
        return result;
        
    }

    @Override
    public Image getImage(Object element) {
        
        // Same first-non-null rule as for colours and font, with the inherited image as the
        // fallback.
        Image defaultImage = super.getImage(element);
        
        Image result = null;
        
        if(decorators != null && !decorators.isEmpty()) {
            for(IDevicesViewDecorator decorator : decorators) {
                result = decorator.getImage(element);
                if(result != null) {
                    break;
                }
            }
        }
        
        if(result == null) {
            result = defaultImage;
        }
        
        return result;
        
    }

    /**
     * Decorators are not asked for text, so this gives the plain label text from getText.
     */
    public String getTextWithoutDecoration(Object element) {
        return getText(element);
    }
    
}
