/* Stand-in for the client widget library's IBrowserViewPart. */
package com.obmenix.isxc.widgetutils.browser;

import com.obmenix.varlib.model.devices.Device;

import java.net.URL;

/**
 * A view that shows web pages in an embedded browser.
 */
public interface IBrowserViewPart {
	void go(URL url);

	/**
	 * Shows the page, answering its log-in request with the credentials when given.
	 *
	 * @param device the device the page belongs to, or null
	 */
	void go(URL url, String username, String password, Device device);

	boolean goBack();

	boolean goForward();

	/**
	 * Shows the page last given to go again.
	 */
	void goHome();

	void refresh();

	/**
	 * Opens the current page in the system's web browser.
	 */
	void launchExternally();
}
