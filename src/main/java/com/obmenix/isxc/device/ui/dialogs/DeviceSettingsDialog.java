package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceService;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog for settings of devices: title, message and help id, and a centred area of labelled
 * fields.
 */
abstract class DeviceSettingsDialog extends TitleAreaDialog {

	protected final IDeviceService deviceService;
	private final String title;
	private final String message;
	private final String helpContextId;

	DeviceSettingsDialog(Shell parentShell, String title, String message, String helpContextId) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.helpContextId = helpContextId;
		deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	@Override
	public void create() {
		super.create();
		setMessage(message);
		setTitle(title);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, helpContextId);
		newShell.setText(title);
	}

	/** The area of the fields: two columns, label and field. */
	protected Composite createFieldsArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		Composite contents = new Composite(comp, SWT.NONE);
		contents.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		contents.setLayout(new GridLayout(2, false));
		return contents;
	}

	/** Layout data of a field about 30 characters wide. */
	protected GridData fieldData() {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = convertWidthInCharsToPixels(30);
		return data;
	}
}
