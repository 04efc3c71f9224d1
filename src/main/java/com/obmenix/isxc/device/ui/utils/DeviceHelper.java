package com.obmenix.isxc.device.ui.utils;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.eventsystem.ServerEventHandler;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.settings.model.serveraccess.IServerAccessService;
import com.obmenix.isxc.util.IPAddress;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Location;
import com.obmenix.varlib.model.devices.ProductData;
import com.obmenix.varlib.model.security.Permission;
import com.netbotz.model.serveradmin.WebServerSettings;
import com.netbotz.util.IpNetwork;
import com.netbotz.util.Pair;
import com.netbotz.xfer.settings.IfConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;

public class DeviceHelper
{

    public static final String PUBLIC = "PUBLIC";
    public static final String PRIVATE = "PRIVATE";

    public static final String NOT_ADDRESSABLE = Messages.notAddressable;

    public static final String HTTP_PROTOCOL = "http://";
    public static final String HTTPS_PROTOCOL = "https://";
    public static final String EIGHTY = "80";
    public static final String PRIVATE_PROXY_LAUNCH_STRING = "/privateproxy/";

    protected DeviceHelper() {
        throw new UnsupportedOperationException();
    }

    /** @deprecated Use {@link IDeviceHelperService#getHostname(Object)} */
    @Deprecated
    public static String getHostname(Object element)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getHostname(element);
    }

    public static final String PERM_PARAM = "permParam";
    public static final String OBJECT_PARAM = "selectedObject";

    /** @deprecated Use {@link IDeviceHelperService#getParentLabel(Object, IDeviceService)} */
    @Deprecated
    public static String getParentLabel(Object element, IDeviceService deviceModel)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getParentLabel(element, deviceModel);
    }

    /** @deprecated Use {@link IDeviceHelperService#getModelName(Object)} */
    @Deprecated
    public static String getModelName(Object element)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getModelName(element);
    }

    /** @deprecated Use {@link IDeviceHelperService#getModelNumber(Bot)} */
    @Deprecated
    public static int getModelNumber(Bot bot)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getModelNumber(bot);
    }

    /** @deprecated Use {@link IDeviceHelperService#compareIpAddress(String, String)} */
    @Deprecated
    public static int compareIpAddress(String ipAddress1, String ipAddress2)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.compareIpAddress(ipAddress1, ipAddress2);
    }

    /** @deprecated Use {@link IDeviceHelperService#getIpAddress(Device)} */
    @Deprecated
    public static String getIpAddress(Device element)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getIpAddress(element);
    }

    public static String getFormattedDeviceGroupList(List<DeviceGroup> allGroupsContainingDevice)
    {
        StringBuilder result = new StringBuilder();

        for (DeviceGroup deviceGroup : allGroupsContainingDevice)
        {
            if (result.length() > 0)
            {
                result.append(',');
            }
            result.append(deviceGroup.getLabel());
        }

        return result.toString();
    }

    /*
     * A device is private if its IP address lies on the network of an enabled private interface:
     * first eth1 is checked, then eth1b.
     */
    public static boolean isPrivateDevice(INetworkSettingsService networkService, Device device)
    {
        IPAddress ipAddress = IPAddress.resolve(getIpAddress(device));

        if (ipAddress != null)
        {
            IfConfig ifCfg;

            ifCfg = networkService.getIfCfg("eth1");
            if (ifCfg != null && ifCfg.isEnabled())
            {
                IpNetwork privateNetworkA = new IpNetwork(ifCfg.getIpAddress() + "/" + ifCfg.getNetMask());

                if (privateNetworkA.contains(ipAddress))
                {
                    return true;
                }
            }

            ifCfg = networkService.getIfCfg("eth1b");
            if (ifCfg != null && ifCfg.isEnabled())
            {
                IpNetwork privateNetworkB = new IpNetwork(ifCfg.getIpAddress() + "/" + ifCfg.getNetMask());
                if (privateNetworkB.contains(ipAddress))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static Pair<Set<Device>, Set<Device>> getPublicPrivateDevices(INetworkSettingsService networkService,
        Collection<Device> devices)
    {
        Set<Device> publicDevs = new HashSet<Device>();
        Set<Device> privateDevs = new HashSet<Device>();
        Pair<Set<Device>, Set<Device>> allDevices = new Pair<Set<Device>, Set<Device>>(publicDevs, privateDevs);
        IpNetwork privateNetworkA = null;
        IpNetwork privateNetworkB = null;

        if (networkService.isPrivateNetworkAvailable())
        {
            IfConfig ifCfg = null;

            ifCfg = networkService.getIfCfg("eth1");
            privateNetworkA = new IpNetwork(ifCfg.getIpAddress() + "/" + ifCfg.getNetMask());

            ifCfg = networkService.getIfCfg("eth1b");
            if (ifCfg != null && ifCfg.isEnabled())
            {
                privateNetworkB = new IpNetwork(ifCfg.getIpAddress() + "/" + ifCfg.getNetMask());
            }
        }

        for (Device device : devices)
        {
            String address = getIpAddress(device);

            try
            {
                IPAddress ipAddress = IPAddress.resolve(address);

                if (networkService.isPrivateNetworkAvailable()
                    && (privateNetworkA.contains(ipAddress) || (privateNetworkB != null && privateNetworkB
                        .contains(ipAddress))))
                {
                    privateDevs.add(device);
                }
                else
                {
                    publicDevs.add(device);
                }
            }
            catch (Exception e)
            {
                continue;
            }
        }

        return allDevices;
    }

    /*
     * If the device is in the private IP space and a private network is available on the server, the URL goes through
     * the server's private proxy. Otherwise the device's own protocol, address and port are used.
     */
    public static String getDeviceLaunchString(INetworkSettingsService networkService, Device device, boolean autoLogin)
    {
        String deviceUrl = HTTP_PROTOCOL;
        boolean addPassword = autoLogin;

        if (addPassword)
        {
            Map<String, Object> parameters = new HashMap<String, Object>(1);

            Collection<Permission> perms = new ArrayList<Permission>();
            perms.add(Permission.getPermissionForString("PERM_BOT_CONFIG"));

            parameters.put(PERM_PARAM, perms);
            parameters.put(OBJECT_PARAM, device);

            IPermissionsService model = PlatformUI.getWorkbench().getService(IPermissionsService.class);

            addPassword =
                model.hasPermission("com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", parameters);
        }

        // determine protocol
        // The Device object should contain what the correct protocol type for this device.
        // Make sure it doesn't return null before using it.
        if (device.getWebLaunchProperty() != null && device.getWebLaunchProperty().getProtocol() != null)
        {
            deviceUrl = device.getWebLaunchProperty().getProtocol().toString() + "://";
        }

        // determine correct port
        // The Device object should contain what the correct port is for this device.
        // Make sure it doesn't return null before using it.
        String devicePort =
            (device.getWebLaunchProperty() == null) ? EIGHTY : Integer.toString(device.getWebLaunchProperty()
                .getPort());

        devicePort = ":" + devicePort;

        // determine device host name or IP address
        String ipAddress = getIpAddress(device);
        try
        {
            IPAddress.resolve(ipAddress); // just check to see if the address is legit
        }
        catch (Exception e)
        // it wasn't valid and we don't care what went wrong.
        {
            ipAddress = NOT_ADDRESSABLE;
        }

        // check if the address is unusable, or a private network is available and the target IP is in the private space
        if (ipAddress.equals(NOT_ADDRESSABLE))
        {
            // no usable address, so no URL
            deviceUrl = null;
        }
        else if (networkService.isPrivateNetworkAvailable() && DeviceHelper.isPrivateDevice(networkService, device))
        {
            // get the web service
            IServerAccessService accessService = PlatformUI.getWorkbench().getService(IServerAccessService.class);

            // get private proxy model
            IDevicePrivateProxyAccess privateProxyService =
                PlatformUI.getWorkbench().getService(IDevicePrivateProxyAccess.class);

            // get the web settings
            WebServerSettings webSettings = accessService.getWebSettings();

            // encode private proxy request
            String encodedPrivateProxyRequest =
                privateProxyService.getEncodedRequest(
                    ServerEventHandler.getInstance().getSessionId(), ipAddress + devicePort);

            // check if current device protocol is HTTPS and HTTPS is enabled
            if (deviceUrl.equals(HTTPS_PROTOCOL) && (webSettings.getHttpsPort() > 0))
            {
                deviceUrl =
                    HTTPS_PROTOCOL + ServerConnectionData.getInstance().getHost().getIpAddress() + ":"
                        + webSettings.getHttpsPort() + PRIVATE_PROXY_LAUNCH_STRING + encodedPrivateProxyRequest
                        + "/";
            }
            else
            {
                deviceUrl =
                    HTTP_PROTOCOL + ServerConnectionData.getInstance().getHost().getIpAddress() + ":"
                        + webSettings.getHttpPort() + PRIVATE_PROXY_LAUNCH_STRING + encodedPrivateProxyRequest
                        + "/";
            }
        }
        else // just use existing protocol, ip address and port
        {
            deviceUrl = deviceUrl + ipAddress + devicePort + "/";
        }

        /**
         * Auto Logon Feature
         * 
         * Only use this if addPassword is still true (which tells us the user has permission), there is a URL to add it
         * to and the device is not a Data Center Expert Server.
         * 
         * Added on the following condition. 1) Is an APC device that is running Alpha code of version 3.0 or newer. This
         * determination is made by looking at the aosversion product data value or the location notes
         * 2) Will need the user's ID and Password 3) Determination of Language choice to be part of the URL
         */
        if (addPassword && deviceUrl != null && !"Data Center Expert Server".equals(DeviceHelper.getType(device)))
        {
            // see if we think we have an APC device that is alpha based and 3.0 or newer.
            boolean isAPC = false;
            boolean versionTooOld = false;
            ProductData pd = device.getProductData();

            if (pd != null)
            {
                String aosversion = pd.getValue("apcaosversion");
                if (aosversion != null && aosversion.contains("apc") && !aosversion.contains("apc_bw"))
                {
                    if (pd.getApplicationVersion().startsWith("v"))
                    {
                        String majorVers = pd.getApplicationVersion().substring(1).split("\\.")[0];
                        try
                        {
                            int majorVersion = Integer.parseInt(majorVers);
                            if (majorVersion < 3)
                            {
                                versionTooOld = true;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            // ignore this, just use default behavior.
                        }
                    }
                    // This is an APC Alpha based firmware
                    isAPC = true;
                }
            }

            if (!isAPC) // if we didn't find it by aos version, let's check the notes
            {
                Location loc = device.getLocation();
                String notes = loc.getValue("NOTES");
                if (notes != null)
                {
                    if (notes.contains("APC"))
                        isAPC = true;
                }
            }

            // we have an APC device running at least 3.0 alpha, and we have a user name and password, so lets add that to the URL
            if (isAPC && !versionTooOld && device.getWebLaunchProperty() != null)
            {
                if (device.getWebLaunchProperty().getUsername() != null
                    && !device.getWebLaunchProperty().getUsername().isEmpty()
                    && device.getWebLaunchProperty().getPassword() != null
                    && !device.getWebLaunchProperty().getPassword().isEmpty())
                {
                    // Query parameters are added in the order: user name, password, language; the user name and
                    // password are encoded so that the device reads them as they are

                    // Get Default Language in one string without the delimiter.
                    Locale loc = Locale.getDefault();
                    String lang = loc.getLanguage() + loc.getCountry();

                    // Now add the Query URL Parameters to the Device URL
                    deviceUrl =
                        deviceUrl + "logon.htm?user="
                            + URLEncoder.encode(device.getWebLaunchProperty().getUsername(), StandardCharsets.UTF_8)
                            + "&pass="
                            + URLEncoder.encode(device.getWebLaunchProperty().getPassword(), StandardCharsets.UTF_8)
                            + "&lang=" + lang;
                }
            }
        }

        // return url
        return deviceUrl;
    }

    /*
     * Same as basic web view but will not try and use private proxy info.
     * No special logic for this model on what the protocol should or port to use. i.e. if the WebLaunchProperty has null for this
     * information, don't try and use it.
     */
    public static String getAdvancedViewLaunchString(INetworkSettingsService networkService, Device device)
    {
        String deviceUrl = HTTP_PROTOCOL;

        // determine protocol
        // The Device object should contain what the correct protocol type for this device.
        // Make sure it doesn't return null before using it.
        if (device.getWebLaunchProperty() != null && device.getWebLaunchProperty().getProtocol() != null)
        {
            deviceUrl = device.getWebLaunchProperty().getProtocol().toString() + "://";
        }

        // determine correct port
        // The Device object should contain what the correct port is for this device.
        // Make sure it doesn't return null before using it.
        String devicePort =
            (device.getWebLaunchProperty() == null) ? EIGHTY : Integer.toString(device.getWebLaunchProperty()
                .getPort());

        devicePort = ":" + devicePort;

        // determine device host name or IP address
        String ipAddress = getIpAddress(device);
        try
        {
            IPAddress.resolve(ipAddress); // just check to see if the address is legit
        }
        catch (Exception e)
        // it wasn't valid and we don't care what went wrong.
        {
            ipAddress = NOT_ADDRESSABLE;
        }

        if (ipAddress.equals(NOT_ADDRESSABLE))
        {
            // no usable address, so no URL
            deviceUrl = null;
        }
        else
            // just use existing protocol, ip address and port
        {
            deviceUrl = deviceUrl + ipAddress + devicePort + "/";
        }

        // return url
        return deviceUrl;
    }

    /** @deprecated Use {@link IDeviceHelperService#getLocation(Object)} */
    @Deprecated
    public static String getLocation(Object element)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getLocation(element);
    }

    /** @deprecated Use {@link IDeviceHelperService#getType(Device)} */
    @Deprecated
    public static String getType(Device device)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getType(device);
    }

    /** @deprecated Use {@link IDeviceHelperService#getSerialNumber(Device)} */
    @Deprecated
    public static String getSerialNumber(Device device)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getSerialNumber(device);
    }

    /** @deprecated Use {@link IDeviceHelperService#getApplicationVersion(Device)} */
    @Deprecated
    public static String getApplicationVersion(Device device)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getApplicationVersion(device);
    }

    /** @deprecated Use {@link IDeviceHelperService#getLabel(Device)} */
    @Deprecated
    public static String getLabel(Device device)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getLabel(device);
    }

    /** @deprecated Use {@link IDeviceHelperService#getDescription(Device)} */
    @Deprecated
    public static String getDescription(Device device)
    {
        // get the service
        IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

        // execute real logic via service
        return service.getDescription(device);
    }
}
