/*
 * Checks a port or port range each time the text field changes: one number, or two numbers joined
 * by a single dash. Each number must be within 1 to 65535 and outside a fixed set of excluded
 * ports, and the low bound must not exceed the high bound. A failure adds one error under a fixed
 * key on the wizard page, success removes it, and every path then refreshes the wizard buttons.
 */
package com.obmenix.isxc.device.ui.wizards.validators;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class PortRangeValidator implements ModifyListener {
	private static final String RANGE_DELIM_STR = "-";
	private static final char RANGE_DELIM_CHAR = '-';
	private static final String BAD_PORT_RANGE_ID = "badportrange";
	
	private final ErrorMessagingWizardPage page;


	public PortRangeValidator(ErrorMessagingWizardPage page) {
		super();
		this.page = page;
	}


	@Override
	public void modifyText(ModifyEvent event) {
        Text widget;
        String text;
        String[] values;

        widget = (Text)event.widget;
        text = widget.getText();
        // split drops trailing empty strings, so "80-" yields only ["80"] and fails the length
        // test below; an empty field yields [""] and fails parsing.
        values = text.split(RANGE_DELIM_STR);
        if (text.contains(RANGE_DELIM_STR)) {
            if ((values.length != 2) || (countOccurances(text, RANGE_DELIM_CHAR) > 1)) {
    			page.getErrorList().addError(BAD_PORT_RANGE_ID, Messages.badPortRangeMessage);
    			page.getWizard().getContainer().updateButtons();
                return;
            }
        }
        for (String value : values) {
            try {
                int port = Integer.parseInt(value);
                // Each value must lie within 1 to 65535 and must not be one of the listed port
                // numbers, so "20-30" is rejected because its low bound is 20.
                if ((port < 1) || (port > 65535) || (port == 20) || (port == 21) || (port == 22) || (port == 23) || (port == 123) || (port == 161) || (port == 162) || (port == 389)) {
        			page.getErrorList().addError(BAD_PORT_RANGE_ID, Messages.badPortRangeMessage);
        			page.getWizard().getContainer().updateButtons();
                    return;
                }
            }
            catch (NumberFormatException nfe) {
    			page.getErrorList().addError(BAD_PORT_RANGE_ID, Messages.badPortRangeMessage);
    			page.getWizard().getContainer().updateButtons();
                return;
            }
        }

        // Both values were already parsed in the loop, so parseInt cannot throw here; "100-90" is
        // rejected because its bounds are reversed.
        if((values.length == 2) && (Integer.parseInt(values[0]) > Integer.parseInt(values[1]))){
			page.getErrorList().addError(BAD_PORT_RANGE_ID, Messages.badPortRangeMessage);
			page.getWizard().getContainer().updateButtons();
            return;
        }

        page.getErrorList().removeError(BAD_PORT_RANGE_ID);
		page.getWizard().getContainer().updateButtons();
	}

	
    /**
     * Needed because split hides trailing dashes: "1-2-" splits into two values but contains two
     * dashes.
     */
    private int countOccurances(String hay, char nd){
        char[] chars = hay.toCharArray();
        int count = 0;
        for (char c : chars) {
            if (c == nd) {
                count ++;
            }
        }
        return count;
    }
	

    
}
