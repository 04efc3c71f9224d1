package com.obmenix.isxc.device.ui.columns;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;

import org.eclipse.jface.viewers.TreeViewerColumn;

/**
 * Contract for a column in the devices tree. getColumnId identifies the column type, while
 * getColumnCategoryId groups columns for filtering.
 */
public interface IDevicesViewColumn {
	
	/**
	 * Should return a unique Id used to uniquely identify the type of column.
	 * @return
	 */
	String getColumnId();
	
	/**
	 * Return an ID used for grouping the column for purposes like filtering.
	 * @return
	 */
	String getColumnCategoryId();
	
	/**
	 * Gets a label provider that is able to provide the column with the contents you would like it to show.
	 */
	DevicesViewLabelProvider getColumnLabelProvider();
	
	DeviceInvertableComparator getComparator();
	
	int getColumnDefaultWidth();
	
	/**
	 * Gets the user visible title of the column.
	 * @return
	 */
    String getColumnTitle();
	
	/**
	 * In AbstractDeviceColumn this is null before createViewerColumn runs and after dispose.
	 */
	TreeViewerColumn getViewerColumn();
	
	boolean isViewerColumnVisible();
	
	void dispose();

    void setColumnTitle(String columnTitle);
	
}
