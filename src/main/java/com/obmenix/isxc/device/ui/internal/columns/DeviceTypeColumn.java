/*
 * Supplies the device type column, where both the label provider and the comparator are made
 * lazily. The comparator is built from getColumnLabelProvider, so it always shares the one
 * TypeLabelProvider instance, which has text decoration turned on. DeviceColumnsInfo registers the
 * column as a LegacyDeviceColumn and fetches the comparator on each header click.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.DeviceTypeComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

/**
 * Provides core column to the {@link DevicesView}.
 */
public class DeviceTypeColumn extends AbstractDeviceColumn implements ILegacyColumn  {

	/**
	 * Identifier for the column.
	 */
	private static final String                ID         = "com.obmenix.isxc.device.ui.devicetypecolumn";          //$NON-NLS-1$

	/**
	 * The label provider for the column.
	 */
	private TypeLabelProvider                  lp         = null;

	/**
	 * The comparator for the column.
	 */
	private DeviceInvertableComparator         comparator;

	/**
	 * Default constructor.
	 */
	public DeviceTypeColumn() {
		super();
	}

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider() {
		if (lp == null) {

			lp = new TypeLabelProvider();
			// This is set once, when the provider is created, so every caller gets a provider with
			// decoration enabled.
			lp.setUseTextDecoration(true);
		}
		return lp;
	}
	
	@Override
	public int getColumnDefaultWidth() {
		return 200;
	}

	@Override
	public DeviceInvertableComparator getComparator() {
		if (comparator == null) {

			// This goes through getColumnLabelProvider rather than the field so that the provider
			// exists, since the field may still be null at this point.
			comparator = new DeviceTypeComparator(getColumnLabelProvider());
		}
		return comparator;
	}

	@Override
	public String getColumnTitle() {
		return Messages.deviceColumnsInfoType;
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
		return "0";
	}

}
