/*
 * Lets the user choose checked discovery entries and write them to a text file, one entry per
 * line, with fields separated by colons. createDialogArea fills a checkbox table from the
 * discovery service, leaves out SNMPv3 entries and checks every row. The listeners enable the
 * Export (OK) button only when at least one row is checked and a file has been chosen. okPressed
 * calls exportTable and closes the dialog only when the file was written. The dialog observes an
 * ObservableErrorList from createDialogArea until close, and its errors drive the message area and
 * the OK button.
 */
package com.obmenix.isxc.device.ui.internal.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryDetailsLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryRangeLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryTypeLabelProvider;
import com.obmenix.isxc.device.ui.wizards.pages.ChooseDiscoveryTypePage;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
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

/**
 * Dialog to export Discovery Entries to a file. Dialog automatically
 * pre-selects the current discovery entries.
 * 
 */
public class ExportDiscoveryEntriesDialog extends TitleAreaDialog implements Observer {
	/**
	 * Platform line separator. exportTable also uses its length to cut the separator that follows
	 * the last entry.
	 */
	protected static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	private static final String ENTRY_DETAILS_DELIMITER = ":"; //$NON-NLS-1$
	/**
	 * Written as the first field of each appliance line.
	 */
	public static final String BOT_ENTRY = "NetBotz Appliance"; //$NON-NLS-1$
	/**
	 * Filter pattern for the save dialog. getFile appends TXT to any chosen name that lacks it.
	 */
	private static final String ALL_TXT = "*.txt"; //$NON-NLS-1$
	private static final String TXT = ".txt"; //$NON-NLS-1$
	private CheckboxTableViewer viewer;
	private Button selectAllButton;
	private SelectionListener selectAllListener;
	private Text fileText;
	private Button exportButton;
	/**
	 * Observed only between createDialogArea and close. update shows its first error.
	 */
	private final ObservableErrorList errorList = new ObservableErrorList();

	/**
	 * Constructor of ExportDiscoveryEntriesDialog
	 * @param parentShell
	 */
	public ExportDiscoveryEntriesDialog(final Shell parentShell) {
		super(parentShell);
		// Resizable and maximisable, and blocks the whole application while open.
		setShellStyle(SWT.RESIZE | SWT.MAX
				| SWT.APPLICATION_MODAL);
	}

