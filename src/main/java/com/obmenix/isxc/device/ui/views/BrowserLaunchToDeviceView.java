package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.eventsystem.ServerEventHandler;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.widgetutils.browser.BrowserProgressObservable;
import com.obmenix.isxc.widgetutils.browser.HideOnCompleteProgressListener;
import com.obmenix.isxc.widgetutils.browser.IBrowserViewPart;
import com.obmenix.isxc.widgetutils.browser.LaunchBrowserHelper;
import com.obmenix.isxc.widgetutils.browser.ProgressBarContributionItem;
import com.obmenix.varlib.model.devices.Device;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.AuthenticationEvent;
import org.eclipse.swt.browser.AuthenticationListener;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View Part that shows the device 
 * web UI in an embedded browser. 
 */
public class BrowserLaunchToDeviceView extends ViewPart implements
		AuthenticationListener, IBrowserViewPart, IPartListener {

	/** View ID */
	public static final String BROWSER_VIEW_ID = "com.obmenix.isxc.device.ui.views.browserlaunchtodevice";
	/**
	 * Used both to spot a logout in the embedded browser and to build the logout request sent when
	 * the view closes.
	 */
	private static final String APC_LOGOUT_URL_SUFFIX = "logout.htm";
	private static final String ABOUT_BLANK = "about:blank";
	private static final String PATH_SEPARATOR = "/"; 
	private static final String PROTOCOL_SEPARATOR = "://";
	private static final String PORT_SEPARATOR = ":";
	/**
	 * Status from the credential check in authenticate; any other status, including server errors,
	 * hands the credentials to the browser.
	 */
	private static final int HTTP_UNAUTHORIZED = 401;
	private Browser browser;
	private URL deviceUrl;
	private String username;
	private String password;
	private Device device;
	/** The location the browser was last asked to open. */
	private String openingLocation;
	private BrowserProgressObservable bpo;

	private static final Logger LOGGER = Logger.getInstance(); 


	/**
	 * Creates an embedded, automatically authenticated Browser and
	 * registers an onCompleteProcessListener which hides
	 * the progress bar once a page has rendered.
	 */

	@Override
	public void createPartControl(Composite parent) {
		browser = new Browser(parent, SWT.NONE);

		final Cursor cursor = new Cursor(browser.getDisplay(), SWT.CURSOR_NO);

		browser.addAuthenticationListener(this);
		// Start on about:blank, which the logout listener skips, so nothing is checked until go()
		// loads a device page.
		browser.setUrl(ABOUT_BLANK);

		// The progress bar starts hidden at zero; the listener added below hides it again when a
		// page finishes loading.
		bpo = new BrowserProgressObservable();
		bpo.setVisible(false);
		bpo.setSelection(0);


		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(new ProgressBarContributionItem(bpo));

		HideOnCompleteProgressListener ocpListener = new HideOnCompleteProgressListener(bpo);
		browser.addProgressListener(ocpListener);		

		browser.addLocationListener(new CloseOnLogoutLocationListener());

		browser.setCursor(cursor);
		browser.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				cursor.dispose();
			}
		});

		// The part service reports parts closing anywhere in the window; partClosed reacts only
		// when the closed part is this view.
		getSite().getWorkbenchWindow().getPartService().addPartListener(this);

	}

	@Override
	public void dispose() {
		// Navigation methods use browser without a null check, so none of them may run after
		// dispose.
		browser = null;
		bpo.deleteObservers();
		getSite().getWorkbenchWindow().getPartService().removePartListener(this);
		super.dispose();
	}

	/**
	 * Sets focus on the embedded browser
	 */
	@Override
	public void setFocus() {
		browser.setFocus();
	}

	/**
	 * Attempts to authenticate an embedded Browser session
	 * with the credentials stored in the View.
	 * Called by the SWT Broswer widget to request authentication
	 * details. 
	 */
	@Override
	public void authenticate(AuthenticationEvent event) {
		// Embedded Browser; the credentials go only to the device's own host. The event's location is
		// the page shown before, so the host asking is that of the location being opened.
		if (username != null && password != null
				&& deviceUrl.getHost().equalsIgnoreCase(URI.create(openingLocation).getHost())) {
			// Credentials are tested with a separate request to deviceUrl before the browser gets
			// them; executeMethod blocks this thread until the device answers.
			HttpClient client = new HttpClient();
			Credentials credentials = new UsernamePasswordCredentials(username, password);
			// Preemptive mode sends the credentials with the first request instead of waiting for
			// a challenge, and AuthScope.ANY offers them to any host or realm.
			client.getParams().setAuthenticationPreemptive(true); 
			client.getState().setCredentials(AuthScope.ANY, credentials);

			GetMethod get = new GetMethod(deviceUrl.toExternalForm());
			try {
				int retCode = client.executeMethod(get);
				// On 401 or an exception, event.user and event.password stay unset, so the browser
				// receives no credentials from this view.
				if (retCode == HTTP_UNAUTHORIZED) {
					//  Authentication failed.
				} else {
					//  Authenticate the embedded Browser widget
					event.user = username;
					event.password = password;
				}
			} catch (HttpException e) {
				//  Unable to authenticate.
				LOGGER.logWarning("Problem validating credentials", e);
			} catch (IOException e) {
				//  Unable to authenticate.
				LOGGER.logWarning("Problem validating credentials", e);
			}
		}
	}


	/**
	 * Browser navigation method. 
	 * Sets the current displayed URL without credentials.
	 */
	@Override
	public void go(URL url) {
		// The nulls clear any stored credentials and device, so authenticate does nothing
		// afterwards and partClosed builds the direct logout URL.
		go(url, null, null, null);
	}



	/**
	 * Browser navigation method.
	 * Sets the current displayed URL and the required credentials.
	 */
	@Override
	public void go(URL url, String username, String password, Device device) {
		// Stored before loading so that authenticate, goHome, the logout listener and partClosed
		// all see the new target.
		this.deviceUrl = url;
		this.username = username;
		this.password = password;
		this.device = device;

		String urlString = deviceUrl.toExternalForm();

		//  If the Device is remote, set the part name
		//  to the Device's IP Address instead of the host
		//  name which in this case is the ISXC host.
		if (device != null && !url.getHost().equals(DeviceHelper.getIpAddress(device))) {
			setPartName(DeviceHelper.getIpAddress(device));
		} else {
			setPartName(url.getHost());
		}

		browser.setUrl(urlString);
	}


	@Override
	public boolean goBack() {
		return browser.back();
	}

	@Override
	public boolean goForward() {
		return browser.forward();
	}


	@Override
	public void goHome() {
		// Home is the URL from the last go() call, so go() must have run first.
		browser.setUrl(deviceUrl.toExternalForm());
	}

	@Override
	public void refresh() {
		browser.refresh();
	}

	/**
	 * Inner class for the embedded Browser's LocationListener
	 * which handles navigation events (changing/changed/opening/closing)
	 * 
	 * Implemented to listen for when the user attempts to navigate
	 * to the logout.htm URL of a device, which logs the current 
	 * user attempting to leave the device's web UI. If this event
	 * is detected, the event's doit is set to false so that the navigation
	 * does not actually occur, the view's 'Page' is then closed.  
	 */
	private class CloseOnLogoutLocationListener implements LocationListener {

		@Override
		public void changed(LocationEvent event) {			
			try {
				//  Only evaluate meaningful events
				if (event != null && event.location != null && !ABOUT_BLANK.equals(event.location)) {
					String location = event.location;
					int index = location.lastIndexOf('/');

					if (index >= 0) {
						//  Verify that the logout location is part of the device's URL.
						//  Otherwise this test does not have any meaning.
						if ((new URL(event.location)).getHost().equals(deviceUrl.getHost())) {
							location = location.substring(index);

							//  Attempting to navigate in the embedded Browser to the device's logout link. 
							if (PATH_SEPARATOR.concat(APC_LOGOUT_URL_SUFFIX).equals(location)) {
								//  Disable the navigation event.
								event.doit = false;
								//  Close the View's 'page' since the user has logged out.
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(self);						    	
							}

						}
					}
				}
			} catch (MalformedURLException e) {
				//  Log it with a null value to get the error code.
				LOGGER.logWarning(null, e);
			}
		}

		@Override
		public void changing(LocationEvent event) {
			//  authenticate hands the credentials only to this location's host.
			openingLocation = event.location;
		}

	}
	/**
	 * Opens the current URL of the embedded Browser
	 * in an external browser.
	 */
	@Override
	public void launchExternally() {
		try {
			LaunchBrowserHelper.openBrowser(browser.getUrl());
		} catch (Exception e) {
			LOGGER.logWarning("Problem opening the page in an external browser", e);
		}
	}

	//  Reference to this view, used to hide it on logout.
	private final IViewPart self = this;

	// IPartListener implementation
	@Override
	public void partActivated(IWorkbenchPart part) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		// Every part closing in the window arrives here; only this view's own close sends a
		// logout.
		if (this.equals(part)) {

			// The logout request runs on its own thread so network I/O does not hold up the UI
			// while the part closes; it reads deviceUrl and device after the view is gone.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						
						HttpClient client = new HttpClient();

						// Construct the logout URL of the device's web UI
						String getString = new StringBuilder().
								append(deviceUrl.getProtocol()).
								append(PROTOCOL_SEPARATOR).
								append(deviceUrl.getHost()).
								append(PORT_SEPARATOR).
								append(deviceUrl.getPort() != -1 ? deviceUrl.getPort() : deviceUrl.getDefaultPort()).
								append(PATH_SEPARATOR).
								append(APC_LOGOUT_URL_SUFFIX).toString();

						// Check whether the device is a private network device
						// if yes get the logout URL based on the private proxy

						INetworkSettingsService ns = PlatformUI.getWorkbench().
								getAdapter(INetworkSettingsService.class);
						if (device != null &&
								ns.isPrivateNetworkAvailable() &&
								DeviceHelper.isPrivateDevice(ns, device)) {

							IDevicePrivateProxyAccess dppa = PlatformUI.getWorkbench().getService(IDevicePrivateProxyAccess.class);
							getString = new StringBuilder().
									append(deviceUrl.getProtocol()).
									append(PROTOCOL_SEPARATOR).
									append(ServerConnectionData.getInstance().getHost()).
									append("/privateproxy/").
									append(dppa.getEncodedRequest(ServerEventHandler.getInstance().getSessionId(), DeviceHelper.getIpAddress(device))).
									append(PATH_SEPARATOR).
									append(APC_LOGOUT_URL_SUFFIX).toString();
						}

						GetMethod get = new GetMethod(getString);	
						// The response is ignored, and this client has no credentials set.
						client.executeMethod(get);			
					} catch (HttpException e) {
						//  No further action which is necessary
						//  as there is no way to interact with
						//  the browser object at this stage.
					} catch (IOException e) {
						//  No further action which is necessary
						//  as there is no way to interact with
						//  the browser object at this stage.
					}
				}
			}).start();
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
	}

}
