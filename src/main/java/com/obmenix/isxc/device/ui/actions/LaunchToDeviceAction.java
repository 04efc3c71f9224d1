/*
 * Opens a device's web page in a browser as an Eclipse action. `run` first rejects InfraStruxure
 * Manager models on non-Windows clients, then builds a test and a real launch string, falling back
 * to the parent bot for a pod that has none. For a pod under the server that lacks REST camera
 * polling, it probes the test URL under a busy cursor. A 200 or 401 result opens the browser, with
 * stored credentials only if the user holds the bot-config permission; any other outcome shows an
 * error dialog. The fields `urlConnection` and `httpTestResponse` carry the probe's state from the
 * anonymous `Runnable` back into `run`.
 */
package com.obmenix.isxc.device.ui.actions;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.widgetutils.browser.LaunchBrowserHelper;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.WebAuthenticationType;
import com.obmenix.varlib.model.security.Permission;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class LaunchToDeviceAction extends Action {
    /**
     * On non-Windows clients, `run` refuses to launch any device whose model name contains this
     * text.
     */
    public static final String ISX_MANAGER_MODEL_SUFFIX = "InfraStruxure Manager"; //$NON-NLS-1$
	
	public static final String OS_NAME_SYSTEM_PROPERTY = "os.name";  //$NON-NLS-1$
	public static final String WINDOWS_OS_STRING = "windows"; //$NON-NLS-1$
	public static final String ALTERNATE_BROWSER_PATH_KEY = "ISXC_CLIENT_ALT_BROWSER_PATH"; //$NON-NLS-1$

	/**
	 * This is a field, not a local, so the anonymous `Runnable` in `run` can assign it.
	 */
	private HttpURLConnection urlConnection;

	/**
	 * Result of the URL probe, written inside the `Runnable` and read after it returns, because an
	 * anonymous class cannot assign the enclosing method's locals.
	 */
	private int httpTestResponse;

    private final Device device;

	public LaunchToDeviceAction(Device device) {
		this.device = device;
	}

    @Override
    public String getText() {
        return Messages.launchToDeviceLabel;
    }

	@Override
	public void run() {
		// Lowercasing lets a value such as "Windows 10" match the "windows" prefix.
		String osName = System.getProperty(OS_NAME_SYSTEM_PROPERTY)
				.toLowerCase();
		boolean isWindows = osName.startsWith(WINDOWS_OS_STRING);
		String modelName = DeviceHelper.getModelName(device);
		if (!isWindows && modelName != null && modelName.contains(ISX_MANAGER_MODEL_SUFFIX)) {
			showErrorDialog(Messages.isxMgrNonWindowsLaunchError);
			return;
		}
		final INetworkSettingsService networkService = PlatformUI
				.getWorkbench().getService(INetworkSettingsService.class);
		// The same helper is called with `false` and `true`. The first string is probed and used
		// for a credentialed launch; the second is used for a plain launch.
		String testLaunchString = DeviceHelper.getDeviceLaunchString(
				networkService, device, false);
		String realLaunchString = DeviceHelper.getDeviceLaunchString(
				networkService, device, true);

		IDeviceService deviceService = PlatformUI
				.getWorkbench().getService(IDeviceService.class);
		// a pod without its own launch address falls back to its parent's
		if (testLaunchString == null && device instanceof Pod && device.getBotId() != null) {
			Device parentDevice = deviceService.getDeviceMap().get(device.getBotId());
			if (parentDevice != null) {
				testLaunchString = DeviceHelper.getDeviceLaunchString(
						networkService, parentDevice, false);
				realLaunchString = DeviceHelper.getDeviceLaunchString(
						networkService, parentDevice, true);
			}
		}

		if (testLaunchString != null) {
			
			try {

				// Preset to OK so that devices which skip the probe go straight to the launch
				// branch.
				httpTestResponse = HttpURLConnection.HTTP_OK;

				// test the launch URL first if REST camera
				// polling is not supported
				if (device instanceof Pod
						&& deviceService.getServer().getId().equals(
								device.getBotId())
						&& !((Pod) device).supportsRestCameraPolling()) {

					final URL url = new URL(testLaunchString);
					
					// `showWhile` runs the runnable synchronously on the calling thread, so
					// `httpTestResponse` is set before the check below reads it.
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					    public void run() {
					        final String protocol = "TLS";
					    	SSLSocketFactory defaultSSLSocketFactory = null;
							try {
								// look for HTTPS and use the default trust checks for it
								if ("https".equals(url.getProtocol())) { //$NON-NLS-1$
								    // The JVM-wide default factory is saved because
								    // `setDefaultSSLSocketFactory` affects every later
								    // `HttpsURLConnection`; the finally block restores it.
								    defaultSSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
								SSLContext sc = SSLContext.getInstance(protocol);
								// Null arguments make the context use the default key managers,
								// trust managers and random source.
								sc.init(null, null, null);
								HttpsURLConnection.setDefaultSSLSocketFactory(sc
										.getSocketFactory());
								}
								urlConnection = (HttpURLConnection) url.openConnection();
								// set a resonable read timeout
					            urlConnection.setReadTimeout(10000);
								// `getResponseCode` is what actually connects. For example, a 200
								// or 401 result proceeds, an `IOException` becomes 404 and an SSL
								// setup failure becomes 400, and both of those end in the generic
								// error dialog.
								httpTestResponse = urlConnection.getResponseCode();
							} catch (SSLHandshakeException sslhe) {
								// a failed handshake is not treated as a launch error
								httpTestResponse = HttpURLConnection.HTTP_OK;
							} catch (IOException e) {
								// treat IOException as some sort of unavailable page
								httpTestResponse = HttpURLConnection.HTTP_NOT_FOUND;
							} catch (NoSuchAlgorithmException e) {
								Logger.getInstance().logWarning(
										"Failed to set default SSL Socket Factory for protocol " + protocol, e); //$NON-NLS-1$
								// Any code other than 200 or 401 makes the check below fail, so
								// the generic launch error is shown.
								httpTestResponse = HttpURLConnection.HTTP_BAD_REQUEST;
							} catch (KeyManagementException e) {
								Logger.getInstance().logWarning(
										"Failed to set default SSL Socket Factory for protocol " + protocol, e); //$NON-NLS-1$
								httpTestResponse = HttpURLConnection.HTTP_BAD_REQUEST;
							} finally {
								if (defaultSSLSocketFactory != null) {
									// return to previous state
									HttpsURLConnection.setDefaultSSLSocketFactory(defaultSSLSocketFactory);
								}
								urlConnection.disconnect();
							}
					    }
					});
				}

				// A 401 counts as reachable, since the page exists but asks for a login.
				if (httpTestResponse == HttpURLConnection.HTTP_OK || 
						httpTestResponse == HttpURLConnection.HTTP_UNAUTHORIZED) {
					// using the Web Launch Property settings

					IWebLaunchProperty wlp = device.getWebLaunchProperty();

					Device launchDevice = device;
				    IDeviceHelperService devHelperService = PlatformUI
	                        .getWorkbench().getService(
	                                IDeviceHelperService.class);
				    
				    // a pod without an IP address is launched through its parent bot
					if ((device instanceof Pod && !((Pod) device).getParentId().equals(deviceService.getServer().getId()))) {
						Bot parentDevice = (Bot) deviceService.getDeviceMap().get(device.getBotId());
						String podIpAddress = ((Pod) device).getIpAddress();
						if (podIpAddress == null) {
							launchDevice = parentDevice;
						}
					}
					// Language-pack support is judged on the device actually launched, which may
					// be the parent bot.
					boolean supportsLanguagePacks = devHelperService.supportsLanguagePacks(launchDevice);
					
					// Credentials go to the browser only when both username and password are set
					// and the permission check passes; otherwise the real string is used with no
					// credentials and form-based login off.
					if ( wlp != null && wlp.getUsername() != null && wlp.getPassword() != null && userHasPermissions()) {
						LaunchBrowserHelper.openDeviceBrowser(testLaunchString,
								wlp.getUsername(), wlp.getPassword(),
								supportsFormBasedAuthentication(launchDevice), launchDevice, supportsLanguagePacks);
					} else {
						LaunchBrowserHelper.openDeviceBrowser(realLaunchString,
								null, null, false, launchDevice, supportsLanguagePacks);
					}

				} else {
					showErrorDialog(Messages.genericLaunchError);
				}
			} catch (Exception e) {
				showErrorDialog(Messages.genericLaunchError);
			}
		} else {
			// the device is not addressable
		    showErrorDialog(Messages.notAddressableDeviceError);
		}
	}

	/**
	 * Opens a modal error on the active workbench window's shell, using the common launch-error
	 * title.
	 */
	private void showErrorDialog(String errorMessage) {
		MessageDialog.openError(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(),
				Messages.errorLaunchingTitle,
				errorMessage);
	}
    
    public static final String PERM_PARAM = "permParam"; //$NON-NLS-1$
    public static final String OBJECT_PARAM = "selectedObject"; //$NON-NLS-1$
    
	/**
	 * Asks the named group-permissions verifier whether the user holds `PERM_BOT_CONFIG`, passing
	 * a one-permission collection under `PERM_PARAM` and this action's device under
	 * `OBJECT_PARAM`.
	 */
	private boolean userHasPermissions() {
		Map<String, Object> parameters = new HashMap<String, Object>(1);
		Collection<Permission> perms = new ArrayList<Permission>();
		perms.add(Permission.getPermissionForString("PERM_BOT_CONFIG")); //$NON-NLS-1$
		parameters.put(PERM_PARAM, perms);
		parameters.put(OBJECT_PARAM, device);

		IPermissionsService model = PlatformUI
				.getWorkbench().getService(IPermissionsService.class);
		if (model.hasPermission("com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", parameters)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when the device has a web launch property and its authentication type is
	 * `APC_FORM_BASED`; a null property yields false.
	 */
	private boolean supportsFormBasedAuthentication(Device apcDevice) {

		boolean supportsFormBasedAuthentication = false;

		if (apcDevice.getWebLaunchProperty() != null) {
			WebAuthenticationType authType = apcDevice.getAuthenticationType();
			if (authType == WebAuthenticationType.APC_FORM_BASED) {
				supportsFormBasedAuthentication = true;
			}
		}
		
		return supportsFormBasedAuthentication;
	}
}
