package com.obmenix.isxc.device.ui.columns;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;

/**
 * Base for tree columns. It holds the viewer and the created column, uses a default width of 200,
 * and starts visible. Subclasses supply the id, title and label provider.
 */
public abstract class AbstractDeviceColumn implements IDevicesViewColumn {
	
	protected TreeViewerColumn viewerColumn;
	protected TreeViewer viewer;
	
	private final static int WIDTH = 200;
	
	protected boolean isVisible = true;
	
	/**
	 * Return a unique identifier Id used for column categorization.
	 * @return
	 */
	@Override
    public abstract String getColumnCategoryId();
	
	@Override
    public int getColumnDefaultWidth() {
		return WIDTH;
	}
	
	@Override
    public TreeViewerColumn getViewerColumn() {
		
		return this.viewerColumn;
	}
	
	/**
	 * Creates the viewer column to be added to the tree.
	 * To use a custom label provider, override getColumnLabelProvider or this method.
	 * @return
	 */
	public TreeViewerColumn createViewerColumn() {
		
		// setViewer must be called before this, because the column is created on whatever viewer
		// is set at this moment.
		viewerColumn = new TreeViewerColumn(this.viewer, SWT.NONE);
		viewerColumn.setLabelProvider(this.getColumnLabelProvider());
		
		viewerColumn.getColumn().setWidth(this.getColumnDefaultWidth());
		viewerColumn.getColumn().setText(this.getColumnTitle());
		
		return this.viewerColumn;
	}
	
	@Override
    public boolean isViewerColumnVisible() {
		
		return this.isVisible;
	}
	
	public void setViewer(TreeViewer viewer) {
		
		this.viewer = viewer;
	}
	
	public TreeViewer getViewer() {
		
		return this.viewer;
	}
	
	public void setViewerColumnVisible(boolean visible) {
		
		this.isVisible = visible;
	}
	
	@Override
    public void dispose() {
		
		// Valid only after createViewerColumn has run. Afterwards getViewerColumn returns null
		// until the column is created again.
		viewerColumn.getColumn().dispose();
		this.viewerColumn = null;
		
		// The label provider is fetched again here, so what gets disposed is whatever
		// getColumnLabelProvider returns now.
		if (this.getColumnLabelProvider() != null) {
			this.getColumnLabelProvider().dispose();
		}
	}
}
