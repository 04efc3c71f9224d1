/*
 * Builds the SNMPv3 discovery settings page of a discovery wizard: an IP range, user,
 * authentication and privacy protocol with their passwords, port, timeout, retries and trap
 * registration, plus two buttons that run workbench commands to open file transfer and credentials
 * settings dialogs. createControl creates every widget and then fills in defaults through the
 * public setters, so the setters and getters work only after it has run. Validators are attached
 * only for new entries, and the page's error list they share with isPageComplete decides whether
 * the page, and the wizard's finished flag, count as complete. Protocol enums map to combo
 * positions by a fixed order that the add calls, setters and getters must all keep in step.
 */
package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.obmenix.isxc.device.ui.wizards.validators.IpRangeValidator;
import com.obmenix.isxc.device.ui.wizards.validators.SnmpV3UsernameValidator;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.HelpContextProvider;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.validators.IntegerValidator;
import com.netbotz.device.model.snmp.SnmpAuthenticationProtocol;
import com.netbotz.device.model.snmp.SnmpEncryptionProtocol;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Device discovery wizard page
 *
 */
public class SnmpV3Page extends ErrorMessagingWizardPage {

	/**
	 * Name of this wizard page
	 */
	public static final String NAME = "snmpV3DiscoverySettingsPage";
	
	/**
	 * Help context keys and ids are paired in the constructor into helpContextProvider, which the
	 * file transfer button passes to its command under the helpcontexts parameter.
	 */
	private static final String FTC_SETTINGS_DIALOG_KEY = "FtcSettingsDialog";
	private static final String FTC_SETTINGS_DIALOG_CONTEXT_ID = 
			"com.obmenix.isxc.settings.FtpClientSettingsDialog_Context_SnmpV1Page_SnmpV3Page_ContextId";
	private static final String CREATE_FTC_SETTINGS_DIALOG_KEY = "CreateFtcSettingsDialog";
	private static final String CREATE_FTC_SETTINGS_DIALOG_CONTEXT_ID = 
			"com.obmenix.isxc.settings.CreateFtpClientSettingsDialog_Context_SnmpV1Page_SnmpV3Page_ContextId";
	/**
	 * Built with this page and filled in the constructor, so both mappings exist before any button
	 * can be pressed.
	 */
	private final HelpContextProvider helpContextProvider = new HelpContextProvider(this);
	private static final String HELP_CONTEXTS_PARAM_ID = "helpcontexts";
	
	/**
	 * The widget fields stay null until createControl runs, and every getter and setter
	 * dereferences them directly.
	 */
	private Text ipText;
	private Text portText;
	private Text userText;
	private Button trapRegistrationButton;
	private Text timeoutText;
	private Text retriesText;
	private Combo authCombo;
	private Combo encCombo;
	private Text authPasswordText;
	private Text encPasswordText;
	/**
	 * Fixed at construction; createControl reads it to decide whether the modify validators are
	 * attached.
	 */
	private final boolean isNewEntry;

