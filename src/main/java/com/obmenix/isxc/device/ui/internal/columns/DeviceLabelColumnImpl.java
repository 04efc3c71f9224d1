/*
 * Supplies the label column by filling in DeviceLabelColumn: a label provider made on first use, a
 * DeviceLabelComparator created with the object, a localized title, the device category, a fixed
 * id, a default width of 200 and a legacy id. DeviceColumnsInfo uses the legacy id to build a
 * LegacyDeviceColumn. It installs the comparator on the content provider when the column header is
 * clicked.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columnproviders.DeviceLabelColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.DeviceLabelComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

/**
 * Provides core column to the {@link DevicesView}.
 */
public class DeviceLabelColumnImpl extends DeviceLabelColumn implements ILegacyColumn {


	/**
	 * The label provider for the column.
	 */
	private DevicesViewLabelProvider           lp         = null;

	/**
	 * The comparator for the column.
	 */
	private final DeviceInvertableComparator comparator = new DeviceLabelComparator();

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider() {
		// The provider is created once on demand; later calls return the same instance.
		if (lp == null) {
			lp = new LabelLabelProvider();
		}
		return lp;
	}

	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}

	@Override
	public String getColumnTitle() {
		return Messages.deviceColumnsInfoLabel;
	}

	/**
	 * The title is fixed by Messages, so the argument has no effect.
	 */
	public void setColumnTitle(final String title) {
		// does nothing
	}

	@Override
	public String getColumnCategoryId() {
		return DeviceColumnCategory.ID;
	}

	@Override
	public String getColumnId() {
		return "com.obmenix.isxc.device.ui.devicelabelcolumn"; //$NON-NLS-1$
	}
	 
	@Override
	public int getColumnDefaultWidth() {
		return 200;
	}

	@Override
	public String getOldColumnId() {
		return "9"; //$NON-NLS-1$
	}

	

}
