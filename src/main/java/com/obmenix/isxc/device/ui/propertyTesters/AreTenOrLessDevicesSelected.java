/*
 * Passes when the receiver is a list of at most ten elements, so an empty list passes too; any
 * other receiver, null included, gives false.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;

public class AreTenOrLessDevicesSelected extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if(receiver instanceof List){
			return ((List) receiver).size()<=10;
		}
		return false;
	}

}
