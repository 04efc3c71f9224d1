package com.obmenix.isxc.device.ui.internal.contentproviders;

import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;

/**
 * Content provider of the device sensors dialog: a flat list of the sensors in the dialog's
 * filtered list, narrowed by the filter bar's text and counted for it.
 */
public class DeviceSensorsContentProvider extends BaseCountableTreeContentProvider {
}
