/* Stand-in for the device model library's Permission names. */
package com.obmenix.varlib.model.security;

/**
 * Device permissions; toString() is the permission name.
 */
public enum Permission {
	PERM_BOT_CONFIG, PERM_BOT_VIEW_CAMERAS, PERM_BOT_OUTPUT_CONTROL;

	/** Returns the permission of this name, or null for an unknown name. */
	public static Permission getPermissionForString(String name) {
		for (Permission permission : values()) {
			if (permission.name().equals(name)) {
				return permission;
			}
		}
		return null;
	}
}
