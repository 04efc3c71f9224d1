package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.obmenix.isxc.device.ui.Messages;
import com.netbotz.model.discovery.DiscoveryEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Generates the String to display in the 'Schedule' column 
 * on the Discovery page
 * <p>
 */
public class DiscoveryScheduleLabelProvider extends ColumnLabelProvider {

  @Override
  public String getText(Object element) {
    String text = null;
    if (element instanceof DiscoveryEntry) {
      // The Schedule column only shows whether the entry is enabled, as a localized yes or no.
      text = ((DiscoveryEntry)element).isEnabled() ? 
          Messages.yes : Messages.no;
    }
    return text;
  }
  
}
