/*
 * Dialog that edits the fire time and notes of one maintenance mode schedule entry.
 * createDialogArea splits the entry's next fire time into a date picker and a minute-precision
 * time picker in the default time zone, and fills a comment box. okPressed joins the pickers back
 * into milliseconds and refuses a time before now. Otherwise it hands the time and the comment to
 * the device service and closes.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.ibm.icu.util.TimeZone;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for changing the time and the comment of a maintenance mode schedule.
 */
public class EditMaintenanceModeScheduleDialog extends TitleAreaDialog {

	private final MaintModeScheduleEntry schedule;
	private final IDeviceService deviceService;
	private DateTime date;
	private DateTime time;
	private Text commentBox;

	public EditMaintenanceModeScheduleDialog(Shell parentShell, MaintModeScheduleEntry schedule) {
		super(parentShell);
		this.schedule = schedule;
		deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		// The shell style is the parent shell's style bits plus resizing and application modality,
		// in place of the dialog's own default style.
		setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.device.ui.MaintenanceMode"); //$NON-NLS-1$
		newShell.setText(Messages.mmScheduleEditTimeCommentTitle);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.mmScheduleEditTimeCommentTitle);
		setMessage(Messages.mmScheduleEditTimeCommentMessage);
		Composite contents = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
		contents.setLayout(new GridLayout(4, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		new Label(contents, SWT.NONE).setText(Messages.mmScheduleEditTime);
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone, so the fields read below are local
		// time; a fire time of 0 ms shows as midnight only in a UTC zone.
		cal.setTimeInMillis(schedule.getNextFireTime());
		date = new DateTime(contents, SWT.DATE | SWT.BORDER);
		// Calendar and SWT DateTime both count months from 0, so the month passes through
		// unchanged.
		date.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		time = new DateTime(contents, SWT.TIME | SWT.SHORT | SWT.BORDER);
		// Seconds are dropped, because the SHORT picker shows only hours and minutes: a fire time
		// of 10:15:42 appears as 10:15.
		time.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
		// the pickers are read in the default time zone, so its name is shown beside them
		TimeZone tz = TimeZone.getDefault();
		// The name follows whether daylight saving is in effect now, not at the scheduled time, so
		// a schedule on the other side of a switch still shows today's zone name.
		new Label(contents, SWT.NONE).setText(tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.LONG, Locale.getDefault()));

		Label commentLabel = new Label(contents, SWT.NONE);
		// Spans all four columns, so the label and the box sit below the row of date, time and
		// zone.
		commentLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 4, 1));
		commentLabel.setText(Messages.mmScheduleEditComment);
		commentBox = new Text(contents, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData commentData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		commentData.heightHint = 50;
		commentBox.setLayoutData(commentData);
		commentBox.setTextLimit(1000);
		// Text.setText throws IllegalArgumentException on null, so the entry's notes must not be
		// null.
		commentBox.setText(schedule.getNotes());
		return contents;
	}

	/**
	 * Saves the new time and comment; a time in the past is refused and the dialog stays open.
	 */
	@Override
	protected void okPressed() {
		Calendar cal = Calendar.getInstance();
		// Rebuilds local time from the pickers with seconds set to 0; for example, month 2, day 5
		// and 14:30 give 14:30:00 local on the fifth of March.
		cal.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), 0);
		// set leaves the milliseconds taken from the current clock by getInstance, so they are
		// cleared here; otherwise the saved time would carry them.
		cal.set(Calendar.MILLISECOND, 0);
		// The check is against the current clock, so a time in the current minute is already
		// refused: 10:15 is refused at 10:15:30.
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			// Which message is shown depends on the schedule's getMMState.
			MessageDialog.openError(getShell(), Messages.maintenanceModeInvalidTimeErrorTitle, schedule.getMMState()
					? Messages.maintenanceModeExitEnterErrorMessage : Messages.maintenanceModeExitErrorMessage);
			return;
		}
		// The saved time is the rebuilt value, so even an unchanged dialog drops the seconds and
		// milliseconds of the original fire time.
		deviceService.updateMaintenanceModeSchedule(schedule, cal.getTimeInMillis(), commentBox.getText());
		super.okPressed();
	}
}
