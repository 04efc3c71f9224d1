/*
 * Binds the device UI's translatable texts to public static String fields and offers a keyed
 * lookup for anything else. When the class is first used, RESOURCE_BUNDLE is loaded from
 * BUNDLE_NAME, and then the static block has NLS copy each key's text into the field of the same
 * name. Callers read the fields directly, as the status bar actions do, and some pass them to
 * MessageFormat as patterns. getString goes straight to RESOURCE_BUNDLE and never touches the
 * fields, so it also serves keys that have no field.
 */
package com.obmenix.isxc.device.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Message properties class.
 */
public final class Messages extends NLS
{

	/**
	 * Base name of the properties bundle, found on the classpath as
	 * com/obmenix/isxc/device/ui/messages.properties plus any locale-suffixed variants. Both the
	 * NLS field binding and RESOURCE_BUNDLE use it, so the two lookups read the same files.
	 */
	private static final String BUNDLE_NAME = "com.obmenix.isxc.device.ui.messages";
	/**
	 * Static initializers run in textual order, so this bundle is loaded before the static block
	 * below. If no bundle matches BUNDLE_NAME, getBundle throws MissingResourceException here and
	 * the whole class fails to initialize, taking every field with it. The locale is the JVM
	 * default at load time and does not change afterwards.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * DeviceCountAction shows this in place of a number when the device service or its device map
	 * is null, formatted into the singular pattern numberOfDeviceLabel.
	 */
	public static String unknown;
	/**
	 * Plural and singular patterns that are passed to MessageFormat.format with the device count
	 * as the only argument. DeviceCountAction picks the singular one only when the count is
	 * exactly 1, so counts of 0, 2 or 37 all use numberOfDevicesLabel.
	 */
	public static String numberOfDevicesLabel;
	public static String numberOfDeviceLabel;
	public static String launchToDeviceLabel;
	public static String notAddressableDeviceError;
	public static String errorLaunchingTitle;
	public static String blankAvPath;
	public static String proxyServerIsOff;
	public static String userHasNoProxyRole;
	public static String warning;
	public static String critical;
	public static String error;
	public static String failure;
	public static String informational;
	public static String notAddressable;
	public static String newGroupDialogTitle;
	public static String createGroupMessageLabel;
	public static String confirmationDialogTitle;
	public static String confirmDeleteDeviceGroupMessage;
	/**
	 * The field name is the lookup key and is matched exactly and case-sensitively, so this name
	 * and the key in the properties file must keep the same spelling; renaming only one side
	 * leaves the field without its text.
	 */
	public static String confirmDeteleDeviceGroupWithDevicesMessage;
	public static String confirmDeleteDeviceMessage;
	public static String confirmDeleteDeviceDescription;
	public static String confirmDeleteGlobalMgtDevCredentials;
	public static String deviceColumnsInfoType;
	public static String deviceColumnsInfoStatus;
	public static String deviceColumnsInfoModel;
	public static String deviceColumnsInfoHostname;
	public static String deviceColumnsInfoSerialNumber;
	public static String deviceColumnsInfoLocation;
	public static String deviceColumnsInfoApplicationVersion;
	public static String deviceColumnsInfoLabel;
	public static String deviceColumnsInfoIPAddress;
	public static String deviceColumnsInfoMACAddress;
	public static String deviceColumnsInfoGroups;
	public static String deviceColumnsInfoParentDevice;
	public static String deviceColumnsInfoMaintenanceMode;
	public static String deviceColumnsInfoContactName;
	public static String discoveryIpColumnHeader;
	public static String discoveryTypeColumnHeader;
	public static String discoveryActivityColumnHeader;
	public static String discoveryScheduleColumnHeader;
	public static String discoveryLastRunColumnHeader;
	public static String discoveryCreatedByHeader;
	public static String deviceFileTransferSettingsLabel;
	public static String deviceFileTransferSettings750Label;
	public static String netbotzCredentialsSNMPLabel;
	public static String discoverySNMPNetBotzMessage;
	public static String never;
	public static String isxMgrNonWindowsLaunchError;
	public static String genericLaunchError;
	public static String configureDeviceSettings;
	public static String deviceLaunchExternalOverride;
	public static String transferDeviceSettings;
	public static String delete;
	public static String edit;
	public static String create;
	public static String usernameColumnHeader;
	public static String passwordColumnHeader;
	public static String verifyPasswordHeader;
	public static String ipRangeColumnHeader;
	public static String deviceGroupHeader;
	public static String portRangeColumnHeader;
	public static String http;
	public static String https;
	public static String deviceLaunchSettingsMessage;
	public static String deviceLaunchSettingsTransferMessage;
	public static String botDiscoveryCredentialsText;
	public static String botDiscoveryCredentialsMessage;
	public static String botDiscoveryCredentialsDescription;
	public static String idle;
	public static String running;
	public static String waiting;
	public static String done;
	public static String canceled;
	public static String no;
	public static String yes;
	public static String duplicateDeviceGroupName;
	public static String renameGroupMessageLabel;
	public static String renameGroupTitle;
	public static String httpMode;
	public static String httpAvailNoVerifyMode;
	public static String httpReqNoVerifyMode;
	public static String httpReqVerifyMode;
	public static String securityMode;
	
