/*
 * Lets the user choose between a pod's default label and a custom label of up to 255 characters.
 * createDialogArea builds a checkbox and a text field initialised from the Pod, and a selection
 * listener enables the custom field only while the checkbox is cleared. okPressed sends the choice
 * to IDeviceService.setDeviceLabelProperties and closes only when that call returns true;
 * otherwise it shows an error box and leaves the dialog open for another attempt.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.varlib.model.devices.Pod;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for showing pod label properties
 */
public class DeviceLabelPropertiesDialog extends TitleAreaDialog {

   private final Pod device;
   private final IDeviceService deviceService;
   private Button useDefaultLabelCheckbox;
   private Text deviceLabelText;
   /**
    * Maximum characters accepted by the custom label field through setTextLimit.
    */
   private static final int MAX_LABEL_LENGTH = 255;

   /**
    * Constructor.
    * 
    * @param parentShell The parent shell.
    * @param device The device to change label configuration for.
    */
   public DeviceLabelPropertiesDialog(Shell parentShell, Pod device) {
      super(parentShell);
      this.device = device;
      deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void create() {
      super.create();
      setMessage(Messages.deviceLabelPropertiesMessage);
      setTitle(Messages.configureDeviceLabelProperties);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      final String helpContextId = "com.obmenix.isxc.device.ui.DeviceLabelPropertiesDialogContextId"; //$NON-NLS-1$
      PlatformUI.getWorkbench().getHelpSystem()
         .setHelp(newShell, helpContextId);
      newShell.setText(Messages.configureDeviceLabelProperties);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   protected Control createDialogArea(Composite parent) {

      Composite comp = (Composite) super.createDialogArea(parent); 

      Composite contents = new Composite(comp, SWT.NONE);
      contents.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
      contents.setLayout(new GridLayout(2, false));

      // Empty first cell so the checkbox lands in the second column, above the text field.
      Label spacer = new Label(contents, SWT.NONE);
      spacer.setLayoutData(new GridData());

      useDefaultLabelCheckbox = new Button(contents, SWT.CHECK);
      useDefaultLabelCheckbox.setText(Messages.useDefaultDeviceLabel);
      useDefaultLabelCheckbox.setSelection(device.useDefaultLabel());
      useDefaultLabelCheckbox.setEnabled(true);
      useDefaultLabelCheckbox.setVisible(true);
      GridData checkGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      useDefaultLabelCheckbox.setLayoutData(checkGridData);

      Label deviceLabel = new Label(contents, SWT.NONE);
      deviceLabel.setText(Messages.customDeviceLabelLabel.concat(":"));
      deviceLabel.setAlignment(SWT.END);
      deviceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // The custom label and its field start disabled when the pod uses its default label.
      deviceLabel.setEnabled(!device.useDefaultLabel());

      deviceLabelText = new Text(contents, SWT.BORDER);
      GridData textBoxData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      textBoxData.widthHint = convertWidthInCharsToPixels(30);
      deviceLabelText.setLayoutData(textBoxData);
      deviceLabelText.setTextLimit(MAX_LABEL_LENGTH);
      deviceLabelText.setText(device.getLabel());
      deviceLabelText.setEnabled(!device.useDefaultLabel());

      // Keeps both the caption and the field enabled only while the default-label checkbox is
      // cleared.
      useDefaultLabelCheckbox.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            deviceLabel.setEnabled(!useDefaultLabelCheckbox.getSelection());
            deviceLabelText.setEnabled(!useDefaultLabelCheckbox.getSelection());
         }
      });
      
      // Now it has been created, add highlight to tabs
      WidgetUtils.addTabHighlighting(parent);

      return contents;
   }

   @Override
   protected void okPressed() {
      // A false result from the service keeps the dialog open and shows the error box below.
      if (deviceService.setDeviceLabelProperties(device.getId(), 
            useDefaultLabelCheckbox.getSelection(), 
            useDefaultLabelCheckbox.getSelection() ? null : deviceLabelText.getText())) {
         super.okPressed(); 
      }
      else {
         MessageBox msg = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
         msg.setText(Messages.error);
         msg.setMessage(Messages.deviceLabelSettingsErrorMessage);
         msg.open();
      }
   }  
}
