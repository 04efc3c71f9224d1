/*
 * Declares the device UI plug-in's activator, whose PLUGIN_ID is used when loading the bundle's
 * images.
 */
package com.obmenix.isxc.device.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DevicePluginActivator extends AbstractUIPlugin
{
	/**
	 * Activator ID
	 */
	public static final String PLUGIN_ID = "com.obmenix.isxc.device.ui";

	public DevicePluginActivator()
	{

	}
}
