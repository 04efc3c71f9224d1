/*
 * Supplies the IP address column: an IpAddressComparator made with the object, an
 * IpAddressLabelProvider made on first request, a localized title, the device category and a
 * legacy id, while the default width is inherited. Its id lacks the ui segment that the other
 * column ids carry. DeviceColumnsInfo builds preference keys from the id, so stored configuration
 * for this column depends on this exact string.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.IpAddressComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.IpAddressLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

/**
 * Provides core column to the {@link DevicesView}.
 */
public class IPAddressColumn extends AbstractDeviceColumn implements ILegacyColumn {

	/**
	 * Identifier for the column.
	 */
	private static final String                ID         = "com.obmenix.isxc.device.ipaddresscolumn";

	/**
	 * The label provider for the column.
	 */
	private DevicesViewLabelProvider           lp         = null;

	/**
	 * The comparator for the column.
	 */
	private final DeviceInvertableComparator comparator = new IpAddressComparator();

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider() {
		// The provider is created only on first request and then reused.
		if (lp == null) {

			lp = new IpAddressLabelProvider();
		}
		return lp;
	}

	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}

	@Override
	public String getColumnTitle() {
		return Messages.deviceColumnsInfoIPAddress;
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
		return ID;
	}

	@Override
	public String getOldColumnId() {
		return "6";
	}

	

}
