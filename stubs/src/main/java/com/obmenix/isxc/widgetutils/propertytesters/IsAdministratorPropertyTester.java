/* Stand-in for the client widget library's IsAdministratorPropertyTester. */
package com.obmenix.isxc.widgetutils.propertytesters;

import com.obmenix.isxc.login.ServerConnectionData;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tests whether the signed-in user is an administrator.
 */
public class IsAdministratorPropertyTester extends PropertyTester {
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		return isAdmin();
	}

	/**
	 * @return whether the signed-in user is an administrator
	 */
	public static boolean isAdmin() {
		return ServerConnectionData.getInstance().isAdministrator();
	}
}
