package com.obmenix.isxc.device.ui.tests;

import com.obmenix.isxc.device.ui.columnproviders.AbstractDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.GenericDeviceTextComparator;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A column provider of another bundle, contributed to devicesView by this fragment: a column of
 * device ids, and one of device labels in capitals that it adds and removes on request.
 */
public class TestColumnProvider extends AbstractDevicesViewColumnProvider {
	static final String ID_COLUMN = "com.obmenix.isxc.device.ui.tests.idcolumn";
	static final String ADDED_COLUMN = "com.obmenix.isxc.device.ui.tests.capitalscolumn";
	private final List<IDevicesViewColumn> columns = new ArrayList<>(List.of(new TextColumn(ID_COLUMN, "Device Id")));

	@Override
	public Collection<IDevicesViewColumn> getColumns() {
		return columns;
	}

	@Override
	public String getSortOrder() {
		return "500";
	}

	/** Adds the capitals column and tells the listeners; call on the UI thread. */
	void addColumn() {
		TextColumn column = new TextColumn(ADDED_COLUMN, "Capitals");
		columns.add(column);
		fireColumnAdded(column);
	}

	/** Takes the capitals column away again, if it was added. */
	void removeColumn() {
		for (IDevicesViewColumn column : new ArrayList<>(columns)) {
			if (column.getColumnId().equals(ADDED_COLUMN)) {
				columns.remove(column);
				fireColumnRemoved(column);
			}
		}
	}

	private static class TextColumn extends AbstractDeviceColumn {
		private final String id;
		private final String title;
		private final DevicesViewLabelProvider labelProvider = new DevicesViewLabelProvider() {
			@Override
			public String getText(Object element) {
				Device device = (Device) element;
				return id.equals(ID_COLUMN) ? device.getId() : device.getLabel().toUpperCase();
			}
		};
		private final DeviceInvertableComparator comparator = new GenericDeviceTextComparator(labelProvider);

		TextColumn(String id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public String getColumnId() {
			return id;
		}

		@Override
		public String getColumnCategoryId() {
			return "com.obmenix.isxc.device.ui.tests.category";
		}

		@Override
		public DevicesViewLabelProvider getColumnLabelProvider() {
			return labelProvider;
		}

		@Override
		public DeviceInvertableComparator getComparator() {
			return comparator;
		}

		@Override
		public String getColumnTitle() {
			return title;
		}

		@Override
		public void setColumnTitle(String columnTitle) {
			// fixed title
		}
	}
}
