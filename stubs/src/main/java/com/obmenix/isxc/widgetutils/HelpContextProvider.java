/* Stand-in for the client widget library's HelpContextProvider. */
package com.obmenix.isxc.widgetutils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.IDialogPage;

/**
 * Help context ids by key, which a page hands to dialogs of other bundles so they use the page's
 * help.
 */
public class HelpContextProvider {
	private final Map<String, String> contexts = new HashMap<String, String>();

	/**
	 * @param page the page the contexts belong to; the ids alone are kept
	 */
	public HelpContextProvider(IDialogPage page) {
	}

	public void putContext(String key, String helpContextId) {
		contexts.put(key, helpContextId);
	}

	@Override
	public String toString() {
		return new TreeMap<String, String>(contexts).toString();
	}
}
