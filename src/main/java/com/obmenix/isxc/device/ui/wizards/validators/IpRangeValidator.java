/*
 * Checks an IPv4-style range pattern each time the text field changes: four dot-separated octets,
 * each a number from 0 to 255, a low-high pair, or the wildcard "*". The wildcard is not allowed
 * in the first octet. Each failed check adds one error under a fixed key on the owning wizard page
 * and returns at once; passing every check removes that key. Every path ends by asking the wizard
 * container to refresh its buttons, so they are recomputed after the error list changes.
 */
package com.obmenix.isxc.device.ui.wizards.validators;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import java.util.StringTokenizer;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class IpRangeValidator implements ModifyListener {
	private static final String WILDCARD = "*";
	private static final String RANGE_DELIM_STR = "-";
	private static final char RANGE_DELIM_CHAR = '-';
	private static final String OCTET_DELIM_STR = ".";
	private static final char OCTET_DELIM_CHAR = '.';
	private static final String REGEX_ESCAPE = "\\";
	private static final String BAD_IP_RANGE_ID = "badiprange";
	
	/**
	 * Page whose error list receives the badiprange entry; each validator instance reports to this
	 * single page.
	 */
	private final ErrorMessagingWizardPage page;

	
	public IpRangeValidator(ErrorMessagingWizardPage page) {
		super();
		this.page = page;
	}


	@Override
	public void modifyText(ModifyEvent event) {
        Text text;
        String ip;
        StringTokenizer octetTokenizer;

        text = (Text)event.widget;
        ip = text.getText();
        octetTokenizer = new StringTokenizer(ip, OCTET_DELIM_STR);

        // StringTokenizer skips empty tokens, so "1..2.3" yields three tokens and is rejected
        // here, while "1..2.3.4" yields four and falls through to the next check.
        if (octetTokenizer.countTokens() != 4) {
			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
			page.getWizard().getContainer().updateButtons();
            return;
        }

        String[] octets = ip.split(REGEX_ESCAPE+OCTET_DELIM_STR);
        // The dot count catches what tokenizing and split miss: "1.2.3.4." has four tokens and
        // split drops the trailing empty string, giving length 4, but the text has four dots, so
        // it fails.
        if (octets.length != 4 || countOccurances(ip, OCTET_DELIM_CHAR) != 3) {
			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
			page.getWizard().getContainer().updateButtons();
            return;
        }

        // A first octet equal to zero is rejected; a non-numeric first octet such as "10-20" skips
        // this test and is validated in the loop below.
        if (isIntValue(octets[0]) && (Integer.parseInt(octets[0]) == 0)) {
			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
			page.getWizard().getContainer().updateButtons();
            return;
        }

        if (isIntValue(octets[0]) && isIntValue(octets[1]) && isIntValue(octets[2]) && isIntValue(octets[3]) && 
            (Integer.parseInt(octets[0]) == 1) && (Integer.parseInt(octets[1]) == 1) &&
            (Integer.parseInt(octets[2]) == 1) && (Integer.parseInt(octets[3]) == 1)) {
			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
			page.getWizard().getContainer().updateButtons();
            return;
        }

        // A wildcard is accepted in the second to fourth octets but not in the first.
        if (octets[0].equals(WILDCARD)) {
			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
			page.getWizard().getContainer().updateButtons();
            return;
        }

        for (String octet : octets) {
            if (!octet.equals(WILDCARD)) {
                // split drops trailing empty strings, so "10-" gives one value and fails the
                // length test, while "-5" gives ["", "5"] and then fails parsing on the empty
                // string.
                String[] values = octet.split(RANGE_DELIM_STR);
                if (octet.contains(RANGE_DELIM_STR)) {
                    if (values.length != 2 || countOccurances(octet, RANGE_DELIM_CHAR) > 1) {
            			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
            			page.getWizard().getContainer().updateButtons();
                        return;
                    }
                }

                // A plain octet yields one value and a range yields two; each must parse and lie
                // within 0 to 255, so "10-300" fails on 300.
                for (String value : values) {
                    try {
                        int valInt = Integer.parseInt(value);
                        if (valInt < 0 || valInt > 255) {
                			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
                			page.getWizard().getContainer().updateButtons();
                            return;
                        }
                    }
                    catch (NumberFormatException nfe) {
            			page.getErrorList().addError(BAD_IP_RANGE_ID, Messages.badIpRangeMessage);
            			page.getWizard().getContainer().updateButtons();
                        return;
                    }
                }
            }
        }
        // Reached only when every octet has passed, so any error stored earlier under this key is
        // cleared.
        page.getErrorList().removeError(BAD_IP_RANGE_ID);
		page.getWizard().getContainer().updateButtons();
	}


    public boolean isIntValue(String anOctet) {
        try {
            Integer.parseInt(anOctet);
            return true;
        }
        catch (NumberFormatException nfe){
            return false;
        }
    }
	

    /**
     * Counts exact matches of one character, used to detect extra dots or dashes that split would
     * hide.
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
