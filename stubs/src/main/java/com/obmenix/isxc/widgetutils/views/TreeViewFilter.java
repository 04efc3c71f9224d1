/* Stand-in for the client widget library's TreeViewFilter. */
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * A {@link ColumnViewerFilter} for tree viewers that starts with a filter text.
 */
public class TreeViewFilter extends ColumnViewerFilter {
	/**
	 * @param labelProvider not used: the filter matches the shown columns (callers pass null)
	 */
	public TreeViewFilter(String initialText, ILabelProvider labelProvider, TreeViewer viewer) {
		super(viewer);
		setFilterText(initialText);
	}
}
