package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.netbotz.model.discovery.DiscoveryEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Generates the String to display in the 'Range' column 
 * on the Discovery page
 * <p>
 */
public class DiscoveryRangeLabelProvider extends ColumnLabelProvider {

  /*
   * Methods
   */

  @Override
  public String getText(Object element) {
    // Elements that are not discovery entries give null text.
    String text = null;
    if (element instanceof DiscoveryEntry) {
      text = ((DiscoveryEntry)element).getIpRange();
    }
    return text;
  }
  
}
