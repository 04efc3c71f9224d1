/* Stand-in for the device library's ICustomPropertyColumn: a report column showing a custom
 * property. */
package com.netbotz.model.report;

/**
 * Holds the kinds of entity a custom property column belongs to.
 */
public interface ICustomPropertyColumn {
	/** Entity kinds. */
	enum AssociationType {
		DEVICE
	}
}
