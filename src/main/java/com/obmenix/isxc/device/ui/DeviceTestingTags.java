/*
 * Every member is a public static final constant with a literal value, so Java copies each value
 * into the classes that read it, and those classes must be recompiled before they see a changed
 * value.
 */
package com.obmenix.isxc.device.ui;

/**
 * Class contains String identifiers used during testing to identify widgets.
 */
public class DeviceTestingTags
{
	public static final String WIDGET_NAME_KEY = "name";

	public static final String DEVICE_TABLE = "devicetable";
	public static final String TOTAL_VALUE = "totalvalue";
	public static final String CRITICAL_VALUE = "criticalvalue";
	public static final String WARNING_VALUE = "warningvalue";
	public static final String NORMAL_VALUE = "normalvalue";
	public static final String DEVICE_FILTER = "devicefilter";
	public static final String DEVICE_GROUPS = "devicegroups";
	public static final String PROPERTIES = "properties";
	public static final String COLUMN_SELECTOR = "columns";
	public static final String APPLICATION_TITLE = "InfraStruxure Central";

	public static final String DISCOVERY_TABLE = "discoveries";
	// Used for discovery login pages for testing
	public static final String SNMPV1_IP = "snmpv1IP";
	public static final String SNMPV2_IP = "snmpv2IP";
	public static final String SNMPV3_IP = "snmpv3IP";
	public static final String MGMT_IP = "mgmtIP";

	public static final String ALL_DEVICES_CONTRIBUTION_KEY = "alldevicescontributionlabelkey";
	public static final String DISCOVERIES_CONTRIBUTION_KEY = "discoveriescontributionkey";

	//SNMP v3 credential id
	public static final String SNMPV3_AUTH = "snmpv3authenticaion";
	public static final String SNMPV3_PRIV = "snmpv3privacy";
	public static final String SNMPV3_AUTHPASS = "snmpv3authpassword";
	public static final String SNMPV3_PRIVPASS = "snmpv3privpassword";
	public static final String SNMPV3_TRAPCHECKBUTTON = "snmpv3trapcheck";
	public static final String SNMPV1_TRAPCHECKBUTTON = "snmpv1trapcheck";
	public static final String SNMP_PORT = "snmpport";
	
	// Set to true to enable certain Disk Array SNMP testing operations.
	public static final boolean DISKARRAYTESTING = false;

	
}
