/* Stand-in for the client widget library's GenericTextSorter. */
package com.obmenix.isxc.widgetutils.sorters;

import com.obmenix.isxc.widgetutils.WidgetUtils;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Sorts by the text a column's label provider shows, ignoring case.
 */
public class GenericTextSorter extends AbstractInvertableViewerSorter {
	protected final ColumnLabelProvider labelProvider;

	public GenericTextSorter(ColumnLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		return compareText(text(e1), text(e2));
	}

	protected String text(Object element) {
		return WidgetUtils.getText(labelProvider, element);
	}

	protected int compareText(String t1, String t2) {
		return collator.compare(t1.toLowerCase(), t2.toLowerCase());
	}
}
