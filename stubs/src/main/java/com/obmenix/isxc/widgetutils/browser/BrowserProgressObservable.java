/* Stand-in for the client widget library's BrowserProgressObservable. */
package com.obmenix.isxc.widgetutils.browser;

import java.util.Observable;

/**
 * The state of a page-load progress bar (shown, percent done); observers hear of each change.
 */
@SuppressWarnings("deprecation")
public class BrowserProgressObservable extends Observable {
	private boolean visible;
	private int selection;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		setChanged();
		notifyObservers();
	}

	/**
	 * @return percent done, 0 to 100
	 */
	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		setChanged();
		notifyObservers();
	}
}
