/* Stand-in for the client widget library's ColumnInfo. */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.CellLabelProvider;

/**
 * Describes one column of a {@link ColumnsInfo}: id, title, default width, label provider,
 * sorter, whether it is shown by default or always, and its category.
 */
public class ColumnInfo {
	private static final int DEFAULT_WIDTH = 100;

	private final String id;
	private String title;
	private final int width;
	private final CellLabelProvider labelProvider;
	private final AbstractInvertableViewerSorter sorter;
	private boolean defaultEnabled = true;
	private boolean forceDisplay;
	private String columnCategory;

	/**
	 * @param sorter sorts the viewer when the column header is clicked, or null
	 */
	public ColumnInfo(String id, String title, int width, CellLabelProvider labelProvider,
			AbstractInvertableViewerSorter sorter) {
		this.id = id;
		this.title = title;
		this.width = width;
		this.labelProvider = labelProvider;
		this.sorter = sorter;
	}

	public ColumnInfo(String id, String title, CellLabelProvider labelProvider,
			AbstractInvertableViewerSorter sorter) {
		this(id, title, DEFAULT_WIDTH, labelProvider, sorter);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the default width
	 */
	public int getWidth() {
		return width;
	}

	public CellLabelProvider getLabelProvider() {
		return labelProvider;
	}

	public AbstractInvertableViewerSorter getSorter() {
		return sorter;
	}

	public boolean isDefaultEnabled() {
		return defaultEnabled;
	}

	public void setDefaultEnabled(boolean defaultEnabled) {
		this.defaultEnabled = defaultEnabled;
	}

	public boolean isForceDisplay() {
		return forceDisplay;
	}

	/**
	 * @param forceDisplay true when the column can not be hidden
	 */
	public void setForceDisplay(boolean forceDisplay) {
		this.forceDisplay = forceDisplay;
	}

	/**
	 * @param categoryId the id of the column's {@link IColumnCategory}
	 */
	public void setColumnCategory(String categoryId) {
		this.columnCategory = categoryId;
	}
}
