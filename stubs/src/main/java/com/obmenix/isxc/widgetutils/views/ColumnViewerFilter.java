/* Stand-in for the client widget library's ColumnViewerFilter. */
package com.obmenix.isxc.widgetutils.views;

import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.widgets.Item;

/**
 * Selects the rows of a column viewer in which the text of a shown column contains the filter
 * text, ignoring case. An empty filter text selects every row.
 */
public class ColumnViewerFilter implements IFilter {
	protected final ColumnViewer viewer;
	private String filterText = "";

	public ColumnViewerFilter(ColumnViewer viewer) {
		this.viewer = viewer;
	}

	public void setFilterText(String text) {
		filterText = text == null ? "" : text.trim().toLowerCase();
	}

	public String getFilterText() {
		return filterText;
	}

	@Override
	public boolean select(Object element) {
		if (filterText.isEmpty()) {
			return true;
		}
		for (String text : getTexts(element)) {
			if (text.toLowerCase().contains(filterText)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the texts of the row's shown columns, which the filter text is matched against
	 */
	protected List<String> getTexts(Object element) {
		List<String> texts = new ArrayList<String>();
		Item[] columns = ColumnsInfo.getColumnItems(viewer);
		for (int i = 0; i < columns.length; i++) {
			if (ColumnsInfo.getWidth(columns[i]) > 0) {
				texts.add(WidgetUtils.getText(viewer.getLabelProvider(i), element));
			}
		}
		return texts;
	}
}
