package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.obmenix.isxc.device.ui.wizards.validators.IpRangeValidator;
import com.obmenix.isxc.device.ui.wizards.validators.PortRangeValidator;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.BotDiscoveryEntry.HttpMode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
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
 * This page is the second page of the Bot discovery wizard, where the user can enter the IP range
 * of Netbotz devices they wish to discover.
 */
public class BotPage extends ErrorMessagingWizardPage
{
	/** The name of the wizard page. */
	public static final String NAME = "botDiscoverySettingsPage";
	/** The text widget for the IP range. */
	private Text ipText;
	/** The text widget for the port numbers. */
	private Text portText;
	/** The combo for the security mode. */
	private Combo securityCombo;
	
	/** True if this page is being used to create a BotDiscoveryEntry, false if it is being
	 * used to edit an existing one.
	 */
	private final boolean isNewEntry;
	
	/**
	 * Constructor. Creates a new instance of this class.
	 * 
	 * @param isNew true if this page is being used to create a new BotDiscoveryEntry, false if it is
	 * being used to modify an existing one
	 */
	public BotPage(boolean isNew)
	{
		// NAME is the key other pages pass to getWizard().getPage() to find this page.
		super(NAME);
		setTitle(Messages.discoveryBotPageName);
		setDescription(Messages.discoveryBotPageDescription);
		isNewEntry = isNew;
	}
	
	/** {@inheritDoc} */
	public void createControl(Composite parent)
	{
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout());
		
		Group settingsGroup = new Group(control, SWT.NONE);
		settingsGroup.setText(Messages.botDiscoverySettings);
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 3;
		settingsGroup.setLayout(groupLayout);
		
		Label topLabel = new Label(settingsGroup, SWT.NONE);
		topLabel.setText(Messages.ipRangeColumnHeader);
		Label middleLabel = new Label(settingsGroup, SWT.NONE);
		middleLabel.setText(Messages.portRangeColumnHeader);
		Label bottomLabel = new Label(settingsGroup, SWT.NONE);
		bottomLabel.setText(Messages.securityMode);
	
		
		ipText = new Text(settingsGroup, SWT.BORDER);
		GridData ipLabelData = new GridData();
		WidgetUtils.setGridDataBoundsInChars2(ipLabelData, 30);
		ipText.setLayoutData(ipLabelData);
		// The "name" key is stored on the widget and is not read anywhere in this class.
		ipText.setData("name", "mgmtIP");
		
		portText = new Text(settingsGroup, SWT.BORDER);
		
		GridData portLabelData = new GridData();
		WidgetUtils.setGridDataBoundsInChars2(portLabelData, 15);
		portText.setLayoutData(portLabelData);
		
		securityCombo = new Combo(settingsGroup, SWT.READ_ONLY | SWT.BORDER);
		
		// The order of these entries must match the indexes used in getSecurityMode,
		// setSecurityMode and setPortFromSecurityMode.
		securityCombo.add(Messages.httpMode);
		securityCombo.add(Messages.httpAvailNoVerifyMode);
		securityCombo.add(Messages.httpReqNoVerifyMode);
		securityCombo.add(Messages.httpReqVerifyMode);
		securityCombo.select(0);
		
		GridData secLabelData = new GridData();
		WidgetUtils.setGridDataBoundsInChars2(secLabelData, 30);
		securityCombo.setLayoutData(secLabelData);
		
