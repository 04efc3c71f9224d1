/* Stand-in for the client's user and user group service. */
package com.obmenix.isxc.usergroups.model;

import java.util.List;

import com.obmenix.varlib.model.usergroup.User;

/**
 * The central server's users.
 */
public interface IUserAndUserGroupsService {
	List<User> getUsers();
}
