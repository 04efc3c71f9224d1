/* Stand-in for the client application's workbench advisor. */
package com.obmenix.isxc.stubs.client;

import com.obmenix.isxc.logging.Logger;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.commands.ICommandService;
import org.osgi.framework.FrameworkUtil;

/**
 * Opens one window on the monitoring perspective, with a menu bar that holds the workbench's Show
 * View menu and a status line with the contributed status-bar items.
 */
public class ClientWorkbenchAdvisor extends WorkbenchAdvisor {
	/** The perspective the device screens open in. */
	public static final String PERSPECTIVE_ID = "com.obmenix.isxc.monitoring.monitoringperspective";

	@Override
	public void preStartup() {
		// the client's setting for the Advanced View program names the stand-in script of stubs/
		try {
			URL script = FileLocator.toFileURL(FrameworkUtil.getBundle(ClientWorkbenchAdvisor.class).getEntry("advanced-view.sh"));
			PlatformUI.getPreferenceStore().setDefault("ISXC_ADVANCED_VIEW_PATH", script.getPath());
		} catch (IOException e) {
			Logger.getInstance().logWarning("No Advanced View stand-in", e);
		}
	}

	/**
	 * Sets the stand-in handlers of the other bundles' commands on the commands themselves: the
	 * device screens run them with Command.executeWithChecks, often from a dialog that a command
	 * opened, and the workbench's handler lookup would hand them that outer command's parameters.
	 */
	@Override
	public void postStartup() {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		commands.getCommand("com.obmenix.isxc.customproperties.ui.editCustomPropertyCommand")
				.setHandler(new EditCustomPropertyHandler());
		commands.getCommand("com.obmenix.isxc.settings.ftpclientsettingscommand").setHandler(new SettingsCommandHandler());
		commands.getCommand("com.obmenix.isxc.settings.netbotzsettingscommand").setHandler(new SettingsCommandHandler());
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				IWorkbenchWindowConfigurer window = getWindowConfigurer();
				window.setInitialSize(new org.eclipse.swt.graphics.Point(1200, 800));
				window.setShowCoolBar(false);
				window.setShowMenuBar(true);
				window.setShowStatusLine(true);
				window.setTitle("Devices");
			}

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer bars) {
				return new ClientActionBarAdvisor(bars);
			}
		};
	}

	private static class ClientActionBarAdvisor extends ActionBarAdvisor {
		ClientActionBarAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void makeActions(IWorkbenchWindow window) {
			register(ActionFactory.QUIT.create(window));
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
			MenuManager file = new MenuManager("&File", "file");
			file.add(getAction(ActionFactory.QUIT.getId()));
			MenuManager windowMenu = new MenuManager("&Window", "window");
			MenuManager showView = new MenuManager("Show &View", "showView");
			showView.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
			windowMenu.add(showView);
			menuBar.add(file);
			menuBar.add(windowMenu);
		}

		@Override
		protected void fillStatusLine(IStatusLineManager statusLine) {
			StatusLineService.getInstance().fill(statusLine);
		}
	}
}
