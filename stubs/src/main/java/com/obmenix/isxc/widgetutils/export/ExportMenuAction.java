/* Stand-in for the client widget library's ExportMenuAction. */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A drop-down tool bar action: the button runs the default export, the arrow shows the menu of
 * every export.
 */
public class ExportMenuAction extends Action implements IMenuCreator {
	private final MenuManager menuManager = new MenuManager();
	private IAction defaultAction;

	public ExportMenuAction(String text, String toolTip) {
		super(text, IAction.AS_DROP_DOWN_MENU);
		setToolTipText(toolTip);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_ETOOL_SAVEAS_EDIT));
		setMenuCreator(this);
	}

	/**
	 * @return the menu manager that holds the export actions
	 */
	public MenuManager getMenuManager() {
		return menuManager;
	}

	/**
	 * @param action the action the button itself runs
	 */
	public void setDefaultAction(IAction action) {
		defaultAction = action;
	}

	@Override
	public void run() {
		if (defaultAction != null) {
			defaultAction.run();
		}
	}

	@Override
	public Menu getMenu(Control parent) {
		return menuManager.createContextMenu(parent);
	}

	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}

	@Override
	public void dispose() {
		menuManager.dispose();
	}
}
