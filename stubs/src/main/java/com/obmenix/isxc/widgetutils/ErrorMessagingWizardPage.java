/* Stand-in for the client widget library's ErrorMessagingWizardPage. */
package com.obmenix.isxc.widgetutils;

import java.util.Iterator;

import org.eclipse.jface.wizard.WizardPage;

/**
 * A wizard page that owns an {@link ObservableErrorList} and shows its first error as the page's
 * error message, updating the wizard's buttons while it shows; subclasses decide when the page is
 * complete.
 */
@SuppressWarnings("deprecation")
public abstract class ErrorMessagingWizardPage extends WizardPage {
	private final ObservableErrorList errorList = new ObservableErrorList();

	protected ErrorMessagingWizardPage(String pageName) {
		super(pageName);
		errorList.addObserver((list, arg) -> {
			Iterator<String> messages = errorList.getErrors().values().iterator();
			setErrorMessage(messages.hasNext() ? messages.next() : null);
			if (isCurrentPage()) {
				// The container asks the wizard's Finish before the page, and a page may set that
				// from isPageComplete, so the page is asked first.
				isPageComplete();
				getContainer().updateButtons();
			}
		});
	}

	/**
	 * @return the page's error list, which validators fill
	 */
	public ObservableErrorList getErrorList() {
		return errorList;
	}
}
