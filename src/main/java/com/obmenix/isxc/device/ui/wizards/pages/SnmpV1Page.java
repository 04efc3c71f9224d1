/*
 * Builds and backs a wizard page that collects SNMP v1 discovery settings: an IP range, read and
 * write community strings, port, timeout, retries and trap registration. createControl must run
 * before any getter or setter, because those read and write the Text and Button widgets it
 * creates, and it fills in the same defaults that clearPage later restores. The numeric getters
 * parse the text fields and fall back to fixed values on bad input. isPageComplete checks the IP
 * field, the shared error list and the grouping page, and updates the owning
 * DiscoveryEntryWizard's finished flag. Two push buttons run workbench commands for file transfer
 * and NetBotz credential settings, and only server administrators can use them.
 */
package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.obmenix.isxc.device.ui.wizards.validators.IpRangeValidator;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.HelpContextProvider;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.validators.IntegerValidator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * SnmpV1Page : Snmp V1 General Settings Page
 */
@SuppressWarnings("synthetic-access")
public class SnmpV1Page extends ErrorMessagingWizardPage {

    /** Discovery Wizard Page Name */ 	
	public static final String NAME = "snmpV1DiscoverySettingsPage"; // $NON-NLS-1$

	// help ids
	private static final String FTC_SETTINGS_DIALOG_KEY = "FtcSettingsDialog"; // $NON-NLS-1$
	/**
	 * Each help key is paired with a context id in the constructor, and the provider holding these
	 * pairs is handed to the file transfer settings command.
	 */
	private static final String FTC_SETTINGS_DIALOG_CONTEXT_ID ="com.obmenix.isxc.settings.FtpClientSettingsDialog_Context_SnmpV1Page_SnmpV3Page_ContextId"; // $NON-NLS-1$
	private static final String CREATE_FTC_SETTINGS_DIALOG_KEY = "CreateFtcSettingsDialog"; // $NON-NLS-1$
	private static final String CREATE_FTC_SETTINGS_DIALOG_CONTEXT_ID ="com.obmenix.isxc.settings.CreateFtpClientSettingsDialog_Context_SnmpV1Page_SnmpV3Page_ContextId"; // $NON-NLS-1$
		
	/**
	 * Filled in the constructor and passed whole, under HELP_CONTEXTS_PARAM_ID, as a parameter of
	 * the file transfer settings command.
	 */
	private final HelpContextProvider helpContextProvider = new HelpContextProvider(this);
	private static final String HELP_CONTEXTS_PARAM_ID = "helpcontexts";	

    private Text readCNText;
    private Text writeCNText;
    private Text timeoutText;
    private Text retriesText;
    private Text ipText;
    private Text portText;

    private Button trapRegisterButton;
    /**
     * Fixed in the constructor; createControl attaches the field validators only when this is
     * true, so an existing entry being edited gets no per-keystroke checks.
     */
    private final boolean isNewEntry;



	/**
	 * Constructor
	 */
	public SnmpV1Page(final boolean isNewEntry) {
		super(SnmpV1Page.NAME);
		this.setTitle(Messages.discoverySnmpV1PageName);
		this.setDescription(Messages.discoverySnmpV1PageDescription);
		this.isNewEntry = isNewEntry;
        // Registers both help contexts before any control exists, so the provider is complete by
        // the time the button handler can pass it on.
        helpContextProvider.putContext(FTC_SETTINGS_DIALOG_KEY, FTC_SETTINGS_DIALOG_CONTEXT_ID);
        helpContextProvider.putContext(CREATE_FTC_SETTINGS_DIALOG_KEY, CREATE_FTC_SETTINGS_DIALOG_CONTEXT_ID);
	}

