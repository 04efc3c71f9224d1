/* Stand-in for the client widget library's IViewerExportProvider. */
package com.obmenix.isxc.widgetutils.export;

import java.util.Collection;

/**
 * Supplies the rows that an export action writes.
 */
public interface IViewerExportProvider {
	/**
	 * @return the rows to export, in order
	 */
	@SuppressWarnings("rawtypes")
	Collection getData();

	/**
	 * @return the file name the save dialog proposes, without extension
	 */
	String getDefaultFileName();
}
