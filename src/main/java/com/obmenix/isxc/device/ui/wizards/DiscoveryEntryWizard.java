/*
 * Collects the settings for one discovery entry through a JFace wizard. On finish it either adds a
 * Modbus device at once or creates a scheduled discovery on the server. With no entry passed in,
 * the user first picks a discovery type. With an existing entry, the wizard opens on the settings
 * page that matches the entry's class and SNMP version, and createPageControls fills that page in.
 * performFinish copies the chosen settings page, the device group page and the current user's
 * ownership data into the entry, then hands it to the Modbus or discovery service fetched from the
 * workbench. The page-change callbacks select a default group, turn on Finish, switch the context
 * help and record the active page that canFinish reads.
 */
package com.obmenix.isxc.device.ui.wizards;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.device.IModbusDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.wizards.pages.BotPage;
import com.obmenix.isxc.device.ui.wizards.pages.ChooseDeviceGroupPage;
import com.obmenix.isxc.device.ui.wizards.pages.ChooseDiscoveryTypePage;
import com.obmenix.isxc.device.ui.wizards.pages.ChooseDiscoveryTypePage.DiscoveryType;
import com.obmenix.isxc.device.ui.wizards.pages.DiscoverySchedulingPage;
import com.obmenix.isxc.device.ui.wizards.pages.ModbusPage;
import com.obmenix.isxc.device.ui.wizards.pages.SnmpV1Page;
import com.obmenix.isxc.device.ui.wizards.pages.SnmpV3Page;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The wizard's methods share three mutable fields: the entry being built, the finish flag and the
 * page last reported by pageChanged.
 */
public class DiscoveryEntryWizard extends Wizard implements IPageChangingListener, IPageChangedListener {
    /**
     * Null for a new entry until performFinish builds one. After a non-Modbus finish it holds the
     * object returned by createDeviceDiscovery, and getDiscoveryEntry exposes it.
     */
    private DiscoveryEntry entry;
    public static final String DEFAULT_USER = Messages.defaultV3User;
    /**
     * Placeholder in the SNMPv3 password fields of a new entry. performFinish and the SNMPv3 page
     * exempt it from the password length check.
     */
    public static final String NEW_PASSWORD = "default password";
    /**
     * Placeholder put in the SNMPv3 password fields when an entry is edited. While a field still
     * holds it, performFinish keeps the stored password.
     */
    public static final String PREVIOUS_PASSWORD = "PREVIOUS_PASSWORD";
    /**
     * Starts false and becomes true when handlePageChanging sees the group page as the target.
     * canFinish returns it on every page except the discovery type page.
     */
    private boolean canFinish;
    /**
     * Fixed at construction and passed to the four settings pages. It stays true even after
     * performFinish creates an entry or setDiscoveryEntry replaces it.
     */
    private final boolean isNewEntry;
    /**
     * Kept by createPageControls so that pageChanged can attach context help to the same container
     * later.
     */
    private Composite pageContainer;
    /**
     * Null until the first page-changed event. Until then canFinish falls back to the canFinish
     * flag.
     */
    private IWizardPage activePage;

    /**
     * A null entry means a new entry is being created. Any other value is edited in place and
     * decides the starting page and the prefilled fields.
     */
    public DiscoveryEntryWizard(DiscoveryEntry entry) {
        this.entry = entry;
        this.isNewEntry = (entry == null);
        this.canFinish = false;
    }

    @Override
	public void addPages() {
        // The pages are later found by name through getPage, so the names used there must match
        // the ones these page classes register. The type page is added first, which makes it the
        // default starting page returned by the superclass.
        this.addPage(new ChooseDiscoveryTypePage());
        this.addPage(new SnmpV1Page(this.isNewEntry));
        this.addPage(new SnmpV3Page(this.isNewEntry));
        this.addPage(new BotPage(this.isNewEntry));
        this.addPage(new ModbusPage(this.isNewEntry));
        this.addPage(new ChooseDeviceGroupPage());
        this.addPage(new DiscoverySchedulingPage());
        setWindowTitle(Messages.discoveryEntryWizard);
    }

