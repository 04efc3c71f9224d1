/* Stand-in for the client's severity helper service. */
package com.obmenix.isxc.device.model.device;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

/**
 * Ranks, names and draws severities.
 */
public interface ISeverityHelperService {
	boolean isFailure(Severity severity);

	boolean isCritical(Severity severity);

	boolean isError(Severity severity);

	boolean isWarning(Severity severity);

	boolean isNormal(Severity severity);

	boolean isInformational(Severity severity);

	boolean isInitializing(Severity severity);

	/** True for failure, critical and error. */
	boolean isBadSeverity(Severity severity);

	Severity getMaximumSeverity(Collection<Device> devices);

	ImageDescriptor getImageDescriptor(Severity severity);

	/** As getImageDescriptor, but null for a normal severity. */
	ImageDescriptor getImageDescriptorSansOk(Severity severity);

	String getText(Severity severity);

	/** Rank: higher is worse; 0 for null. */
	int getSeverityInt(Severity severity);

	int compare(Severity severity1, Severity severity2);
}
