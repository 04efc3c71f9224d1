/*
 * Lets the user take a set of devices out of maintenance mode in one of three ways: right away, at
 * a chosen date and time, or by joining an existing exit schedule. createDialogArea builds the
 * radio buttons, the date and time pickers and a comment box, and its listeners enable only the
 * inputs that belong to the chosen option. The existing-schedule option is built only when the
 * device service reports exit schedules. On OK, okPressed builds a timestamp from the pickers and
 * checks it against the moment the dialog was constructed. It then either runs the
 * take-out-of-maintenance handler directly, or calls the device service and opens the schedules
 * view.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.commands.TakeOutofMaintenanceModeHandler;
import com.obmenix.varlib.model.devices.Device;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class ExitMaintenanceModeDialog extends TitleAreaDialog {

	private final Collection<Device> devices;
	private final IDeviceService deviceService;
	private Button exitNowButton;
	private Button exitScheduledButton;
	private DateTime exitTime;
	private DateTime exitDate;
	private Text commentBox;
	private ComboViewer exitScheduleViewer;
	private Button addToExistingExitButton;

	/**
	 * Captured once, when the dialog is constructed. It gives the pickers their default date and
	 * time and is the reference time that isDatesValid compares against.
	 */
	private final Calendar cal = Calendar.getInstance();

	public ExitMaintenanceModeDialog(Shell parentShell, Collection<Device> devices) {
		super(parentShell);
		this.devices = devices;
		deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		// Keeps the parent's style bits and adds resizing and application modality.
		setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}


	public void create() {
		super.create();
		setTitle(Messages.exitMaintenanceModeDialogTitle);
		setMessage(Messages.exitMaintenanceModeDialogMessage);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.device.ui.MaintenanceMode");
		newShell.setText(Messages.exitMaintenanceModeDialogTitle);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Group exitGroup = new Group(contents, SWT.NONE);
		exitGroup.setLayout(new GridLayout(5, false));
		exitGroup.setText(Messages.exitMaintenanceMode);
		exitGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false));

		exitNowButton = new Button(exitGroup, SWT.RADIO);
		GridData enbData = new GridData();
		enbData.horizontalSpan =5;
		exitNowButton.setText(Messages.maintenanceModeNow);
		exitNowButton.setLayoutData(enbData);

		exitScheduledButton = new Button(exitGroup, SWT.RADIO);
		exitScheduledButton.setText(Messages.maintenanceModeInTheFuture);
		GridData esbData = new GridData();
		esbData.horizontalSpan =5;
		exitScheduledButton.setLayoutData(esbData);

		Label dateLabel = new Label(exitGroup, SWT.READ_ONLY);
		GridData dateLabelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		dateLabelData.horizontalIndent = 15;
		dateLabel.setLayoutData(dateLabelData);
		dateLabel.setText(Messages.maintenanceModeDate+ ':');
		exitDate = new DateTime(exitGroup, SWT.BORDER  | SWT.DATE);
		
		exitDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER , false, false));
		// SWT DateTime months are zero-based like Calendar's, so the month can be copied across
		// without adjustment.
		exitDate.setYear(cal.get(Calendar.YEAR));
		exitDate.setMonth(cal.get(Calendar.MONTH));
		exitDate.setDay(cal.get(Calendar.DATE));
		Label timeLabel = new Label(exitGroup, SWT.READ_ONLY);
		timeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		timeLabel.setText(Messages.maintenanceModeTime+ ':');
		exitTime = new DateTime(exitGroup, SWT.BORDER | SWT.TIME | SWT.SHORT);
		exitTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER , false, false));
		exitTime.setHours(cal.get(Calendar.HOUR_OF_DAY));
		exitTime.setMinutes(cal.get(Calendar.MINUTE));
		// Seconds are zeroed because the short time picker shows only hours and minutes.
		exitTime.setSeconds(0);
		
		TimeZone tz = TimeZone.getDefault();
		// Uses the short zone name, in its daylight variant if daylight time is in effect now, so
		// the label matches the zone of the local times being entered.
		String timezone = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT, Locale.getDefault());
		Label timeZoneLabel = new Label(exitGroup, SWT.READ_ONLY);
		timeZoneLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		timeZoneLabel.setText(timezone);
		
		// No radio button starts selected, so the date and time inputs begin disabled until the
		// scheduled option is chosen.
		exitTime.setEnabled(exitScheduledButton.getSelection());
		timeLabel.setEnabled(exitScheduledButton.getSelection());
		exitDate.setEnabled(exitScheduledButton.getSelection());
		dateLabel.setEnabled(exitScheduledButton.getSelection());
	
		exitScheduledButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {			
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				exitTime.setEnabled(exitScheduledButton.getSelection());		
				exitTime.setEnabled(exitScheduledButton.getSelection());		
				timeLabel.setEnabled(exitScheduledButton.getSelection());
				exitDate.setEnabled(exitScheduledButton.getSelection());
				dateLabel.setEnabled(exitScheduledButton.getSelection());
			}
		});
		
		// The add-to-existing radio and its combo exist only inside this branch. When there are no
		// exit schedules, both fields stay null, which is why okPressed checks the button for
		// null.
		if(!deviceService.getExitMaintModeSchedules().isEmpty()) {
			//this is the button to select if we are attaching maint mode to an existing schedule
			addToExistingExitButton = new Button(exitGroup, SWT.RADIO);
			enbData = new GridData();
			enbData.horizontalSpan =5;
			addToExistingExitButton.setText(Messages.maintenanceModeAddToExisitigSchedule);
			addToExistingExitButton.setLayoutData(enbData);
			
			exitScheduleViewer = new ComboViewer(exitGroup, SWT.BORDER | SWT.READ_ONLY);
			GridData enbvData = new GridData(SWT.FILL, SWT.FILL, false, false);
			enbvData.horizontalSpan =5;
			enbvData.horizontalIndent = 15;
			exitScheduleViewer.getCombo().setLayoutData(enbvData);
			exitScheduleViewer.setContentProvider(new ArrayContentProvider());
			exitScheduleViewer.setLabelProvider(new MaintenanceModeScheduleLabelProvider());
			exitScheduleViewer.setInput(deviceService.getExitMaintModeSchedules());
			// Preselects the first schedule, so the viewer selection read in okPressed is not
			// empty when this option is chosen.
			exitScheduleViewer.getCombo().select(0);
			exitScheduleViewer.getCombo().setEnabled(addToExistingExitButton.getSelection());
			
			addToExistingExitButton.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {				
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					exitScheduleViewer.getCombo().setEnabled(addToExistingExitButton.getSelection());
					// SWT also sends a selection event to a radio button when it is deselected, so
					// choosing another option re-enables the comment box. It is disabled for this
					// option because addDevicesToMaintModeSchedule takes no comment.
					commentBox.setEnabled(!addToExistingExitButton.getSelection());
				}
			});
		}
		//Comment box
		Label commentLabel = new Label(contents, SWT.READ_ONLY);
		GridData clData = new GridData(SWT.LEFT, SWT.LEFT,false, false);
		clData.verticalIndent= 5;
		clData.horizontalIndent = 5;
		commentLabel.setLayoutData(clData);
		commentLabel.setText(Messages.maintenanceModeAddComment);
		
		commentBox = new Text(contents, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData commentgd = new GridData(SWT.FILL, SWT.FILL, true, true);
		commentgd.heightHint = 50;
		commentgd.horizontalIndent =2;
		commentBox.setLayoutData(commentgd);
		// Caps the comment at 1000 characters.
		commentBox.setTextLimit(1000);
		
		commentBox.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				//lets Tab and Shift+Tab move the focus out of the comment box
				 if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					// Setting doit makes Tab and Shift+Tab move focus to the next control instead
					// of being typed into the text.
					e.doit = true;
				}
			}
		});


		return contents;
	}

	/**
	 * Applies the selected exit option and closes the dialog if the exit time is valid
	 */
	@Override
	protected void okPressed() {

		// The comment is read for every option, but only the now and scheduled paths pass it on.
		String comment = commentBox.getText();
		Long exitTimeStamp = null;
		if(exitScheduledButton.getSelection()) {
			Calendar exitCal = Calendar.getInstance();
			// Calendar.set with these fields leaves the milliseconds at the value they had when
			// getInstance was called, so the timestamp keeps the sub-second part of the current
			// moment.
			exitCal.set(exitDate.getYear(), exitDate.getMonth(), exitDate.getDay(), exitTime.getHours(), exitTime.getMinutes(), exitTime.getSeconds());		
			exitTimeStamp = exitCal.getTimeInMillis();
		}
			
		// For the now and add-to-existing options the timestamp is null, which isDatesValid
		// accepts. If validation fails, the error is shown and the dialog stays open.
		if(isDatesValid(exitTimeStamp)) {
			if(exitNowButton.getSelection()) {
				exitNow(comment);
			}else if(exitScheduledButton.getSelection()) {			
				deviceService.scheduleMaintenanceModeExit(devices, exitTimeStamp, comment);	
				openMMView();
			}
			else if (addToExistingExitButton != null && addToExistingExitButton.getSelection()) {
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry)((IStructuredSelection)exitScheduleViewer.getSelection()).getFirstElement();
				deviceService.addDevicesToMaintModeSchedule(sched, devices);
				openMMView();
			}
			
			// Closes the dialog after any branch. If no radio button is selected, nothing is
			// applied but the dialog still closes.
			super.okPressed();
		}	
	}
	
	private void openMMView() {	
		try {
			// Brings the maintenance mode schedules view forward so the new or changed schedule is
			// visible. If the view cannot open, a generic message is shown and the devices stay
			// scheduled.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obmenix.isxc.device.ui.views.maintenancemodeschedules");
		} catch (PartInitException e) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.genericErrorMessage, Messages.genericErrorMessage);
		}
	}
	
	
	/**
	 * Returns true when there is no timestamp, or when the timestamp is later than the time held
	 * in cal. Otherwise it shows an error dialog and returns false.
	 */
	private boolean isDatesValid(Long exitTimeStamp) {
		
		//exitTimeStamp is null if the schedule is not selected and thus this is valid
		if(exitTimeStamp == null)
			return true;
		
		Long currentTime = cal.getTimeInMillis();
		
		// The comparison is strict, so a time equal to the reference time is rejected. The
		// reference is the construction time, so a time picked a few minutes after opening passes
		// even if those minutes have already gone by.
		boolean valid = exitTimeStamp> currentTime;
		if(!valid)
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.maintenanceModeInvalidTimeErrorTitle, Messages.maintenanceModeExitErrorMessage);
		
		return valid;
	}



	/**
	 * Calls the take-out-of-maintenance handler directly instead of dispatching through the
	 * command service. The command object only fills the execution event, and the "comment"
	 * parameter carries the user's text.
	 */
	private void exitNow(String comment) {

		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);

		Command  exitMaintenanceModeCommand = commandService.getCommand("com.obmenix.isxc.device.ui.takeoutofmaintenancemodecommand");

		TakeOutofMaintenanceModeHandler exitHandler = new TakeOutofMaintenanceModeHandler();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("comment", comment);

		try {
			// The event has no trigger, and its application context is the handler service's
			// current evaluation state.
			exitHandler.execute(new ExecutionEvent(exitMaintenanceModeCommand, parameters , null, handlerService.getCurrentState()));
		} catch (ExecutionException e) { }
		// Runs after execute returns or throws, so the handler instance created here is always
		// disposed.
		exitHandler.dispose();
	}


	/**
	 * Renders an exit schedule entry as its next fire time, zone name and trimmed notes. Elements
	 * that are not schedule entries get a null label.
	 */
	public static class MaintenanceModeScheduleLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			String text = null;

			if(element instanceof MaintModeScheduleEntry) {
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry)element;
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
				// Replaces CRLF pairs with spaces so that multi-line notes fit on one combo line,
				// for example "a\r\nb" becomes "a b".
				String comment = sched.getNotes().replaceAll("\\r\\n", " ");
				// Notes longer than 30 characters are cut to the first 30 plus "...". A
				// 45-character note therefore shows as 33 characters.
				if(comment.length() > 30) {
					comment = comment.substring(0, 30) + "...";
				}

				TimeZone tz = TimeZone.getDefault();
				// Daylight time is judged at the fire time rather than now, so an entry that fires
				// in summer shows the summer zone name.
				String timezone = tz.getDisplayName(tz.inDaylightTime(new Date(sched.getNextFireTime())), TimeZone.SHORT, Locale.getDefault());
				// Produces "<medium date, short time> <zone>", with " - <notes>" appended only
				// when the notes are not empty.
				text = df.format(sched.getNextFireTime()) + " " + timezone + (!comment.isEmpty() ? " - "+ comment : ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return text;
		}
	}

}