	public static String discoveryChooseTypePageName;
	public static String discoverySnmpV1PageName;
	public static String discoverySchedulingPageName;
	public static String discoverySnmpV3PageName;
	public static String discoveryBotPageName;
	public static String discoveryEntryWizard;
	public static String discoveryChooseTypePageDescription;
	public static String discoveryBotPageDescription;

	// Reused credential options
	public static String timeout;
	public static String retries;
	public static String readCn;
	public static String writeCn;
	public static String encryptionType;
	public static String authenticationType;
	/**
	 * Each of these is filled only when the bundle holds a key with the identical name, so names
	 * such as aes128 or sha224 must match their keys character for character.
	 */
	public static String aes128;
	public static String aes192;
	public static String aes256;
	public static String des;
	public static String sha;
	public static String sha224;
	public static String sha256;
	public static String sha384;
	public static String sha512;
	public static String md5;
		
	//Keys
	public static String snmpV1;
	public static String snmpV3;	
	public static String mgmtDevice;
	
	public static String snmpV1DiscoveryLabel;
	public static String snmpV3DiscoveryLabel;
	public static String mgmtDeviceDiscoveryLabel;
	
	public static String port;
	public static String discoveryEnableScheduling;
	public static String discoveryRunNow;
	public static String botDiscoverySettings;
	public static String discoveryType;
	public static String snmpV1Settings;
	public static String snmpV3Settings;
	public static String snmpV3PasswordLength;
	public static String chooseDiscoveryTypeDescription;
	public static String editCredentials;
	public static String createCredentials;
	public static String editCredentialsDescription;
	public static String editCredentialsNote;

	public static String discoverySchedulingPageDescription;
	public static String discoverySnmpV1PageDescription;
	public static String discoverySnmpV3CPageDescription;
	public static String discoveryConfirmDeletionMessage;

	public static String discovery;
	public static String discoveries;

	/**
	 * Its only argument is the running-entry count already turned into a String, so the pattern
	 * receives plain digits with no number formatting applied.
	 */
	public static String discoveryEntriesInProgress;
	public static String discoveryProgressTooltip;
			
	public static String none;
	/**
	 * Both status bar actions use this one text as the title and as the message of the dialog
	 * opened when showView throws PartInitException.
	 */
	public static String genericErrorMessage;
	public static String badIpRangeTitle;
	public static String badIpRangeMessage;
	public static String badPortRangeTitle;
	public static String badPortRangeMessage;
	/**
	 * Set once as the device count action's tooltip, in its constructor.
	 */
	public static String clickHereDeviceCountTooltip;
	
	//Trap Registration
	public static String portLabel;
	public static String snmpTrapSettings;
	public static String registerForTraps;

	public static String showCriticalDevices;
	public static String showWarningDevices;
	public static String showNormalDevices;
	public static String hideCriticalDevices;
	public static String hideWarningDevices;
	public static String hideNormalDevices;

	public static String rootDeviceGroupLabel;
	public static String deviceLabel;
	public static String locationLabel;
	public static String hostnameLabel;

