/* Stand-in for the client widget library's ICustomViewerFilterBarNotify. */
package com.obmenix.isxc.widgetutils.views;

/**
 * Implemented by the parent of a {@link CustomViewerFilterBar} that wants to hear when a filter
 * has been applied.
 */
public interface ICustomViewerFilterBarNotify {
	void doFilterCompleteAction();
}
