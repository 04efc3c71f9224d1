/*
 * Status bar item that shows how many discovery entries are running and opens the recent
 * discoveries view when clicked. The constructor seeds runningEntries from the discovery service
 * and subscribes to the EventChannel. From then on, handleEvent keeps the list current from
 * DiscoveryEvents and calls refresh only after a real change. updateText turns the list into the
 * label and icon and asks the status contribution service to update. verifyPermissions limits the
 * item to administrators.
 */
package com.obmenix.isxc.device.ui;

import com.obmenix.isxc.client.services.IStatusContributionService;
import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.permissions.model.IVerifyPermissions;
import com.obmenix.isxc.widgetutils.propertytesters.IsAdministratorPropertyTester;
import com.obmenix.isxc.widgetutils.statusbar.StatusBarAction;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.job.JobState;
import com.netbotz.model.common.SchedulerEvent;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DiscoveryProgressAction extends StatusBarAction implements
		EventChannelListener, IVerifyPermissions
{

	/**
	 * Holds the entries whose job state is RUNNING. Membership is tested with contains and remove,
	 * so it relies on DiscoveryEntry equality, and the contains check before each add in
	 * handleEventChannel keeps one copy per entry.
	 */
	private final List<DiscoveryEntry> runningEntries = new ArrayList<DiscoveryEntry>();
	private final String text = Messages.discoveryEntriesInProgress;
	private final ImageDescriptor progressDesc;
	private final ImageDescriptor noProgressDesc;
	private IStatusContributionService statusContributionService = null;

	/**
	 * Constructor.
	 */
	public DiscoveryProgressAction()
	{
		// Fetched before init because init ends in updateText, which calls update on this service.
		statusContributionService = PlatformUI
				.getWorkbench().getService(IStatusContributionService.class);
		
		// both states currently use the same icon
		progressDesc = AbstractUIPlugin.imageDescriptorFromPlugin(
				DevicePluginActivator.PLUGIN_ID,
				"resources/images/discovery16.png");
		noProgressDesc = AbstractUIPlugin.imageDescriptorFromPlugin(
				DevicePluginActivator.PLUGIN_ID,
				"resources/images/discovery16.png");
		
		// Runs last, after both image descriptors are assigned, because updateText reads them.
		init();
	}

	@Override
	public void run()
	{
		try
		{
			// show the Recent discovery view
			PlatformUI
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView(
							"com.obmenix.isxc.device.ui.views.recentdiscoveriesview");
		}
		catch (PartInitException pie)
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.genericErrorMessage,
					Messages.genericErrorMessage);
		}
	}

	/**
	 * Read all the running discovery entries at startup time and also
	 * subscribe to the event channel
	 */
	private void init()
	{
		IDeviceDiscoveryService discoveryService = PlatformUI
				.getWorkbench().getService(IDeviceDiscoveryService.class);
		// Read the running discovery entries
		Collection<DiscoveryEntry> reqEntries = discoveryService
				.getDiscoveryEntries();
		// A null collection leaves the list empty, so the label starts at zero.
		if (reqEntries != null)
		{
			for (DiscoveryEntry discEntry : reqEntries)
			{
				// Only RUNNING entries are seeded; with one running and two idle entries, the item
				// starts at 1.
				if (discEntry.getJobState().equals(JobState.RUNNING))
				{
					runningEntries.add(discEntry);
				}
			}
		}

		// Subscribe to event channel
		EventChannel.getInstance().subscribe(this);
		updateText();
	}

	@Override
	public void handleEvent(EventObject event)
	{
		// Other event types on the shared channel are ignored.
		if (event instanceof DiscoveryEvent)
		{
			handleEventChannel((DiscoveryEvent) event);
		}
	}

	/**
	 * This method will handle the all discovery scheduler events
	 * 
	 * @param event the discovery event
	 */
	private void handleEventChannel(DiscoveryEvent event)
	{		
		SchedulerEvent.Type type = event.getType();
		DiscoveryEntry entry = event.getEntry();
		// Create, update and state events are handled alike: only the entry's current job state
		// decides whether it belongs in the list.
		if (SchedulerEvent.Type.CREATE.equals(type) || SchedulerEvent.Type.UPDATE.equals(type)
				|| SchedulerEvent.Type.STATE.equals(type))
		{
			if (entry.getJobState().equals(JobState.RUNNING))
			{
				// The contains check stops a repeated RUNNING update from counting the same entry
				// twice and skips refresh when nothing changed.
				if (!runningEntries.contains(entry))
				{
					runningEntries.add(entry);
					refresh();
				}
			}
			else
			{
				if (runningEntries.contains(entry))
				{
					runningEntries.remove(entry);
					refresh();
				}
			}
		}
		else if (SchedulerEvent.Type.DELETE.equals(type))
		{
			// A deleted entry leaves the list whatever its last job state was.
			if (runningEntries.contains(entry))
			{
				runningEntries.remove(entry);
				refresh();
			}
		}
	}

	/**
	 * This method sets the discovery action string according to running
	 * discoveries
	 */
	protected final void updateText()
	{
		// String.valueOf hands MessageFormat text rather than a number, so no locale grouping is
		// applied: 1500 running entries show as 1500, not 1,500.
		setText(MessageFormat.format(text, String
				.valueOf(runningEntries.size())));
		setImageDescriptor(runningEntries.isEmpty() ? noProgressDesc
				: progressDesc);

		statusContributionService.update(true);
	}

	/**
	 * Unsubscribe from the event channel before the instance of this class is destroyed.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		EventChannel.getInstance().unsubscribe(this);
		super.finalize();
	}

	/**
	 * Determines whether the user has administrative privileges.
	 * 
	 * @see com.obmenix.isxc.permissions.model.IVerifyPermissions#verifyPermissions(java.util.Map)
	 */
	public boolean verifyPermissions(Map<String, Object> params)
	{
		// Unlike the device count item, which every user gets, this item needs administrative
		// privileges.
		return IsAdministratorPropertyTester.isAdmin();
	}

}
