/* Stand-in for the handlers of the client's settings bundle (the file transfer settings and the
 * appliance credentials commands): it shows what it was asked instead of opening the settings. */
package com.obmenix.isxc.stubs.client;

import java.util.TreeMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows the command's id and the parameters it was given.
 */
public class SettingsCommandHandler extends AbstractHandler {
	/** Title of the dialog the handler shows. */
	public static final String TITLE = "Settings";

	@Override
	public Object execute(ExecutionEvent event) {
		StringBuilder text = new StringBuilder(event.getCommand().getId());
		new TreeMap<String, Object>(event.getParameters())
				.forEach((key, value) -> text.append('\n').append(key).append(" = ").append(value));
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), TITLE, text.toString());
		return null;
	}
}