    @Override
	public boolean performFinish() {
        // Resolves the type. A new entry takes it from the type page. An existing entry derives it
        // from its class and SNMP version, and any class other than SNMP or Bot is treated as
        // Modbus.
        DiscoveryType type = null;
        if (this.entry == null) {
            type = ((ChooseDiscoveryTypePage) getPage("chooseDiscoveryPage")).getDiscoveryType();
        } else if (this.entry instanceof SnmpDiscoveryEntry) {
            SnmpDiscoveryEntry snmpEntry = (SnmpDiscoveryEntry) this.entry;
            if (snmpEntry.getVersion().equals(SnmpVersion.V1))
                type = DiscoveryType.SNMPv1;
            else if (snmpEntry.getVersion().equals(SnmpVersion.V3))
                type = DiscoveryType.SNMPv3;
        } else if (this.entry instanceof BotDiscoveryEntry) {
            type = DiscoveryType.Bot;
        } else {
            type = DiscoveryType.Modbus;
        }
        // SNMPv1 path: copies every field of the v1 page into the entry and fixes its version to
        // V1.
        if (type.equals(DiscoveryType.SNMPv1)) {
            if (this.entry == null) {
                this.entry = new SnmpDiscoveryEntry();
            }
            SnmpV1Page p = (SnmpV1Page) getPage("snmpV1DiscoverySettingsPage");
            this.entry.setIpRange(p.getIpRange());
            ((SnmpDiscoveryEntry) this.entry).setPort(p.getPort());
            ((SnmpDiscoveryEntry) this.entry).setCommunity(p.getReadCN());
            ((SnmpDiscoveryEntry) this.entry).setWriteCommunity(p.getWriteCN());
            ((SnmpDiscoveryEntry) this.entry).setTrapRegistrationActive(p.getTrapRegistration());
            ((SnmpDiscoveryEntry) this.entry).setRetries(p.getRetries());
            ((SnmpDiscoveryEntry) this.entry).setTimeoutInSeconds(p.getTimeout());
            ((SnmpDiscoveryEntry) this.entry).setVersion(SnmpVersion.V1);
            // A null selection leaves the entry's group ID untouched. Choosing the unassigned
            // group clears it to null instead of storing that group's ID.
            DeviceGroup selectedGroup = ((ChooseDeviceGroupPage) getPage("choosegrouppage")).getDestinationDeviceGroup();
            if (selectedGroup != null) {
                if (!selectedGroup.isUnassigned()) {
                    this.entry.setDeviceGroupID(selectedGroup.getId());
                } else {
                    this.entry.setDeviceGroupID(null);
                }
            }
            // A non-admin user becomes the owner of any entry that has no owner yet. An admin
            // leaves an unowned entry unowned, so the owner name below is then cleared.
            if (this.entry.getEntryOwnerID() == null && !ServerConnectionData.getInstance().getUser().isAdmin())
                this.entry.setEntryOwnerID(ServerConnectionData.getInstance().getUser().getUserId().toString());
            // The owner name is refreshed only when the current user owns the entry. An entry
            // owned by someone else keeps its stored name. The name falls back from username to
            // full name, and an empty result is stored as null.
            if (this.entry.getEntryOwnerID() == null) {
                this.entry.setEntryOwnerName(null);
            } else if (this.entry.getEntryOwnerID()
                    .equals(ServerConnectionData.getInstance().getUser().getUserId().toString())) {
                String name = ServerConnectionData.getInstance().getUser().getUsername();
                if (name == null || name.isEmpty()) {
                    name = ServerConnectionData.getInstance().getUser().getFullName();
                    if (name == null || name.isEmpty())
                        name = null;
                }
                this.entry.setEntryOwnerName(name);
            }
        } else if (type.equals(DiscoveryType.SNMPv3)) {
            // SNMPv3 path: the password length check runs before the entry is created, so a
            // rejected attempt on a new entry leaves the entry null.
            SnmpV3Page v3Page = (SnmpV3Page) getPage("snmpV3DiscoverySettingsPage");
            // Each of the two passwords must be empty, equal to NEW_PASSWORD, or at least 8
            // characters long. For example, an auth password "abc12" (5 characters) triggers the
            // warning. PREVIOUS_PASSWORD is longer than 8 characters, so an untouched edit field
            // passes.
            if ((!v3Page.getPrivPassword().isEmpty() && !v3Page.getPrivPassword().equals(NEW_PASSWORD)
                    && v3Page.getPrivPassword().length() < 8) || (!v3Page.getAuthPassword().isEmpty()
                    && !v3Page.getAuthPassword().equals(NEW_PASSWORD) && v3Page.getAuthPassword().length() < 8)) {
                MessageDialog.openWarning(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.passwordMatchErrorTitle,
                        Messages.snmpV3PasswordLength);
                // Returning false keeps the wizard open so the user can correct the password.
                return false;
            }
            if (this.entry == null) {
                this.entry = new SnmpDiscoveryEntry();
            }
            this.entry.setIpRange(v3Page.getIpRange());
            ((SnmpDiscoveryEntry) this.entry).setPort(v3Page.getPort());
            ((SnmpDiscoveryEntry) this.entry).setUser(v3Page.getUser());
            ((SnmpDiscoveryEntry) this.entry).setEncryptionProtocol(v3Page.getPrivType());
            // the placeholder means the stored password was left unchanged
            if (!PREVIOUS_PASSWORD.equals(v3Page.getPrivPassword()))
                ((SnmpDiscoveryEntry) this.entry).setEncryptionPassword(v3Page.getPrivPassword());
            ((SnmpDiscoveryEntry) this.entry).setAuthenticationProtocol(v3Page.getAuthType());
            // Same placeholder rule as the privacy password. The stored auth password is
            // overwritten only when the field was changed.
            if (!PREVIOUS_PASSWORD.equals(v3Page.getAuthPassword()))
                ((SnmpDiscoveryEntry) this.entry).setPassword(v3Page.getAuthPassword());
            ((SnmpDiscoveryEntry) this.entry).setVersion(SnmpVersion.V3);
            ((SnmpDiscoveryEntry) this.entry).setTrapRegistrationActive(v3Page.getTrapRegistration());
            ((SnmpDiscoveryEntry) this.entry).setRetries(v3Page.getRetries());
            ((SnmpDiscoveryEntry) this.entry).setTimeoutInSeconds(v3Page.getTimeout());
            // Group and owner handling below is identical to the SNMPv1 branch.
            DeviceGroup selectedGroup = ((ChooseDeviceGroupPage) getPage("choosegrouppage")).getDestinationDeviceGroup();
            if (selectedGroup != null)
                if (!selectedGroup.isUnassigned()) {
                    this.entry.setDeviceGroupID(selectedGroup.getId());
                } else {
                    this.entry.setDeviceGroupID(null);
                }
            if (this.entry.getEntryOwnerID() == null && !ServerConnectionData.getInstance().getUser().isAdmin())
                this.entry.setEntryOwnerID(ServerConnectionData.getInstance().getUser().getUserId().toString());
            if (this.entry.getEntryOwnerID() == null) {
                this.entry.setEntryOwnerName(null);
            } else if (this.entry.getEntryOwnerID()
                    .equals(ServerConnectionData.getInstance().getUser().getUserId().toString())) {
                String name = ServerConnectionData.getInstance().getUser().getUsername();
                if (name == null || name.isEmpty()) {
                    name = ServerConnectionData.getInstance().getUser().getFullName();
                    if (name == null || name.isEmpty())
                        name = null;
                }
                this.entry.setEntryOwnerName(name);
            }
        } else if (type.equals(DiscoveryType.Bot)) {
            // Bot path: only a new entry gets a fresh BotDiscoveryEntry. An edited entry keeps its
            // identity and schedule fields.
            if (this.entry == null) {
                this.entry = new BotDiscoveryEntry();
            }
            // Copies the IP range, port range and HTTP security mode from the Bot page. Group and
            // owner then follow the same rules as the SNMP branches.
            BotPage p = (BotPage) getPage("botDiscoverySettingsPage");
            this.entry.setIpRange(p.getIpRange());
            ((BotDiscoveryEntry) this.entry).setPortRange(p.getPortRange());
            ((BotDiscoveryEntry) this.entry).setHttpMode(p.getSecurityMode());
            DeviceGroup selectedGroup = ((ChooseDeviceGroupPage) getPage("choosegrouppage")).getDestinationDeviceGroup();
            if (selectedGroup != null)
                if (!selectedGroup.isUnassigned()) {
                    this.entry.setDeviceGroupID(selectedGroup.getId());
                } else {
                    this.entry.setDeviceGroupID(null);
                }
            if (this.entry.getEntryOwnerID() == null && !ServerConnectionData.getInstance().getUser().isAdmin())
                this.entry.setEntryOwnerID(ServerConnectionData.getInstance().getUser().getUserId().toString());
            if (this.entry.getEntryOwnerID() == null) {
                this.entry.setEntryOwnerName(null);
            } else if (this.entry.getEntryOwnerID()
                    .equals(ServerConnectionData.getInstance().getUser().getUserId().toString())) {
                String name = ServerConnectionData.getInstance().getUser().getUsername();
                if (name == null || name.isEmpty()) {
                    name = ServerConnectionData.getInstance().getUser().getFullName();
                    if (name == null || name.isEmpty())
                        name = null;
                }
                this.entry.setEntryOwnerName(name);
            }
        }
        // This is a separate if, not part of the chain above. A Modbus entry is sent straight to
        // the Modbus service, and the else below handles scheduling for every other type.
        if (type.equals(DiscoveryType.Modbus)) {
            if (this.entry == null) {
                this.entry = new ModbusDiscoveryEntry();
            }
            // The Modbus page's single IP field goes into the entry's IP range. Communication
            // checking is always switched off for entries built here.
            ModbusPage p = (ModbusPage) getPage("modbusDiscoverySettingsPage");
            this.entry.setIpRange(p.getIp());
            ((ModbusDiscoveryEntry) this.entry).setDDFID(p.getDDFId());
            ((ModbusDiscoveryEntry) this.entry).setPort(p.getPort());
            ((ModbusDiscoveryEntry) this.entry).setSlaveAddress(p.getSlaveId());
            ((ModbusDiscoveryEntry) this.entry).setCheckComm(false);
            ((ModbusDiscoveryEntry) this.entry).setTimeoutInSeconds(p.getTimeout());
            ((ModbusDiscoveryEntry) this.entry).setRetries(p.getRetries());
            DeviceGroup selectedGroup = ((ChooseDeviceGroupPage) getPage("choosegrouppage")).getDestinationDeviceGroup();
            if (selectedGroup != null)
                if (!selectedGroup.isUnassigned()) {
                    this.entry.setDeviceGroupID(selectedGroup.getId());
                } else {
                    this.entry.setDeviceGroupID(null);
                }
            if (this.entry.getEntryOwnerID() == null && !ServerConnectionData.getInstance().getUser().isAdmin())
                this.entry.setEntryOwnerID(ServerConnectionData.getInstance().getUser().getUserId().toString());
            if (this.entry.getEntryOwnerID() == null) {
                this.entry.setEntryOwnerName(null);
            } else if (this.entry.getEntryOwnerID()
                    .equals(ServerConnectionData.getInstance().getUser().getUserId().toString())) {
                String name = ServerConnectionData.getInstance().getUser().getUsername();
                if (name == null || name.isEmpty()) {
                    name = ServerConnectionData.getInstance().getUser().getFullName();
                    if (name == null || name.isEmpty())
                        name = null;
                }
                this.entry.setEntryOwnerName(name);
            }
            // The Modbus entry is not scheduled. It goes straight to addModbusDevice, and the scan
            // result decides whether the wizard closes.
            IModbusDeviceService modbusService = PlatformUI.getWorkbench()
                    .getService(IModbusDeviceService.class);
            ModbusDiscoveryEntry.ModbusDeviceScanResult result = modbusService
                    .addModbusDevice((ModbusDiscoveryEntry) this.entry);
            // Only MODBUS_ADDED lets the wizard close. A null result is reported like ADD_FAILED.
            // Each other listed result shows its own warning, and any result not listed returns
            // false without a dialog.
            if (result == null || !result.equals(ModbusDiscoveryEntry.ModbusDeviceScanResult.MODBUS_ADDED)) {
                if (result == null || result.equals(ModbusDiscoveryEntry.ModbusDeviceScanResult.ADD_FAILED)) {
                    MessageDialog.openWarning(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.modbusDiscoveryError,
                            Messages.modbusAddFailedMessage);
                } else if (result.equals(ModbusDiscoveryEntry.ModbusDeviceScanResult.MODBUS_ALREADY_ADDED)) {
                    MessageDialog.openWarning(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.modbusDiscoveryError,
                            Messages.modbusAlreadyAdded);
                } else if (result.equals(ModbusDiscoveryEntry.ModbusDeviceScanResult.MODBUS_NOT_ADDED_LICENSE)) {
                    MessageDialog.openWarning(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.modbusDiscoveryError,
                            Messages.modbusLicenseLimit);
                } else if (result.equals(ModbusDiscoveryEntry.ModbusDeviceScanResult.NOT_MODBUS)) {
                    MessageDialog.openWarning(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.modbusDiscoveryError,
                            Messages.modbusNotModbus);
                } else if (result.equals(ModbusDiscoveryEntry.ModbusDeviceScanResult.OTHER_ALREADY_ADDED)) {
                    MessageDialog.openWarning(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.modbusDiscoveryError,
                            Messages.modbusOtherDeviceAdded);
                }
                return false;
            }
        } else {
            // Scheduling path for SNMP and Bot entries: the enabled flag and cron expression come
            // from the scheduling page.
            DiscoverySchedulingPage sPage = (DiscoverySchedulingPage) getPage("discoverySchedulingPage");
            this.entry.setEnabled(sPage.getScheduleEnabled());
            this.entry.setCron(sPage.getCron());
            IDeviceDiscoveryService discoveryService = PlatformUI.getWorkbench()
                    .getService(IDeviceDiscoveryService.class);
            // The entry is replaced by what the service returns. Both startDeviceDiscovery and
            // getDiscoveryEntry then work with that returned object.
            this.entry = discoveryService.createDeviceDiscovery(this.entry);
            try {
                // Waits one second between creating the discovery and optionally starting it. Any
                // exception from the sleep, including interruption, is ignored and the finish
                // continues.
                Thread.sleep(1000L);
            } catch (Exception e) {}
            // Starts the discovery immediately only when the scheduling page asks for it.
            // Otherwise the cron schedule alone governs it.
            if (sPage.getRunNow())
                discoveryService.startDeviceDiscovery(this.entry);
            // Opens the recent discoveries view. If the view cannot be created, a generic
            // information dialog is shown, but the finish still returns true.
            try {
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(
                        "com.obmenix.isxc.device.ui.views.recentdiscoveriesview");
            } catch (PartInitException e) {
                MessageDialog.openInformation(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.genericErrorMessage,
                        Messages.genericErrorMessage);
            }
        }
        return true;
    }

