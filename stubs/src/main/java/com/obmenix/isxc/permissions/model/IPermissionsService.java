/* Stand-in for the client's permissions service. */
package com.obmenix.isxc.permissions.model;

import java.util.Map;

/**
 * Asks a permission verifier whether the signed-in user may do something.
 */
public interface IPermissionsService {
	/**
	 * params: "permParam" holds a permission name or a collection of permissions, "selectedObject"
	 * the device, group or list of devices concerned.
	 */
	boolean hasPermission(String verifierId, Map<String, Object> params);
}
