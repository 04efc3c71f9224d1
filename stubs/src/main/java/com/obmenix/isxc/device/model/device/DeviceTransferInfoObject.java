/* Stand-in for the client's device drag-and-drop record. */
package com.obmenix.isxc.device.model.device;

import java.io.Serializable;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

/**
 * What a drag carries about one device.
 */
public class DeviceTransferInfoObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String deviceId;
	private final String botId;
	private final String parentId;
	private final boolean pod;
	private final boolean forceCopy;

	public DeviceTransferInfoObject(String deviceId, String botId, String parentId, boolean pod, boolean forceCopy) {
		this.deviceId = deviceId;
		this.botId = botId;
		this.parentId = parentId;
		this.pod = pod;
		this.forceCopy = forceCopy;
	}

	/** The parent's id; "" for a device without a parent. */
	public String getParentId() {
		return parentId != null ? parentId : "";
	}

	public boolean isForceCopy() {
		return forceCopy;
	}

	/** A device carrying the ids, enough for the group service. */
	public Device toDevice() {
		Device device = pod ? new Pod() : new Bot();
		device.setId(deviceId);
		device.setBotId(botId);
		device.setParentId(parentId);
		return device;
	}
}
