package com.obmenix.isxc.device.ui;

import com.obmenix.isxc.client.services.IStatusContributionService;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.permissions.model.IVerifyPermissions;
import com.obmenix.isxc.widgetutils.statusbar.StatusBarAction;
import com.obmenix.varlib.model.devices.Device;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Status bar action that shows a device count and opens the all-devices view when clicked.
 * verifyPermissions returns true, so every user can use it.
 */
public class DeviceCountAction extends StatusBarAction implements
		IVerifyPermissions
{
	private final DeviceListObserver deviceListObserver = new DeviceListObserver();

	private final String devicesTotalText = Messages.numberOfDevicesLabel;
	private final String deviceTotalText = Messages.numberOfDeviceLabel;
	/**
	 * These fields are static, so each new instance overwrites them in loadModel and all instances
	 * share the most recently found services.
	 */
	private static IStatusContributionService statusContributionService = null;
	private static IDeviceService deviceService = null;

	/**
	 * Constructor.
	 */
	public DeviceCountAction()
	{
		// loadModel must come before updateText. updateText reads deviceService, and without it
		// the label falls back to the unknown text.
		loadModel();
		updateText();
		setToolTipText(Messages.clickHereDeviceCountTooltip);
	}

	@Override
	public void run()
	{
		try
		{
			// show the devices view
			PlatformUI
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView("com.obmenix.isxc.device.ui.views.alldevicesview");
		}
		catch (PartInitException pie)
		{
			// The generic error text is used as both the dialog title and the dialog body.
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.genericErrorMessage,
					Messages.genericErrorMessage);
		}
	}

	private void loadModel()
	{
		deviceService = PlatformUI.getWorkbench().getService(
				IDeviceService.class);
		statusContributionService = PlatformUI
				.getWorkbench().getService(IStatusContributionService.class);
		deviceService.addDeviceModelListener(deviceListObserver);
	}	

	/**
	 * This method updates the text shown in the message, based on the
	 * current model's device map size.
	 */
	protected final void updateText()
	{
		// If there is no service or no device map, the singular pattern is used with
		// Messages.unknown in place of a number.
		if (deviceService == null || deviceService.getDeviceMap() == null)
		{
			setText(MessageFormat.format(deviceTotalText, Messages.unknown));
		}
		else 
		{
			// The singular or plural choice and the number shown both come from getCount, which
			// filters by bot id.
			int count = getCount();
			if (count==1)
			{
				setText(MessageFormat.format(deviceTotalText,
						count));
			}
			else
			{
				setText(MessageFormat.format(devicesTotalText,
						count));
			}
		}

		// Skipped when the status contribution service was not found, so the bar is simply not
		// asked to redraw.
		if (statusContributionService != null)
		{
			statusContributionService.update(true);
		}
	}
	
	/**
	 * Counts devices with no bot id plus those whose bot id equals the server id. Example: one
	 * device with a null bot id, one matching the server and one on another bot gives 2. Callers
	 * must ensure the service and its map are non-null.
	 */
	private int getCount()
	{
		int count = 0;

		Collection<Device> values = deviceService.getDeviceMap().values();
		for (final Device device : values)
		{
			if (device.getBotId() != null)
			{
				if (device.getBotId() != null)
				{
					if (device.getBotId().equals(deviceService.getServer().getId()))
					{
						count++;
					}
				}
			}
			else
			{
				// devices without a bot id are always counted
				count++;
			}
		}

		return count;
	}

	/**
	 * Model listener, to update the UI when the model changes in some way.
	 */
	private class DeviceListObserver implements IDeviceModelListener
	{

		/**
		 * All three model events lead to the same refresh. The maps of affected devices are not
		 * read.
		 */
		private void update()
		{
			refresh();
		}

		public void devicesAdded(Map<String, Device> devices)
		{
			update();
		}

		public void devicesChanged(Map<String, Device> devices)
		{
			update();
		}

		public void devicesRemoved(Map<String, Device> devices)
		{
			update();
		}

	}

	/**
	 * This action is available to every user.
	 * 
	 * @see com.obmenix.isxc.permissions.model.IVerifyPermissions#verifyPermissions(java.util.Map)
	 */
	public boolean verifyPermissions(Map<String, Object> params)
	{
		return true;
	}


}
