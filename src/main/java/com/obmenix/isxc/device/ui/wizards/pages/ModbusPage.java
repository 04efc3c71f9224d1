package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.obmenix.isxc.settings.model.modbus.IModbusSettingsService;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.HelpContextProvider;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.validators.IntegerValidator;
import com.obmenix.isxc.widgetutils.validators.IpAddressValidator;
import com.netbotz.device.model.devscan.ModbusScanDDF;

import java.util.Collection;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The wizard page for ModbusTCP discovery setup.
 *
 */
public class ModbusPage extends ErrorMessagingWizardPage
{

    public static final String NAME = "modbusDiscoverySettingsPage"; //$NON-NLS-1$

    // widgets for this page
    private Text ipText;
    private ComboViewer ddfCombo;
    private final boolean isNewEntry;
    private Combo slaveAddress;
    private Text portText;
    private Text timeoutText;
    private Text retriesText;

    // Context Help:
    private static final String FTC_SETTINGS_DIALOG_KEY = "FtcSettingsDialog";
    private static final String FTC_SETTINGS_DIALOG_CONTEXT_ID = "com.obmenix.isxc.settings.FtpClientSettingsDialog_Context_SnmpV1Page_SnmpV3Page_ContextId";
    private static final String CREATE_FTC_SETTINGS_DIALOG_KEY = "CreateFtcSettingsDialog";
    private static final String CREATE_FTC_SETTINGS_DIALOG_CONTEXT_ID = "com.obmenix.isxc.settings.CreateFtpClientSettingsDialog_Context_SnmpV1Page_SnmpV3Page_ContextId";
    private final HelpContextProvider helpContextProvider = new HelpContextProvider(this);

    /**
     * Constructs a new <code>ModbusPage</code>.
     */
    public ModbusPage(final boolean isNewEntry)
    {
        super(NAME);

        setTitle( Messages.discoveryModbusPageName );
        setDescription( Messages.discoveryModbusPageDescription );

        this.isNewEntry = isNewEntry;

        helpContextProvider.putContext(FTC_SETTINGS_DIALOG_KEY, FTC_SETTINGS_DIALOG_CONTEXT_ID);
        helpContextProvider.putContext(CREATE_FTC_SETTINGS_DIALOG_KEY, CREATE_FTC_SETTINGS_DIALOG_CONTEXT_ID);
    }

