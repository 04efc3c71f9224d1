/*
 * Labels DeviceGroup elements with text and a folder image. The text is the group's own label, but
 * the group that the group service reports as root shows the service's root label instead. The
 * image is the folder icon, passed through the workbench label decorator unless setUseDecoration
 * turns decoration off. Four images are created from plug-in resources in the constructor and
 * released in dispose. Listeners are ignored, and no property change ever asks the viewer for a
 * relabel.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Returns Device group label and image
 *
 */
public class GroupListLabelProvider implements ILabelProvider {
	private final ImageDescriptor criticalDesc;
	private final ImageDescriptor warningDesc;
	private final ImageDescriptor okDesc;
	private final ImageDescriptor groupFolder;

	private final Image criticalImage;
	private final Image warningImage;
	private final Image okImage;
	private final Image groupImage;

	private final ILabelDecorator labelDecorator;
	private final IDeviceGroupService groupService;

	private boolean useDecoration = true;

	/**
	 * Needs a running workbench, because it fetches the group service and the decorator manager.
	 */
	public GroupListLabelProvider() {
		this.criticalDesc = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/critical16.png");
		this.warningDesc = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/warning16.png");
		this.okDesc = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/info16.png");
		this.groupFolder = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/closed_folder.gif");

		// Each createImage allocates a graphics resource that this provider owns, so dispose must
		// run when the viewer no longer uses the provider.
		this.criticalImage = this.criticalDesc.createImage();
		this.warningImage = this.warningDesc.createImage();
		this.okImage = this.okDesc.createImage();
		this.groupImage = this.groupFolder.createImage();

		this.groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		this.labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		// not used here
	}

	@Override
	public void dispose() {
		// Only the four images created in the constructor are released here; images handed out by
		// getImage are invalid afterwards.
		this.criticalImage.dispose();
		this.warningImage.dispose();
		this.okImage.dispose();
		this.groupImage.dispose();
	}

	@Override
	public Image getImage(Object element) {
		Image result = null;
		if (element instanceof DeviceGroup) {
			DeviceGroup group = (DeviceGroup) element;
			if (this.useDecoration) {
				// An ILabelDecorator returns null when it adds no decoration, and in that case
				// this method returns null rather than the plain folder image.
				result = this.labelDecorator.decorateImage(this.groupImage, group);
			} else {
				result = this.groupImage;
			}
		}

		return result;
	}

	/**
	 * Affects only later getImage calls; items already shown keep their image until the viewer
	 * refreshes them.
	 */
	public void setUseDecoration(boolean useDecoration) {
		this.useDecoration = useDecoration;
	}

	@Override
	public String getText(Object element) {
		String result = null;
		if (element instanceof DeviceGroup) {
			DeviceGroup group = (DeviceGroup) element;
			// root group gets its label from the group service
			if (this.groupService.isRoot(group)) {
				result = this.groupService.getRootLabel();
			} else {
				result = group.getLabel();
			}
		}

		return result;
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// not used here
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// not used here
	}

}
