/* Stand-in for the client's permission check of a contributed action. */
package com.obmenix.isxc.permissions.model;

import java.util.Map;

/**
 * Implemented by contributions shown only to users with the right permissions.
 */
public interface IVerifyPermissions {
	boolean verifyPermissions(Map<String, Object> params);
}
