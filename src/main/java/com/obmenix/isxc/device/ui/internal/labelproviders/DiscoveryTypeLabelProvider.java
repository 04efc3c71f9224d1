/*
 * Maps a discovery entry to its localized type name for the 'Type' column: SNMP entries by
 * version, bot entries as a management device, and Modbus entries as Modbus TCP.
 */
package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.obmenix.isxc.device.ui.Messages;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Generates the String to display in the 'Type' column 
 * on the Discovery page
 * <p>
 */
public class DiscoveryTypeLabelProvider extends ColumnLabelProvider {
 
  /*
   * Override methods from super class(es)/interface(s).
   */
  
  @Override
  public String getText(Object element) {
    String text = null;
    if (element instanceof SnmpDiscoveryEntry) {
      SnmpDiscoveryEntry entry = (SnmpDiscoveryEntry)element;
      // The constant is the receiver, so a null version does not throw; an SNMP entry with any
      // other version leaves the text null.
      if(SnmpVersion.V1.equals(entry.getVersion())) {
        text = Messages.snmpV1;
      } else if (SnmpVersion.V3.equals(entry.getVersion())) {
        text = Messages.snmpV3;
      }
    } else if (element instanceof BotDiscoveryEntry) {
      text = Messages.mgmtDevice;
    } else if (element instanceof ModbusDiscoveryEntry) {
      text = Messages.modbusTCP;
    }
    return text;
  }
}
