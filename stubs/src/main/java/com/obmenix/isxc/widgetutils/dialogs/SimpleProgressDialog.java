/* Stand-in for the client widget library's SimpleProgressDialog. */
package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A small dialog with a message and a progress bar and no buttons, shown while something runs
 * elsewhere. open() returns at once.
 */
public class SimpleProgressDialog extends Dialog {
	private final String title;
	private final String message;
	private final int progressStyle;

	/**
	 * @param progressStyle the style of the progress bar, e.g. SWT.INDETERMINATE
	 */
	public SimpleProgressDialog(Shell parentShell, String title, String message, int progressStyle) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.progressStyle = progressStyle;
		setBlockOnOpen(false);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.WRAP).setText(message);
		ProgressBar bar = new ProgressBar(area, SWT.HORIZONTAL | progressStyle);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 300;
		bar.setLayoutData(data);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}
}
