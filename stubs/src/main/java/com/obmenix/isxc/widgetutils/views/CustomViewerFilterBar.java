/* Stand-in for the client widget library's CustomViewerFilterBar. */
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A filter text field and an "items shown" label above a viewer. Typing sets the text of the filter
 * that the content provider holds and refreshes the viewer; a parent that implements
 * {@link ICustomViewerFilterBarNotify} hears when that is done.
 */
public class CustomViewerFilterBar extends Composite {
	private final Text filterText;
	private final Label itemShownLabel;
	private ICountableContentProvider contentProvider;
	private ColumnViewerFilter filter;
	private ColumnViewer viewer;
	private String labelFormat;

	public CustomViewerFilterBar(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		filterText = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		filterText.setMessage("Filter");
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		itemShownLabel = new Label(this, SWT.NONE);
		itemShownLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		filterText.addModifyListener(e -> doFilter());
	}

	/**
	 * The provider gets the label and the filter; when a label format is set, this bar writes the
	 * provider's counts into the label.
	 */
	public void setContentProvider(ICountableContentProvider provider) {
		contentProvider = provider;
		provider.setLabel(itemShownLabel);
		provider.addChangeListener((filtered, unfiltered, total) -> {
			if (labelFormat != null && !itemShownLabel.isDisposed()) {
				itemShownLabel.setText(NLS.bind(labelFormat, filtered, total));
				layout();
			}
		});
	}

	/**
	 * @param filter an empty filter that receives the typed text; call after setContentProvider
	 */
	public void setFilter(ColumnViewerFilter filter) {
		this.filter = filter;
		contentProvider.setTextFilter(filter);
	}

	public void setViewer(ColumnViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Sets data on the filter text field, e.g. a name for screen readers.
	 */
	public void setFilterData(String key, Object value) {
		filterText.setData(key, value);
	}

	public Text getFilterText() {
		return filterText;
	}

	public Label getItemShownLabel() {
		return itemShownLabel;
	}

	/**
	 * @param pattern an NLS pattern for the label: {0} rows shown of {1}
	 */
	public void setLabelFormat(String pattern) {
		labelFormat = pattern;
	}

	private void doFilter() {
		if (filter == null) {
			return;
		}
		filter.setFilterText(filterText.getText());
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
		if (getParent() instanceof ICustomViewerFilterBarNotify) {
			((ICustomViewerFilterBarNotify) getParent()).doFilterCompleteAction();
		}
	}
}
