/*
 * Holds column settings for a sensor tree dialog. It hands its viewer and a fixed column-order key
 * to ColumnsInfo, and exposes constants naming the value, label and device columns and a column
 * key.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import org.eclipse.jface.viewers.TreeViewer;

public class SensorDialogColumnsInfo extends ColumnsInfo {

	private static final String DEVICE_SENSOR_DIALOG_COLUMN_ORDER_KEY = "DEVICE_SENSOR_DIALOG_COLUMN_ORDER_KEY";
	public static final String COLUMN_KEY  = "columnKey";

	public static final String SENSOR_VALUE_COLUMN = "sensorValueColumn";
	public static final String SENSOR_LABEL_COLUMN = "sensorLabelColumn";
	public static final String DEVICE_COLUMN = "deviceColumn";

	public SensorDialogColumnsInfo(TreeViewer viewer) {
		super(viewer, DEVICE_SENSOR_DIALOG_COLUMN_ORDER_KEY);
	}

}
