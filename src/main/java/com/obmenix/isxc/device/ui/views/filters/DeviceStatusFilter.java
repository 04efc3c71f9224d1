/*
 * Filters viewer elements by device severity, using three switches that all start on. Elements
 * that are not Devices are always hidden. A device passes when its severity falls in an enabled
 * band: CRITICAL, FAIL or ERROR for critical; WARN for warning; and INFO, OK, INIT or NONE for
 * info. A Bot also passes when any of its children from the device service passes.
 */
package com.obmenix.isxc.device.ui.views.filters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.PlatformUI;

/**
 * Device status filter; based on severity
 */
public class DeviceStatusFilter extends ViewerFilter {
	private boolean showCritical = true;
	private boolean showWarning = true;
	private boolean showInfo = true;
	/**
	 * Fetched from the workbench when the filter is constructed, so the workbench must be running
	 * by then.
	 */
	IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean showDevice = false;
		if (element instanceof Device) {
			Device device = (Device) element;
			// A severity outside all three bands, or a null severity, hides the device unless a
			// child of a Bot matches.
			if (showCritical && (Severity.CRITICAL.equals(device.getSeverity()) || Severity.FAIL.equals(device.getSeverity()) || Severity.ERROR.equals(device.getSeverity()))) {
				showDevice = true;
			}
			if (showWarning && !showDevice && Severity.WARN.equals(device.getSeverity())) {
				showDevice = true;
			}
			if (showInfo && !showDevice && (Severity.INFO.equals(device.getSeverity()) || Severity.OK.equals(device.getSeverity()) || Severity.INIT.equals(device.getSeverity()) || Severity.NONE.equals(device.getSeverity()))) {
				showDevice = true;
			}

			// a bot is also shown if one of its children matches
			if (device instanceof Bot) {
				Bot bot = (Bot) device;
				List<Device> children = this.deviceService.getChildren(bot);
				// The loop never clears showDevice. Example: a bot with WARN, with warnings off
				// and a child at ERROR with critical on, is shown.
				for (Device child : children) {
					if (showCritical && (Severity.CRITICAL.equals(child.getSeverity()) || Severity.FAIL.equals(child.getSeverity()) || Severity.ERROR.equals(child.getSeverity()))) {
						showDevice = true;
					}
					if (showWarning && !showDevice && Severity.WARN.equals(child.getSeverity())) {
						showDevice = true;
					}
					if (showInfo && !showDevice && (Severity.INFO.equals(child.getSeverity()) || Severity.OK.equals(child.getSeverity()) || Severity.INIT.equals(child.getSeverity()) || Severity.NONE.equals(child.getSeverity()))) {
						showDevice = true;
					}
				}
			}
		}
		return showDevice;
	}

	public boolean isShowCritical() {
		return this.showCritical;
	}

	/**
	 * A new flag value affects only later select calls, so the viewer must be refreshed before it
	 * changes what is shown.
	 */
	public void setShowCritical(boolean showCritical) {
		this.showCritical = showCritical;
	}

	public boolean isShowWarning() {
		return this.showWarning;
	}

	public void setShowWarning(boolean showWarning) {
		this.showWarning = showWarning;
	}

	public boolean isShowInfo() {
		return this.showInfo;
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}

}
