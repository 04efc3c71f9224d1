/* Stand-in for the client widget library's handler of the browser view commands: Back, Forward,
 * Home, Refresh and Open in System Browser. */
package com.obmenix.isxc.widgetutils.browser;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Calls the method of the active part, an {@link IBrowserViewPart}, that the command names (the
 * last part of its id).
 */
public class BrowserHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) {
		if (HandlerUtil.getActivePart(event) instanceof IBrowserViewPart view) {
			String id = event.getCommand().getId();
			switch (id.substring(id.lastIndexOf('.') + 1)) {
				case "back" -> view.goBack();
				case "forward" -> view.goForward();
				case "home" -> view.goHome();
				case "refresh" -> view.refresh();
				default -> view.launchExternally();
			}
		}
		return null;
	}
}
