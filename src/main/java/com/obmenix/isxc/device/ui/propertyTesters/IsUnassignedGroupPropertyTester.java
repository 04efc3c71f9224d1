/*
 * For the isUnassigned property, returns true when the first element of the receiver collection is
 * a device group that reports itself unassigned.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;

import org.eclipse.core.expressions.PropertyTester;

public class IsUnassignedGroupPropertyTester extends PropertyTester {
	private static final String IS_UNASSIGNED_GROUP_PROPERTY = "isUnassigned";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean result = false;
		if(receiver instanceof Collection<?> && IS_UNASSIGNED_GROUP_PROPERTY.equals(property)) {
			Collection<?> selection = (Collection<?>)receiver;
			Object[] array = selection.toArray();
			// The emptiness check guards array[0]; for a collection without order, "first" is
			// whatever toArray puts first.
			if(!selection.isEmpty() && array[0] instanceof DeviceGroup) {
				if(((DeviceGroup)array[0]).isUnassigned()) {
					result = true;
				}	
			}
		}
		return result;
	}
}
