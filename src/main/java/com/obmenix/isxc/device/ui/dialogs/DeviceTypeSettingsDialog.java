package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.varlib.model.devices.Device;

import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for the type of a device: the default type, one of the types of the known devices, or a
 * type typed in.
 */
public class DeviceTypeSettingsDialog extends DeviceSettingsDialog {

	private final Device device;
	private Combo typeCombo;

	/**
	 * Constructor.
	 *
	 * @param parentShell The parent shell.
	 * @param device The device to change the type of.
	 */
	public DeviceTypeSettingsDialog(Shell parentShell, Device device) {
		super(parentShell, Messages.configureDeviceTypeSettings, Messages.deviceTypeSettingsMessage,
				"com.obmenix.isxc.device.ui.DeviceTypeSettingsDialogContextId"); //$NON-NLS-1$
		this.device = device;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = createFieldsArea(parent);
		new Label(contents, SWT.NONE).setText(Messages.selectDeviceType);
		typeCombo = new Combo(contents, SWT.DROP_DOWN);
		typeCombo.setLayoutData(fieldData());
		typeCombo.add(Messages.defaultDeviceType);
		TreeSet<String> types = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Device known : deviceService.getDeviceMap().values()) {
			if (!known.getType().isEmpty()) {
				types.add(known.getType());
			}
		}
		for (String type : types) {
			typeCombo.add(type);
		}
		typeCombo.setText(device.getType());
		return contents;
	}

	@Override
	protected void okPressed() {
		String type = typeCombo.getText().trim();
		// blank or "Default" gives the device back the type the server found for it
		deviceService.setDeviceType(device.getId(),
				type.isEmpty() || type.equals(Messages.defaultDeviceType) ? null : type);
		super.okPressed();
	}
}
