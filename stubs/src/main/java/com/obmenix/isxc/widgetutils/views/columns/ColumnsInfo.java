/* Stand-in for the client widget library's ColumnsInfo: column bookkeeping for a viewer. */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Creates the columns of a tree or table viewer from {@link ColumnInfo}s and keeps their order,
 * widths and visibility in the workbench preferences, one value per column under
 * "configurationKey.columnId". A hidden column has width 0, is not resizable and keeps its width
 * in the column data "restoredWidth"; every column carries its ColumnInfo as data "columnInfo".
 * The preferences are written when the viewer's control is disposed and on writePreferences.
 */
public class ColumnsInfo {
	private static final String COLUMN_INFO = "columnInfo";
	private static final String RESTORED_WIDTH = "restoredWidth";

	protected ColumnViewer viewer;
	protected Map<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();
	protected List<String> orderedColumns = new ArrayList<String>();
	private final String configurationKey;

	/**
	 * @param viewer a TreeViewer (also a CheckboxTreeViewer) or a TableViewer
	 * @param configurationKey the preference key the column settings are kept under
	 */
	public ColumnsInfo(ColumnViewer viewer, String configurationKey) {
		this.viewer = viewer;
		this.configurationKey = configurationKey;
		viewer.getControl().addDisposeListener(e -> writePreferences());
	}

	protected String makeKey(String columnId) {
		return configurationKey + "." + columnId;
	}

	/**
	 * @return the stored form of a column's settings: "order,enabled,width"
	 */
	protected String makeValue(int order, boolean enabled, int width) {
		return order + "," + enabled + "," + width;
	}

	/**
	 * Creates a viewer column for each info, in list order, then restores the saved column order.
	 */
	public void createColumns(List<ColumnInfo> infos) {
		for (ColumnInfo info : infos) {
			createColumn(info);
		}
		initColumnOrder();
	}

	/**
	 * Creates one viewer column after the existing ones, shown or hidden as saved.
	 */
	public void createColumn(ColumnInfo info) {
		getPreferenceStore().setDefault(makeKey(info.getId()),
				makeValue(orderedColumns.size(), info.isDefaultEnabled(), info.getWidth()));
		columns.put(info.getId(), info);
		orderedColumns.add(info.getId());
		if (viewer instanceof TreeViewer) {
			TreeViewerColumn viewerColumn = new TreeViewerColumn((TreeViewer) viewer, SWT.NONE);
			viewerColumn.setLabelProvider(info.getLabelProvider());
			viewerColumn.getColumn().setText(info.getTitle());
			initTreeViewerColumn(viewerColumn, info);
			if (info.getSorter() != null) {
				new TreeSortSelectionListener((TreeViewer) viewer, viewerColumn.getColumn(), info.getSorter(),
						SWT.DOWN, false);
			}
		} else {
			TableViewerColumn viewerColumn = new TableViewerColumn((TableViewer) viewer, SWT.NONE);
			viewerColumn.setLabelProvider(info.getLabelProvider());
			viewerColumn.getColumn().setText(info.getTitle());
			initColumn(viewerColumn.getColumn(), info);
			if (info.getSorter() != null) {
				new TableSortSelectionListener((TableViewer) viewer, viewerColumn.getColumn(), info.getSorter(),
						SWT.DOWN, false);
			}
		}
	}

	/**
	 * Ties a tree column to its info and applies the saved width and visibility.
	 */
	protected void initTreeViewerColumn(TreeViewerColumn viewerColumn, ColumnInfo info) {
		initColumn(viewerColumn.getColumn(), info);
	}

	private void initColumn(Item column, ColumnInfo info) {
		column.setData(COLUMN_INFO, info);
		String[] value = readValue(info);
		setWidth(column, parseInt(value[2], info.getWidth()));
		if (column instanceof TreeColumn) {
			((TreeColumn) column).setMoveable(true);
		} else {
			((TableColumn) column).setMoveable(true);
		}
		setColumnVisible(column, info.isForceDisplay() || Boolean.parseBoolean(value[1]));
	}

	/**
	 * Puts the viewer's columns in the saved order.
	 */
	protected void initColumnOrder() {
		Item[] items = getColumnItems(viewer);
		int[] keys = new int[items.length];
		Integer[] order = new Integer[items.length];
		for (int i = 0; i < items.length; i++) {
			keys[i] = parseInt(readValue((ColumnInfo) items[i].getData(COLUMN_INFO))[0], i);
			order[i] = i;
		}
		Arrays.sort(order, Comparator.comparingInt((Integer i) -> keys[i]));
		setColumnOrder(viewer, Arrays.stream(order).mapToInt(Integer::intValue).toArray());
	}

	/**
	 * Disposes the column with this id.
	 */
	public void removeColumn(String columnId) {
		columns.remove(columnId);
		orderedColumns.remove(columnId);
		Item column = findColumn(columnId);
		if (column != null) {
			column.dispose();
			viewer.refresh();
		}
	}

	/**
	 * Gives the column with this id a new title.
	 */
	public void updateColumn(String columnId, String newTitle) {
		ColumnInfo info = columns.get(columnId);
		Item column = findColumn(columnId);
		if (info != null && column != null) {
			info.setTitle(newTitle);
			column.setText(newTitle);
		}
	}

