package com.obmenix.isxc.device.ui.actions;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.settings.model.serveraccess.IServerAccessService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.security.Role;
import com.obmenix.varlib.model.usergroup.Group;
import com.obmenix.varlib.model.usergroup.IUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action to launch Advanced View for the provided device.
 * There are several steps involved in this process.
 * The path to the AdvancedView launching executable is read from the preference store.
 * If the device is reachable only over the private network, the SOCKS proxy options
 * will be added into the launch string.
 *
 */
public class LaunchAdvancedViewAction extends Action {

	/**
	 * OS name property key
	 */
	public static final String OS_NAME_SYSTEM_PROPERTY = "os.name"; //$NON-NLS-1$
	/**
	 * Text used to identify windows OS in the OS.Name system property string
	 */
	public static final String WINDOWS_OS_STRING = "windows"; //$NON-NLS-1$

	/**
	 * key to access the path to the alternate browser
	 */
	public static final String ALTERNATE_BROWSER_PATH_KEY = "ISXC_CLIENT_ALT_BROWSER_PATH"; //$NON-NLS-1$
	/**
	 * key to access the path to the Advanced View launcher
	 */
	public static final String ADVANCED_VIEW_PATH_KEY = "ISXC_ADVANCED_VIEW_PATH"; //$NON-NLS-1$

	private final Device device;

	private String theProxyUser;
	private String theProxyPwd;


	/**
	 * Constructor
	 *
	 * @param device
	 *            the device
	 */
	public LaunchAdvancedViewAction(Device device)
	{
		super();

		this.device = device;

    } // LaunchAdvancedViewAction

    /*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.action.Action#getText()
	 */
	@Override
    public String getText()
    {
    	return Messages.launchToDeviceLabel;

    } // getText

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
    	boolean isPrivate = false;
    	List<String> aLaunchString = new ArrayList<String>();

		INetworkSettingsService networkService = PlatformUI.getWorkbench().getService(INetworkSettingsService.class);

		// Private launch needs both a usable private network and a device classed as private;
		// otherwise the plain launch runs with no proxy options.
		isPrivate = (networkService.isPrivateNetworkAvailable() && DeviceHelper.isPrivateDevice(networkService, device));

    	String avPath = PlatformUI.getPreferenceStore().getString(ADVANCED_VIEW_PATH_KEY);
    	// A null or empty preference shows the blank-path error and nothing is started.
    	if (null != avPath && !avPath.isEmpty())
    	{
			aLaunchString.add(avPath);
			aLaunchString.add("-s");
			// Each argument is its own array element, so values with spaces need no quoting; the
			// order is executable, -s, then the device launch string.
			aLaunchString.add(DeviceHelper.getAdvancedViewLaunchString(networkService, device));

			// If we have a path, try to launch to advanced view
			launchAdvancedView(aLaunchString, isPrivate);
    	}
    	else
    	{
    		showErrorDialog(Messages.blankAvPath);
    	}
    	
    } // run

	/**
	 * If private is true, performs a check for permissions and for connectivity via the
	 * SOCKS proxy.  If the conditions for launching to private device are not met,
	 * notifies the user and returns.  If checks passes, it adds the necessary strings for
	 * launching to the private URL the proxy user/password. It then launches to the
	 * Advanced View executable.
	 * @param initialLaunchPath - the advanced view launch path without the SOCKS proxy information
	 * @param isPrivate - is this launch to a private NetworkSettings?
	 */
	private void launchAdvancedView(List<String> initialLaunchPath, boolean isPrivate) {
		// This is the caller's list itself, so the proxy options below are appended to the list
		// built in run().
		List<String> launchPath = initialLaunchPath;
		// check a few things first
		if (null != launchPath && !launchPath.isEmpty())
		{
			try
			{
				// Private launch checks run in order, permissions first and then the proxy; the
				// first failed check shows its own error and nothing is started.
				if (isPrivate)
				{
					if (doesUserHavePermissions())
					{
						if (isSOCKSProxyRunning())
						{
							// get the user name and password
							getProxyCredentials();
							// append the -c option, the IP format, the -u option, the user name, the -e option,
							// and the password
							launchPath.add("-c");
							// The -c value is the IP address of the host from the current server
							// connection.
							launchPath.add(ServerConnectionData.getInstance().getHost().getIpAddress().toString());
							launchPath.add("-u");
							// theProxyUser and theProxyPwd are set only by getProxyCredentials(),
							// so that call must come before these adds.
							launchPath.add(theProxyUser);
							launchPath.add("-e");
							launchPath.add(theProxyPwd);
							
							// exec returns once the process is started and does not wait for it to
							// finish.
							Runtime.getRuntime().exec(launchPath.toArray(new String[launchPath.size()]));
						}
						else
						{
							showErrorDialog(Messages.proxyServerIsOff);
						}
					}
					else
					{
						showErrorDialog(Messages.userHasNoProxyRole);
					}
				}
				else
				{
					//launch the executable
					Runtime.getRuntime().exec(launchPath.toArray(new String[launchPath.size()]));
				}
			}
			catch (IOException ex){ showErrorDialog(Messages.genericLaunchError); }
		}
		else
		{
			showErrorDialog(Messages.blankAvPath);
		}
	}

	/**
	 *  Retrieves the user name and password associated with the SOCKS Proxy.
	 * And stores the user name and password the member globals.
	 */
	private void getProxyCredentials()
	{
		IServerAccessService serverAccessService = PlatformUI.getWorkbench().getService(IServerAccessService.class);
		IUser socksProxyUser = serverAccessService.getSOCKSProxyConsoleUser();
		// These fields are overwritten on every private launch and hold the credentials from the
		// latest call.
		theProxyUser = socksProxyUser.getUsername();
		theProxyPwd = socksProxyUser.getPassword();
	}

	/**
	 * Wrapper for MessageDialog.openError to allow easy error message throwing
	 * @param aMessage Msg to display in the dialog
	 */
	private void showErrorDialog(String aMessage)
	{
		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.errorLaunchingTitle, aMessage);
	}

	/**
	 * Determines if the SOCKS Proxy is running
	 * @return True if the SOCKS Proxy is running
	 */
	private boolean isSOCKSProxyRunning()
	{
		IServerAccessService serverAccessService = PlatformUI.getWorkbench().getService(IServerAccessService.class);
		return serverAccessService.isSOCKSProxyRunning();
	}

	/**
	 * Check if the user has permission to access the proxy settings.
	 */
    public static boolean doesUserHavePermissions(){
		boolean hasAccess = false;
		Set<Role> roles = ServerConnectionData.getInstance().getUser().getRoles();

		// Roles held directly by the user are checked first; groups are searched only when neither
		// role is held directly.
		if (roles.contains(Role.ROLE_NBC_ADMIN) || roles.contains(Role.ROLE_NBC_PROXY)){
			hasAccess = true;
		}
		else{
			List<Group> groups = ServerConnectionData.getInstance().getUser().getGroups();
			// A null group list grants no access through groups.
			if (groups != null){
				for (Group g : groups){
					Set<Role> groupRoles = g.getRoles();
					if (groupRoles.contains(Role.ROLE_NBC_ADMIN) || groupRoles.contains(Role.ROLE_NBC_PROXY)){
						// The loop keeps going after a match, but the result is the same: any one
						// group holding either role grants access.
						hasAccess = true;
					}
				}
			}
		}

		return hasAccess;

    }
} // LaunchAdvancedViewAction
