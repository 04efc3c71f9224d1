/*
 * Opens the discovery entry wizard for the entry selected in the recent discoveries view. execute
 * reads that view's selection by id, takes the first element when it is a DiscoveryEntry, and
 * passes it to openWizard, which builds and shows the wizard dialog.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.netbotz.model.discovery.DiscoveryEntry;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditDiscoveryHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        if (window != null) {
            ISelection selection = window.getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.recentdiscoveriesview");
            if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof DiscoveryEntry) {
                DiscoveryEntry entry  = (DiscoveryEntry)((StructuredSelection) selection).getFirstElement();
                openWizard(window, entry);
            }
        }

        return null;
    }

    /** Opens the discovery wizard on the entry, or on a new entry when it is null. */
    static void openWizard(IWorkbenchWindow window, DiscoveryEntry entry) {
        DiscoveryEntryWizard wizard = new DiscoveryEntryWizard(entry);
        WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
        // The dialog is created first and then the wizard is registered as both page-changing and
        // page-changed listener. open() comes last, so both listeners are in place while the user
        // moves between pages.
        dialog.create();
        dialog.addPageChangingListener(wizard);
        dialog.addPageChangedListener(wizard);
        dialog.open();
    }
}
