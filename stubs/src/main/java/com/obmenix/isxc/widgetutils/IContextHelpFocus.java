/* Stand-in for the client widget library's IContextHelpFocus. */
package com.obmenix.isxc.widgetutils;

/**
 * A page that knows which of its controls takes the focus when it is shown.
 */
public interface IContextHelpFocus {
	/**
	 * Puts the focus on the page's first control.
	 */
	void setInitialFocus();
}
