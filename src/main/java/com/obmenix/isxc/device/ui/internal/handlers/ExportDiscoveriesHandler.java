/*
 * Opens the discovery-entry export dialog when its command runs, parenting it on the shell of the
 * active workbench window; the handler keeps no state.
 */
package com.obmenix.isxc.device.ui.internal.handlers;

import com.obmenix.isxc.device.ui.internal.dialogs.ExportDiscoveryEntriesDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler that opens the <code>ExportDiscoveryEntriesDialog</code>.
 */

public class ExportDiscoveriesHandler extends AbstractHandler {
  
  /*
   * Override methods from super class(es)/interface(s).
   */
      
  @Override
  public Object execute(
        final ExecutionEvent executionEvent) throws ExecutionException {
    
    // A new dialog instance is created on each execution.
    ExportDiscoveryEntriesDialog dialog =
        new ExportDiscoveryEntriesDialog(
            PlatformUI.getWorkbench().
                getActiveWorkbenchWindow().
                getShell());
    dialog.open();
    
  
    // The command framework's handler contract expects null as the execution result.
    return null;
  }
}