	/**
	 * Builds five stacked sections (IP range, SNMP settings, trap settings, file transfer
	 * settings, NetBotz credentials), then writes the default values through the setters, which is
	 * only possible once the widgets exist.
	 */
	public void createControl(final Composite parent) {

		final Composite control = new Composite(parent, SWT.NONE);
		final GridLayout controlLayout = new GridLayout();
		controlLayout.verticalSpacing = 20;
		control.setLayout(controlLayout);
		
		// IP range controls
		final Composite ipComp = new Composite(control, SWT.NONE);
		final GridData ipCompData = new GridData(SWT.FILL, SWT.FILL, true, false);
		ipComp.setLayoutData(ipCompData);
		
		final GridLayout ipLayout = new GridLayout();
		// Eight columns, with the label spanning 1 and the text spanning 7, so the label and field
		// fill exactly one row (1 + 7 = 8).
		ipLayout.numColumns = 8;
		ipComp.setLayout(ipLayout);
 

		final Label ipLabel = new Label(ipComp, SWT.NONE);
		ipLabel.setText(Messages.ipRangeColumnHeader);
		final GridData ipLabelData = new GridData(SWT.NONE);
		ipLabelData.horizontalSpan =1;
		ipLabel.setLayoutData(ipLabelData);
		
		ipText = new Text(ipComp, SWT.BORDER);
		final GridData ipTextData = new GridData();
		ipTextData.horizontalSpan = 7;
		ipText.setLayoutData(ipTextData);
		WidgetUtils.setGridDataBoundsInChars2(ipTextData,30);
		ipText.setData("name", "snmpv1IP");


		// SNMP group settings
		final Group snmpGroup = new Group(control, SWT.NONE);
		snmpGroup.setText(Messages.snmpV1Settings);
		
		snmpGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		final GridLayout settingsLayout = new GridLayout();
		// Six columns. The read and write rows each use label span 3 plus text span 3 (3 + 3 = 6),
		// and the three port, timeout and retries pairs take two cells each, which also adds up to
		// one row of 6.
		settingsLayout.numColumns = 6;
		snmpGroup.setLayout(settingsLayout);


		final Label readLabel = new Label(snmpGroup, SWT.NONE);
		readLabel.setText(Messages.readCn);
		
		final GridData labelData = new GridData();
		labelData.horizontalSpan = 3;
		readLabel.setLayoutData(labelData);
		
		this.readCNText = new Text(snmpGroup, SWT.BORDER);
		
		final GridData readCNTextData = new GridData();
		readCNTextData.horizontalSpan = 3;
		this.readCNText.setLayoutData(readCNTextData);
		// The community fields get a width of 30, the numeric fields below get 6.
		WidgetUtils.setGridDataBoundsInChars2(readCNTextData,30);
		
		
		final Label writeLabel = new Label(snmpGroup, SWT.NONE);
		writeLabel.setText(Messages.writeCn);
		
		final GridData writeLabelData = new GridData();
		writeLabelData.horizontalSpan = 3;
		writeLabel.setLayoutData(writeLabelData);
		
		this.writeCNText = new Text(snmpGroup, SWT.BORDER);
		
		final GridData writeCNTextData = new GridData();
		writeCNTextData.horizontalSpan = 3;
		this.writeCNText.setLayoutData(writeCNTextData);
		WidgetUtils.setGridDataBoundsInChars2(writeCNTextData,30);
		
		new Label(snmpGroup, SWT.NONE).setText(Messages.port);
		
		this.portText = new Text(snmpGroup, SWT.BORDER);
		
		final GridData portTextData = new GridData();
		this.portText.setLayoutData(portTextData);
		WidgetUtils.setGridDataBoundsInChars2(portTextData,6);
		// Each numeric field is tagged with its visible label text under the "fieldName" key.
		this.portText.setData("fieldName", Messages.port);
		
		new Label(snmpGroup, SWT.NONE).setText(Messages.timeout);
		
		this.timeoutText = new Text(snmpGroup, SWT.BORDER);
		
		final GridData timeoutTextData = new GridData();
		this.timeoutText.setLayoutData(timeoutTextData);
		WidgetUtils.setGridDataBoundsInChars2(timeoutTextData,6);
		this.timeoutText.setData("fieldName", Messages.timeout);
		
		new Label(snmpGroup, SWT.NONE).setText(Messages.retries);
		
		this.retriesText = new Text(snmpGroup, SWT.BORDER);
		
		final GridData retriesTextData = new GridData();
		this.retriesText.setLayoutData(retriesTextData);
		WidgetUtils.setGridDataBoundsInChars2(retriesTextData,6);
		this.retriesText.setData("fieldName", Messages.retries);
		
		
		// SNMP Trap settings
		final Group trapGroup = new Group(control, SWT.NONE);
		trapGroup.setText(Messages.snmpTrapSettings);
		
		trapGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		final GridLayout priorityLayout = new GridLayout();
		// Eight columns, although the group holds only the single trap checkbox.
		priorityLayout.numColumns = 8;
		trapGroup.setLayout(priorityLayout);
		
		this.trapRegisterButton = new Button(trapGroup, SWT.CHECK);
		
		final GridData buttonData = new GridData();
		this.trapRegisterButton.setLayoutData(buttonData);
		// Trap registration defaults to on, as clearPage sets it again.
		this.trapRegisterButton.setSelection(true);
		this.trapRegisterButton.setText(Messages.registerForTraps);
		trapRegisterButton.setData("name", "snmpv1trapcheck");
		
		
		// These defaults must stay equal to the ones clearPage writes, or a cleared page would
		// differ from a freshly built one.
		this.setPort(161);
		this.setReadCN("public");
		this.setWriteCN("private");
		this.setRetries(3);
		this.setTimeout(10);

		// Read once when the page is built; the labels and button states below are not updated if
		// the user's admin status changes later.
		boolean isServerAdmin = ServerConnectionData.getInstance().getUser().isAdmin();

		// FTC Create Settings group.
		final Group dftGroup = new Group(control, SWT.NONE);

		dftGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		dftGroup.setLayout(new GridLayout());

		Label deviceFileTransferSettingsLabel = new Label(dftGroup, SWT.WRAP);
		GridData deviceFileTransferSettingsLabelGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		deviceFileTransferSettingsLabelGridData.horizontalSpan = 8;
		// A width hint gives the wrapping label a preferred width, so long text wraps onto more
		// lines instead of widening the whole page.
		deviceFileTransferSettingsLabelGridData.widthHint = 300;
		deviceFileTransferSettingsLabel.setLayoutData(deviceFileTransferSettingsLabelGridData);
		deviceFileTransferSettingsLabel.setText(Messages.deviceFileTransferSettingsLabel);


		Label deviceFileTransferSettings750Label = new Label(dftGroup, SWT.WRAP);
		GridData deviceFileTransferSettings750LabelGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		deviceFileTransferSettings750LabelGridData.horizontalSpan = 8;
		deviceFileTransferSettings750LabelGridData.widthHint = 300;

		deviceFileTransferSettings750Label.setLayoutData(deviceFileTransferSettings750LabelGridData);
		deviceFileTransferSettings750Label.setText(Messages.deviceFileTransferSettings750Label);

		// Only non-administrators see this extra label explaining that an administrator must do
		// the configuration.
		if ( ! isServerAdmin) {
			Label adminLabel = new Label(dftGroup, SWT.WRAP);
			GridData adminLabelgd = new GridData(SWT.FILL, SWT.NONE, true, false);
			adminLabelgd.horizontalSpan = 8;
			adminLabelgd.widthHint = 300;
			adminLabel.setLayoutData(adminLabelgd);

			adminLabel.setText(Messages.serverAdminMustConfigure);
		}

		final Button ftpSettingsButton = new Button(dftGroup, SWT.PUSH);
		ftpSettingsButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		ftpSettingsButton.setText(Messages.ftpSettingsButton);
		ftpSettingsButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Looks up the file transfer settings command by id through the workbench command
				// service each time the button is pressed.
				final ICommandService service =
					PlatformUI.getWorkbench ().getService (ICommandService.class);
				final Command command = service.getCommand("com.obmenix.isxc.settings.ftpclientsettingscommand");

				final Map<String, Object> parameters = new HashMap<String, Object>(1);
				parameters.put(HELP_CONTEXTS_PARAM_ID, helpContextProvider);

				// The event has no trigger and no application context; only the command and its
				// parameter map are supplied.
				final ExecutionEvent executionEvent = new ExecutionEvent(command, parameters, null, null);
				try {
					// A failure while running the command leaves the page unchanged and is logged.
					command.executeWithChecks(executionEvent);
				} catch (Exception ex) {
					Logger.getInstance().logWarning("The file transfer settings could not be opened", ex); //$NON-NLS-1$
				}
			}
		});

		// The button is still created for non-administrators so the layout stays the same, but it
		// is disabled.
		if ( ! isServerAdmin) {
			ftpSettingsButton.setEnabled(false);
		}

		// Netbotz Credentials
		final Group nbComGroup = new Group(control, SWT.NONE);

		nbComGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		nbComGroup.setLayout(new GridLayout());

		Label restNetbotzCredentialsLabel = new Label(nbComGroup, SWT.WRAP);
		GridData restNetbotzCredentialsLabelGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		restNetbotzCredentialsLabelGridData.horizontalSpan = 8;
		restNetbotzCredentialsLabelGridData.widthHint = 300;
		restNetbotzCredentialsLabel.setLayoutData(restNetbotzCredentialsLabelGridData);
		// Administrators see the plain label; others get the same text followed by the
		// admin-must-configure note.
		if (isServerAdmin) {
			restNetbotzCredentialsLabel.setText(Messages.netbotzCredentialsSNMPLabel);
		} else {
			restNetbotzCredentialsLabel.setText(Messages.netbotzCredentialsSNMPLabel + "  " + Messages.serverAdminMustConfigure);
		}

		final Button netbotzCredentialsButton = new Button(nbComGroup, SWT.PUSH);
		netbotzCredentialsButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		netbotzCredentialsButton.setText(Messages.netbotzCredentialsButton);
		netbotzCredentialsButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				final ICommandService service =
					PlatformUI.getWorkbench().getService(ICommandService.class);
				final Command command = service.getCommand("com.obmenix.isxc.settings.netbotzsettingscommand");

				final Map<String, Object> parameters = new HashMap<String, Object>(1);
				// Tells the settings command which property page to open, here the NetBotz
				// credentials page.
				parameters.put("netbotzSettingsPropertyPageId", "com.obmenix.isxc.settings.netbotzcredentials");

				final ExecutionEvent executionEvent = new ExecutionEvent(command, parameters, null, null);
				try {
					command.executeWithChecks(executionEvent);
				} catch (Exception ex) {
					// As with the file transfer button, any exception from running the command is
					// logged as a warning and otherwise ignored.
					Logger.getInstance().logWarning("The credentials settings could not be opened", ex); //$NON-NLS-1$
				}
			}
		});

		if ( ! isServerAdmin) {
			netbotzCredentialsButton.setEnabled(false);
		}

		
		// Attached after the defaults were written above, so setting those defaults fires no
		// validation.
		if (isNewEntry) {
			addModifyListeners();
		}
		WidgetUtils.addTabHighlighting(parent);
		this.setControl(control);

	}
	
	/**
	 * Adds validators so validation errors are presented.
	 */
	public void addModifyListeners() {
		// One IntegerValidator instance is shared by the port, timeout and retries fields, while
		// the IP field gets its own range validator.
		final IntegerValidator intValidator = new IntegerValidator(this);
		ipText.addModifyListener(new IpRangeValidator(this));
		portText.addModifyListener(intValidator);
		timeoutText.addModifyListener(intValidator);
		retriesText.addModifyListener(intValidator);
	}
	
	
	/**
	 * Returns completion status of this wizard page.
	 * Page is complete if an IP range is entered and there are no errors.
	 */
	@Override
    public boolean isPageComplete() {
		// An empty IP text or any recorded error makes the page incomplete and also clears the
		// wizard's finished flag.
		if (this.getIpRange().isEmpty() || !getErrorList().getErrors().isEmpty()) {
			((DiscoveryEntryWizard)this.getWizard()).setFinished(false);
			return false;
		}
		
		// Reached only with a non-empty IP and no errors. The wizard counts as finished only if
		// the grouping page is also complete; if it is not, the result falls through to the
		// superclass without touching the finished flag.
		if (getErrorList().getErrors().isEmpty() && this.getWizard().getPage("choosegrouppage").isPageComplete()) {
			((DiscoveryEntryWizard)this.getWizard()).setFinished(true);			
			return true;
		}
		return super.isPageComplete();
	}
	

	public String getIpRange() {
		return this.ipText.getText();
	}
	
	public void setIpRange(String range) {
		this.ipText.setText(range);
	}
	
	/**
	 * Returns 0 when the text is not a valid int. For example "161" gives 161, while "", "abc" or
	 * " 161" (with a leading space) all give 0.
	 */
	public int getPort() {
		int port = 0;
		try {
			port = Integer.parseInt(this.portText.getText());
		} catch (NumberFormatException nfe) {
			port = 0;
		}
		return port;
	}

	public void setPort(int port) {
		this.portText.setText(Integer.toString(port));
	}
	
	/**
	 * A null community is ignored, so the field keeps whatever text it already had; setWriteCN
	 * behaves the same way.
	 */
	public void setReadCN(String community) {
		if (community != null) {
			this.readCNText.setText(community);
		}
	}
	
	public void setWriteCN(String community) {
		if (community != null) {
			this.writeCNText.setText(community);
		}
	}

	public void setRetries(int retries) {
		this.retriesText.setText(Integer.toString(retries));
	}
	
	public void setTimeout(int timeout) {
		this.timeoutText.setText(Integer.toString(timeout));
	}
	
	public String getReadCN() {
		return this.readCNText.getText();
	}
	
	public String getWriteCN() {
		return this.writeCNText.getText();
	}
	
	public boolean getTrapRegistration() {
		return this.trapRegisterButton.getSelection();
	}
	
	public void setTrapRegistration(boolean register) {
		this.trapRegisterButton.setSelection(register);
	}
	
	public int getTimeout() {
		// Unlike port and retries, which fall back to 0, an unparsable timeout falls back to 10,
		// the same value as the default.
		int timeout;
		try {
			timeout = Integer.parseInt(this.timeoutText.getText());
		} catch (NumberFormatException nfe) {
			timeout = 10;
		}
		return timeout;
	}
	
	public int getRetries() {
		// Returns 0 for text that is not a valid int, such as "" or "3.5".
		int retries = 0;
		try {
			retries = Integer.parseInt(this.retriesText.getText());
		} catch (NumberFormatException nfe) {
			retries = 0;
		}
		return retries;
	}


	
	/**
	 * Returns discovery client wizard's grouping page.
	 */
	@Override
	public IWizardPage getNextPage() {
		// Always goes to the grouping page by id, whatever page order the wizard was built with.
		return this.getWizard().getPage("choosegrouppage");
	}

    /**
     * Returns discovery wizard's choose discover method page.
     */
    @Override
    public IWizardPage getPreviousPage() {
        IWizardPage prevPage = null;
        // Returns the normal previous page only when the wizard starts at the discovery method
        // page; in every other case it returns null, so there is no earlier page to go back to
        // from here.
        if (this.getWizard().getStartingPage().equals(this.getWizard().getPage("chooseDiscoveryPage"))) {
            prevPage = super.getPreviousPage();
        } 
        
        return prevPage;
    }
    
	/**
	 * Set the initial focus to the IP range text box.
	 */
	public void setInitialFocus() {
		this.ipText.setFocus();
	}

	
	/**
	 * Resets all fields to their defaults and clears the errors.
	 */
	public void clearPage() {
		// Setting the text fires modify events, so any validators attached will run while the
		// fields are reset.
		setIpRange("");
		setPort(161);
		setReadCN("public");
		setWriteCN("private");
		setRetries(3);
		setTimeout(10);
		setTrapRegistration(true);
		// Cleared after all fields are reset, so any errors recorded while resetting, for example
		// for the now empty IP range, are discarded.
		this.getErrorList().clear();
		((DiscoveryEntryWizard)this.getWizard()).setFinished(false);
	}
}
