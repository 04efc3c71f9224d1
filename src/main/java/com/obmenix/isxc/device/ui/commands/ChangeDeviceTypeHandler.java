/*
 * Opens the device type settings dialog for the first element of the command's default variable,
 * then refreshes the all-devices view. The element is adapted to a Device through the platform
 * adapter manager, so any selection item that adapts to Device qualifies, not only Device
 * instances. If the default variable is not a collection, or the first element has no Device
 * adapter, the command does nothing and returns null.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.dialogs.DeviceTypeSettingsDialog;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ChangeDeviceTypeHandler extends AbstractHandler {

    /**
     * The constructor.
     */
    public ChangeDeviceTypeHandler() {
    }

    /**
     * the command has been executed, so extract the needed information
     * from the application context.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

    	// The cast is needed to reach getDefaultVariable, whose value the code expects to be a
    	// collection of selected items.
    	IEvaluationContext applicationContext = (IEvaluationContext)event.getApplicationContext();

    	Object object = applicationContext.getDefaultVariable();
    	IAdapterManager adapterManager = Platform.getAdapterManager();
    	if (object instanceof Collection<?>) {
    		Collection<?> collect = (Collection<?>)object;
    		// Only the first element is used and later ones are ignored; the collection must be
    		// non-empty, as next() on an empty iterator throws NoSuchElementException.
    		Object data = collect.iterator().next();

    		Device device = adapterManager.getAdapter(data, Device.class);
    		if (device != null) {
	    	     final DeviceTypeSettingsDialog changeTypeDialog = new DeviceTypeSettingsDialog(Display.getDefault().getActiveShell(), device);
	    	     // The dialog uses the display's active shell as parent, and the code it returns
	    	     // decides whether the view is refreshed.
	    	     int response = changeTypeDialog.open();
	    	     if (response == Dialog.OK) {
	    	    	 // The all-devices view is looked up by id and refreshed only when the dialog
	    	    	 // returns OK and the view is open.
	    	    	 AllDevicesView deviceView = (AllDevicesView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.obmenix.isxc.device.ui.views.alldevicesview");
	    	    	 if (deviceView != null) {
	  					deviceView.refresh();
	    	    	 }
	    	     }
    		}
    	}
        return null;
    }
}
