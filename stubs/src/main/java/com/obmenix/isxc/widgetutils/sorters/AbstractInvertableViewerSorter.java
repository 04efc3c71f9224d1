/* Stand-in for the client widget library's AbstractInvertableViewerSorter. */
package com.obmenix.isxc.widgetutils.sorters;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * A viewer sorter whose order can be inverted: SWT.DOWN keeps the order of compare, SWT.UP
 * reverses it. Subclasses supply compare(Viewer, Object, Object).
 */
@SuppressWarnings("deprecation")
public abstract class AbstractInvertableViewerSorter extends ViewerSorter {
	private int direction = SWT.DOWN;

	/**
	 * @param swtDirection SWT.DOWN for the natural order, SWT.UP for the reverse
	 */
	public void setSortDirection(int swtDirection) {
		direction = swtDirection;
	}

	public int getSortDirection() {
		return direction;
	}

	@Override
	public void sort(Viewer viewer, Object[] elements) {
		super.sort(viewer, elements);
		if (direction != SWT.DOWN) {
			Collections.reverse(Arrays.asList(elements));
		}
	}
}