    @Override
    public void createControl(final Composite parent)
    {
        final Composite control = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.verticalSpacing = 20;
        control.setLayout(layout);

        // add the encompassing box
        Group modbusGroup = new Group(control, SWT.NONE);
        modbusGroup.setText(Messages.modbusTCP);
        modbusGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        modbusGroup.setLayout(new GridLayout(1, false));

        // create a layout for the controls.
        final GridLayout singleIpGroupLayout = new GridLayout();
        singleIpGroupLayout.numColumns = 2;
        singleIpGroupLayout.horizontalSpacing = 10;
        singleIpGroupLayout.verticalSpacing = 20;
        singleIpGroupLayout.marginHeight = 15;
        singleIpGroupLayout.marginWidth = 15;
        modbusGroup.setLayout(singleIpGroupLayout);

        // Create the ip address label and text entry.
        final Label ipLabel = new Label(modbusGroup, SWT.NONE);
        ipLabel.setText(Messages.singleIpAddress);
        ipLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        ipText = new Text(modbusGroup, SWT.BORDER);
        ipText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ipText.setData("name", "snmpv1IP");

        final Label ddfLabel = new Label(modbusGroup, SWT.NONE);
        ddfLabel.setText(Messages.modbusDDF);
        ddfCombo = new ComboViewer(modbusGroup, SWT.READ_ONLY | SWT.BORDER);
        final GridData ddfTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        ddfCombo.getCombo().setLayoutData(ddfTextData);
        ddfCombo.setData("fieldName", Messages.modbusDDF);
        ddfCombo.setLabelProvider(new DDFLabelProvider());
        // ViewerSorter orders entries by their label text. The entry preselected below is
        // therefore the first in sorted order, not the first returned by the service.
        ddfCombo.setComparator(new ViewerSorter());

        IModbusSettingsService service = PlatformUI.getWorkbench().getService(IModbusSettingsService.class);
        Collection<ModbusScanDDF> scanDDFs = service.getModbusDDFs();
        // If the service returns null, the combo stays empty and getDDFId returns null. If the
        // collection is empty, SWT ignores select(0).
        if (scanDDFs != null) {
        ddfCombo.add(scanDDFs.toArray());
        ddfCombo.getCombo().select(0);
        }

        final Label slaveLabel = new Label(modbusGroup, SWT.NONE);
        slaveLabel.setText(Messages.modbusSlaveAddr);
        slaveAddress = new Combo(modbusGroup, SWT.READ_ONLY | SWT.BORDER);
        slaveAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // getSlaveId derives the address from the item's position rather than parsing its text.
        // Adding, removing or reordering items changes the ids it returns.
        for (int i = 1; i <= 255; i++)
        {
            slaveAddress.add(Integer.toString(i));
        }
        slaveAddress.select(0);

        final Label portLabel = new Label(modbusGroup, SWT.NONE);
        portLabel.setText(Messages.port);
        portLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        portText = new Text(modbusGroup, SWT.BORDER);
        portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        portText.setData("fieldName", Messages.port);
        // 502 is the standard Modbus TCP port.
        portText.setText(String.valueOf(502));

        final Label timeoutLabel = new Label(modbusGroup, SWT.NONE);
        timeoutLabel.setText(Messages.timeout);
        timeoutLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        timeoutText = new Text(modbusGroup, SWT.BORDER);
        timeoutText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        timeoutText.setData("fieldName", Messages.timeout);
        // This matches the fallback used by getTimeout.
        timeoutText.setText(String.valueOf(10));

        final Label retriesLabel = new Label(modbusGroup, SWT.NONE);
        retriesLabel.setText(Messages.retries);
        retriesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        retriesText = new Text(modbusGroup, SWT.BORDER);
        retriesText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        retriesText.setData("fieldName", Messages.retries);
        // getRetries falls back to 0, not to this default of 3, when the text is not a number.
        retriesText.setText(Integer.toString(3));

        // Validators are attached only for new entries. When an existing entry is edited, these
        // fields never add errors, so only an empty IP blocks completion.
        if (isNewEntry) {
            addModifyListeners();
        }

        final Label descriptorLabel = new Label(control, SWT.NONE);
        descriptorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        descriptorLabel.setText(Messages.discoveryModbusNotSaved);
        WidgetUtils.addTabHighlighting(parent);

        setControl(control);
    }

    public void addModifyListeners()
    {
        // set up all of the validators
        IntegerValidator intValidator = new IntegerValidator(this);
        ipText.addModifyListener(new IpAddressValidator(this));
        portText.addModifyListener(intValidator);
        timeoutText.addModifyListener(intValidator);
        retriesText.addModifyListener(intValidator);
    }

    @Override
    public boolean isPageComplete()
    {
        // An empty IP or any recorded error keeps Finish off. Past this point the error list is
        // already empty, so the next check depends only on whether the group selection page is
        // complete.
        if (getIp().isEmpty() || !getErrorList().getErrors().isEmpty())
        {
            ((DiscoveryEntryWizard)getWizard( )).setFinished( false );
            return false;
        }
        // If the group selection page is not complete, do the default.
        if (!getErrorList().getErrors().isEmpty() || !getWizard().getPage("choosegrouppage").isPageComplete()) {
            // The inherited result is returned without changing the finished flag.
            return super.isPageComplete();
        }

        // The other pages in the wizard are okay, so the Finish button can be enabled.
        ((DiscoveryEntryWizard)getWizard()).setFinished( true );
        return true;
    }

