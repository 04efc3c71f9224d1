/* Stand-in for the client widget library's IpAddressValidator. */
package com.obmenix.isxc.widgetutils.validators;

import com.obmenix.isxc.util.IPAddress;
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
		page.getWizard().getContainer().updateButtons();
	}

	private static boolean isAddress(String text) {
		try {
			return IPAddress.resolve(text).getAddress().length == 4;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