	/**
	 * Stores order, visibility and width of every column.
	 */
	public void writePreferences() {
		if (viewer.getControl().isDisposed()) {
			return;
		}
		Item[] items = getColumnItems(viewer);
		int[] order = getColumnOrder(viewer);
		for (int position = 0; position < order.length; position++) {
			Item column = items[order[position]];
			ColumnInfo info = (ColumnInfo) column.getData(COLUMN_INFO);
			if (!columns.containsKey(info.getId())) {
				continue;
			}
			int width = getWidth(column);
			boolean enabled = width > 0;
			if (!enabled) {
				Object restored = column.getData(RESTORED_WIDTH);
				width = restored instanceof Integer ? (Integer) restored : info.getWidth();
			}
			getPreferenceStore().setValue(makeKey(info.getId()), makeValue(position, enabled, width));
		}
	}

	/**
	 * @return the columns in the order they were created
	 */
	public List<ColumnInfo> getColumns() {
		List<ColumnInfo> result = new ArrayList<ColumnInfo>();
		for (String id : orderedColumns) {
			result.add(columns.get(id));
		}
		return result;
	}

	/**
	 * Moves a column within a column order.
	 *
	 * @param columnIndex the column's creation index
	 * @param shownOnly not used: the callers pass false, and position counts every column
	 * @param position the column's new place in the order
	 * @return the new column order
	 */
	public static int[] moveColumnToPosition(ColumnViewer viewer, int[] currentOrder, int columnIndex,
			boolean shownOnly, int position) {
		List<Integer> order = new ArrayList<Integer>();
		for (int index : currentOrder) {
			if (index != columnIndex) {
				order.add(index);
			}
		}
		order.add(Math.min(position, order.size()), columnIndex);
		return order.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * Moves a column to the end of a column order.
	 *
	 * @param shownOnly not used (see moveColumnToPosition)
	 * @return the new column order
	 */
	public static int[] moveColumn(ColumnViewer viewer, int[] currentOrder, int columnIndex, boolean shownOnly) {
		return moveColumnToPosition(viewer, currentOrder, columnIndex, shownOnly, currentOrder.length);
	}

	/**
	 * Shows a column (at its restored width) or hides it, and tells an image label provider.
	 */
	public static void setColumnVisible(Item column, boolean visible) {
		ColumnInfo info = (ColumnInfo) column.getData(COLUMN_INFO);
		if (visible) {
			if (getWidth(column) == 0) {
				Object restored = column.getData(RESTORED_WIDTH);
				setWidth(column, restored instanceof Integer ? (Integer) restored : info.getWidth());
			}
			column.setData(RESTORED_WIDTH, null);
		} else if (getWidth(column) > 0) {
			column.setData(RESTORED_WIDTH, getWidth(column));
			setWidth(column, 0);
		}
		if (column instanceof TreeColumn) {
			((TreeColumn) column).setResizable(visible);
		} else {
			((TableColumn) column).setResizable(visible);
		}
		if (info.getLabelProvider() instanceof IImageLabelProvider) {
			((IImageLabelProvider) info.getLabelProvider()).setIsHidden(!visible);
		}
	}

	/**
	 * @return the TreeColumns or TableColumns of the viewer, in creation order
	 */
	public static Item[] getColumnItems(ColumnViewer viewer) {
		Control control = viewer.getControl();
		if (control instanceof Tree) {
			return ((Tree) control).getColumns();
		}
		return control instanceof Table ? ((Table) control).getColumns() : new Item[0];
	}

	public static int getWidth(Item column) {
		return column instanceof TreeColumn ? ((TreeColumn) column).getWidth() : ((TableColumn) column).getWidth();
	}

	private static void setWidth(Item column, int width) {
		if (column instanceof TreeColumn) {
			((TreeColumn) column).setWidth(width);
		} else {
			((TableColumn) column).setWidth(width);
		}
	}

	private static int[] getColumnOrder(ColumnViewer viewer) {
		Control control = viewer.getControl();
		return control instanceof Tree ? ((Tree) control).getColumnOrder() : ((Table) control).getColumnOrder();
	}

	private static void setColumnOrder(ColumnViewer viewer, int[] order) {
		Control control = viewer.getControl();
		if (control instanceof Tree) {
			((Tree) control).setColumnOrder(order);
		} else {
			((Table) control).setColumnOrder(order);
		}
	}

	private Item findColumn(String columnId) {
		for (Item column : getColumnItems(viewer)) {
			if (((ColumnInfo) column.getData(COLUMN_INFO)).getId().equals(columnId)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * @return the saved {order, enabled, width} of the column, read under its old id when only
	 *         that one has been saved
	 */
	private String[] readValue(ColumnInfo info) {
		IPreferenceStore store = getPreferenceStore();
		String key = makeKey(info.getId());
		if (store.isDefault(key) && info instanceof ILegacyColumn) {
			String oldKey = makeKey(((ILegacyColumn) info).getOldColumnId());
			if (!store.isDefault(oldKey)) {
				key = oldKey;
			}
		}
		String[] value = store.getString(key).split(",");
		return value.length == 3 ? value
				: makeValue(orderedColumns.indexOf(info.getId()), info.isDefaultEnabled(), info.getWidth()).split(",");
	}

	private static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static IPreferenceStore getPreferenceStore() {
		return PlatformUI.getPreferenceStore();
	}
}
