package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.netbotz.model.discovery.DiscoveryEntry;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Handler class for the Start Device Discovery command which takes selected discoveries
 * and starts discovery on them.
 * 
 *
 */
public class StartDiscoveryHandler extends AbstractHandler
{
	/**
	 * Starts discovery on every selected entry, with one service call per entry.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		IDeviceDiscoveryService discoveryService = PlatformUI.getWorkbench().getService(IDeviceDiscoveryService.class);
		//get the current selection
		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.recentdiscoveriesview");
		
		// The selection is read from the recent discoveries view by its id, so it applies even
		// when another part has focus. Only the first element's type is checked; the rest are cast
		// as entries too.
		if (selection instanceof StructuredSelection
				&& ((StructuredSelection)selection).getFirstElement() instanceof DiscoveryEntry)
		{
			//iterate through and call the device discovery service to start discovery on the selected entries
			for (Object obj : ((StructuredSelection)selection).toList())
			{
				discoveryService.startDeviceDiscovery((DiscoveryEntry)obj);
			}
		}
		return null;
	}

}
