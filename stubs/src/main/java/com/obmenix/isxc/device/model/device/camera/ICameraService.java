/* Stand-in for the client's camera service. */
package com.obmenix.isxc.device.model.device.camera;

import java.util.Map;

import com.obmenix.varlib.model.devices.Bot;

/**
 * Camera settings of an appliance's camera pod.
 */
public interface ICameraService {
	/** Settings objects keyed by their class (NbCamera.class); empty when there is no such camera. */
	@SuppressWarnings("rawtypes")
	Map<Class, Object> getCameraSettings(Bot bot, String enclosureId);
}
