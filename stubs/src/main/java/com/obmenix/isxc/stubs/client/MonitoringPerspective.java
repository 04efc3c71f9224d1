/* Stand-in for the client's monitoring perspective, which holds the device screens. */
package com.obmenix.isxc.stubs.client;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Device Groups on the left, All Devices beside it, the discoveries and the maintenance-mode
 * schedules below.
 */
public class MonitoringPerspective implements IPerspectiveFactory {
	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		String editor = layout.getEditorArea();
		layout.addView("com.obmenix.isxc.device.ui.views.devicegroupview", IPageLayout.LEFT, 0.22f, editor);
		layout.addView("com.obmenix.isxc.device.ui.views.alldevicesview", IPageLayout.TOP, 0.65f, editor);
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.65f,
				"com.obmenix.isxc.device.ui.views.alldevicesview");
		bottom.addView("com.obmenix.isxc.device.ui.views.recentdiscoveriesview");
		bottom.addView("com.obmenix.isxc.device.ui.views.maintenancemodeschedules");
	}
}
