/*
 * Labels a device with its parent's label, which DeviceHelper builds from the device and a device
 * service. Elements that are not devices get an empty string. The service is either injected or,
 * with the no-argument constructor, fetched from the workbench.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.ui.PlatformUI;

/**
 * Returns parent Device label
 *
 */
public class ParentDeviceLabelProvider extends DevicesViewLabelProvider {
	private final IDeviceService deviceModel;

	/**
	 * Fetches the device service from the workbench at construction, so it needs a running
	 * workbench; the other constructor accepts any service instead.
	 */
	public ParentDeviceLabelProvider() {
		this(PlatformUI.getWorkbench().getService(IDeviceService.class));
	}

	public ParentDeviceLabelProvider(IDeviceService deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public String getText(Object element) {
		String text = "";
		if (element instanceof Device) {
			Device device = (Device) element;
			text = DeviceHelper.getParentLabel(device, this.deviceModel);
		}
		return text;
	}
}
