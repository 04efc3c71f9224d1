package com.obmenix.isxc.device.ui.utils;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Map;

import org.eclipse.ui.PlatformUI;

/** @deprecated Use {@link ISensorHelperService} */
@Deprecated
public class SensorHelper
{

    protected SensorHelper() {
        throw new UnsupportedOperationException();
    }

    /** @deprecated Use {@link ISensorHelperService#getSensorId(Sensor)} */
    @Deprecated
    public static String getSensorId(Sensor element, Map<String, Device> deviceModel)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getSensorId(element);
    }

    /** @deprecated Use {@link ISensorHelperService#getSensorName(Object)} */
    @Deprecated
    public static String getSensorName(Object element)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getSensorName(element);
    }

    /** @deprecated Use {@link ISensorHelperService#getSensorLocation(Object)} */
    @Deprecated
    public static String getSensorLocation(Object element, Map<String, Device> deviceModel)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getSensorLocation(element);
    }

    /** @deprecated Use {@link ISensorHelperService#getSensorHostname(Object)} */
    @Deprecated
    public static String getSensorHostname(Object element, Map<String, Device> deviceModel)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getSensorHostname(element);
    }

    /** @deprecated Use {@link ISensorHelperService#getDeviceStatus(Object)} */
    @Deprecated
    public static String getDeviceStatus(Object element, Map<String, Device> deviceModel)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getDeviceStatus(element);
    }

    /** @deprecated Use {@link ISensorHelperService#getLastContact(Device)} */
    @Deprecated
    public static String getLastContact(Device device)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getLastContact(device);
    }

    /** @deprecated Use {@link ISensorHelperService#getDeviceLabel(Object, IDeviceService)} */
    @Deprecated
    public static String getDeviceLabel(Object element, IDeviceService deviceService)
    {
        // get the service
        ISensorHelperService service = PlatformUI.getWorkbench().getService(ISensorHelperService.class);

        // execute real logic via service
        return service.getDeviceLabel(element, deviceService);
    }
}
