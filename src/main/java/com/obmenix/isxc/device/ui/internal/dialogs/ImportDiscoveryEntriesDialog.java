/*
 * Shows a resizable modal dialog that reads discovery entries from a chosen .txt file, lists them
 * in a checkable, sortable table and, on OK, passes each checked entry to the device discovery
 * service under a progress dialog. The choose-file button calls getFile and then
 * getDiscoveryEntries, which opens the file and hands the stream to parseImportFile.
 * parseImportFile cuts the text into entries on tab, comma, CR and LF, and parseLine turns each
 * entry into an SNMPv1 or appliance entry with defaults and optional fields. The OK button starts
 * disabled in createContents and is switched on or off by the file choice, checkbox changes,
 * select-all and updates from the observed error list. The dialog registers itself with errorList
 * in createDialogArea and unregisters in close.
 */
package com.obmenix.isxc.device.ui.internal.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryDetailsLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryRangeLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryTypeLabelProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.BotDiscoveryEntry.HttpMode;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.progress.IProgressService;

/**
 * Dialog for importing discovery entries from a text file
 */
public class ImportDiscoveryEntriesDialog extends TitleAreaDialog implements
		Observer {

	private final static String ENTRY_DETAILS_DELIMITER = "\\:";

	/**
	 * parseLine compares both type names ignoring letter case; any other type falls through to
	 * createDefaultEntry, which builds an SNMPv1 entry.
	 */
	private final static String SNMPV1 = "snmpv1";
	private final static String BOT = "NetBotz Appliance";
	/**
	 * Filter for the file chooser; getDiscoveryEntries also parses only paths ending in ".txt".
	 */
	private final String[] supportedExtensions = { "*.txt" };

	/**
	 * Kept so that getFile can open the file chooser on the dialog's shell.
	 */
	private Composite parent;
	private Button importButton;
	private CheckboxTableViewer viewer;
	private Text fileText;
	private Button selectAllButton;
	private SelectionListener selectAllListener;
	/**
	 * update shows the first error in this list and disables OK while it holds any error.
	 */
	private final ObservableErrorList errorList = new ObservableErrorList();

	/**
	 * @see TitleAreaDialog#TitleAreaDialog(org.eclipse.swt.widgets.Shell)
	 */
	public ImportDiscoveryEntriesDialog(Shell parentShell) {
		super(parentShell);
		this.setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	@Override
	public void create() {
		// The title area exists only after super.create, so the title and message are set
		// afterwards.
		super.create();
		this.setTitle(Messages.importDiscoveriesDialogTitle);
		this.setMessage(Messages.importDiscoveriesDialogMessage);
	}

	/**
	 * @see TitleAreaDialog#configureShell(Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Fixed starting size; the RESIZE and MAX styles let the user change it.
		newShell.setSize(900, 500);
		newShell.setText(Messages.importDiscoveriesDialogTitle);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(newShell,
						"com.obmenix.isxc.device.ui.ImportDiscoveryEntriesDialogContextId");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		this.parent = parent;
		// Balanced by deleteObserver in close, so no update reaches the dialog after it is gone.
		errorList.addObserver(this);
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, true));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite chooseFileComposite = new Composite(content, SWT.NONE);
		chooseFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));
		chooseFileComposite.setLayout(new GridLayout(2, false));
		// Read-only; only the choose-file handler changes the path shown here.
		fileText = new Text(chooseFileComposite, SWT.BORDER | SWT.READ_ONLY);
		fileText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		importButton = new Button(chooseFileComposite, SWT.PUSH);
		importButton.setText(Messages.chooseImportFileLabel);
		importButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// getFile returns null when the chooser is cancelled, which clears the path and
				// the table and disables OK.
				String file = getFile();
				if (file != null) {
					fileText.setText(file);
					List<DiscoveryEntry> entries = getDiscoveryEntries(file);
					// Only a non-null, non-empty result replaces the table input; a null result
					// means a missing file, a wrong extension or a failed read.
					if (entries != null && !entries.isEmpty()) {
						viewer.setInput(entries);
						// New entries start all checked, so select-all is set to match and OK is
						// enabled.
						viewer.setAllChecked(true);
						selectAllButton.setEnabled(true);
						selectAllButton.setSelection(true);
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				} else {
					fileText.setText("");
					viewer.setInput(null);
					selectAllButton.setEnabled(false);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		viewer = CheckboxTableViewer.newCheckList(content, SWT.BORDER
				| SWT.V_SCROLL);
		viewer.getTable().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		// ArrayContentProvider lets the parsed List be passed straight to setInput.
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.getTable().setHeaderVisible(true);
		// Must run after the viewer exists, because addColumn attaches each column to it.
		setupColumns();
		
		Composite detailsComposite = new Composite(content, SWT.NONE);
		detailsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));
		detailsComposite.setLayout(new GridLayout(2, true));
		selectAllButton = new Button(detailsComposite, SWT.CHECK);
		selectAllButton.setText(Messages.selectDeselectAll);

		// Checks or unchecks every row, then enables OK only when at least one row is checked.
		selectAllListener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				;
			}

			public void widgetSelected(SelectionEvent e) {
				viewer.setAllChecked(selectAllButton.getSelection());
				getButton(IDialogConstants.OK_ID).setEnabled(viewer.getCheckedElements().length > 0);
			}
		};

		selectAllButton.addSelectionListener(selectAllListener);

		// Recomputes OK from the count of checked rows whenever the table selection changes.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				getButton(IDialogConstants.OK_ID).setEnabled(viewer.getCheckedElements().length > 0);
			}
		});
		return content;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Custom ids 998 and 999 are not OK or Cancel, so pressing these buttons runs only their
		// listeners and leaves the dialog open.
		Button ftpSettingsButton = createButton(parent, 998, Messages.ftpSettingsButton, false);
		ftpSettingsButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				ICommandService commandService = PlatformUI
						.getWorkbench().getAdapter(ICommandService.class);
				Command launchFTPSettingsCommand = commandService
						.getCommand("com.obmenix.isxc.settings.ftpclientsettingscommand");
				try {
					// The command runs only when the command service returns it; any failure is
					// logged as a warning and the dialog stays usable.
					if (launchFTPSettingsCommand != null) {
						launchFTPSettingsCommand
								.executeWithChecks(new ExecutionEvent(
										launchFTPSettingsCommand,
										new HashMap(), null, null));
					}
				} catch (Exception ex) {
					Logger.getInstance().logWarning("The file transfer settings could not be opened", ex); //$NON-NLS-1$
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				;
			}
		});
	
		Button authSettingsButton = createButton(parent, 999, Messages.botDiscoveryCredentialsText, false);
		authSettingsButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				;
			}

			public void widgetSelected(SelectionEvent e) {
				Map<String, String> params = new HashMap<String, String>();
				// This parameter tells the settings command which property page to open.
				params.put(
						"netbotzSettingsPropertyPageId",
						"com.obmenix.isxc.settings.netbotzcredentials");
				ICommandService commandService = PlatformUI
				.getWorkbench().getService(ICommandService.class);
				Command command = commandService
						.getCommand("com.obmenix.isxc.settings.netbotzsettingscommand");
				try {
					command.executeWithChecks(new ExecutionEvent(command,
							params, null, null));
				} catch (Exception exception) {
					Logger.getInstance().logWarning("The credentials settings could not be opened", exception); //$NON-NLS-1$
				}
			}
		});
		
		// Called last so that the two settings buttons come before the OK and Cancel buttons in
		// the bar.
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected Control createContents(Composite parent) {
		// The OK button exists only after super.createContents, so it is relabelled and disabled
		// here until entries are loaded.
		Control createContents = super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setText(Messages.importButtonLabel);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return createContents;
	}

	@Override
	public boolean close() {
		errorList.deleteObserver(this);
		return super.close();
	}

	/**
	 * Returns null when the file does not exist, when the path does not end in ".txt" or when any
	 * exception is thrown; the stream is closed in finally and errors on close are ignored.
	 */
	protected List<DiscoveryEntry> getDiscoveryEntries(String filePath) {
		List<DiscoveryEntry> result = null;
		BufferedInputStream in = null;
		File file = new File(filePath);
		if (file.exists()) {
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				if (filePath.endsWith(".txt")) {
					result = parseImportFile(in);
				}
			} catch (Exception e) {
				result = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {

					}
				}
			}
		}
		return result;
	}

	private List<DiscoveryEntry> parseImportFile(BufferedInputStream in) {
		BufferedReader entryIn = null;
		List<DiscoveryEntry> result = new ArrayList<DiscoveryEntry>();
		try {
			entryIn = new BufferedReader(new InputStreamReader(in)) ;
			try {
				StringBuffer sbRead = new StringBuffer();
				// Starts at -1, which cast to char is not a delimiter, so a delimiter as the first
				// character still parses the empty buffer.
				int previousChar = -1;
				for (int nChar = entryIn.read() ; nChar > -1 ; nChar = entryIn.read()) {
					if(isEntryDelimiter((char) nChar)) {
						if(!isEntryDelimiter((char) previousChar)) {
							String entryData = sbRead.toString();
							DiscoveryEntry parseLine = parseLine(entryData);
							if(parseLine!=null) {
								result.add(parseLine);
							}
						}
						// StringBuffer.delete caps the end at the current length, so passing the
						// capacity empties the whole buffer.
						sbRead.delete(0, sbRead.capacity());
					} else {
						sbRead.append((char)nChar);
					}
					
					previousChar = nChar;
				}
				
				// Parses the last entry when the file does not end with a delimiter.
				if(!sbRead.toString().isEmpty()) {
					String entryData = sbRead.toString();
					DiscoveryEntry parseLine = parseLine(entryData);
					if(parseLine!=null) {
						result.add(parseLine);
					}
				}
			
			} catch (IOException ioe) {
				return null;
			} catch (Exception ex) {
				return null;
			} finally {
				// If closing throws, the outer catch swallows the exception and the entries parsed
				// so far are still returned.
				in.close();
				
			}
		} catch (Exception e) {
			
		}

		return result;
	}	
	
	private DiscoveryEntry parseLine(String line) {
		DiscoveryEntry entry = null;
		String range = null;
		String type = null;
		String[] split = line.split(ENTRY_DETAILS_DELIMITER);
		if (split.length > 0) {
			type = split[0];
			if (split.length > 1) {
				range = split[1].trim();
			}
			if(type!=null) {
				if (type.equalsIgnoreCase(SNMPV1)) {
					entry = new SnmpDiscoveryEntry();
					((SnmpDiscoveryEntry)entry).setVersion(SnmpVersion.V1);
					entry.setIpRange(range);
					configureSNMPV1Details(split, entry);
				} else if (type.equalsIgnoreCase(BOT)) {
					entry = new BotDiscoveryEntry();
					entry.setIpRange(range);
					configureBotDetails(split, entry);
				} 
			}
			if(entry != null) {
				return entry;
			} else {
				// An unknown type still produces an SNMPv1 entry, with fields 2 and later read as
				// SNMP fields.
				return createDefaultEntry(range, split);
			}
		}
		return entry;
	}

	/**
	 * Defaults are port range "80" and HTTP. Field 2 replaces the port range as given, without
	 * parsing it, and field 3, a mode name in any letter case, replaces the mode; a name that is
	 * no mode keeps the default.
	 */
	private void configureBotDetails(String[] detailsArray, DiscoveryEntry entry) {
		((BotDiscoveryEntry)entry).setPortRange("80");
		((BotDiscoveryEntry)entry).setHttpMode(HttpMode.HTTP);
		
		if (detailsArray != null) {
			if (detailsArray.length > 2) {
				// The port range is stored as text, so "8080-8090" is passed through unchanged.
				String portRange = detailsArray[2];
				if (portRange != null && !portRange.isEmpty()) {
						((BotDiscoveryEntry)entry).setPortRange(portRange);
				}
			}
			if (detailsArray.length > 3) {
				String securityMode = detailsArray[3];
				if (securityMode != null && !securityMode.isEmpty()) {
					// Upper-casing with Locale.ENGLISH makes the enum lookup independent of the
					// user's locale.
					try {
						((BotDiscoveryEntry)entry).setHttpMode(Enum.valueOf(
								HttpMode.class, securityMode.toUpperCase(Locale.ENGLISH)));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
	}

	/**
	 * Ignores the type text and builds an SNMPv1 entry from the range and the same fields that
	 * configureSNMPV1Details reads.
	 */
	private DiscoveryEntry createDefaultEntry(String range, String[] details) {
		DiscoveryEntry entry = new SnmpDiscoveryEntry();
		((SnmpDiscoveryEntry)entry).setVersion(SnmpVersion.V1);
		entry.setIpRange(range);
		configureSNMPV1Details(details, entry);
		return entry;
	}

	private void configureSNMPV1Details(String[] detailsArray,
			DiscoveryEntry entry) {
		((SnmpDiscoveryEntry)entry).setVersion(SnmpVersion.V1);
		((SnmpDiscoveryEntry)entry).setPort(161);
		((SnmpDiscoveryEntry)entry).setTimeoutInSeconds(10);
		((SnmpDiscoveryEntry)entry).setRetries(3);
		((SnmpDiscoveryEntry)entry).setTrapRegistrationActive(false);		
		((SnmpDiscoveryEntry)entry).setCommunity("public");
		((SnmpDiscoveryEntry)entry).setWriteCommunity("private");
		
		if (detailsArray != null) {
			if (detailsArray.length > 2) {
				String port = detailsArray[2];
				if (port != null && !port.isEmpty()) {
					try {
						int portValue = Integer.parseInt(port);
						((SnmpDiscoveryEntry)entry).setPort(portValue);
					} catch (NumberFormatException e) {
					}
				}
			}
			if (detailsArray.length > 3) {
				String timeout = detailsArray[3];
				if (timeout != null && !timeout.isEmpty()) {
					try {
						int timeoutValue = Integer.parseInt(timeout);
						((SnmpDiscoveryEntry)entry).setTimeoutInSeconds(timeoutValue);
					} catch (NumberFormatException e) {
					}
				}
			}
			if (detailsArray.length > 4) {
				String retries = detailsArray[4];
				if (retries != null && !retries.isEmpty()) {
					try {
						int retriesValue = Integer.parseInt(retries);
						((SnmpDiscoveryEntry)entry).setRetries(retriesValue);
					} catch (NumberFormatException e) {
					}
				}
			}
			if (detailsArray.length > 5) {
				String trapRegistration = detailsArray[5];
				if(trapRegistration!=null && !trapRegistration.isEmpty()) {
					((SnmpDiscoveryEntry)entry).setTrapRegistrationActive(Boolean.valueOf(trapRegistration.toLowerCase()));
				}
			}
			if (detailsArray.length > 6) {
				String community = detailsArray[6];
				if (community != null && !community.isEmpty()) {
					((SnmpDiscoveryEntry)entry).setCommunity(community);
				}
			}
			if (detailsArray.length > 7) {
				String writeCommunity = detailsArray[7];
				if (writeCommunity != null && !writeCommunity.isEmpty()) {
					((SnmpDiscoveryEntry)entry).setWriteCommunity(writeCommunity);
				}
			}
		}
	}

	/**
	 * Spaces are not delimiters, so spaces around a range stay inside its entry and parseLine
	 * trims them.
	 */
	private boolean isEntryDelimiter(char character) {
		boolean result = false ;
		if(character == '\t' || character == '\r' || character == ',' || character == '\n') {
			result = true ;
		}
		return result;
	}

	/**
	 * Returns the chosen path, or null when the user cancels.
	 */
	private String getFile() {
		FileDialog fileChooserDialog = new FileDialog(parent.getShell(),
				SWT.OPEN);
		fileChooserDialog.setFilterExtensions(supportedExtensions);
		return fileChooserDialog.open();
	}

	protected void setupColumns() {
		// Only the range column sorts as host names and is chosen as the starting sort column.
		addColumn(new DiscoveryRangeLabelProvider(),
				Messages.discoveryIpColumnHeader, 200, true);
		addColumn(new DiscoveryTypeLabelProvider(),
				Messages.discoveryTypeColumnHeader, 120, false);
		addColumn(new DiscoveryDetailsLabelProvider(),
				Messages.discoveryDetailsColumnHeader, 400, false);
	}

	/**
	 * Will add a new column to the discovery entries table
	 * 
	 * @param provider
	 *            provides the string for the column
	 * @param title
	 *            the column title
	 * @param width
	 *            the starting width of the column
	 * @param isHostnameColumn
	 *            whether or not the provider supplies host names
	 */
	private void addColumn(ColumnLabelProvider provider, String title,
			int width, boolean isHostnameColumn) {
		// Despite its name, this holds whichever column is being added.
		TableViewerColumn rangeColumn = new TableViewerColumn(viewer, SWT.NONE);
		rangeColumn.setLabelProvider(provider);
		rangeColumn.getColumn().setText(title);
		rangeColumn.getColumn().setWidth(width);
		rangeColumn.getColumn().setResizable(true);
		// Text sorting is the default and host-name sorting replaces it for the range column.
		AbstractInvertableViewerSorter sorter = new GenericTextSorter(provider);
		if (isHostnameColumn) {
			sorter = new GenericHostnameSorter(provider);
		}
		// Sorts in the SWT.DOWN direction; chooseColumnForSorting is called only for the host-name
		// column.
		TableSortSelectionListener tssl = new TableSortSelectionListener(viewer,
				rangeColumn.getColumn(), sorter, SWT.DOWN, false);
		if (isHostnameColumn) {
			tssl.chooseColumnForSorting();
		}
	}

	@Override
	protected void okPressed() {
		// The checked rows are read on the UI thread before the runnable runs forked in the
		// background.
		final Object[] checkedElements = viewer.getCheckedElements();
		IProgressService progress = PlatformUI
				.getWorkbench().getProgressService();
		try {
			// fork is true and cancelable is false, so the user cannot stop the import once it
			// starts.
			progress.run(true, false, new IRunnableWithProgress() {

				
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// One unit of work for each checked entry, matching the worked(1) call in the
					// loop.
					monitor.beginTask(Messages.creatingDiscoveryEntriesMessage,
							checkedElements.length);
					for (Object object : checkedElements) {
						// The discovery service is looked up again for each entry.
						IDeviceDiscoveryService service = PlatformUI
								.getWorkbench().getService(
										IDeviceDiscoveryService.class);
						service.createDeviceDiscovery((DiscoveryEntry) object);
						monitor.worked(1);

					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			// The entries after the one that failed are not created.
			MessageDialog.openError(getShell(), Messages.error, e.getCause().getLocalizedMessage());
		} catch (InterruptedException e) {

		}
		// The dialog closes also when creating the discoveries failed, once the error is shown.
		super.okPressed();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Shows only the first value of the error map, in the map's iteration order. OK is
		// disabled while any error is present and enabled when the list is empty.
		if(errorList.getErrors().size()>0) {
			Collection<String> values = errorList.getErrors().values();
			Object[] array = values.toArray();
			setErrorMessage((String) array[0]);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			setErrorMessage(null);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}
}
