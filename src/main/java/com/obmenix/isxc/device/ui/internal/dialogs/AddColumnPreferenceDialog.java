/*
 * Asks a yes/no question about adding a column to the devices view. Yes is the default button, and
 * a toggle, unchecked at first, offers to stop showing the popup.
 */
package com.obmenix.isxc.device.ui.internal.dialogs;

import com.obmenix.isxc.device.ui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Shell;

public class AddColumnPreferenceDialog extends MessageDialogWithToggle{
	public AddColumnPreferenceDialog(final Shell parentShell) {
		super(parentShell,
				Messages.addColumnTitle, // title
				null, // icon
				Messages.addColumnToDevicesViewPopupSettingMessage, // message
				MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL,
							   IDialogConstants.NO_LABEL },									 								 
				0, // yes is the default
				Messages.dontShowPopupMessageLabel, // toggle message
				false); // toggle state
	}
}
