/* Stand-in for the client application's status line: it shows the status-bar actions that bundles
 * contribute to the extension point com.obmenix.isxc.stubs.statusBarActions. */
package com.obmenix.isxc.stubs.client;

import com.obmenix.isxc.client.services.IStatusContributionService;
import com.obmenix.isxc.permissions.model.IVerifyPermissions;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Adds one clickable item per contributed action that the user may see, and redraws them when
 * asked.
 */
public class StatusLineService implements IStatusContributionService {
	private static final String EXTENSION_POINT = "com.obmenix.isxc.stubs.statusBarActions";
	private static final StatusLineService INSTANCE = new StatusLineService();
	private IStatusLineManager manager;

	/**
	 * @return the one status line service
	 */
	public static StatusLineService getInstance() {
		return INSTANCE;
	}

	void fill(IStatusLineManager statusLine) {
		manager = statusLine;
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT)) {
			try {
				Object action = element.createExecutableExtension("class");
				if (!(action instanceof IVerifyPermissions)
						|| ((IVerifyPermissions) action).verifyPermissions(new HashMap<>())) {
					statusLine.add(new ActionItem((IAction) action));
				}
			} catch (CoreException e) {
				Platform.getLog(StatusLineService.class).log(e.getStatus());
			}
		}
	}

	@Override
	public void update(boolean force) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (manager != null) {
				manager.update(force);
			}
		});
	}

	/** A status-line item that shows an action's text and image and runs it when clicked. */
	private static class ActionItem extends ContributionItem {
		private final IAction action;

		ActionItem(IAction action) {
			super(action.getId());
			this.action = action;
		}

		@Override
		public void fill(Composite parent) {
			CLabel label = new CLabel(parent, SWT.SHADOW_NONE);
			label.setText(action.getText() == null ? "" : action.getText());
			label.setToolTipText(action.getToolTipText());
			label.setData("name", action.getClass().getSimpleName());
			ImageDescriptor descriptor = action.getImageDescriptor();
			if (descriptor != null) {
				Image image = descriptor.createImage();
				label.setImage(image);
				label.addDisposeListener(e -> image.dispose());
			}
			label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
			label.addMouseListener(MouseListener.mouseUpAdapter(e -> action.run()));
		}
	}
}
