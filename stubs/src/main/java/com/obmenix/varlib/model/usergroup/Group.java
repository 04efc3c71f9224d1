/* Stand-in for the device model library's user Group. */
package com.obmenix.varlib.model.usergroup;

import com.obmenix.varlib.model.security.Role;

import java.util.EnumSet;
import java.util.Set;

/**
 * A user group granting roles to its members.
 */
public class Group {
	private final Set<Role> roles = EnumSet.noneOf(Role.class);

	public Set<Role> getRoles() {
		return roles;
	}
}
