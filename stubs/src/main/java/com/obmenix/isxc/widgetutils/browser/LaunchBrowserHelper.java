/* Stand-in for the client widget library's LaunchBrowserHelper. */
package com.obmenix.isxc.widgetutils.browser;

import com.obmenix.varlib.model.devices.Device;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens web pages, of devices in the client's own browser view, others in the system's browser.
 */
public final class LaunchBrowserHelper {
	/** The plug-in's view that shows a device's web pages. */
	private static final String DEVICE_BROWSER_VIEW_ID = "com.obmenix.isxc.device.ui.views.browserlaunchtodevice";

	private LaunchBrowserHelper() {
	}

	/**
	 * Shows the device's page in the device's own browser view (one a device) of the active window,
	 * which logs in with the credentials when given. Form-based log-in and language packs are the
	 * page's own matter.
	 */
	public static void openDeviceBrowser(String url, String username, String password, boolean formBasedAuth,
			Device launchDevice, boolean supportsLanguagePacks) throws PartInitException, MalformedURLException {
		URL target = new URL(url);
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(
				DEVICE_BROWSER_VIEW_ID, launchDevice != null ? launchDevice.getId() : null, IWorkbenchPage.VIEW_ACTIVATE);
		((IBrowserViewPart) view).go(target, username, password, launchDevice);
	}

	/**
	 * Opens the page in the system's web browser.
	 */
	public static void openBrowser(String url) throws PartInitException, MalformedURLException {
		PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
	}
}
