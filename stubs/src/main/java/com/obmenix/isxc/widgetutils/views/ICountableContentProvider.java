/* Stand-in for the client widget library's ICountableContentProvider. */
package com.obmenix.isxc.widgetutils.views;

import java.util.Collection;
import java.util.Comparator;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.widgets.Label;

/**
 * A content provider that filters and sorts its input itself and reports how many rows it shows.
 */
public interface ICountableContentProvider {
	/**
	 * @param limit the most rows to show
	 */
	void setViewerLimit(int limit);

	void setComparator(Comparator<?> comparator);

	/**
	 * @param filter rows for which select returns false are left out
	 */
	void setTextFilter(IFilter filter);

	/**
	 * @param label the label that tells how many rows are shown
	 */
	void setLabel(Label label);

	void addChangeListener(IChangeListener listener);

	/**
	 * @return the rows that pass the filters, in order
	 */
	Collection<?> getFilteredData();
}
