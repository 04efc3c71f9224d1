package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.contentproviders.AllDevicesContentProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

import java.util.Collection;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Class to hold information about the columns on the devices view
 */

public class DeviceColumnsInfo extends ColumnsInfo {
	
	/**
	 * Upper bound on the number of columns shown at once. emptySlots counts down from it.
	 */
	private static final int MAX_COLUMNS = 25;
	
	private final Collection<IDevicesViewColumnProvider> providers;

	/**
	 * The key used to store the column configuration information.
	 */
	private static final String COLUMN_CONFIGURATION_KEY = "AllDevicesView_Column_Configurataion";

	/**
	 * Remaining room under MAX_COLUMNS. It is lowered as columns are enabled by default and raised
	 * when a visible column is removed. initColumnOrder rebuilds it, and it can go below zero when
	 * more than MAX_COLUMNS columns are visible.
	 */
	private int emptySlots;
	
	/**
	 * Constructs new DeviceColumnsInfo object
	 * @param treeViewer tree viewer
	 */
	public DeviceColumnsInfo(TreeViewer treeViewer, Collection<IDevicesViewColumnProvider> providers) {
		super(treeViewer, COLUMN_CONFIGURATION_KEY);
		this.providers = providers;
	}

	/**
	 * Creates TreeViewerColumn object for each device column 
	 */
	public void createColumns() {
		int order = 0;
		
		// The first pass takes one slot for each column already visible on the viewer, before any
		// column is created. Example: with 14 columns and 3 visible, 22 slots remain. The second
		// pass then enables each of the other 11 by default, leaving 11.
		emptySlots = MAX_COLUMNS;
		
		// initialize check to ensure we don't add more columns than supported.
		for(IDevicesViewColumnProvider provider : providers) {
			Collection<IDevicesViewColumn> columns = provider.getColumns();
			for(IDevicesViewColumn devicesViewColumn : columns) {
				if(devicesViewColumn.isViewerColumnVisible()) {
					emptySlots --;
				}
			}
		}
		
		for(IDevicesViewColumnProvider provider : providers) {
			Collection<IDevicesViewColumn> columns = provider.getColumns();
			for(IDevicesViewColumn devicesViewColumn : columns) {
				createDeviceColumn(devicesViewColumn, order, false);
				// The order counter runs across all providers, so each provider's columns follow
				// the previous provider's in iteration order.
				order++;
			}
		}
		
		// ensure that the column ordering is restored.
		initColumnOrder();
	}