	@Override
	public void create() {
		super.create();
		// The title area exists only after super.create() has built the contents, so the title and
		// message are set after that call.
		setTitle(Messages.exportDiscoveriesDialogTitle);
		setMessage(Messages.exportDiscoveriesDialogMessage);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		// This sets the starting size; SWT.RESIZE lets the user change it.
		newShell.setSize(700, 500);
		newShell.setText(Messages.exportDiscoveriesDialogTitle);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(newShell, "com.obmenix.isxc.device.ui.ExportDiscoveryEntriesDialogContextId");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		// Paired with deleteObserver in close.
		errorList.addObserver(this);
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, true));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite chooseFileComposite = new Composite(content, SWT.NONE);
		chooseFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));
		chooseFileComposite.setLayout(new GridLayout(2, false));

		// Read-only, so the path can only be set through the save dialog that the button opens.
		fileText = new Text(chooseFileComposite, SWT.BORDER | SWT.READ_ONLY);
		fileText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		exportButton = new Button(chooseFileComposite, SWT.PUSH);
		exportButton.setText(Messages.chooseImportFileLabel);
		exportButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// nop
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Picking a file applies the OK rule again. Cancelling the save dialog clears the
				// path and disables OK, even when rows are checked.
				String file = getFile();
				if (file != null) {
					fileText.setText(file);
					getButton(IDialogConstants.OK_ID).setEnabled(viewer.getCheckedElements().length > 0);
				} else {
					fileText.setText(""); //$NON-NLS-1$
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
			}
		});

		viewer = CheckboxTableViewer.newCheckList(content, SWT.BORDER
				| SWT.V_SCROLL);
		viewer.getTable().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.getTable().setHeaderVisible(true);
		setupColumns();

		Composite detailsComposite = new Composite(content, SWT.NONE);
		detailsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));
		detailsComposite.setLayout(new GridLayout(2, true));

		selectAllButton = new Button(detailsComposite, SWT.CHECK);
		selectAllButton.setText(Messages.selectDeselectAll);

		selectAllListener = new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// nop
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				viewer.setAllChecked(selectAllButton.getSelection());
				getButton(IDialogConstants.OK_ID).setEnabled(viewer.getCheckedElements().length > 0 && !fileText.getText().isEmpty());
			}
		};

		// Selecting a row and ticking its checkbox are separate events, so both listeners apply
		// the same OK rule.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				getButton(IDialogConstants.OK_ID).setEnabled(viewer.getCheckedElements().length > 0 && !fileText.getText().isEmpty());
			}
		});
		
		viewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(final CheckStateChangedEvent event) {
				getButton(IDialogConstants.OK_ID).setEnabled(viewer.getCheckedElements().length > 0 && !fileText.getText().isEmpty());
			}
		});
		
		// Every row starts checked, and the select-all box matches. OK stays disabled until a file
		// is chosen.
		viewer.setInput(getDiscoveryEntries());
		viewer.setAllChecked(true);
		selectAllButton.setSelection(true);
		selectAllButton.addSelectionListener(selectAllListener);

		return content;
	}

	@Override
	protected Control createContents(final Composite parent) {
		Control createContents = super.createContents(parent);
		// Buttons exist only after super.createContents, which is why the OK label and its initial
		// disabled state are set here.
		getButton(IDialogConstants.OK_ID).setText(Messages.exportButtonLabel);
		getButton(OK).setEnabled(false);
		return createContents;
	}

	@Override
	public boolean close() {
		// Stops error-list updates from reaching this dialog once it is closed.
		errorList.deleteObserver(this);
		return super.close();
	}

	private String getFile() {
		FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.SAVE);
		// The save dialog asks before overwriting, and exportTable relies on that when it deletes
		// an existing file without asking again.
		fileDialog.setOverwrite(true);
		String[] extensions = { ALL_TXT };
		fileDialog.setFilterExtensions(extensions);
		fileDialog.setFileName("DiscoveryEntries.txt"); //$NON-NLS-1$
		String filename = fileDialog.open();
		// Adds the extension when it is missing; the check is case-sensitive, so "entries" becomes
		// "entries.txt" and "entries.TXT" becomes "entries.TXT.txt". The null returned on cancel
		// is passed on unchanged.
		if (filename != null && !filename.endsWith(TXT)) {
			filename = filename + TXT;
		}
		return filename;
	}
	
	protected List<DiscoveryEntry> getDiscoveryEntries() {
		List<DiscoveryEntry> entries = new ArrayList<DiscoveryEntry>();
		IDeviceDiscoveryService discoveryService=PlatformUI
				.getWorkbench().getService(IDeviceDiscoveryService.class);
		Collection<DiscoveryEntry> discoveryEntries = discoveryService
				.getDiscoveryEntries();
		// A null collection gives an empty list, and so an empty table.
		if (discoveryEntries != null) {
		for (DiscoveryEntry discEntry : discoveryEntries) {
			// SNMPv3 entries are never shown, so they can never be exported.
			if (discEntry instanceof SnmpDiscoveryEntry
					&& ((SnmpDiscoveryEntry) discEntry).getVersion().equals(
							SnmpVersion.V3)) {
				continue;
			}else{
				entries.add(discEntry);
			}

		}
		}
		return entries;
	}
	
	protected void setupColumns() {
		// Only the IP range column sorts by hostname, and it is the column chosen for the initial
		// sort.
		addColumn(new DiscoveryRangeLabelProvider(),
				Messages.discoveryIpColumnHeader, 200, true);
		addColumn(new DiscoveryTypeLabelProvider(),
				Messages.discoveryTypeColumnHeader, 120, false);
		addColumn(new DiscoveryDetailsLabelProvider(),
				Messages.discoveryDetailsColumnHeader, 400, false);		
	}
	
	private void addColumn(final ColumnLabelProvider provider,
			final String title, final int width, final boolean isHostnameColumn) {
		TableViewerColumn rangeColumn = new TableViewerColumn(viewer, SWT.NONE);
		rangeColumn.setLabelProvider(provider);
		rangeColumn.getColumn().setText(title);
		rangeColumn.getColumn().setWidth(width);
		rangeColumn.getColumn().setResizable(true);
		// Columns sort as text by default; the hostname column uses GenericHostnameSorter instead.
		AbstractInvertableViewerSorter sorter = new GenericTextSorter(provider);
		if (isHostnameColumn) {
			sorter = new GenericHostnameSorter(provider);
		}
		TableSortSelectionListener tssl = new TableSortSelectionListener(
				viewer, rangeColumn.getColumn(), sorter, SWT.DOWN, false);
		if (isHostnameColumn) {
			tssl.chooseColumnForSorting();
		}
	}

	@Override
	protected void okPressed() {
		// With an empty path, or when the file cannot be written, the dialog stays open.
		if (fileText.getText() == null || fileText.getText().trim().isEmpty()) {
			// no file chosen, nothing to export
		} else if (exportTable(fileText.getText())) {
			// Closes the dialog only after a successful write.
			super.okPressed();
		}
	}
	
	/**
	 * Exports the content of the selected columns into a text file
	 * 
	 * @param filename the file to write
	 * @return whether the file was written; if not, an error dialog has said why
	 */
	@SuppressWarnings("boxing")
	public boolean exportTable(final String filename) {
		File exportFile = new File(filename);
		// Delete existing export file
		if (exportFile.exists()) {
			// The file is removed first so that createNewFile succeeds. If createNewFile still
			// returns false, nothing is written and the export fails.
			exportFile.delete();
		}
		try {
			// createNewFile returns false when the file still exists, for example when the delete
			// above failed. That case is turned into an IOException that names the file.
			if (exportFile.createNewFile()) {
				StringBuilder exportFileString = new StringBuilder();
				Object[] checkedElements = viewer.getCheckedElements();

				// Every checked row adds one NEWLINE. A row that is neither SNMPv1 nor an
				// appliance entry therefore becomes an empty line.
				for (Object dce : checkedElements) {
					DiscoveryEntry entry = (DiscoveryEntry) dce;
					if (entry instanceof SnmpDiscoveryEntry
							&& ((SnmpDiscoveryEntry) entry).getVersion().equals(SnmpVersion.V1)) {
						exportSnmpV1((SnmpDiscoveryEntry) entry, exportFileString);
					} else if (entry instanceof BotDiscoveryEntry) {
						exportBot((BotDiscoveryEntry) entry, exportFileString);
					}
					exportFileString.append(NEWLINE);
				}

				// The byte encoding comes from getEncoding, so it depends on the default locale.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(filename), getEncoding()));
				try {
					// Drops the final NEWLINE, so entries A and B are written as A, NEWLINE, B. At
					// least one checked row is needed; with none, the end index is negative and
					// substring throws.
					writer.write(exportFileString.substring(0,
							exportFileString.length() - NEWLINE.length()));
					writer.flush();
				} finally {
					// The writer is closed even when write or flush throws. An IOException from
					// close is handled by the catch below.
					writer.close();
				}
				return true;
			}
			throw new IOException(filename);
		} catch (IOException e) {
			// Every I/O failure, including the one thrown above, is shown in an error dialog and
			// reported as false, so okPressed keeps the dialog open.
			MessageDialog.openError(getShell(), Messages.error, e.getLocalizedMessage());
			return false;
		}
	}
	/**
	 * Exports a {@link BotDiscoveryEntry} to the StringBuilder
	 * @param entry a discoveryentry to export
	 * @param exportFileString a StringBuilder to build the exported entries into
	 */
	private void exportBot(final BotDiscoveryEntry entry,
			final StringBuilder exportFileString) {

		// Appliance line: name, IP range, port range and HTTP mode, separated by colons.
		exportFileString.append(BOT_ENTRY);
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getIpRange());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getPortRange());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getHttpMode().toString());

	}
	/**
	 * Exports a {@link SnmpDiscoveryEntry} to the StringBuilder
	 * @param entry a discoveryentry to export
	 * @param exportFileString a StringBuilder to build the exported entries into
	 */
	private void exportSnmpV1(final SnmpDiscoveryEntry entry,
			final StringBuilder exportFileString) {

		// SNMPv1 line: type, IP range, port, timeout, retries, trap flag, community and write
		// community, separated by colons.
		exportFileString.append(ChooseDiscoveryTypePage.DiscoveryType.SNMPv1);
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getIpRange());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getPort());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getTimeoutInSeconds());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getRetries());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		// The flag is appended as the text true or false.
		exportFileString.append(entry.isTrapRegistrationActive());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getCommunity());
		exportFileString.append(ENTRY_DETAILS_DELIMITER);
		exportFileString.append(entry.getWriteCommunity());

	}
	/** 
	 * Get the encoding for the export file depending on the default Locale:
	 * UTF-8 for Korean, Japanese, Chinese and Russian, windows-1252 otherwise.
	 * @return a string which represents the encoding of Text
	 */
	private String getEncoding() {
		String encoding = "windows-1252"; //$NON-NLS-1$
		// For example, ja_JP matches the language test "ja" and gives UTF-8, and ru_RU matches
		// only through "ru". en_US and de_DE fall through to windows-1252.
		if (Locale.getDefault().equals(Locale.KOREA) || Locale.getDefault().equals(Locale.JAPANESE) || Locale.getDefault().equals(Locale.CHINESE)
			|| Locale.getDefault().getLanguage().toLowerCase().equals("ko") || Locale.getDefault().getLanguage().toLowerCase().equals("ja") //$NON-NLS-1$ //$NON-NLS-2$
	 	|| Locale.getDefault().getLanguage().toLowerCase().equals("zh") || Locale.getDefault().getLanguage().toLowerCase().equals("ru")) { //$NON-NLS-1$ //$NON-NLS-2$
		encoding = "UTF-8"; //$NON-NLS-1$
		}
		return encoding;
	}

	@Override
	public void update(final Observable observable, final Object data) {
		// Any error disables OK, and the first value in the error map's iteration order is shown.
		if (errorList.getErrors().size() > 0) {
			Collection<String> values = errorList.getErrors().values();
			Object[] array = values.toArray();
			setErrorMessage((String) array[0]);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			setErrorMessage(null);
			// With no errors left, OK is enabled directly; the file and checked-row test used by
			// the listeners is not applied here.
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

}
