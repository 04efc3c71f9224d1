/* Stand-in for the device model library's User: a user record of the central server. */
package com.obmenix.varlib.model.usergroup;

import com.obmenix.varlib.model.security.Role;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A plain user record.
 */
public class User implements IUser {
	private Integer userId;
	private String username;
	private String fullName;
	private String password;
	private boolean admin;
	private Set<Role> roles = EnumSet.noneOf(Role.class);

	@Override
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	@Override
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	/** None: the stand-in server has no user groups. */
	@Override
	public List<Group> getGroups() {
		return null;
	}
}
