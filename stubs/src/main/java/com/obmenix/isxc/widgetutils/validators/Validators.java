/* Helper of the client widget library's validators. */
package com.obmenix.isxc.widgetutils.validators;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

/**
 * Shared steps of the validators.
 */
final class Validators {
	private Validators() {
	}

	/**
	 * Lets the wizard re-check the page's completeness, once the page is in a wizard dialog.
	 */
	static void updateButtons(ErrorMessagingWizardPage page) {
		if (page.getWizard() != null && page.getWizard().getContainer() != null
				&& page.getWizard().getContainer().getCurrentPage() != null) {
			page.getWizard().getContainer().updateButtons();
		}
	}
}
