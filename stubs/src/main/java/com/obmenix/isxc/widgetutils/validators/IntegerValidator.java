/* Stand-in for the client widget library's IntegerValidator. */
package com.obmenix.isxc.widgetutils.validators;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Reports a page error while a text field does not hold a whole number. One instance may serve
 * several fields: each has its own error, named by the field's "fieldName" data (the field's label,
 * whose closing colon the message drops).
 */
public class IntegerValidator implements ModifyListener {
	private final ErrorMessagingWizardPage page;

	public IntegerValidator(ErrorMessagingWizardPage page) {
		this.page = page;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		Text text = (Text) event.widget;
		Object name = text.getData("fieldName");
		try {
			Integer.parseInt(text.getText().trim());
			page.getErrorList().removeError("integer." + name);
		} catch (NumberFormatException e) {
			page.getErrorList().addError("integer." + name, NLS.bind("{0}: enter a whole number.", String.valueOf(name).replaceFirst(":$", "")));
		}
		page.getWizard().getContainer().updateButtons();
	}
}