    /**
     * Existing entries skip the type page and open on their own settings page. A new entry, or an
     * SNMP entry whose version is neither V1 nor V3, keeps the superclass default, the type page.
     */
    @Override
	public IWizardPage getStartingPage() {
        IWizardPage page = super.getStartingPage();
        if (this.entry instanceof BotDiscoveryEntry) {
            page = getPage("botDiscoverySettingsPage");
        } else if (this.entry instanceof SnmpDiscoveryEntry) {
            SnmpDiscoveryEntry snmpEntry = (SnmpDiscoveryEntry) this.entry;
            if (SnmpVersion.V1.equals(snmpEntry.getVersion())) {
                page = getPage("snmpV1DiscoverySettingsPage");
            } else if (SnmpVersion.V3.equals(snmpEntry.getVersion())) {
                page = getPage("snmpV3DiscoverySettingsPage");
            }
        } else if (this.entry != null) {
            // Any non-null entry that is neither Bot nor SNMP opens on the Modbus page, which
            // matches how performFinish treats such entries.
            page = getPage("modbusDiscoverySettingsPage");
        }
        return page;
    }

    /**
     * The superclass call must come first, because the page setters below fill in controls that it
     * creates.
     */
    @Override
	public void createPageControls(Composite pageContainer) {
        this.pageContainer = pageContainer;
        super.createPageControls(pageContainer);
        // Bot entry: prefills the Bot and scheduling pages from the entry and attaches the
        // matching help context. Modify listeners are added last, after all fields are set.
        if (this.entry instanceof BotDiscoveryEntry) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_BotPage_ContextId");
            setHelpAvailable(true);
            BotDiscoveryEntry botEntry = (BotDiscoveryEntry) this.entry;
            ((BotPage) getPage("botDiscoverySettingsPage")).setIpRange(botEntry.getIpRange());
            ((BotPage) getPage("botDiscoverySettingsPage")).setSecurityMode(botEntry.getHttpMode());
            ((BotPage) getPage("botDiscoverySettingsPage")).setPortRange(botEntry.getPortRange());
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setCron(this.entry.getCron());
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setScheduleEnabled(this.entry.isEnabled());
            ((BotPage) getPage("botDiscoverySettingsPage")).addModifyListeners();
        } else if (this.entry instanceof SnmpDiscoveryEntry) {
            // SNMP entry: prefills the page for its version and always prefills the scheduling
            // page afterward. An unsupported version gets only the scheduling values and no help
            // context.
            SnmpDiscoveryEntry snmpEntry = (SnmpDiscoveryEntry) this.entry;
            if (SnmpVersion.V1.equals(snmpEntry.getVersion())) {
                PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_SnmpV1Page_ContextId");
                setHelpAvailable(true);
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).setIpRange(snmpEntry.getIpRange());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).setPort(snmpEntry.getPort());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).setTimeout(snmpEntry.getTimeoutInSeconds());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).setRetries(snmpEntry.getRetries());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).setReadCN(snmpEntry.getCommunity());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).setWriteCN(snmpEntry.getWriteCommunity());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage"))
                        .setTrapRegistration(snmpEntry.isTrapRegistrationActive());
                ((SnmpV1Page) getPage("snmpV1DiscoverySettingsPage")).addModifyListeners();
            } else if (SnmpVersion.V3.equals(snmpEntry.getVersion())) {
                // The stored passwords are never shown. Both password fields get
                // PREVIOUS_PASSWORD, which performFinish takes to mean the stored value should be
                // kept.
                PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_SnmpV3Page_ContextId");
                setHelpAvailable(true);
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setIpRange(snmpEntry.getIpRange());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setPort(snmpEntry.getPort());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setTimeout(snmpEntry.getTimeoutInSeconds());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setRetries(snmpEntry.getRetries());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setUser(snmpEntry.getUser());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage"))
                        .setAuthType(snmpEntry.getAuthenticationProtocol());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setAuthPassword(PREVIOUS_PASSWORD);
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage"))
                        .setEncType(snmpEntry.getEncryptionProtocol());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).setEncPassword(PREVIOUS_PASSWORD);
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage"))
                        .setTrapRegistration(snmpEntry.isTrapRegistrationActive());
                ((SnmpV3Page) getPage("snmpV3DiscoverySettingsPage")).addModifyListeners();
            }
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setCron(this.entry.getCron());
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setScheduleEnabled(this.entry.isEnabled());
        } else if (this.entry != null) {
            // Modbus entry: only the IP address is prefilled on the Modbus page. The other Modbus
            // fields keep the page's own defaults.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_ModbusPage_ContextId");
            setHelpAvailable(true);
            ((ModbusPage) getPage("modbusDiscoverySettingsPage")).setIp(this.entry.getIpRange());
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setCron(this.entry.getCron());
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setScheduleEnabled(this.entry.isEnabled());
            ((ModbusPage) getPage("modbusDiscoverySettingsPage")).addModifyListeners();
        } else {
            // New entry: only the help context for the type page is set, since no page has values
            // to prefill.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_ChooseDiscoveryTypePage_ContextId");
            setHelpAvailable(true);
        }
    }

    /**
     * When leaving the scheduling page with the schedule enabled and validation errors listed, the
     * schedule is switched off rather than carried forward with errors.
     */
    public void handlePageChanging(PageChangingEvent event) {
        if (event.getCurrentPage() instanceof DiscoverySchedulingPage &&
                ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).getScheduleEnabled() &&
                !((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).getErrorList().getErrors().isEmpty())
            ((DiscoverySchedulingPage) getPage("discoverySchedulingPage")).setScheduleEnabled(false);
        // Reaching the group page preselects the default group and permanently enables Finish.
        // Going back to an earlier page does not reset the flag.
        if (event.getTargetPage() instanceof ChooseDeviceGroupPage) {
            ((ChooseDeviceGroupPage) event.getTargetPage()).selectDefaultGroup();
            setFinished(true);
        }
    }

    public DiscoveryEntry getDiscoveryEntry() {
        return this.entry;
    }

    /**
     * Replaces the entry without changing isNewEntry. Called after createPageControls, it also
     * leaves the already prefilled pages as they were.
     */
    public void setDiscoveryEntry(DiscoveryEntry entry) {
        this.entry = entry;
    }

    /**
     * On the type page, Finish follows that page's completeness. Elsewhere it depends on whether
     * the group page has been reached.
     */
    @Override
	public boolean canFinish() {
        if (this.activePage instanceof ChooseDiscoveryTypePage)
            return this.activePage.isPageComplete();
        return this.canFinish;
    }

    /**
     * Called from handlePageChanging with true once the group page becomes the target.
     */
    public void setFinished(boolean done) {
        this.canFinish = done;
    }

    /**
     * Each page switch rebinds context help on the stored container to the new page's help ID and
     * moves focus into that page.
     */
    public void pageChanged(PageChangedEvent event) {
        if (event.getSelectedPage() instanceof SnmpV1Page) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_SnmpV1Page_ContextId");
            setHelpAvailable(true);
            ((SnmpV1Page) event.getSelectedPage()).setInitialFocus();
        } else if (event.getSelectedPage() instanceof SnmpV3Page) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_SnmpV3Page_ContextId");
            setHelpAvailable(true);
            ((SnmpV3Page) event.getSelectedPage()).setInitialFocus();
        } else if (event.getSelectedPage() instanceof BotPage) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_BotPage_ContextId");
            setHelpAvailable(true);
            ((BotPage) event.getSelectedPage()).setInitialFocus();
        } else if (event.getSelectedPage() instanceof ModbusPage) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_ModbusPage_ContextId");
            setHelpAvailable(true);
            ((ModbusPage) event.getSelectedPage()).setInitialFocus();
        } else if (event.getSelectedPage() instanceof DiscoverySchedulingPage) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_DiscoverySchedulingPage_ContextId");
            setHelpAvailable(true);
            ((DiscoverySchedulingPage) event.getSelectedPage()).setInitialFocus();
        } else if (event.getSelectedPage() instanceof ChooseDiscoveryTypePage) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_ChooseDiscoveryTypePage_ContextId");
            setHelpAvailable(true);
            ((ChooseDiscoveryTypePage) event.getSelectedPage()).setInitialFocus();
        } else if (event.getSelectedPage() instanceof ChooseDeviceGroupPage) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this.pageContainer, "com.obmenix.isxc.device.ui.DiscoveryEntryWizard_ChooseDeviceGroupPage_ContextId");
            setHelpAvailable(true);
            ((ChooseDeviceGroupPage) event.getSelectedPage()).setInitialFocus();
        }
        // Recorded for canFinish. The cast assumes every selected page is a wizard page, which
        // holds for the pages added in addPages.
        this.activePage = (IWizardPage) event.getSelectedPage();
    }
}
