/* Stand-in for the client's service registrations: hands the workbench the services of the
 * central server stand-in and the client-side helpers. */
package com.obmenix.isxc.stubs.services;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IModbusDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.settings.model.modbus.IModbusSettingsService;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.serveraccess.IServerAccessService;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.isxc.usergroups.model.IUserAndUserGroupsService;

/**
 * One shared instance per service interface.
 */
public class StubServiceFactory extends AbstractServiceFactory {
	private static final IDeviceHelperService DEVICE_HELPER = new DeviceHelperService();
	private static final ISeverityHelperService SEVERITY_HELPER = new SeverityHelperService();
	private static final ISensorHelperService SENSOR_HELPER = new SensorHelperService();
	private static final IUnitsService UNITS = new UnitsService();

	@Override
	public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator,
			IServiceLocator locator) {
		CentralServer server = CentralServer.getInstance();
		if (serviceInterface == IDeviceService.class) {
			return server.devices();
		} else if (serviceInterface == IDeviceGroupService.class) {
			return server.groups();
		} else if (serviceInterface == IDeviceDiscoveryService.class || serviceInterface == IModbusDeviceService.class) {
			return server.discoveries();
		} else if (serviceInterface == IDeviceSensorService.class || serviceInterface == ISensorService.class
				|| serviceInterface == ICameraService.class) {
			return server.sensors();
		} else if (serviceInterface == ICustomPropertyService.class) {
			return server.customProperties();
		} else if (serviceInterface == IPermissionsService.class || serviceInterface == IUserAndUserGroupsService.class) {
			return server.users();
		} else if (serviceInterface == INetworkSettingsService.class || serviceInterface == IServerAccessService.class
				|| serviceInterface == IModbusSettingsService.class || serviceInterface == ICentralServerService.class
				|| serviceInterface == IDevicePrivateProxyAccess.class) {
			return server;
		} else if (serviceInterface == IDeviceHelperService.class) {
			return DEVICE_HELPER;
		} else if (serviceInterface == ISeverityHelperService.class) {
			return SEVERITY_HELPER;
		} else if (serviceInterface == ISensorHelperService.class) {
			return SENSOR_HELPER;
		} else if (serviceInterface == IUnitsService.class) {
			return UNITS;
		}
		return null;
	}
}
