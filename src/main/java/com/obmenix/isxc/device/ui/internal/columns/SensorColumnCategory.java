/*
 * Describes the sensor column category: its id, a display name from the message bundle and the
 * sort order string "210". getViewId returns null rather than a view id.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

public class SensorColumnCategory implements IColumnCategory {

	public static final String ID = "com.obmenix.isxc.device.ui.sensorcategory"; //$NON-NLS-1$
	@Override
	public String getDisplayName() {
		return Messages.sensorColumnCategory;
	}
	@Override
	public String getSortOrder() {
		return "210"; //$NON-NLS-1$
	}
	@Override
	public String getId() {
		return ID;
	}
	@Override
	public String getViewId() {
		return null;
	}
}
