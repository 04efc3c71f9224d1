/* Stand-in for the client widget library's InvertableComparator. */
package com.obmenix.isxc.widgetutils.comparators;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.swt.SWT;

/**
 * A comparator whose order can be inverted: SWT.DOWN keeps the order of {@link #compareObjs},
 * any other direction (SWT.UP) reverses it.
 */
public abstract class InvertableComparator<T> implements Comparator<T> {
	protected Collator collator = Collator.getInstance();
	protected int direction = SWT.DOWN;

	/**
	 * @return the natural order of the two objects
	 */
	protected abstract int compareObjs(T o1, T o2);

	@Override
	public int compare(T o1, T o2) {
		int result = compareObjs(o1, o2);
		return direction == SWT.DOWN ? result : -result;
	}

	/**
	 * @param swtDirection SWT.DOWN for the natural order, SWT.UP for the reverse
	 */
	public void setSortDirection(int swtDirection) {
		direction = swtDirection;
	}
}
