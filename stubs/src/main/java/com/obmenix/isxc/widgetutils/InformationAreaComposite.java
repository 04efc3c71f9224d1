/* Stand-in for the client widget library's InformationAreaComposite. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A panel that shows a main message and a secondary line in its middle, e.g. in place of an empty
 * table.
 */
public class InformationAreaComposite extends Composite {
	private final Label message;
	private final Label subMessage;

	public InformationAreaComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		message = new Label(this, SWT.CENTER | SWT.WRAP);
		message.setFont(JFaceResources.getBannerFont());
		message.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
		subMessage = new Label(this, SWT.CENTER | SWT.WRAP);
		subMessage.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		message.setBackground(getBackground());
		subMessage.setBackground(getBackground());
	}

	public void setMessage(String text) {
		message.setText(text == null ? "" : text);
		layout();
	}

	public void setSubMessage(String text) {
		subMessage.setText(text == null ? "" : text);
		layout();
	}
}
