/*
 * Builds the column set for a checkbox tree viewer from every column contributed through the
 * device view service, and keeps a lookup from column title to that column's comparator.
 * createColumns walks each provider's columns, wraps each one in a ColumnInfo and records its
 * comparator. It then constructs an instance bound to the viewer under a fixed configuration key
 * and creates the columns on it. getComparator later resolves a column's comparator by its title.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.services.IDeviceViewService;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.ui.PlatformUI;

public class MaintModeDeviceTableColumnsInfo extends ColumnsInfo {

	private static final String COLUMN_CONFIGURATION_KEY = "ViewDevices_Column_Configurataion"; //$NON-NLS-1$

	/**
	 * Static, so its entries are shared by every instance and kept across calls. It is keyed by
	 * column title, so when two columns share a title only the comparator put last is kept.
	 */
	private static final Map<String, DeviceInvertableComparator> comparatorMap = new HashMap<String, DeviceInvertableComparator>();

	public MaintModeDeviceTableColumnsInfo(CheckboxTreeViewer viewer, String relativeViewId) {
		super(viewer, relativeViewId);
	}

	public static MaintModeDeviceTableColumnsInfo createColumns(
			CheckboxTreeViewer viewer) {
		IDeviceViewService deviceViewService = PlatformUI.getWorkbench().getService(IDeviceViewService.class);
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

		Collection<IDevicesViewColumnProvider> columnProviders = deviceViewService.getContributedColumnProviders();
        for (IDevicesViewColumnProvider columnProvider : columnProviders)
        {
        	Iterator<IDevicesViewColumn> iterator = columnProvider.getColumns().iterator();
        	while(iterator.hasNext())
             {
        		IDevicesViewColumn deviceViewColumn = iterator.next();
        		columns.add(new ColumnInfo(deviceViewColumn.getColumnId(), deviceViewColumn.getColumnTitle(), deviceViewColumn
                        .getColumnLabelProvider(), null));
        		comparatorMap.put(deviceViewColumn.getColumnTitle(), deviceViewColumn.getComparator());
             }

        }
		MaintModeDeviceTableColumnsInfo columnsInfo = new MaintModeDeviceTableColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);

		columnsInfo.createColumns(columns);

		return columnsInfo;
	}

	/**
	 * Returns null when createColumns registered no column with that title.
	 */
	public DeviceInvertableComparator getComparator(String columnName) {
		return comparatorMap.get(columnName);
	}

}
