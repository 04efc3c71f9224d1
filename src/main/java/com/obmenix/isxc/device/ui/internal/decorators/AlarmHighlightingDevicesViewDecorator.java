/*
 * Colours rows of the devices view by alarm severity, but only while a boolean workbench
 * preference is on. The constructor gives that preference the value false when the store has none,
 * so every colour lookup reads a defined value. While the preference is true, an element whose
 * severity, compared through SeverityHelper's integer mapping, matches CRITICAL, ERROR or FAIL
 * gets a red background from getBackground and a white foreground from getForeground. Every other
 * element, and every element while the preference is off, gets null, so the viewer keeps its own
 * colours. Fonts and images are never changed.
 */
package com.obmenix.isxc.device.ui.internal.decorators;

import com.obmenix.isxc.device.ui.decorators.IDevicesViewDecorator;
import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Implementation of an {@link IDevicesViewDecorator} which uses the devices
 * severity to highlight
 * 
 *
 */
public class AlarmHighlightingDevicesViewDecorator implements IDevicesViewDecorator {	
	public AlarmHighlightingDevicesViewDecorator() {
		// Seeds the highlight preference before the viewer asks for any colour.
		initPrefStore();
	}
	
	/**
	 * Initialize the default preference store for this property
	 */
	private boolean initPrefStore() {
		// contains is false when the key has no value yet; setValue then stores false. The method
		// returns false when it had to seed the value and true when a value was already present,
		// and the constructor does not use the result.
		if (!PlatformUI.getPreferenceStore().contains("ISXC_CLIENT_BASE_DEVICE_TABLE_COLUMN_LABEL_PROVIDER_HIGHLIGHT_PRIORITY_ALARMS")) {
			PlatformUI.getPreferenceStore().setValue("ISXC_CLIENT_BASE_DEVICE_TABLE_COLUMN_LABEL_PROVIDER_HIGHLIGHT_PRIORITY_ALARMS", false);
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void dispose() {
		// nothing to do
	}

	@Override
	public Color getBackground(final Object element) {
		// The preference is read again on each call, so switching it on or off takes effect on the
		// next lookup without creating a new decorator.
		if (PlatformUI.getPreferenceStore().getBoolean("ISXC_CLIENT_BASE_DEVICE_TABLE_COLUMN_LABEL_PROVIDER_HIGHLIGHT_PRIORITY_ALARMS")) {
		
			// The severities are compared as SeverityHelper integers, not as enum values. Any
			// severity that maps to the same integer as CRITICAL, ERROR or FAIL is therefore
			// highlighted too.
			if (element instanceof Device 
					&& (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL) 
							|| SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.ERROR) 
							|| SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.FAIL))) {
				
				// System colours belong to the Display, which is why this decorator does not
				// release them and dispose has nothing to do.
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_RED);
				
			} else if (element instanceof Bot 
					 && ((SeverityHelper.getSeverityInt(((Bot) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL))
					|| (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL))
					|| (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.ERROR)) 
					|| (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.FAIL)))) {
				
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_RED);
				
			} 
		} 
		// null tells the viewer to keep its default background.
		return null;
	}

	@Override
	public Font getFont(final Object element) {
		return null;
	}

	@Override
	public Color getForeground(final Object element) {
		if (PlatformUI.getPreferenceStore().getBoolean("ISXC_CLIENT_BASE_DEVICE_TABLE_COLUMN_LABEL_PROVIDER_HIGHLIGHT_PRIORITY_ALARMS")) {
			if (element instanceof Device 
				&& (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL) 
						|| SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL) 
						|| SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.ERROR) 
						|| SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.FAIL))) {
				
				// White text keeps the label readable on the red background from getBackground.
				// The conditions here cover the same severities, so the two colours are applied
				// together.
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE);
				
			} else if (element instanceof Bot 
				&& ((SeverityHelper.getSeverityInt(((Bot) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL)) 
						|| (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.CRITICAL))  
						|| (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.ERROR))       
						|| (SeverityHelper.getSeverityInt(((Device) element).getSeverity()) == SeverityHelper.getSeverityInt(Severity.FAIL)))) {
				
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE);
				
			} 
		}
		return null;
	}

	@Override
	public Image getImage(final Object element) {
		return null;
	}

	

}
