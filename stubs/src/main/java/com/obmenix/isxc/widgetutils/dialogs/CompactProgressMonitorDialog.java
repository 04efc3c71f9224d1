/* Stand-in for the client widget library's CompactProgressMonitorDialog. */
package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A progress monitor dialog with its own title and a message shown until the task names itself.
 */
public class CompactProgressMonitorDialog extends ProgressMonitorDialog {
	private final String title;
	private final String initialMessage;

	public CompactProgressMonitorDialog(Shell parent, String title, String message) {
		super(parent);
		this.title = title;
		this.initialMessage = message;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control area = super.createDialogArea(parent);
		messageLabel.setText(initialMessage);
		return area;
	}
}
