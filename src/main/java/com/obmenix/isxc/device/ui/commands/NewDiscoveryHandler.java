/*
 * Command handler that passes the active workbench window and a null entry to
 * EditDiscoveryHandler.openWizard. It does nothing when the workbench has no active window, and it
 * always returns null, as Eclipse handlers must.
 */
package com.obmenix.isxc.device.ui.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the discovery wizard for a new entry.
 */
public class NewDiscoveryHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			EditDiscoveryHandler.openWizard(window, null);
		}
		return null;
	}
}
