/* Stand-in for the client widget library's TreeSortSelectionListener. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Sorts a tree viewer when the header of its column is clicked; it registers itself on the column.
 */
public class TreeSortSelectionListener extends SortSelectionListener {
	/**
	 * @param initialDirection direction of the first sort by this column (SWT.DOWN = natural order)
	 * @param sortNow whether to make this column the sort column at once
	 */
	public TreeSortSelectionListener(TreeViewer viewer, TreeColumn column,
			AbstractInvertableViewerSorter sorter, int initialDirection, boolean sortNow) {
		super(viewer, column, sorter, initialDirection);
		column.addSelectionListener(this);
		if (sortNow) {
			chooseColumnForSorting();
		}
	}

	@Override
	protected Item getSortColumn() {
		return ((TreeViewer) viewer).getTree().getSortColumn();
	}

	@Override
	protected void setSortIndicator(int direction) {
		((TreeViewer) viewer).getTree().setSortColumn((TreeColumn) column);
		((TreeViewer) viewer).getTree().setSortDirection(direction);
	}
}
