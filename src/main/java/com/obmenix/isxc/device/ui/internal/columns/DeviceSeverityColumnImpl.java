/*
 * Supplies the severity column by filling in DeviceSeverityColumn, with its title taken from the
 * status message. The label provider is created on first request and the DeviceSeverityComparator
 * once per object, while the width is left to the parent class. DeviceColumnsInfo pairs the new id
 * with the legacy id in a LegacyDeviceColumn and sorts by the comparator when the header is
 * clicked.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columnproviders.DeviceSeverityColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.DeviceSeverityComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.DeviceSeverityLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

/**
 * Provides core column to the {@link DevicesView}.
 */
public class DeviceSeverityColumnImpl extends DeviceSeverityColumn implements ILegacyColumn {

	/**
	 * The label provider for the column.
	 */
	private DevicesViewLabelProvider           lp         = null;

	/**
	 * The comparator for the column.
	 */
	private final DeviceInvertableComparator comparator = new DeviceSeverityComparator();

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider() {
		// Lazy creation keeps a single provider per column object.
		if (lp == null) {
			lp = new DeviceSeverityLabelProvider();
		}
		return lp;
	}

	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}

	@Override
	public String getColumnTitle() {
		return Messages.deviceColumnsInfoStatus;
	}

	public void setColumnTitle(final String title) {
		// does nothing
	}

	@Override
	public String getColumnCategoryId() {
		return DeviceColumnCategory.ID;
	}

	@Override
	public String getColumnId() {
		return "com.obmenix.isxc.device.ui.deviceseveritycolumn"; //$NON-NLS-1$
	}
	
	@Override
	public String getOldColumnId() {
		return "1"; //$NON-NLS-1$
	}

}
