/*
 * Dialog that edits the web launch settings of a list of devices at once: protocol, port, user
 * name and password. createDialogArea fills the fields from the first device's IWebLaunchProperty,
 * or from defaults (HTTP, port 80, blank texts) when that device has none. okPressed checks that
 * the two password fields match and asks before keeping a password over HTTP. It then hands the
 * values to the device service for the whole list and closes.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for the launch settings of devices (protocol, port and the credentials of their web
 * pages); it starts from the first device's settings and saves them for every device.
 */
public class DeviceLaunchSettingsDialog extends DeviceSettingsDialog {

	/**
	 * Must hold at least one device: createDialogArea reads index 0, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private final List<Device> devices;
	private Button httpsButton;
	private Spinner portSpinner;
	private Text usernameText;
	private Text passwordText;
	private Text verifyPasswordText;

	/**
	 * Constructor.
	 *
	 * @param parentShell The parent shell.
	 * @param devices The devices to change the launch settings of.
	 */
	public DeviceLaunchSettingsDialog(Shell parentShell, List<Device> devices) {
		super(parentShell, Messages.configureDeviceSettings, Messages.deviceLaunchSettingsMessage,
				"com.obmenix.isxc.device.ui.DeviceLaunchSettingsDialogContextId"); //$NON-NLS-1$
		this.devices = devices;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = createFieldsArea(parent);
		IWebLaunchProperty current = devices.get(0).getWebLaunchProperty();
		new Label(contents, SWT.NONE);
		Composite protocols = new Composite(contents, SWT.NONE);
		protocols.setLayout(new GridLayout(2, true));
		Button httpButton = new Button(protocols, SWT.RADIO);
		httpButton.setText(Messages.http);
		httpsButton = new Button(protocols, SWT.RADIO);
		httpsButton.setText(Messages.https);
		// A missing property, or any protocol other than HTTPS, selects HTTP, so exactly one radio
		// button starts selected.
		boolean https = current != null && current.getProtocol() == IWebLaunchProperty.Protocol.HTTPS;
		httpButton.setSelection(!https);
		httpsButton.setSelection(https);

		new Label(contents, SWT.NONE).setText(Messages.port);
		portSpinner = new Spinner(contents, SWT.BORDER);
		// Range 1 to 65535, no decimal digits, step 1 and page step 10; without a property the
		// port starts at 80.
		portSpinner.setValues(current != null ? current.getPort() : 80, 1, 65535, 0, 1, 10);

		usernameText = text(contents, Messages.usernameColumnHeader, SWT.NONE,
				current != null ? current.getUsername() : null);
		passwordText = text(contents, Messages.passwordColumnHeader, SWT.PASSWORD,
				current != null ? current.getPassword() : null);
		// The verify field starts with the same text as the password field, so saving unchanged
		// settings passes the match check in okPressed.
		verifyPasswordText = text(contents, Messages.verifyPasswordHeader, SWT.PASSWORD, passwordText.getText());

		WidgetUtils.addTabHighlighting(parent);
		return contents;
	}

	/**
	 * Adds a label and a bordered text field to the two-column grid; a null value shows as an
	 * empty field.
	 */
	private Text text(Composite contents, String label, int style, String value) {
		new Label(contents, SWT.NONE).setText(label);
		Text text = new Text(contents, SWT.BORDER | style);
		text.setLayoutData(fieldData());
		text.setText(value != null ? value : "");
		return text;
	}

	@Override
	protected void okPressed() {
		String password = passwordText.getText();
		if (!password.equals(verifyPasswordText.getText())) {
			MessageDialog.openError(getShell(), Messages.passwordMatchErrorTitle, Messages.passwordMatchErrorMessage);
			return;
		}
		// an http page gets the password in the clear
		if (!httpsButton.getSelection() && !password.isEmpty()
				&& !MessageDialog.openQuestion(getShell(), Messages.unsecurePasswordTitle, Messages.unsecurePasswordMessage)) {
			// Answering no to the question leaves the dialog open with nothing saved.
			return;
		}
		// A blank user name or password is passed as null, and the same protocol, port and
		// credentials go to every device in the list, not only the first.
		deviceService.setWebLaunchProperties(devices,
				httpsButton.getSelection() ? IWebLaunchProperty.Protocol.HTTPS : IWebLaunchProperty.Protocol.HTTP,
				portSpinner.getSelection(), usernameText.getText().isEmpty() ? null : usernameText.getText(),
				password.isEmpty() ? null : password);
		// Closes the dialog only after the settings were handed to the service.
		super.okPressed();
	}
}
