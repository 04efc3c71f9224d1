/* Stand-in for the client widget library's ILegacyColumn. */
package com.obmenix.isxc.widgetutils.views.columns;

/**
 * A column that was known under another id in earlier versions; its settings stored under the old
 * id are still read.
 */
public interface ILegacyColumn {
	String getOldColumnId();
}
