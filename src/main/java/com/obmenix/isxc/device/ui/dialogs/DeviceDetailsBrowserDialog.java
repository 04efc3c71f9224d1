/*
 * Shows a JFace dialog whose content area holds an SWT browser that loads the URL given to the
 * constructor. createDialogArea registers a help context on the parent, sizes the area and the
 * browser, and starts loading the URL.
 */
package com.obmenix.isxc.device.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Provides a browser window for device details
 */
public class DeviceDetailsBrowserDialog extends Dialog {
   /**
    * URL handed to the browser when the dialog area is built; it cannot change after construction.
    */
   private final String url;

   /**
     * Constructor.
     * 
     * @param parent The parent frame.
     * @param url The URL to load in the browser 
     * 
     */
   public DeviceDetailsBrowserDialog(Shell parent, String url) {
      super(parent);
      this.url = url;
   }
   
   protected Control createDialogArea(Composite parent) {
      final String helpContextId = "com.obmenix.isxc.device.ui.DeviceDetailsBrowserDialogContextId";
      PlatformUI.getWorkbench().getHelpSystem()
         .setHelp(parent, helpContextId);
      Composite composite = (Composite) super.createDialogArea(parent);
      composite.setSize(600, 800);
      
      Browser browser = new Browser(composite, SWT.NONE);
      browser.setSize(800, 600);
      // Loading starts here, once, when the dialog area is created.
      browser.setUrl(url);
      return composite;
   }


}
