/* Stand-in for the client widget library's IChangeListener. */
package com.obmenix.isxc.widgetutils.views;

/**
 * Hears how many rows a countable content provider shows.
 */
public interface IChangeListener {
	/**
	 * @param filteredCount rows that pass the filters
	 * @param whatCountWouldBeIfItWasntFiltered rows without the filters
	 * @param totalCount rows of the input
	 */
	void countChanged(int filteredCount, int whatCountWouldBeIfItWasntFiltered, int totalCount);
}
