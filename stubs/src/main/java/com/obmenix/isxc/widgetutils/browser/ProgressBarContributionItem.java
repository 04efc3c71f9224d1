/* Stand-in for the client widget library's ProgressBarContributionItem. */
package com.obmenix.isxc.widgetutils.browser;

import java.util.Observer;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * A tool bar item with a progress bar that follows a {@link BrowserProgressObservable}.
 */
@SuppressWarnings("deprecation")
public class ProgressBarContributionItem extends ControlContribution {
	private final BrowserProgressObservable progress;

	public ProgressBarContributionItem(BrowserProgressObservable progress) {
		super("browserprogress");
		this.progress = progress;
	}

	@Override
	protected Control createControl(Composite parent) {
		ProgressBar bar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH);
		bar.setMaximum(100);
		Observer observer = (o, arg) -> {
			bar.setSelection(progress.getSelection());
			bar.setVisible(progress.isVisible());
		};
		progress.addObserver(observer);
		bar.addDisposeListener(e -> progress.deleteObserver(observer));
		observer.update(progress, null);
		return bar;
	}

	@Override
	protected int computeWidth(Control control) {
		return 120;
	}
}
