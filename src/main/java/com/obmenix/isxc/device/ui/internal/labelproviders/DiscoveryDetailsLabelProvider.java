/*
 * Builds the 'Details' column text for a discovery entry by choosing a localized template for each
 * kind of entry and binding that entry's settings into it with NLS.bind. SNMP entries are split by
 * version, and Modbus and bot entries are checked after them. Anything else, including an SNMP
 * entry whose version is neither V1 nor V3, yields an empty string.
 */
package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.obmenix.isxc.device.ui.Messages;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.osgi.util.NLS;

/**
 * Generates the String to display in the 'Details' column 
 * on the Discovery page
 * <p>
 */
public class DiscoveryDetailsLabelProvider extends ColumnLabelProvider {

  /*
   * Constants
   */

  private static final String EMPTY = "";

  /*
   * Override methods from super class(es)/interface(s).
   */

  @Override
  public String getText(Object element) {
    String result = DiscoveryDetailsLabelProvider.EMPTY;
    
    if (element instanceof DiscoveryEntry) {
      // The version decides the template: V1 also shows the read and write community strings,
      // bound as arguments {4} and {5}, while V3 binds only port, timeout, retries and trap
      // registration, as {0} to {3}.
      if (element instanceof SnmpDiscoveryEntry && 
          ((SnmpDiscoveryEntry)element).getVersion().equals(SnmpVersion.V1)) {
        SnmpDiscoveryEntry snmpEntry = (SnmpDiscoveryEntry)element;
        result = NLS.bind(Messages.snmpV1DiscoveryDetailsTemplate,
            new Object[] {
                snmpEntry.getPort(),
                snmpEntry.getTimeoutInSeconds(),
                snmpEntry.getRetries(),
                snmpEntry.isTrapRegistrationActive(),
                snmpEntry.getCommunity(),
                snmpEntry.getWriteCommunity()});
      } else if (element instanceof SnmpDiscoveryEntry && 
          ((SnmpDiscoveryEntry)element).getVersion().equals(SnmpVersion.V3)) {
        SnmpDiscoveryEntry snmpEntry = (SnmpDiscoveryEntry)element;
        result = NLS.bind(Messages.snmpV3DiscoveryDetailsTemplate,
            new Object[] {
                snmpEntry.getPort(),
                snmpEntry.getTimeoutInSeconds(), 
                snmpEntry.getRetries(),
                snmpEntry.isTrapRegistrationActive()});
      } else if (element instanceof ModbusDiscoveryEntry) {
        ModbusDiscoveryEntry modbusEntry = (ModbusDiscoveryEntry)element;
        // Arguments map in order to {0} through {3}: port, DDF id, slave address and timeout in
        // seconds.
        result = NLS.bind(Messages.modbusDiscoveryDetailsTemplate,
            new Object[] {
                modbusEntry.getPort(),
                modbusEntry.getDDFID(),
                modbusEntry.getSlaveAddress(), 
                modbusEntry.getTimeoutInSeconds()});
      } else if (element instanceof BotDiscoveryEntry) {
        BotDiscoveryEntry botEntry = (BotDiscoveryEntry)element;
        // Only the port range and the HTTP mode are bound, as {0} and {1}.
        result = NLS.bind(Messages.botDiscoveryDetailsTemplate,
            new Object [] {
                botEntry.getPortRange(), botEntry.getHttpMode()});
      }
      
    }
    return result;
  }

}