    /**
     * Gets the ip address specified on the page as a string, expected to be able to be interpreted by
     * InetAddress.
     *
     * @return Ip address entered by the user.
     */
    public String getIp()
    {
        return ipText.getText( );
    }

    /**
     * Get the slave address specified on the page. This is the index into the
     * pull down list, which list starts at 1, so add 1 to the combo's
     * selection index.
     *
     * @return slave address entered by the user.
     */
    public int getSlaveId()
    {
        // The items are "1" to "255" in order, so index 0 gives 1 and index 254 gives 255. With no
        // selection the index is -1, which returns 0.
        return slaveAddress.getSelectionIndex() + 1;
    }

    /**
     * Sets the ip address for the page.
     * @param ip String to display in the ip text area.
     */
    public void setIp( final String ip )
    {
        ipText.setText( ip );
    }

    /**
     * Get the port value or zero if not a number.
     *
     * @return Value of port field
     */
    public int getPort()
    {
        // Empty or non-numeric text gives 0. There is no range check, so "70000" or "-1" is
        // returned as entered.
        int port = 0;
        try {
            port = Integer.parseInt(portText.getText());
        } catch (NumberFormatException nfe) {
            port = 0;
        }
        return (port);
    }

    /**
     * Get the timeout field value or 10 if not a number.
     *
     * @return timeout field value
     */
    public int getTimeout()
    {
        // The fallback of 10 matches the field's initial value.
        int timeout;
        try {
            timeout = Integer.parseInt(timeoutText.getText());
        } catch (NumberFormatException nfe) {
            timeout = 10;
        }
        return(timeout);
    }

    /**
     * Get the retries field value or zero if not a number.
     *
     * @return retries field value
     */
    public int getRetries()
    {
        int retries = 0;
        try {
            retries = Integer.parseInt(retriesText.getText());
        } catch (NumberFormatException nfe) {
            retries = 0;
        }
        return (retries);
    }

    /**
     * Returns the id of the ddf selected in the combo box
     * @return the selected ddf id, or null if none is selected
     */
    public String getDDFId()
    {
        String ddfId = null;
        ISelection selection = ddfCombo.getSelection();
        // The result is null when nothing is selected, for example when the combo is empty.
        if (selection != null && ((StructuredSelection)selection).getFirstElement() instanceof ModbusScanDDF)
        {
          ddfId = ((ModbusScanDDF)((StructuredSelection)selection).getFirstElement()).getDDFID();
        }
        return ddfId;
    }

    @Override
    public IWizardPage getNextPage()
    {
      // The next page is always the group selection page, whatever is entered here.
      return getWizard( ).getPage( "choosegrouppage" );
    }

    @Override
    public IWizardPage getPreviousPage( )
    {
        IWizardPage prevPage = null;

        if( getWizard( ).getStartingPage( ).equals( getWizard( ).getPage( ChooseDiscoveryTypePage.NAME ) ) )
        {
            // If the starting page is the ChooseDiscoveryTypePage, then we want to call the previous page.  Otherwise, there is no previous page.
            prevPage = super.getPreviousPage();
        }

        // A null previous page leaves the wizard's Back button disabled.
        return prevPage;
    }

    public void setInitialFocus()
    {
        ipText.setFocus( );
    }

    /**
     * Clear out the ip address, including the errors in the message header.
     */
    public void clearPage()
    {
        // Only the IP and the errors are reset. The DDF, slave address, port, timeout and retries
        // keep their current values.
        setIp("");
        getErrorList().clear();

        ((DiscoveryEntryWizard)getWizard()).setFinished(false);
    }

    static class DDFLabelProvider extends LabelProvider {

        @Override
            public String getText(final Object element) {
            // A missing or null name shows as an empty label, and the sorter puts empty labels
            // first.
            String rv = "";
            if( element instanceof ModbusScanDDF ) {
             ModbusScanDDF ddf = (ModbusScanDDF) element;
             if (ddf.getDDFName() != null)  {
               rv = ddf.getDDFName();
             }
            }
            return rv;
        }
   }

}