	public static String sensorNameColumnLabel;
	public static String deviceSensorsDialogTitle;
	public static String deviceSensorsDialogMessage;
	public static String sensorValueColumnLabel;
	public static String lastContactDateLabel;
	public static String sensorsTabLabel;
	public static String cameraTabLabel;
	public static String allDevicesItemsShown;
	public static String sensorSetLabel;
	public static String modelDeviceLabel;
	
	public static String scanNowMessage;
	public static String scanNowTitle;

	public static String newParagraph;
	
	public static String passwordMatchErrorMessage;
	public static String passwordMatchErrorTitle;
	public static String allSensors;
	public static String sensorsForSelectedDevices;
	public static String ftpSettingsButton;
	public static String netbotzCredentialsButton;
	public static String licenseExceededTitle;
	public static String licenseExceededMessage;
	public static String vmLicenseExceededMessage;
	public static String existingCredentialTitle;
	public static String existingCredentialMessage;
	public static String deleteSensor;
	public static String defaultV3User;
	public static String v3UserError;
	public static String changeSwitchState;
	/**
	 * switchPrompTitle and switchPromptMessage are each bound under their own exact name, so the
	 * properties keys must follow these same spellings.
	 */
	public static String switchPrompTitle;
	public static String switchPromptMessage;
	public static String switchNotApplicable;
	
	public static String deviceColumnCategory;
	public static String editCustomPropertiesMenuOption;
	public static String addColumnTitle;
	public static String addColumnToDevicesViewPopupSettingMessage;
	public static String dontShowPopupMessageLabel;
	public static String maxColumnCountMessage;
	public static String maxColumnCountTitle;
	
	public static String modbusSlaveAddr;
	public static String modbusTCP;
	public static String modbusDDF;
	
	public static String singleIpAddress;
	
	public static String discoveryModbusPageName;
	public static String discoveryModbusPageDescription;
	public static String discoveryModbusNotSaved;
	
	public static String sensorColumnCategory;
	public static String modbusDiscoveryError;
	public static String modbusAddFailedMessage;
	public static String modbusAlreadyAdded;
	public static String modbusLicenseLimit;
	public static String modbusNotModbus;
	public static String modbusOtherDeviceAdded;
	
	public static String unsecurePasswordMessage;
	public static String unsecurePasswordTitle;
	public static String dontShowAgain;
	
	public static String exportLabel;
	public static String defaultDeviceFilename;
	
	//Maintenance mode strings
	public static String exitingMaintenanceModeMessage;
	public static String enteringMaintenanceModeMessage;
	public static String enterMaintenanceModeFailedMessage;
	public static String exitMaintenanceModeFailedMessage;
	
	/**
	 * This name starts with a capital letter, unlike its neighbours; key matching is
	 * case-sensitive, so the properties key must start with the same capital.
	 */
	public static String RemoveDeviceFromGroupCompoundContributionItemNone;		
	
	public static String scaleVideoToWindow;
	
	public static String importDiscoveriesDialogTitle;
	public static String importDiscoveriesDialogMessage;
	public static String exportDiscoveriesDialogTitle;
	public static String exportDiscoveriesDialogMessage;
	public static String chooseImportFileLabel;
	public static String creatingDiscoveryEntriesMessage;
	public static String selectDeselectAll;
	public static String discoveryDetailsColumnHeader;
	/**
	 * Like every field, these templates are plain Strings here; whether they hold MessageFormat
	 * placeholders depends only on the properties file, since nothing in this class formats them.
	 */
	public static String snmpV1DiscoveryDetailsTemplate;
	public static String snmpV3DiscoveryDetailsTemplate;
	public static String modbusDiscoveryDetailsTemplate;
	public static String botDiscoveryDetailsTemplate;
	public static String importButtonLabel;
	public static String exportButtonLabel;
	public static String parentDeviceLabel;
	public static String noDevicesMessage;
	public static String currentFiltersMessage;
	public static String separator;
	public static String textFilter;
	public static String defaultDeviceType;
	public static String selectDeviceType;
	public static String deviceTypeSettingsMessage;
	public static String configureDeviceTypeSettings;
	public static String deviceLabelPropertiesMessage;
	public static String configureDeviceLabelProperties;
	public static String useDefaultDeviceLabel;
	public static String customDeviceLabelLabel;
	public static String deviceLabelSettingsErrorMessage;
	public static String chooseDeviceGroupTitle;
	public static String chooseDeviceGroupMessage;
	public static String serverAdmin;
	public static String serverAdminMustConfigure;
	
