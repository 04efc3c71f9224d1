/*
 * Tests the recent discoveries view selection for two properties. For isDiscoveryRunning, every
 * selected discovery entry must be running. For isDiscoveryStopped, none may be running. The
 * receiver is ignored and non-entry items are skipped.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.netbotz.job.JobState;
import com.netbotz.model.discovery.DiscoveryEntry;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class IsDiscoveryRunningOrStoppedPropertyTester extends PropertyTester {
	private static final String RUNNING = "isDiscoveryRunning";
	private static final String STOPPED = "isDiscoveryStopped";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Anything not vetoed here ends in true: an empty selection, no active window, an unknown
		// property, or any exception that is caught.
		try {
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
				ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
						.getSelection("com.obmenix.isxc.device.ui.views.recentdiscoveriesview");

				if (selection instanceof StructuredSelection && !((StructuredSelection) selection).isEmpty()) {
					// loop for discovery entry
					Iterator<?> iterateSelection = ((StructuredSelection) selection).iterator();
					while (iterateSelection.hasNext()) {
						Object item = iterateSelection.next();
						if (item instanceof DiscoveryEntry && 
								shouldTesterReturnFalse(property, (DiscoveryEntry) item)
								) {
							return false;
						}
					}
				}

			}
		} catch (Exception e) {//NOSONAR

		}
		return true;
	}

	/**
	 * Returns true when the entry contradicts the requested property. Under isDiscoveryRunning any
	 * state other than RUNNING vetoes, while under isDiscoveryStopped only RUNNING vetoes. An
	 * unknown property never vetoes.
	 */
	private boolean shouldTesterReturnFalse(String property, DiscoveryEntry item) {
		JobState state = item.getJobState();
		return (RUNNING.equals(property) && (!state.equals(JobState.RUNNING))) 
				|| (STOPPED.equals(property) && (state.equals(JobState.RUNNING)));
	}

}
