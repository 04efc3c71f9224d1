/* Stand-in for the client widget library's StatusBarAction. */
package com.obmenix.isxc.widgetutils.statusbar;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * An action shown as an item of the status line: its text and image are the item's, run() is its
 * click. Subclasses keep the text current in updateText().
 */
public abstract class StatusBarAction extends Action {
	/**
	 * Brings text and image up to date with the model.
	 */
	protected abstract void updateText();

	/**
	 * Calls updateText() on the display thread; may be called from any thread.
	 */
	protected void refresh() {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(this::updateText);
		}
	}
}
