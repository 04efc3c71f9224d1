/* Stand-in for the client widget library's BaseCountableTreeContentProvider. */
package com.obmenix.isxc.widgetutils.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Label;

/**
 * A flat tree content provider: the subclass's getElements hands its rows to
 * {@link #updateData(List)}, which filters, sorts and limits them into {@link #filteredInput} and
 * tells the change listeners the counts.
 */
public abstract class BaseCountableTreeContentProvider implements ITreeContentProvider, ICountableContentProvider {
	protected List<Object> filteredInput = new ArrayList<Object>();
	private final List<IChangeListener> listeners = new ArrayList<IChangeListener>();
	private Comparator<Object> comparator;
	private IFilter textFilter;
	private int limit;

	/**
	 * Fills filteredInput from the input: the rows the text filter selects, sorted by the
	 * comparator and cut at the viewer limit.
	 */
	protected void updateData(List<Object> input) {
		List<Object> result = new ArrayList<Object>();
		for (Object element : input) {
			if (textFilter == null || textFilter.select(element)) {
				result.add(element);
			}
		}
		if (comparator != null) {
			result.sort(comparator);
		}
		int passed = result.size();
		if (limit > 0 && result.size() > limit) {
			result = new ArrayList<Object>(result.subList(0, limit));
		}
		filteredInput = result;
		for (IChangeListener listener : listeners) {
			listener.countChanged(passed, input.size(), input.size());
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

	@Override
	public void setViewerLimit(int limit) {
		this.limit = limit;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setComparator(Comparator<?> comparator) {
		this.comparator = (Comparator<Object>) comparator;
	}

	@Override
	public void setTextFilter(IFilter filter) {
		textFilter = filter;
	}

	/**
	 * The counts reach the label through the change listeners (a {@link CustomViewerFilterBar}
	 * writes them), so the label itself is not kept.
	 */
	@Override
	public void setLabel(Label label) {
	}

	@Override
	public void addChangeListener(IChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public Collection<?> getFilteredData() {
		return filteredInput;
	}
}
