/* Stand-in for the client widget library's TreeViewFilter. */
package com.obmenix.isxc.widgetutils.views;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * A {@link ColumnViewerFilter} for tree viewers that starts with a filter text and may match the
 * text of one label provider instead of the shown columns.
 */
public class TreeViewFilter extends ColumnViewerFilter {
	private final ILabelProvider labelProvider;

	/**
	 * @param labelProvider provider of the text to match, or null to match the shown columns
	 */
	public TreeViewFilter(String initialText, ILabelProvider labelProvider, TreeViewer viewer) {
		super(viewer);
		this.labelProvider = labelProvider;
		setFilterText(initialText);
	}

	@Override
	protected List<String> getTexts(Object element) {
		if (labelProvider == null) {
			return super.getTexts(element);
		}
		String text = labelProvider.getText(element);
		return List.of(text == null ? "" : text);
	}
}
