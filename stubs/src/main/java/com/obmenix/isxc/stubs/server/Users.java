/* Part of the central server stand-in: its users, who is signed in, and the permissions check. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.isxc.usergroups.model.IUserAndUserGroupsService;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.security.Role;
import com.obmenix.varlib.model.usergroup.User;

/**
 * Users of the server. Administrators hold every permission, other users those the data file
 * gives them.
 */
public final class Users implements IUserAndUserGroupsService, IPermissionsService {
	private final List<User> users = new ArrayList<>();
	private final Map<Integer, Set<Permission>> permissions = new HashMap<>();
	private final Set<Integer> fahrenheit = new HashSet<>();
	private User signedIn;

	void load(List<Record> records) {
		users.clear();
		permissions.clear();
		fahrenheit.clear();
		signedIn = null;
		for (Record r : records) {
			if (!r.kind.equals("user")) {
				continue;
			}
			User user = new User();
			user.setUserId(r.getInt("id", users.size() + 1));
			user.setUsername(r.get("name"));
			user.setFullName(r.get("fullname"));
			user.setAdmin(r.getBool("admin"));
			Set<Role> roles = EnumSet.noneOf(Role.class);
			r.getList("roles").forEach(role -> roles.add(Role.valueOf(role)));
			user.setRoles(roles);
			Set<Permission> perms = EnumSet.noneOf(Permission.class);
			r.getList("perms").forEach(p -> perms.add(Permission.valueOf(p)));
			permissions.put(user.getUserId(), perms);
			if (r.getBool("fahrenheit")) {
				fahrenheit.add(user.getUserId());
			}
			if (r.getBool("signedin")) {
				signedIn = user;
			}
			users.add(user);
		}
		if (signedIn == null && !users.isEmpty()) {
			signedIn = users.get(0);
		}
	}

	/** The user signed in to the client, or null. */
	public User getSignedInUser() {
		synchronized (CentralServer.LOCK) {
			return signedIn;
		}
	}

	/** True when the signed-in user wants temperatures in Fahrenheit. */
	public boolean prefersFahrenheit() {
		synchronized (CentralServer.LOCK) {
			return signedIn != null && fahrenheit.contains(signedIn.getUserId());
		}
	}

	@Override
	public List<User> getUsers() {
		synchronized (CentralServer.LOCK) {
			return new ArrayList<>(users);
		}
	}

	@Override
	public boolean hasPermission(String verifierId, Map<String, Object> params) {
		synchronized (CentralServer.LOCK) {
			if (signedIn == null) {
				return false;
			}
			if (signedIn.isAdmin()) {
				return true;
			}
			Set<Permission> held = permissions.get(signedIn.getUserId());
			Object asked = params != null ? params.get("permParam") : null;
			Collection<?> names = asked instanceof Collection<?> c ? c : asked != null ? List.of(asked) : List.of();
			if (names.isEmpty()) {
				return false;
			}
			for (Object name : names) {
				if (!held.contains(name instanceof Permission p ? p : Permission.getPermissionForString(String.valueOf(name)))) {
					return false;
				}
			}
			return true;
		}
	}
}
