/* Stand-in for the client widget library's HideOnCompleteProgressListener. */
package com.obmenix.isxc.widgetutils.browser;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;

/**
 * Drives a progress bar from a browser's loading progress and hides it once the page is loaded.
 */
public class HideOnCompleteProgressListener implements ProgressListener {
	private final BrowserProgressObservable progress;

	public HideOnCompleteProgressListener(BrowserProgressObservable progress) {
		this.progress = progress;
	}

	@Override
	public void changed(ProgressEvent event) {
		if (event.total > 0) {
			progress.setSelection(Math.min(100, event.current * 100 / event.total));
			progress.setVisible(true);
		}
	}

	@Override
	public void completed(ProgressEvent event) {
		progress.setVisible(false);
		progress.setSelection(0);
	}
}
