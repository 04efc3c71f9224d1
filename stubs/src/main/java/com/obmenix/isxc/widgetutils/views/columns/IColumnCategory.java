/* Stand-in for the client widget library's IColumnCategory. */
package com.obmenix.isxc.widgetutils.views.columns;

/**
 * A group of columns (see {@link ColumnInfo#setColumnCategory(String)}).
 */
public interface IColumnCategory {
	String getDisplayName();

	String getId();

	/**
	 * @return the id of the view whose columns this category groups, or null for any view
	 */
	String getViewId();

	/**
	 * @return a number, as text, that orders the categories
	 */
	String getSortOrder();
}
