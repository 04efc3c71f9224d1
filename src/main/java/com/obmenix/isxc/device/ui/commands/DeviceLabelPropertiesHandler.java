/*
 * Opens the label properties dialog for a pod picked in the current selection and refreshes the
 * all-devices view when the dialog returns OK. The first element of the command's default variable
 * is adapted to a Device. That device is then replaced by the one the device service's map holds
 * under the same id. The dialog opens only if that mapped device is a Pod.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.dialogs.DeviceLabelPropertiesDialog;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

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

public class DeviceLabelPropertiesHandler extends AbstractHandler {

    /**
     * The constructor.
     */
    public DeviceLabelPropertiesHandler() {
    }

    /**
     * the command has been executed, so extract the needed information
     * from the application context.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

    	IEvaluationContext applicationContext = (IEvaluationContext)event.getApplicationContext();

    	Object object = applicationContext.getDefaultVariable();
    	IAdapterManager adapterManager = Platform.getAdapterManager();
    	if (object instanceof Collection<?>) {
    		Collection<?> collect = (Collection<?>)object;
    		// Only the first element of the collection is used; later elements are ignored.
    		Object data = collect.iterator().next();

    		Device device = adapterManager.getAdapter(data, Device.class);
            IDeviceService deviceService = PlatformUI.getWorkbench().getService(
                    IDeviceService.class);
            // The lookup by id hands the dialog the service's own Device object rather than the
            // selection item; an id missing from the map yields null, which fails the Pod test
            // below.
            Device tgtDevice = deviceService.getDeviceMap().get(device.getId());
    		if (tgtDevice instanceof Pod) {
	    	     final DeviceLabelPropertiesDialog dialog = new DeviceLabelPropertiesDialog(Display.getDefault().getActiveShell(), (Pod)tgtDevice);
	    	     int response = dialog.open();
	    	     if (response == Dialog.OK) {
	    	    	 // The all-devices view is found by its id in the active page of the active
	    	    	 // window and refreshed after OK.
	    	    	 AllDevicesView deviceView = (AllDevicesView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.obmenix.isxc.device.ui.views.alldevicesview");
	  					deviceView.refresh();
	    	     }
    		}
    	}
        return null;
    }

}