	//Discovery Actions string
	public static String discoveryDestinationGroup;
	public static String discoveryDefaultGroupName;
	public static String discoveryGroupOwnerInfoMessage;	
	public static String maintenanceModeLicenseCountMessage;
	public static String maintenanceModeLicenseCountTitle;
		
	//Device Group Address Dialog
	public static String deviceGroupAddressDialogTitle;
	public static String deviceGroupAddressDialogMessage;
	public static String deviceGroupAddress;
	public static String deviceGroupName;
	public static String deviceGroupDescription;
	public static String deviceGroupStreet;
	public static String deviceGroupCity;
	public static String deviceGroupState;
	public static String deviceGroupZip;
	public static String deviceGroupCountry;
	public static String deviceGroupAddressRequired;
	
	//Enter/Exit Maintenance Mode Dialogs
	public static String enterMaintenanceModeDialogTitle;
	public static String enterMaintenanceModeDialogMessage;
	public static String exitMaintenanceModeDialogTitle;
	public static String exitMaintenanceModeDialogMessage;
	public static String enterMaintenanceMode;
	public static String exitMaintenanceMode;
	public static String exitMaintenanceModeInTheFuture;
	public static String exitMaintenanceModeNever;
	public static String maintenanceModeNow;
	public static String maintenanceModeInTheFuture;
	public static String maintenanceModeDate;
	public static String maintenanceModeTime;
	public static String maintenanceModeAddComment;
	public static String maintenanceModeInvalidTimeErrorTitle;
	public static String maintenanceModeExitEnterErrorMessage;
	public static String maintenanceModeEnterErrorMessage;
	public static String maintenanceModeExitErrorMessage;
	/**
	 * Bound under this exact spelling; changing the name without changing the key leaves the field
	 * holding NLS's placeholder instead of a text.
	 */
	public static String maintenanceModeAddToExisitigSchedule;
	
	//Maintenance Mode Schedules View
	public static String mmSchedulesViewEnter;
	public static String mmSchedulesViewExit;
	public static String mmSchedulesViewTypeColumn;
	public static String mmSchedulesViewTimeColumn;
	public static String mmSchedulesViewDeviceCountColumn;
	public static String mmSchedulesViewCommentColumn;
	public static String mmSchedulesViewOwnerColumn;
	public static String mmSchedulesViewDeleteTitle;
	public static String mmSchedulesViewDeleteMessage;
	public static String mmSchedulesViewOwnerYou;
	public static String mmSchedulesViewOwnerAnotherUser;
	
	public static String mmScheduleEditTimeCommentTitle;
	public static String mmScheduleEditTimeCommentMessage;
	public static String mmScheduleEditTime;
	public static String mmScheduleEditComment;
	//Maintenance Mode View devices dialog
	public static String mmViewDevicesTitle;
	public static String mmViewDevicesMessage;
	public static String mmViewDevicesSelectDeselectAll;
	public static String mmViewDevicesRemoveButton;
	public static String mmViewDevicesNoDeviceMessage;
	public static String mmViewDeviceSomeDevicesMessage;
	public static String mmViewDevicesRemoveConfirmationMessage;
	public static String mmViewDevicesRemoveProgressMessages;
 
 
	/**
	 * NLS.initializeMessages loads the bundle and assigns each public static non-final String
	 * field the value stored under the key equal to its name. It runs once, when the class
	 * initializes, so every field is set before any caller can read it. A field with no matching
	 * key gets NLS's missing-message placeholder rather than staying null. Keys with no field are
	 * not bound here but are still reachable through getString.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; all its state is static and filled by the block
	 * above.
	 */
	private Messages()
	{
	}

	/**
	 * Reads RESOURCE_BUNDLE directly, so it returns the text for any key in the bundle, including
	 * keys with no matching field, and never looks at the fields. A null key goes on to
	 * ResourceBundle.getString, which throws NullPointerException; only a missing key is caught.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A char plus a String concatenates to a String, so a missing key such as scanNowTitle
			// comes back as !scanNowTitle!, which shows visibly in the UI instead of throwing.
			return '!' + key + '!';
		}
	}
}
