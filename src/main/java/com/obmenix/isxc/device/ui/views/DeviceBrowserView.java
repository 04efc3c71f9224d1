/*
 * Shows a web page in an embedded SWT browser for the device currently selected in the part
 * registered under the all-devices ID, and keeps following that part's selection. At creation it
 * reads the current selection and loads the device's "ipAddress" string as the URL. A selection
 * listener then reloads the browser on each later Device selection, and dispose removes that
 * listener again.
 */
package com.obmenix.isxc.device.ui.views;

import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DeviceBrowserView extends ViewPart{
	private Browser browser;
	private Device device;
	private DeviceSelectionListener listener;
	@Override
	public void createPartControl(Composite parent) {
		// Setup help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.device.ui.DeviceBrowserViewContextId");
		browser = new Browser(parent, SWT.NONE);
		// Nothing is loaded when no Device is selected yet, so the browser starts empty until the
		// first selection event.
		device = getSelectedDevice();
		if(device != null) {
			browser.setUrl(getIp(device));
		}
		listener = new DeviceSelectionListener();
		// Registered with a part ID, so only selections coming from that part reach the listener.
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener("com.obmenix.isxc.device.ui.views.alldevicesview", listener);
	
	}
	
	private class DeviceSelectionListener implements ISelectionListener {

		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Selections that are not structured, or whose first element is not a Device, are
			// ignored and the current page stays shown.
			if(selection instanceof StructuredSelection) {
				Object selectedObject = ((StructuredSelection)  selection).getFirstElement();
				if(selectedObject instanceof Device) {
					device = (Device) selectedObject;
					// getIp gives a blank page when the device has no string ipAddress.
					browser.setUrl(getIp(device));
				} 
			}
		}	
		
	}
	
	/**
	 * Returns about:blank when device is null or its "ipAddress" value is not an nbVarString.
	 */
	private String getIp(Device device) {
		String ip = "about:blank";
		if(device != null) {
			nbVarValue varValue = device.get("ipAddress");
			if(varValue instanceof nbVarString) {
				ip = ((nbVarString)varValue).getValue();
			}
		}
		return ip;
	}

	@Override
	public void setFocus() {
	}
	@Override
	public void dispose() {
		// Must use the same part ID and listener instance as the registration in
		// createPartControl.
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener("com.obmenix.isxc.device.ui.views.alldevicesview", listener);
		super.dispose();
	}
	/**
	 * Only the first element of a StructuredSelection counts, so selecting devices A and B yields
	 * A, and an empty selection yields null.
	 */
	private Device getSelectedDevice() {
		Device device = null;
		ISelection selection = getSite().getWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.alldevicesview");
		if(selection instanceof StructuredSelection) {
			Object selectedObject = ((StructuredSelection)  selection).getFirstElement();
			if(selectedObject instanceof Device) {
				device = (Device) selectedObject;
			} 
		}
		return device;
	}
}
