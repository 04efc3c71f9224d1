/* Stand-in for the device model library's Role of a user or user group. */
package com.obmenix.varlib.model.security;

/**
 * User roles.
 */
public enum Role {
	ROLE_NBC_ADMIN, ROLE_NBC_PROXY
}
