/* Stand-in for the device model library's IUser: a user of the central server. */
package com.obmenix.varlib.model.usergroup;

import com.obmenix.varlib.model.security.Role;

import java.util.List;
import java.util.Set;

/**
 * A server user with roles and user groups.
 */
public interface IUser {
	Integer getUserId();

	String getUsername();

	String getFullName();

	String getPassword();

	boolean isAdmin();

	Set<Role> getRoles();

	/** The user's groups, or null for none. */
	List<Group> getGroups();
}
