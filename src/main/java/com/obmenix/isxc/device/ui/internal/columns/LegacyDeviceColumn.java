/*
 * Describes a table column through the shared column info base and also reports an older
 * identifier, given at construction, through getOldColumnId. Code that handles legacy columns can
 * then match this column to that earlier id.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

import org.eclipse.jface.viewers.CellLabelProvider;

public class LegacyDeviceColumn extends ColumnInfo implements ILegacyColumn {

	private final String oldId;

	public LegacyDeviceColumn(String columnId, String oldId, String columnName, int columnSize, CellLabelProvider labelProvider) {
		super(columnId, columnName, columnSize, labelProvider, null);
		this.oldId = oldId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn#getOldColumnId()
	 */
	@Override
	public String getOldColumnId() {
		return this.oldId;
	}
}
