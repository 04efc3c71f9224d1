/*
 * Handles a command that collects the devices in the current workbench selection and opens
 * EnterMaintenanceModeDialog for them. The selection may hold devices directly, or device groups
 * whose members are looked up through IDeviceService. Bot instances are removed from that list,
 * and so are Pod instances whose parent id differs from the server's id. isEnabled applies the
 * same exclusion test through isNonNetbotzApplianceSelected, so the command is enabled only when
 * at least one selected or grouped device passes it. Both paths read the selection from the active
 * window and look up the service at call time, and no state is kept between calls.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.dialogs.EnterMaintenanceModeDialog;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for Schedule Device Enter Maintenance Mode command.
 *
 */
public class ScheduleEnterMaintenanceModeHandler extends AbstractHandler
{
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		//check to see if the default variable is a Collection or not in the application context
		IEvaluationContext context = (IEvaluationContext) event.getApplicationContext();
		// Work proceeds only when the context's default variable is a Collection; otherwise no
		// dialog opens and null is returned.
		Object variable = context.getDefaultVariable();
		
		if (variable instanceof Collection<?>)
		{
			ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
			if (selection instanceof StructuredSelection)
			{
				Collection<Device> devices = new ArrayList<Device>();
				Object first = ((StructuredSelection)selection).getFirstElement();
				// The type of the first element decides how the whole selection is read: either
				// every element is taken as a device, or every element is taken as a group and
				// expanded. A selection that starts with anything else leaves the list empty, and
				// the dialog then opens with no devices.
				if (first instanceof Device)
				{
					devices = new ArrayList<Device>(((StructuredSelection)selection).toList());
				}
				else if (first instanceof DeviceGroup)
				{
					List<DeviceGroup> selectedGroups = ((StructuredSelection)selection).toList();
					devices.addAll(deviceService.getDeviceListFromGroup(selectedGroups));
				}
				//filter out bots and appliances that aren't local to this server
				List<Device> botz = new ArrayList<>();
				// Matches are gathered first and removed after the loop, so the list is never
				// changed while it is being iterated. Every Bot is dropped, and a Pod stays only
				// when its parent id equals the server id.
				for(Device device : devices)
				{
					if (device instanceof Bot
							|| (device instanceof Pod && !((Pod)device).getParentId().equals(deviceService.getServer().getId())))
					{
						botz.add(device);
					}
				}
				devices.removeAll(botz);
				EnterMaintenanceModeDialog mmd = new EnterMaintenanceModeDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), devices);
				mmd.open();
			}
		}
		return null;
	}
	
	@Override
	public boolean isEnabled()
	{
		// Stays false when there is no active window or the selection is not structured.
		boolean enabled = false;
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow != null)
		{
			ISelection currentSelection = activeWindow.getSelectionService().getSelection();
			if (currentSelection instanceof StructuredSelection)
			{
				enabled = isNonNetbotzApplianceSelected(currentSelection);
			}	
		}
		return enabled;
	}
	
	/**
	 * Returns true if a non-Netbotz Appliance is currently selected. Returns
	 * false otherwise.
	 */
	protected boolean isNonNetbotzApplianceSelected(ISelection currentSelection)
	{
		boolean result = false;
		if (currentSelection instanceof StructuredSelection
				&& ((StructuredSelection)currentSelection).getFirstElement() != null)
		{
			StructuredSelection struct = (StructuredSelection)currentSelection;
			//adapt
			Object first = Platform.getAdapterManager().getAdapter(struct.getFirstElement(), Device.class);
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			
			// The first element is adapted to Device, so objects that only offer a Device adapter
			// also count. Each element is then adapted in turn, and the loop stops at the first
			// one that is neither a Bot nor a Pod belonging to another server. A null adaptation
			// passes both checks and counts as eligible.
			if (first instanceof Device)
			{
				List<Object> selections = struct.toList();
				Device device = null;
				for (Object sel : selections)
				{
					device = Platform.getAdapterManager().getAdapter(sel, Device.class);
					if (!(device instanceof Bot)
							&& !(device instanceof Pod && !((Pod)device).getParentId().equals(deviceService.getServer().getId())))
					{
						result = true;
						break;
					}
				}
			}
			else if (struct.getFirstElement() instanceof DeviceGroup)
			{
				// Groups are expanded through getDeviceListFromCurrentSelection with false as the
				// second argument, and only while the active window has a page open; otherwise the
				// result stays false.
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
				{
					Collection<Device> selectedList = deviceService.getDeviceListFromCurrentSelection(struct, false);
					for (Device device : selectedList)
					{
						if (!(device instanceof Bot)
								&& !(device instanceof Pod && !((Pod)device).getParentId().equals(deviceService.getServer().getId())))
						{
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

}
