/*
 * Supplies the device type text and icon for a device view column, fetching both from the
 * workbench device helper service and optionally passing them through the workbench label
 * decorator. The constructor wraps this instance in a DecoratingLabelProvider, and getText and
 * getImage reach the decorator through it, so decoration follows the per-instance flags set by the
 * setters. Elements that are not a Device get null text and a null image.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.IImageLabelProvider;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class TypeLabelProvider extends DevicesViewLabelProvider implements IImageLabelProvider {

	/**
	 * Defaults: small icons, decorated images, undecorated text, and the icon shown.
	 */
	private boolean useLargeIcons = false;
	private boolean useImageDecoration = true;
	private boolean useTextDecoration = false;
	private boolean hidden = false;

    private final DecoratingLabelProvider decoratorProvider;

	private final IDeviceHelperService deviceHelperService;

	/**
	 * Needs a running workbench, since both the decorator manager and the helper service are
	 * looked up from it here.
	 */
	public TypeLabelProvider() {
		final ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager()
				.getLabelDecorator();
		this.decoratorProvider = new DecoratingLabelProvider(this, labelDecorator);
		
		this.deviceHelperService = PlatformUI.getWorkbench()
				.getService(IDeviceHelperService.class);
	}

	public DecoratingLabelProvider getDecoratorProvider() {
		return decoratorProvider;
	}

	@Override
	public String getText(final Object element) {
		String result = null;

		if(element instanceof Device) {
			result = this.deviceHelperService.getType((Device)element);
			// Text decoration is off by default, so the plain type string is returned unless
			// setUseTextDecoration(true) was called.
			if(this.useTextDecoration) {
				result = getDecoratorProvider().getLabelDecorator().decorateText(result, element);
			}
		}

		return result;
	}

	@Override
	public String getTextWithoutDecoration(final Object element) {
		String result = null;

		if(element instanceof Device) {
			result = this.deviceHelperService.getType((Device)element);
		}

		return result;
	}

	@Override
	public Image getImage(final Object element) {
		Image result = null;

		// While hidden is set, no icon is produced for any element, though getText still returns
		// the type.
		if(!this.hidden && element instanceof Device) {
			final Device device = (Device)element;
			// The null second argument and the large-icon flag are passed straight to the helper
			// service.
			result = this.deviceHelperService.getImage(device, null, this.useLargeIcons);
			if(this.useImageDecoration) {
				result = getDecoratorProvider().getLabelDecorator().decorateImage(result, element);
			}
		}

		return result;
	}

	public void setUseImageDecoration(final boolean useDecoration) {
		this.useImageDecoration = useDecoration;
	}

	public void setUseTextDecoration(final boolean useTextDecoration) {
		this.useTextDecoration = useTextDecoration;
	}

	public void setUseLargeIcons(final boolean useLargeIcons) {
		this.useLargeIcons = useLargeIcons;
	}

    public boolean getIsHidden() {
        return this.hidden;
    }

    public void setIsHidden(final boolean isHidden) {
        this.hidden = isHidden;
    }

}
