/* Stand-in for the client widget library's TableSortSelectionListener. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts a table viewer when the header of its column is clicked; it registers itself on the column.
 */
public class TableSortSelectionListener extends SortSelectionListener {
	/**
	 * @param initialDirection direction of the first sort by this column (SWT.DOWN = natural order)
	 * @param sortNow whether to make this column the sort column at once
	 */
	public TableSortSelectionListener(TableViewer viewer, TableColumn column,
			AbstractInvertableViewerSorter sorter, int initialDirection, boolean sortNow) {
		super(viewer, column, sorter, initialDirection);
		column.addSelectionListener(this);
		if (sortNow) {
			chooseColumnForSorting();
		}
	}

	@Override
	protected Item getSortColumn() {
		return ((TableViewer) viewer).getTable().getSortColumn();
	}

	@Override
	protected void setSortIndicator(int direction) {
		((TableViewer) viewer).getTable().setSortColumn((TableColumn) column);
		((TableViewer) viewer).getTable().setSortDirection(direction);
	}
}