	/**
	 * Creates TreeViewerColumn with given column information.
	 * 
	 * @param devicesViewColumn information about column.
	 * @param order
	 * @param checkMax
	 */
	public TreeViewerColumn createDeviceColumn(final IDevicesViewColumn devicesViewColumn, int order, boolean checkMax) {

		((AbstractDeviceColumn)devicesViewColumn).setViewer((TreeViewer) viewer);
		
		// Both casts require every column to extend AbstractDeviceColumn. The viewer is set before
		// the viewer column is created from it.
		TreeViewerColumn viewerColumn = ((AbstractDeviceColumn)devicesViewColumn).createViewerColumn();
		
		// Need to create a new ColumnInfo object of this columns information
		
		ColumnInfo info;
		if(devicesViewColumn instanceof ILegacyColumn) {
			 info = new LegacyDeviceColumn(devicesViewColumn.getColumnId(), ((ILegacyColumn)devicesViewColumn).getOldColumnId(), devicesViewColumn.getColumnTitle(), devicesViewColumn.getColumnDefaultWidth(), devicesViewColumn.getColumnLabelProvider());
		} else {
			 info = new ColumnInfo(devicesViewColumn.getColumnId(), devicesViewColumn.getColumnTitle(), devicesViewColumn.getColumnDefaultWidth(), devicesViewColumn.getColumnLabelProvider(), null);
		}
		
		// This has to run before the preference default is written, because that default stores
		// isDefaultEnabled.
		determineColumnVisibility(devicesViewColumn, checkMax, info);
		
		info.setColumnCategory(devicesViewColumn.getColumnCategoryId());
		
		// Apply the default preference column information to the platform UI preference store.
		PlatformUI.getPreferenceStore().setDefault(makeKey(info.getId()),
				makeValue(order, info.isDefaultEnabled(), info.getWidth()));

		// Add the columns information to the data structures.
		columns.put(info.getId(), info);
		// orderedColumns follows creation order, which is the order passed to createDeviceColumn.
		orderedColumns.add(info.getId());
		
		initTreeViewerColumn(viewerColumn, info);

		// Final copies captured by the header listener below.
		final IDevicesViewColumn devicesColumn = devicesViewColumn;
		final TreeViewerColumn thisColumn = viewerColumn;
		
		// On a header click, a multi-item selection is cleared first, then the tree is re-sorted
		// with this column's comparator.
		viewerColumn.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// deselect if multiple items are selected
				if(((TreeViewer)viewer).getTree().getSelectionCount() > 1) {
					((TreeViewer)viewer).getTree().deselectAll();
				}
				sortColumn(thisColumn.getColumn(), devicesColumn.getComparator());
			}
		});
		
		return viewerColumn;
	}
	
	/**
	 * Without checkMax, a column not already visible on the viewer is enabled by default and takes
	 * a slot while slots remain. Otherwise it keeps isViewerColumnVisible. With checkMax and no
	 * slots left, the column is disabled.
	 */
	private void determineColumnVisibility(IDevicesViewColumn devicesViewColumn, boolean checkMax, ColumnInfo info) {
		// Determine whether this column should be enabled by default
		if(!devicesViewColumn.isViewerColumnVisible() && emptySlots > 0) {
			// if the column is not displayed on this viewer and there are empty 
			// slots, then make visible
			info.setDefaultEnabled(true); 
			emptySlots--;
		} else if(checkMax && emptySlots <= 0) {
			// if the check max flag is true and there are no empty slots, then 
			// make hidden
			info.setDefaultEnabled(false);
		} else if (checkMax) {
			// if the check max flag is true and there will be an empty slot,
			// then make visible/hidden
			emptySlots ++;
			info.setDefaultEnabled(devicesViewColumn.isViewerColumnVisible());
		} else {
			// if the check flag is false then ignore.
			info.setDefaultEnabled(devicesViewColumn.isViewerColumnVisible());
		}
	}

	/**
	 * Sorts the column data based on the comparator provided.
	 * 
	 * @param column
	 * @param invertableComparator
	 */
	private void sortColumn(TreeColumn column, DeviceInvertableComparator invertableComparator) {

		Tree tree = ((TreeViewer) viewer).getTree();
		TreeColumn sortColumn = tree.getSortColumn();
		int dir = tree.getSortDirection();

		// Clicking the current sort column flips between SWT.UP and SWT.DOWN. A newly chosen
		// column always starts at SWT.DOWN.
		if (sortColumn == column) {
			dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			tree.setSortColumn(column);
			dir = SWT.DOWN;
		}

		// set direction of current sort
		// The comparator and the tree's sort indicator receive the same direction.
		invertableComparator.setSortDirection(dir);

		// set sort indicator
		tree.setSortDirection(dir);

		// the comparator model is part of the content provider.
		AllDevicesContentProvider contentProvider = (AllDevicesContentProvider) viewer.getContentProvider();
		// The viewer's content provider must be an AllDevicesContentProvider or the cast fails.
		// Sorting happens there, and the refresh below applies it.
		contentProvider.setComparator(invertableComparator);

		// refresh the view to reorder the tree
		viewer.refresh();
	}

	/**
	 * Delete column specified by column property name
	 * 
	 * @param removeColumnId name of column to delete
	 */
	@Override
	public void removeColumn(String removeColumnId) {
		// Must run before the superclass removes the column, because it looks the column up in the
		// tree.
		calculateEmptySlots(removeColumnId);
		super.removeColumn(removeColumnId);
	}

	/**
	 * Calculates the number of empty slots
	 * 
	 * @param removeColumn column property name to remove.
	 */
	private void calculateEmptySlots(String removeColumn) {
		// We now need to see if this is a visible column.
		TreeColumn[] treeColumns = ((TreeViewer) viewer).getTree().getColumns();
		TreeColumn deleteColumn = null;

		// Tree columns without "columnInfo" data are skipped. If no column matches the id, no slot
		// is freed.
		for (TreeColumn treeColumn : treeColumns) {

			// need to check to see whether the view contains custom columns,
			// as these do not apply to this class
			if(treeColumn.getData("columnInfo") != null){
				ColumnInfo info = (ColumnInfo) treeColumn.getData("columnInfo");
				if (info.getId().equals(removeColumn)) {
					deleteColumn = treeColumn;
					break;
				}
			}
		}

		// A zero-width column counts as hidden and frees no slot.
		boolean columnVisible = deleteColumn != null && deleteColumn.getWidth() > 0;

		if (columnVisible) {
			emptySlots++;
		}
	}
	
	public ColumnInfo getColumn(String id){
		return columns.get(id);
	}
	
	/**
	 * After the saved order is restored, emptySlots is rebuilt from the tree as MAX_COLUMNS minus
	 * the visible columns. Example: 10 visible columns leave 15 slots.
	 */
	@Override
	protected void initColumnOrder() {
		super.initColumnOrder();
		
		TreeColumn[] treeColumns = ((TreeViewer) viewer).getTree().getColumns();
		// work out how many columns are visible and ensure this is the same as the expected
		
		int numberVisible = 0;
		for (TreeColumn treeColumn : treeColumns) {
			// A column counts as visible only if it has a width and is resizable.
			if(treeColumn.getWidth() > 0 && treeColumn.getResizable()){
				numberVisible++;
			}
		}
		
		int checkEmpties = MAX_COLUMNS - numberVisible;
		if(emptySlots != checkEmpties) {
			emptySlots = checkEmpties; // reset this value.
		}
	}
	
	/**
	 * Returns false once emptySlots is zero or negative.
	 */
	public boolean canAddColumnToDevicesView() {
		return emptySlots > 0;
	}
}
