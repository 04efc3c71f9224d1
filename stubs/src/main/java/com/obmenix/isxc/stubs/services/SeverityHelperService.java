/* Stand-in for the client's severity helper service (client-side logic). */
package com.obmenix.isxc.stubs.services;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.RGB;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

/**
 * Ranks severities in the order of the Severity enum (NONE lowest, CRITICAL highest, null below
 * all) and draws them as coloured dots.
 */
public final class SeverityHelperService implements ISeverityHelperService {
	private static final Map<Severity, ImageDescriptor> IMAGES = new EnumMap<>(Severity.class);
	private static final Map<Severity, String> TEXTS = new EnumMap<>(Severity.class);

	static {
		image(Severity.CRITICAL, new RGB(210, 0, 0), "Critical");
		image(Severity.FAIL, new RGB(140, 0, 60), "Failure");
		image(Severity.ERROR, new RGB(235, 90, 0), "Error");
		image(Severity.WARN, new RGB(240, 200, 0), "Warning");
		image(Severity.INFO, new RGB(30, 110, 220), "Informational");
		image(Severity.OK, new RGB(40, 160, 40), "Normal");
		image(Severity.INIT, new RGB(150, 150, 150), "Initializing");
		image(Severity.NONE, new RGB(215, 215, 215), "None");
	}

	private static void image(Severity severity, RGB rgb, String text) {
		IMAGES.put(severity, Drawing.descriptor(16, rgb, true));
		TEXTS.put(severity, text);
	}

	@Override
	public boolean isFailure(Severity severity) {
		return severity == Severity.FAIL;
	}

	@Override
	public boolean isCritical(Severity severity) {
		return severity == Severity.CRITICAL;
	}

	@Override
	public boolean isError(Severity severity) {
		return severity == Severity.ERROR;
	}

	@Override
	public boolean isWarning(Severity severity) {
		return severity == Severity.WARN;
	}

	@Override
	public boolean isNormal(Severity severity) {
		return severity == Severity.OK;
	}

	@Override
	public boolean isInformational(Severity severity) {
		return severity == Severity.INFO;
	}

	@Override
	public boolean isInitializing(Severity severity) {
		return severity == Severity.INIT;
	}

	@Override
	public boolean isBadSeverity(Severity severity) {
		return isFailure(severity) || isCritical(severity) || isError(severity);
	}

	@Override
	public Severity getMaximumSeverity(Collection<Device> devices) {
		Severity max = null;
		for (Device device : devices) {
			if (compare(device.getSeverity(), max) > 0) {
				max = device.getSeverity();
			}
		}
		return max;
	}

	@Override
	public ImageDescriptor getImageDescriptor(Severity severity) {
		return severity != null ? IMAGES.get(severity) : null;
	}

	@Override
	public ImageDescriptor getImageDescriptorSansOk(Severity severity) {
		return isNormal(severity) ? null : getImageDescriptor(severity);
	}

	@Override
	public String getText(Severity severity) {
		return severity != null ? TEXTS.get(severity) : "";
	}

	@Override
	public int getSeverityInt(Severity severity) {
		return severity != null ? severity.ordinal() + 1 : 0;
	}

	@Override
	public int compare(Severity severity1, Severity severity2) {
		return Integer.compare(getSeverityInt(severity1), getSeverityInt(severity2));
	}
}
