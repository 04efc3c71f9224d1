/*
 * Shows each device in maintenance mode in an italic font, with a muted text colour halfway
 * between the list's foreground and background system colours. The colour is built once in the
 * constructor and is owned by this decorator, so it is released in dispose. The italic font comes
 * from the shared JFace font registry. Other elements get null for every attribute and keep the
 * view's defaults.
 */
package com.obmenix.isxc.device.ui.internal.decorators;

import com.obmenix.isxc.device.ui.decorators.IDevicesViewDecorator;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class MaintenanceModeDecorator implements IDevicesViewDecorator {
	private final Color maintenanceColor;

	/**
	 * Needs the UI thread: Display.getCurrent() returns null on other threads, and the
	 * getSystemColor calls would then fail.
	 */
	public MaintenanceModeDecorator(){
		// mix a color between foreground and background
		RGB background = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
		RGB forground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB();
		
		// Each channel is the smaller of the two values plus half the gap, rounded. For example, a
		// background of 255 and a foreground of 0 give 0 + round(127.5) = 128.
		int r = Math.min(background.red,  forground.red) + Long.valueOf( Math.round(Math.abs(forground.red - background.red) * 0.5) ).intValue();
		int g = Math.min(background.green, forground.green) + Long.valueOf( Math.round(Math.abs(forground.green - background.green) * 0.5) ).intValue();
		int b = Math.min(background.blue, forground.blue) + Long.valueOf( Math.round(Math.abs(forground.blue - background.blue) * 0.5) ).intValue();

		maintenanceColor = new Color(PlatformUI.getWorkbench().getDisplay(), r, g, b);
	}
	
	@Override
	public void dispose() {
		// The colour was created with new in the constructor, so this decorator must dispose it.
		maintenanceColor.dispose();
	}

	@Override
	public Color getBackground(final Object element) {
		return null;
	}

	@Override
	public Font getFont(final Object element) {
		if (element instanceof Device 
				&& ((Device)element).getMaintenanceMode()) {
			// Registry fonts are shared and managed by the registry, so they are not disposed
			// here.
			return JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
		}
		return null;
	}

	@Override
	public Color getForeground(final Object element) {
		if (element instanceof Device 
				&& ((Device)element).getMaintenanceMode()) {
			return maintenanceColor;
		}
		return null;
	}

	@Override
	public Image getImage(final Object element) {
		return null;
	}

}