	/**
	 * Creates the device discovery wizard page
	 */
	public SnmpV3Page(boolean isNewEntry) {
		super(NAME);
		setTitle(Messages.discoverySnmpV3PageName);
		setDescription(Messages.discoverySnmpV3CPageDescription);
		this.isNewEntry = isNewEntry;
		
		//Initialize help context provider
		helpContextProvider.putContext(FTC_SETTINGS_DIALOG_KEY, FTC_SETTINGS_DIALOG_CONTEXT_ID);
		// Both keys are registered once here, before any control exists, so the provider is
		// complete whenever the page is shown.
		helpContextProvider.putContext(CREATE_FTC_SETTINGS_DIALOG_KEY, CREATE_FTC_SETTINGS_DIALOG_CONTEXT_ID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent) {
		// Root of the page; its single-column grid stacks the IP row and the four groups
		// vertically, 15 pixels apart.
		Composite control = new Composite(parent, SWT.None);

		GridLayout mainLayout = new GridLayout();
		mainLayout.verticalSpacing = 15;
		control.setLayout(mainLayout);
		
		// The IP row uses its own two-column grid, label then text, so its spacing is independent
		// of the SNMP group below.
		Composite ipComp = new Composite(control, SWT.None);
		GridLayout settingsLayout = new GridLayout();
		settingsLayout.numColumns = 2;
		settingsLayout.horizontalSpacing = 40;
		ipComp.setLayout(settingsLayout);
		ipComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label ipLabel = new Label(ipComp, SWT.NONE);
		ipLabel.setText(Messages.ipRangeColumnHeader);
		ipText = new Text(ipComp, SWT.BORDER);
		GridData ipTextData = new GridData();
		ipText.setLayoutData(ipTextData);
		WidgetUtils.setGridDataBoundsInChars2(ipTextData, 30);
		// A tag stored under the key name; the page itself never reads it back.
		ipText.setData("name", "snmpv3IP");

		Group snmpGroup = new Group(control, SWT.None);
		snmpGroup.setText(Messages.snmpV3Settings);
		GridLayout v3Layout = new GridLayout();
		// Each row of this group fills all eight columns: user label plus text spanning 7; type
		// label, combo, password label and text spanning 5 (1+1+1+5); port, timeout and retries
		// pairs with the retries text spanning 3 (2+2+1+3).
		v3Layout.numColumns = 8;
		v3Layout.verticalSpacing = 10;
		snmpGroup.setLayout(v3Layout);
		snmpGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Label userLabel = new Label(snmpGroup, SWT.NONE);
		userLabel.setText(Messages.usernameColumnHeader);
		GridData userLabelData = new GridData();
		userLabel.setLayoutData(userLabelData);
		userText = new Text(snmpGroup, SWT.BORDER);
		GridData userTextData = new GridData();
		userTextData.horizontalSpan = 7;
		userText.setLayoutData(userTextData);
		WidgetUtils.setGridDataBoundsInChars2(userTextData, 30);

		Label authTypeLabel = new Label(snmpGroup, SWT.NONE);
		authTypeLabel.setText(Messages.authenticationType);
		authTypeLabel.setLayoutData(new GridData());
		
		authCombo = new Combo(snmpGroup, SWT.BORDER | SWT.READ_ONLY);
		GridData authTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		authCombo.setLayoutData(authTextData);
		// The add order fixes indices 0 to 6, which setAuthType and getAuthType rely on; a
		// protocol inserted here must shift both mappings the same way.
		authCombo.add(Messages.none);
		authCombo.add(Messages.md5);
		authCombo.add(Messages.sha);
		authCombo.add(Messages.sha224);
		authCombo.add(Messages.sha256);
		authCombo.add(Messages.sha384);
		authCombo.add(Messages.sha512);
		authCombo.select(0);
		authCombo.setData("name", "snmpv3authenticaion");
		
		Label authPwLabel = new Label(snmpGroup, SWT.NONE);
		authPwLabel.setText(Messages.passwordColumnHeader);
		GridData authPwLabelData = new GridData(SWT.END, SWT.CENTER, false, false);
		authPwLabel.setLayoutData(authPwLabelData);
		authPasswordText = new Text(snmpGroup, SWT.BORDER);
		GridData authPasswordTextData = new GridData();
		authPasswordTextData.horizontalSpan = 5;
		authPasswordText.setLayoutData(authPasswordTextData);
		WidgetUtils.setGridDataBoundsInChars2(authPasswordTextData, 30);
		// The field first shows the NEW_PASSWORD placeholder in clear text, and keyPressed masks
		// it on the first keystroke, so typed characters are never shown.
		authPasswordText.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (authPasswordText.getEchoChar() != '*')
				{
					authPasswordText.setEchoChar('*');  // mask the password characters as they are typed
				}
			}

			// Both fields are tested, not only this one, so fixing one password cannot clear an
			// error still caused by the other. For example, "1234567" (7 characters) sets the
			// message and "12345678" clears it, while an empty field or the placeholder never
			// triggers it.
			@Override
			public void keyReleased(KeyEvent e)
			{
				// error if either password is set, is not the default text and is shorter than 8 chars
				if (
						(
							(
								!authPasswordText.getText().isEmpty() &&
								!authPasswordText.getText().equals(DiscoveryEntryWizard.NEW_PASSWORD) &&
								authPasswordText.getText().length()<8
							) ||
							(
								!encPasswordText.getText().isEmpty() &&
								!encPasswordText.getText().equals(DiscoveryEntryWizard.NEW_PASSWORD) &&
								encPasswordText.getText().length()<8
							)
						)

					)
				{
					setErrorMessage(Messages.snmpV3PasswordLength);
				}
				else {
					setErrorMessage(null);
				}
			}
		});
		authPasswordText.setData("name", "snmpv3authpassword");
		
		new Label(snmpGroup, SWT.NONE).setText(Messages.encryptionType);
		encCombo = new Combo(snmpGroup, SWT.BORDER | SWT.READ_ONLY);
		GridData encTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		encCombo.setLayoutData(encTextData);
		encCombo.add(Messages.none);
		encCombo.add(Messages.des);
		encCombo.add(Messages.aes128);
		encCombo.add(Messages.aes192);
		encCombo.add(Messages.aes256);
		encCombo.select(0);
		encCombo.setData("name", "snmpv3privacy");

		Label encPwLabel = new Label(snmpGroup, SWT.NONE);
		encPwLabel.setText(Messages.passwordColumnHeader);
		GridData encPwLabelData = new GridData(SWT.END, SWT.CENTER, false, false);
		encPwLabel.setLayoutData(encPwLabelData);
		encPasswordText = new Text(snmpGroup, SWT.BORDER);
		GridData encPasswordTextData = new GridData();
		encPasswordTextData.horizontalSpan = 5;
		encPasswordText.setLayoutData(encPasswordTextData);
		WidgetUtils.setGridDataBoundsInChars2(encPasswordTextData, 30);
		// Same masking and length check as the authentication field; the two listeners must be
		// changed together to keep the rule identical.
		encPasswordText.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (encPasswordText.getEchoChar() != '*')
				{
					encPasswordText.setEchoChar('*');  // mask the password characters as they are typed
				}
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
				// error if either password is set, is not the default text and is shorter than 8 chars
				if (
						(
							(
								!authPasswordText.getText().isEmpty() &&
								!authPasswordText.getText().equals(DiscoveryEntryWizard.NEW_PASSWORD) &&
								authPasswordText.getText().length()<8
							) ||
							(
								!encPasswordText.getText().isEmpty() &&
								!encPasswordText.getText().equals(DiscoveryEntryWizard.NEW_PASSWORD) &&
								encPasswordText.getText().length()<8
							)
						)
					)
				{
					setErrorMessage(Messages.snmpV3PasswordLength);
				}
				else {
					setErrorMessage(null);
				}
			}
		});
		encPasswordText.setData("name", "snmpv3privpassword");
		
		Label portLabel = new Label(snmpGroup, SWT.NONE);
		portLabel.setText(Messages.port);
		portText = new Text(snmpGroup, SWT.BORDER);
		GridData portTextData = new GridData();
		portText.setLayoutData(portTextData);
		WidgetUtils.setGridDataBoundsInChars2(portTextData, 6);
		// Port, timeout and retries carry their localized label under the key fieldName instead of
		// the name tag used on the other widgets.
		portText.setData("fieldName", Messages.port);

		Label timeoutLabel = new Label(snmpGroup, SWT.NONE);
		timeoutLabel.setText(Messages.timeout);
		timeoutText = new Text(snmpGroup, SWT.BORDER);
		GridData timeoutTextData = new GridData();
		timeoutText.setLayoutData(timeoutTextData);
		WidgetUtils.setGridDataBoundsInChars2(timeoutTextData, 6);
		timeoutText.setData("fieldName", Messages.timeout);

		Label retriesLabel = new Label(snmpGroup, SWT.NONE);
		retriesLabel.setText(Messages.retries);
		retriesText = new Text(snmpGroup, SWT.BORDER);
		GridData retriesTextData = new GridData();
		retriesTextData.horizontalSpan = 3;
		retriesText.setLayoutData(retriesTextData);
		WidgetUtils.setGridDataBoundsInChars2(retriesTextData, 6);
		retriesText.setData("fieldName", Messages.retries);

		Group trapGroup = new Group(control, SWT.None);
		trapGroup.setText(Messages.snmpTrapSettings);
		GridLayout trapLayout = new GridLayout();
		trapLayout.numColumns = 8;
		trapGroup.setLayout(trapLayout);
		trapGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		trapRegistrationButton = new Button(trapGroup, SWT.CHECK);
		GridData buttonData = new GridData();
		buttonData.horizontalSpan = 1;
		trapRegistrationButton.setLayoutData(buttonData);
		// Checked by default, matching the value clearPage restores.
		trapRegistrationButton.setSelection(true);
		trapRegistrationButton.setText(Messages.registerForTraps);
		trapRegistrationButton.setData("name", "snmpv3trapcheck");
		
		// Defaults are applied only after every widget exists because each setter writes straight
		// into its field; the values match clearPage: port 161, retries 3, timeout 10.
		setPort(161);
		setUser(DiscoveryEntryWizard.DEFAULT_USER);
		setAuthType(SnmpAuthenticationProtocol.NONE);
		// With NEW_PASSWORD the setter leaves the echo character unset, so the placeholder stays
		// readable until the user types.
		setAuthPassword(DiscoveryEntryWizard.NEW_PASSWORD);
		setEncType(SnmpEncryptionProtocol.NONE);
		setEncPassword(DiscoveryEntryWizard.NEW_PASSWORD);
		setRetries(3);
		setTimeout(10);
		
		// The admin flag is read once while the controls are built; it decides the extra notice
		// label and whether both settings buttons are enabled.
		boolean isServerAdmin = ServerConnectionData.getInstance().getUser().isAdmin();
		
		Group dftGroup = new Group(control, SWT.None);
		dftGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dftGroup.setLayout(new GridLayout());

		Label deviceFileTransferSettingsLabel = new Label(dftGroup, SWT.WRAP);
		GridData deviceFileTransferSettingsLabelGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		deviceFileTransferSettingsLabelGridData.horizontalSpan = 8;
		// A width hint of 300 with SWT.WRAP makes the long text wrap within that width rather than
		// widening the page.
		deviceFileTransferSettingsLabelGridData.widthHint = 300;
		deviceFileTransferSettingsLabel.setLayoutData(deviceFileTransferSettingsLabelGridData);
		deviceFileTransferSettingsLabel.setText(Messages.deviceFileTransferSettingsLabel);
		
		Label deviceFileTransferSettings750Label = new Label(dftGroup, SWT.WRAP);
		GridData deviceFileTransferSettings750LabelGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		deviceFileTransferSettings750LabelGridData.horizontalSpan = 8;
		deviceFileTransferSettings750LabelGridData.widthHint = 300;
		deviceFileTransferSettings750Label.setLayoutData(deviceFileTransferSettings750LabelGridData);
		deviceFileTransferSettings750Label.setText(Messages.deviceFileTransferSettings750Label);

		if(!isServerAdmin){ 
			Label adminLabel = new Label(dftGroup, SWT.WRAP);
			GridData adminLabelgd = new GridData(SWT.FILL, SWT.NONE, true, false);
			adminLabelgd.horizontalSpan = 8;
			adminLabelgd.widthHint = 300;
			adminLabel.setLayoutData(adminLabelgd);
			adminLabel.setText(Messages.serverAdminMustConfigure);
		}
		
		// Shown to every user but enabled only for server admins further down.
		Button ftpSettingsButton = new Button(dftGroup, SWT.PUSH);
		ftpSettingsButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		ftpSettingsButton.setText(Messages.ftpSettingsButton);
		ftpSettingsButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e){
				// The command is looked up by id from the workbench command service each time the
				// button is pressed.
				ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
				Command command = service.getCommand("com.obmenix.isxc.settings.ftpclientsettingscommand");

				// Holds the one parameter the command receives: the help context provider under
				// the helpcontexts id.
				Map<String, Object> parameters = new HashMap<>(1);
				parameters.put(HELP_CONTEXTS_PARAM_ID, helpContextProvider);
		        // No trigger and no application context are passed; the command gets only its
		        // parameters.
		        ExecutionEvent executionEvent = new ExecutionEvent(command, parameters, null, null);	

	        
				// executeWithChecks throws when the command is undefined, disabled or has no
				// handler. The failure is logged, and the dialog does not open.
				try {
					command.executeWithChecks(executionEvent);
				}
				catch(Exception ex){
					// Only logged; the user gets no message and the page stays as it was.
					Logger.getInstance().logWarning("The file transfer settings could not be opened", ex); //$NON-NLS-1$
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e){
				// DO NOTHING
			}
		});
		
		// Disabled rather than hidden, so non-admins still see the button next to the notice
		// explaining why it is unavailable.
		if(!isServerAdmin){ 
			ftpSettingsButton.setEnabled(false);
		}
		
		// netbotz credentials button
		Group nbComGroup = new Group(control, SWT.None);
		nbComGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		nbComGroup.setLayout(new GridLayout());
		
		Label restNetbotzCredentialsLabel = new Label(nbComGroup, SWT.WRAP);
		GridData restNetbotzCredentialsLabelGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		restNetbotzCredentialsLabelGridData.horizontalSpan = 8;
		restNetbotzCredentialsLabelGridData.widthHint = 300;
		restNetbotzCredentialsLabel.setLayoutData(restNetbotzCredentialsLabelGridData);
		if(isServerAdmin)
		{ 
			restNetbotzCredentialsLabel.setText(Messages.netbotzCredentialsSNMPLabel);
		}
		else
		{
			// Non-admins get the admin notice appended to the same label, since this group has no
			// separate notice label.
			restNetbotzCredentialsLabel.setText(Messages.netbotzCredentialsSNMPLabel + "  " + Messages.serverAdminMustConfigure);
		}
		
		Button netbotzCredentialsButton = new Button(nbComGroup, SWT.PUSH);
		netbotzCredentialsButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		netbotzCredentialsButton.setText(Messages.netbotzCredentialsButton);
		netbotzCredentialsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e){
				ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
				Command command = service.getCommand("com.obmenix.isxc.settings.netbotzsettingscommand");

				// The single parameter names which property page of the settings dialog should
				// open.
				Map<String, Object> parameters = new HashMap<>(1);
				// set parameter to indicate which page of the dialog to open
				parameters.put("netbotzSettingsPropertyPageId", "com.obmenix.isxc.settings.netbotzcredentials");

				// create the execution event
				ExecutionEvent executionEvent = new ExecutionEvent(command, parameters, null, null);	

				// execute the command
				try {
					// As with the file transfer settings command, a failure means no dialog is
					// shown, and it is logged.
					command.executeWithChecks(executionEvent);
				}
				catch(Exception ex){
					Logger.getInstance().logWarning("The credentials settings could not be opened", ex); //$NON-NLS-1$
				}
			}
		});
		
		if(!isServerAdmin){ 
			// Same rule as the file transfer button: only server admins can press it.
			netbotzCredentialsButton.setEnabled(false);
		}
		
		// For an existing entry no validators are attached here; addModifyListeners is public, and
		// each call adds a fresh set of listeners.
		if(isNewEntry)
		{
			addModifyListeners();		
		}
		
		// Highlighting is applied from the wizard's parent composite rather than only from this
		// page's control.
		WidgetUtils.addTabHighlighting(parent);
		setControl(control);
	}
	
	public void addModifyListeners()
	{
		// One IntegerValidator instance is shared by port, timeout and retries, while IP range and
		// user each get their own validator type; all are built with this page.
		IpRangeValidator ipValidator = new IpRangeValidator(this);
		IntegerValidator intValidator = new IntegerValidator(this);
		ipText.addModifyListener(ipValidator);
		portText.addModifyListener(intValidator);
		timeoutText.addModifyListener(intValidator);
		retriesText.addModifyListener(intValidator);
		userText.addModifyListener(new SnmpV3UsernameValidator(this));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPageComplete() {
		// if the ip range is empty or there are errors on the page, do not allow finish
		if (getIpRange().isEmpty() || !getErrorList().getErrors().isEmpty()) {
			((DiscoveryEntryWizard)getWizard()).setFinished(false);
			// An empty IP range or any recorded error makes the page incomplete and also clears
			// the wizard's finished flag, so this check has a side effect every time it is called.
			return false;
		}
		// we only allow finish on the last page
		else if (getErrorList().getErrors().isEmpty() && getWizard().getPage("choosegrouppage").isPageComplete()) {
			((DiscoveryEntryWizard)getWizard()).setFinished(true);
			// Reached only with a non-empty IP range and no errors; finishing is allowed only when
			// the group page is also complete.
			return true;
		}
		// Reached only when the group page is not yet complete; the superclass then decides, and
		// the finished flag is left unchanged.
		return super.isPageComplete();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IWizardPage getNextPage() {
		// Always the group page, whatever the entries here, since this page has no branch of its
		// own.
		return getWizard().getPage("choosegrouppage");
	}
	
	@Override
	public IWizardPage getPreviousPage() {
		IWizardPage prevPage = null;

		// A previous page exists only when the wizard started on the discovery chooser page;
		// otherwise null is returned, which gives Back no target.
		if (getWizard().getStartingPage().equals(getWizard().getPage("chooseDiscoveryPage"))) {
			prevPage = super.getPreviousPage();
		}
		return prevPage;
	}

	/**
	 * Gets the IP range of devices to discover
	 * 
	 * @return The IP range of devices to discover
	 */
	public String getIpRange() {
		return ipText.getText();
	}

	/**
	 * Sets the discovery IP range
	 * 
	 * @param range
	 *            The discovery IP range
	 */
	public void setIpRange(String range) {
		ipText.setText(range);
	}

	/**
	 * Gets the discovery port
	 * 
	 * @return The discovery port
	 */
	public int getPort() {
		// Empty, non-numeric or out-of-range text yields 0: "abc", "" and "99999999999" all return
		// 0, while "+161" returns 161 and "-5" returns -5.
		int port = 0;
		try {
			port = Integer.parseInt(portText.getText());
		} 
		catch (NumberFormatException nfe) {
			port = 0;
		}
		return port;
	}
	
	/**
	 * Sets the discovery port
	 * 
	 * @param port
	 *            The discovery port
	 */
	public void setPort(final int port) {
		// No range check is made; any int is written as its decimal text.
		portText.setText(Integer.toString(port));
	}
	
	/**
	 * Sets the user
	 * 
	 * @param user
	 *            The discovery user
	 */
	public void setUser(final String user) {
		// A null user is ignored and the current text is kept.
		if (user != null)
		{
			userText.setText(user);
		}
	}

	/**
	 * Gets the trap registration boolean
	 * 
	 * @return The trap registration boolean
	 */
	public boolean getTrapRegistration() {
		return trapRegistrationButton.getSelection();
	}

	/**
	 * Sets the trap registration boolean
	 * 
	 * @param register
	 *            The trap registration boolean
	 */
	public void setTrapRegistration(boolean register) {
		trapRegistrationButton.setSelection(register);
	}
	
	/**
	 * Sets the discovery authType
	 * 
	 * @param authenticationProtocol
	 *            The discovery authentication protocol
	 */
	public void setAuthType(SnmpAuthenticationProtocol authenticationProtocol) {
		// Indices follow the add order in createControl; null or a protocol not listed here leaves
		// the current selection unchanged.
		if (SnmpAuthenticationProtocol.NONE.equals(authenticationProtocol))
		{
			authCombo.select(0);
		}
		else if (SnmpAuthenticationProtocol.MD5.equals(authenticationProtocol))
		{
			authCombo.select(1);
		}
		else if (SnmpAuthenticationProtocol.SHA1.equals(authenticationProtocol))
		{
			authCombo.select(2);
		}
		else if (SnmpAuthenticationProtocol.SHA224.equals(authenticationProtocol))
		{
			authCombo.select(3);
		}
		else if(SnmpAuthenticationProtocol.SHA256.equals(authenticationProtocol)) 
		{
			authCombo.select(4);
		}
		else if(SnmpAuthenticationProtocol.SHA384.equals(authenticationProtocol)) 
		{
			authCombo.select(5);
		}
		else if(SnmpAuthenticationProtocol.SHA512.equals(authenticationProtocol)) 
		{
			authCombo.select(6);
		}
	}

	/**
	 * Sets the discovery authPassword
	 * 
	 * @param password
	 *            The discovery authentication password
	 */
	public void setAuthPassword(String password) {
		// A real password is masked before setText so it is never shown in clear. Masking is never
		// undone here, so after a real password, the placeholder set by clearPage stays masked
		// too. A null password is ignored.
		if (authPasswordText != null && password != null)
		{
			if (
					!password.equals(DiscoveryEntryWizard.NEW_PASSWORD) &&
					authPasswordText.getEchoChar() != '*'
				)	// set text hiding and apply to the text field later on
			{
				authPasswordText.setEchoChar('*');
			}
			authPasswordText.setText(password);	// password must be set for text to be shown
		}
	}
	
	/**
	 * Sets the discovery encType
	 * 
	 * @param encryptionProtocol
	 *            The discovery encryption protocol
	 */
	public void setEncType(SnmpEncryptionProtocol encryptionProtocol) {
		
		// Indices 0 to 4 follow the add order of encCombo; null or an unlisted protocol leaves the
		// selection unchanged.
		if (SnmpEncryptionProtocol.NONE.equals(encryptionProtocol))
		{
			encCombo.select(0);
		}
		else if (SnmpEncryptionProtocol.DES.equals(encryptionProtocol))
		{
			encCombo.select(1);
		}
		else if (SnmpEncryptionProtocol.AES128.equals(encryptionProtocol))
		{
			encCombo.select(2);
		}
		else if (SnmpEncryptionProtocol.AES192.equals(encryptionProtocol))
		{
			encCombo.select(3);
		}
		else if (SnmpEncryptionProtocol.AES256.equals(encryptionProtocol))
		{
			encCombo.select(4);
		}
	}

	/**
	 * Sets the discovery encPassword
	 * 
	 * @param encryptionPassword
	 *            The discovery encryption password
	 */
	public void setEncPassword(String encryptionPassword)
	{
		// encPasswordText is dereferenced without a check, so this needs createControl to have
		// run; null is ignored just as in setAuthPassword.
		if (encryptionPassword != null)
		{
			if (
					!encryptionPassword.equals(DiscoveryEntryWizard.NEW_PASSWORD) &&
					encPasswordText.getEchoChar() != '*'
				)	// set text hiding and apply to the text field later on
			{
				encPasswordText.setEchoChar('*');
			}
			encPasswordText.setText(encryptionPassword);	// password must be set for text to be shown
		}
	}
	
	
	/**
	 * Gets the discovery timeout
	 * 
	 * @return The discovery timeout
	 */
	public int getTimeout() {
		int timeout;
		try {
			timeout = Integer.parseInt(timeoutText.getText());
		} catch (NumberFormatException nfe) {
			// Unparsable text yields 10, the same timeout createControl and clearPage set, while
			// port and retries fall back to 0.
			timeout = 10;
		}
		return timeout;
	}

	/**
	 * Gets the discovery number of retries
	 * 
	 * @return The discovery number of retries
	 */
	public int getRetries() {
		// Empty, non-numeric or overflowing text yields 0 retries.
		int retries = 0;
		try {
			retries = Integer.parseInt(retriesText.getText());
		} catch (NumberFormatException nfe) {
			retries = 0;
		}
		return retries;
	}

	/**
	 * Sets the discovery number of retries
	 * 
	 * @param retries
	 *            The discovery number of retries
	 */
	public void setRetries(int retries) {
		retriesText.setText(Integer.toString(retries));
	}
	
	/**
	 * Sets the discovery timeout
	 */
	public void setTimeout(int timeoutInSeconds) {
		timeoutText.setText(Integer.toString(timeoutInSeconds));
	}
	
	
	
	/**
	 * Gets the auth discovery user
	 * 
	 * @return The discovery user
	 */
	public String getUser() {
		return userText.getText();
	}
	
	/**
	 * Gets the SnmpAuthenticationProtocol auth for discovery
	 * 
	 * @return The discovery SnmpAuthenticationProtocol
	 */
	public SnmpAuthenticationProtocol getAuthType() {
		SnmpAuthenticationProtocol auth = null;
		// Any index outside 0 to 6, including -1 for no selection, returns null; createControl
		// selects index 0, so a selection exists once the page is built.
		if (authCombo.getSelectionIndex() == 0) {
			auth = SnmpAuthenticationProtocol.NONE;
		} else if (authCombo.getSelectionIndex() == 1) {
			auth = SnmpAuthenticationProtocol.MD5;
		} else if (authCombo.getSelectionIndex() == 2) {
			auth = SnmpAuthenticationProtocol.SHA1;
		} else if (authCombo.getSelectionIndex() == 3){
			auth = SnmpAuthenticationProtocol.SHA224;
		} else if (authCombo.getSelectionIndex() == 4){
			auth = SnmpAuthenticationProtocol.SHA256;
		} else if (authCombo.getSelectionIndex() == 5){
			auth = SnmpAuthenticationProtocol.SHA384;
		} else if (authCombo.getSelectionIndex() == 6){
			auth = SnmpAuthenticationProtocol.SHA512;
		}
		
		return auth;
	}
	
	/**
	 * Gets the auth discovery password
	 * 
	 * @return The discovery password
	 */
	public String getAuthPassword() {
		return authPasswordText.getText();
	}
	
	/**
	 * Gets the SnmpEncryptionProtocol enc for discovery
	 * 
	 * @return The discovery SnmpEncryptionProtocol
	 */
	public SnmpEncryptionProtocol getPrivType() {
		SnmpEncryptionProtocol enc = null;
		// Indices 0 to 4 map to the five encryption choices; any other index returns null.
		if (encCombo.getSelectionIndex() == 0) {
			enc = SnmpEncryptionProtocol.NONE;
		} else if (encCombo.getSelectionIndex() == 1) {
			enc = SnmpEncryptionProtocol.DES;
		} else if (encCombo.getSelectionIndex() == 2) {
			enc = SnmpEncryptionProtocol.AES128;
		} else if (encCombo.getSelectionIndex() == 3) {
			enc = SnmpEncryptionProtocol.AES192;
		} else if (encCombo.getSelectionIndex() == 4) {
			enc = SnmpEncryptionProtocol.AES256;
		}
		return enc;
	}
		
	/**
	 * Gets the enc discovery password
	 * 
	 * @return The discovery password
	 */
	public String getPrivPassword() {
		return encPasswordText.getText();
	}

	/**
	 * Sets the initial focus for the page
	 */
	public void setInitialFocus() {
		// Puts the cursor in the IP range field, the first entry on the page.
		ipText.setFocus();
	}
	
	/**
	 * Clears the page
	 */
	public void clearPage() {
		// Restores the same defaults createControl applies and also empties the IP range; each
		// setText here can fire attached validators.
		setIpRange("");
		setPort(161);
		setUser(DiscoveryEntryWizard.DEFAULT_USER);
		setAuthType(SnmpAuthenticationProtocol.NONE);
		// After a real password was entered the echo character stays set, so the placeholder comes
		// back masked.
		setAuthPassword(DiscoveryEntryWizard.NEW_PASSWORD);
		setEncType(SnmpEncryptionProtocol.NONE);
		setEncPassword(DiscoveryEntryWizard.NEW_PASSWORD);
		setRetries(3);
		setTimeout(10);
		setTrapRegistration(true);
		// The error list is cleared only after every setter has run, so errors recorded by
		// validators firing on the reset values are dropped too.
		getErrorList().clear();
		((DiscoveryEntryWizard)getWizard()).setFinished(false);
	}

}
