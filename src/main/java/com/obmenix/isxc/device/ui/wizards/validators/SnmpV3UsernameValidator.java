/*
 * Marks an SNMPv3 username field as invalid while it is empty and clears the mark once it holds
 * any text, then refreshes the wizard buttons.
 */
package com.obmenix.isxc.device.ui.wizards.validators;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class SnmpV3UsernameValidator implements ModifyListener {
	private final ErrorMessagingWizardPage page;
	private static final String BAD_V3_USER = "badv3username";

	public SnmpV3UsernameValidator(ErrorMessagingWizardPage page) {
		super();
		this.page = page;
	}


	@Override
	public void modifyText(ModifyEvent event) {
        Text widget;
        String text;

        widget = (Text)event.widget;
        text = widget.getText();
        if (text.length()>0 ) {
            // The key includes the widget's "name" data, so several username fields on one page
            // keep separate error entries when their names differ.
            page.getErrorList().remove(BAD_V3_USER + widget.getData("name") );
        }
        else {
			page.getErrorList().addError(BAD_V3_USER + widget.getData("name"), Messages.v3UserError);
        }
		page.getWizard().getContainer().updateButtons();
	}
}
