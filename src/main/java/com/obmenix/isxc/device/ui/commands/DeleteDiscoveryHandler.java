/*
 * Deletes the discovery entries selected in the recent discoveries view once the user confirms.
 * The selection is read from that view by id, and only its first element is checked to be a
 * DiscoveryEntry; the whole selection list then goes to the discovery service in one call. The
 * confirmation text comes from generateConfirmationMessage, which picks singular or plural wording
 * by selection size.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.ui.Messages;
import com.netbotz.model.discovery.DiscoveryEntry;

import java.text.MessageFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class DeleteDiscoveryHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService();
        ISelection selection = selectionService.getSelection("com.obmenix.isxc.device.ui.views.recentdiscoveriesview");

        if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof DiscoveryEntry) {
            if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.confirmationDialogTitle, generateConfirmationMessage((StructuredSelection) selection))) {
                IDeviceDiscoveryService discoveryService = PlatformUI.getWorkbench().getService(IDeviceDiscoveryService.class);
                discoveryService.deleteDiscoveryEntries(((StructuredSelection) selection).toList());
            }
        }

        return null;
    }

    /**
     * Fills the chosen word into the message pattern as argument 0 through MessageFormat; a
     * selection of 3 entries has size() > 1 and gets the plural word, a single entry the singular.
     */
    private String generateConfirmationMessage(StructuredSelection selection) {
        String ohWhichWordToUseNow;

        if (selection.size() > 1) {
            ohWhichWordToUseNow = Messages.discoveries;
        } else {
            ohWhichWordToUseNow = Messages.discovery;
        }

        return MessageFormat.format(Messages.discoveryConfirmDeletionMessage, ohWhichWordToUseNow);
    }
}
