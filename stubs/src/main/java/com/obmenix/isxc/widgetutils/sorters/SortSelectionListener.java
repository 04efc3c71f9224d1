/* Shared part of the client widget library's table and tree sort listeners. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Item;

/**
 * Sorts a viewer by one column: a click on the header makes the column's sorter the viewer's, a
 * further click inverts it, and the header shows the sort indicator.
 */
abstract class SortSelectionListener extends SelectionAdapter {
	protected final StructuredViewer viewer;
	protected final Item column;
	private final AbstractInvertableViewerSorter sorter;
	private final int initialDirection;

	SortSelectionListener(StructuredViewer viewer, Item column, AbstractInvertableViewerSorter sorter,
			int initialDirection) {
		this.viewer = viewer;
		this.column = column;
		this.sorter = sorter;
		this.initialDirection = initialDirection;
	}

	/**
	 * Makes this column the viewer's sort column, in the initial direction.
	 */
	public void chooseColumnForSorting() {
		sortBy(initialDirection);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (getSortColumn() == column || viewer.getComparator() == sorter) {
			sortBy(sorter.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
		} else {
			sortBy(initialDirection);
		}
	}

	private void sortBy(int direction) {
		sorter.setSortDirection(direction);
		setSortIndicator(direction);
		if (viewer.getComparator() == sorter) {
			viewer.refresh();
		} else {
			viewer.setComparator(sorter);
		}
	}

	protected abstract Item getSortColumn();

	/**
	 * Shows this column as the sort column, in the given direction.
	 */
	protected abstract void setSortIndicator(int direction);
}
