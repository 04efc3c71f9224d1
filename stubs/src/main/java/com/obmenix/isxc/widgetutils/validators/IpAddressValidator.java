/* Stand-in for the client widget library's IpAddressValidator. */
package com.obmenix.isxc.widgetutils.validators;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Reports a page error while a text field holds something other than one IPv4 address in dotted
 * form. An empty field is left to the page.
 */
public class IpAddressValidator implements ModifyListener {
	private static final String ID = "ipaddress";
	private final ErrorMessagingWizardPage page;

	public IpAddressValidator(ErrorMessagingWizardPage page) {
		this.page = page;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		String text = ((Text) event.widget).getText().trim();
		if (text.isEmpty() || isAddress(text)) {
			page.getErrorList().removeError(ID);
		} else {
			page.getErrorList().addError(ID, "Enter a valid IP address: four numbers from 0 to 255 separated by dots.");
		}
		Validators.updateButtons(page);
	}

	private static boolean isAddress(String text) {
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
