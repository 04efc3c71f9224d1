/* Stand-in for the handler of the custom properties bundle's edit command: instead of an editor it
 * shows what it was asked to edit. */
package com.obmenix.isxc.stubs.client;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;

import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Shows the elements of the selection given in the command's selection parameter.
 */
public class EditCustomPropertyHandler extends AbstractHandler {
	/** The parameter holding the selection whose custom properties are to be edited. */
	public static final String SELECTION = "com.obmenix.isxc.customproperties.ui.selection";
	public static final String TITLE = "Edit Custom Properties";

	@Override
	public Object execute(ExecutionEvent event) {
		List<String> asked = new ArrayList<>();
		if (event.getParameters().get(SELECTION) instanceof IStructuredSelection selection) {
			for (Object element : selection.toList()) {
				asked.add(element instanceof Sensor s ? s.getLabel() + " (" + s.getId() + ")" : String.valueOf(element));
			}
		}
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), TITLE,
				"Asked to edit the custom properties of:\n" + String.join("\n", asked));
		return null;
	}
}