		securityCombo.addSelectionListener(
			new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
				
				public void widgetSelected(SelectionEvent e)
				{
					// Any mode change overwrites the port text: index 0 gives "80", every HTTPS
					// mode gives "443". A custom port typed earlier is lost.
					setPortFromSecurityMode();
				}
			}
		);
		
		// credentials settings
		
		Composite authSettingsComposite = new Composite(control, SWT.NONE);
		authSettingsComposite.setLayout(new GridLayout(1, false));
		authSettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		
		// The admin flag controls both the message text and whether the credentials button is
		// enabled.
		boolean isServerAdmin = ServerConnectionData.getInstance().getUser().isAdmin();
		
		Label credentialsMessage = new Label(authSettingsComposite, SWT.WRAP);
		GridData credentialsMessageData = new GridData(SWT.FILL, SWT.NONE, true, false);
		credentialsMessageData.horizontalSpan = 2;
		credentialsMessageData.widthHint = 300;
		credentialsMessage.setLayoutData(credentialsMessageData);
		if (isServerAdmin) {
			credentialsMessage.setText(Messages.botDiscoveryCredentialsMessage);
		} else {
			credentialsMessage.setText(Messages.botDiscoveryCredentialsMessage + "  " +
				Messages.serverAdminMustConfigure);
		}

		Button authSettingsButton = new Button(authSettingsComposite, SWT.PUSH);
		authSettingsButton.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
		authSettingsButton.setText(Messages.botDiscoveryCredentialsText);
		authSettingsButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The parameter chooses which property page the settings command opens.
				Map<String, String> params = new HashMap<String, String>();
				params.put("netbotzSettingsPropertyPageId",
					"com.obmenix.isxc.settings.netbotzcredentials");
				ICommandService commandService = PlatformUI.getWorkbench()
					.getService(ICommandService.class);
				Command command = commandService.getCommand("com.obmenix.isxc.settings.netbotzsettingscommand");
				try {
					// A failure to open the settings leaves the wizard page unchanged and is
					// logged.
					command.executeWithChecks(new ExecutionEvent(command, params, null, null));
				} catch (Exception ee) {
					Logger.getInstance().logWarning("The credentials settings could not be opened", ee); //$NON-NLS-1$
				}
			}
		});

		if (!isServerAdmin) {
			authSettingsButton.setEnabled(false);
		}
		
		// The port is set before the mode. setSecurityMode(HTTP) does not change the port, so the
		// page starts at 80. Callers that fill in an existing entry must set the mode before the
		// port, because the HTTPS modes replace the port with "443".
		setPortRange("80");
		setSecurityMode(BotDiscoveryEntry.HttpMode.HTTP);
		
		// Validators are attached only when creating an entry. When editing, changes to the text
		// fields never add entries to the error list.
		if (isNewEntry) {
			addModifyListeners();
		}
		
		WidgetUtils.addTabHighlighting(parent);
		
		setControl(control);
	}
	
	/** 
	 * Adds the validators to the IP range and port range text widgets. <br>
	 * Note: do not add the validators until the page is loaded. No point in displaying the error
	 * until the user interracts with the page enough s/he sees a validation error occur.
	 */
	public void addModifyListeners()
	{
		// add a verifier to the IP range text box to verify it is a valid IP range
		ipText.addModifyListener(new IpRangeValidator(this));
		
		// add a verifier to the port range text box to verify it is a valid TCP port range
		portText.addModifyListener(new PortRangeValidator(this));
	}
	
	/** {@inheritDoc} */
	public boolean isPageComplete()
	{
		// check for no IP range entry
		if (getIpRange().isEmpty())
		{
			((DiscoveryEntryWizard) getWizard()).setFinished(false);
			// Apart from returning a value, each branch updates the wizard's finished flag.
			return false;
		}
		
		// check for validation errors
		if (!getErrorList().getErrors().isEmpty())
		{
			((DiscoveryEntryWizard) getWizard()).setFinished(false);
			return false;
		}
		
		// the wizard can finish once the device group page is complete as well
		if (getErrorList().getErrors().isEmpty() &&
			getWizard().getPage(ChooseDeviceGroupPage.NAME).isPageComplete())
		{
			((DiscoveryEntryWizard) getWizard()).setFinished(true);
			return true;
		}
		else
		{
			// The error list is already known to be empty here, so only the state of the device
			// group page decides between finishing and the default result.
			return super.isPageComplete();
		}
	}
	
	/** {@inheritDoc} */
	public IWizardPage getNextPage()
	{
		// The group page always comes next, whatever the security mode.
		return getWizard().getPage(ChooseDeviceGroupPage.NAME);
	}
	
	/** {@inheritDoc}
	 * There is only a previous page when the wizard started at the discovery type page.
	 */
	public IWizardPage getPreviousPage()
	{
		// When the wizard starts on any other page, this stays null and there is no Back target.
		IWizardPage prevPage = null;
		
		// only use the default behavior if the wizard starts at the discovery type page
		if (getWizard().getStartingPage().equals(getWizard().getPage("chooseDiscoveryPage")))
		{
			prevPage = super.getPreviousPage();
		}
		return prevPage;
	}
	
	/**
	 * @return the IP range (or single IP) entered by the user
	 */
	public String getIpRange()
	{
		return ipText.getText();
	}
	
	/**
	 * Sets the IP range display to the given string's value.
	 * 
	 * @param range the string to use to display the IP range
	 */
	public void setIpRange(String range)
	{
		ipText.setText(range);
	}
	
	/**
	 * @return the port range (or single port) entered by the user
	 */
	public String getPortRange()
	{
		return portText.getText();
	}
	
	/**
	 * Sets the port range display to the given string's value.
	 * 
	 * @param range the string to use to display the port range
	 */
	public void setPortRange(String range)
	{
		portText.setText(range);
	}
	
	/**
	 * @return the connection HTTP mode entered by the user
	 */
	public HttpMode getSecurityMode()
	{
		// HTTP is the fallback when there is no selection (index -1) or the index is outside 0..3.
		HttpMode mode = HttpMode.HTTP;
		if (securityCombo.getSelectionIndex() == 0)
		{
			mode = HttpMode.HTTP;
		}
		else if (securityCombo.getSelectionIndex() == 1)
		{
			mode = HttpMode.HTTPS_AVAIL_NO_VERIFY;
		}
		else if (securityCombo.getSelectionIndex() == 2)
		{
			mode = HttpMode.HTTPS_REQ_NO_VERIFY;
		}
		else if (securityCombo.getSelectionIndex() == 3)
		{
			mode = HttpMode.HTTPS_REQ_VERIFY;
		}
		return mode;
	}
	
	/**
	 * Sets the security mode display to the given mode.
	 * 
	 * @param mode the HTTP mode to display
	 */
	public void setSecurityMode(HttpMode mode)
	{
		// HTTP selects index 0 but leaves the port text alone. A null or unknown mode changes
		// nothing.
		if (HttpMode.HTTP.equals(mode))
		{
			securityCombo.select(0);
		}
		else if (HttpMode.HTTPS_AVAIL_NO_VERIFY.equals(mode))
		{
			securityCombo.select(1);
			// set default port to 443 for HTTPS
			setPortRange("443");
		}
		else if (HttpMode.HTTPS_REQ_NO_VERIFY.equals(mode))
		{
			securityCombo.select(2);
			// set default port to 443 for HTTPS
			setPortRange("443");
		}
		else if (HttpMode.HTTPS_REQ_VERIFY.equals(mode))
		{
			securityCombo.select(3);
			// set default port to 443 for HTTPS
			setPortRange("443");
		}
	}
	
	/** Sets the port number to match the security mode. */
	public void setPortFromSecurityMode()
	{
		// With no selection (index -1), the port text is not changed.
		if (securityCombo.getSelectionIndex() == 0)
		{
			setPortRange("80");
		}
		else if (securityCombo.getSelectionIndex() > 0)
		{
			setPortRange("443");
		}
	}
	
	/** {@inheritDoc} */
	public void setInitialFocus()
	{
		ipText.setFocus();
	}
	
	/** {@inheritDoc} */
	public void clearPage()
	{
		setIpRange("");
		setPortRange("80");
		setSecurityMode(BotDiscoveryEntry.HttpMode.HTTP);
		// Setting the texts fires any attached modify listeners, so the error list is cleared only
		// after all fields are reset.
		getErrorList().clear();
		((DiscoveryEntryWizard) getWizard()).setFinished(false);
	}
}
