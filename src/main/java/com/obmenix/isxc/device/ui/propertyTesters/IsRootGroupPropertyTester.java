/*
 * For the isRoot property, returns true when the receiver collection's first element is a device
 * group reporting isRoot or isMyRoot; any other receiver or property gives false.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;

import org.eclipse.core.expressions.PropertyTester;

public class IsRootGroupPropertyTester extends PropertyTester {
	private static final String IS_ROOT_GROUP_PROPERTY = "isRoot";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean result = false;
		if(receiver instanceof Collection<?> && IS_ROOT_GROUP_PROPERTY.equals(property)) {
			Collection<?> selection = (Collection<?>)receiver;
			Object[] array = selection.toArray();
			// array[0] is read only after the emptiness check, so an empty collection gives false.
			if(!selection.isEmpty() && array[0] instanceof DeviceGroup) {
				if(((DeviceGroup)array[0]).isRoot() || ((DeviceGroup)array[0]).isMyRoot()) {
					result = true;
				}	
			}
		}
		return result;
	}
}
