/* Stand-in for the client widget library's CronSettingsHelper: schedule controls and cron text. */
package com.obmenix.isxc.widgetutils.cron;

import com.obmenix.isxc.widgetutils.ObservableErrorList;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Builds the controls of a repeating schedule (hourly at a minute, daily at a time, weekly on
 * chosen days at a time) and turns them into a cron expression of the form
 * "sec min hour day-of-month month day-of-week", e.g. "0 30 2 ? * MON,FRI". The user enters the
 * time in the local time zone; the expression is in the time zone the caller gives.
 */
public class CronSettingsHelper {
	private static final String[] DAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	private static final int HOURLY = 0;
	private static final int DAILY = 1;
	private static final int WEEKLY = 2;
	private static final String NO_DAY_ERROR = "cron.noday";

	private final ObservableErrorList errors;
	private final Group group;
	private final Combo repeat;
	private final DateTime time;
	private final Button[] days = new Button[7];
	private boolean enabled = true;

	/**
	 * @param errors the list the helper reports its validation errors to
	 */
	public CronSettingsHelper(Composite parent, ObservableErrorList errors) {
		this.errors = errors;
		group = new Group(parent, SWT.NONE);
		group.setText("Schedule");
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		new Label(group, SWT.NONE).setText("Repeat:");
		repeat = new Combo(group, SWT.READ_ONLY);
		repeat.setItems("Hourly", "Daily", "Weekly");
		repeat.select(DAILY);
		repeat.setData("name", "cronrepeat");
		new Label(group, SWT.NONE).setText("Time:");
		time = new DateTime(group, SWT.TIME | SWT.SHORT);
		time.setTime(0, 0, 0);
		new Label(group, SWT.NONE).setText("Days:");
		Composite dayArea = new Composite(group, SWT.NONE);
		dayArea.setLayout(new RowLayout());
		dayArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			days[i] = new Button(dayArea, SWT.CHECK);
			days[i].setText(names[i + 1]);
			days[i].setData("name", "cronday" + DAYS[i]);
			days[i].addListener(SWT.Selection, e -> validate());
		}
		repeat.addListener(SWT.Selection, e -> update());
		update();
	}

	/**
	 * Enables or disables the controls; while disabled the helper reports no errors.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		update();
	}

	/**
	 * @param timeZone the time zone the expression is read in
	 * @return the cron expression for the controls' state
	 */
	public String getCronExpression(TimeZone timeZone) {
		int minutes = time.getHours() * 60 + time.getMinutes() + offsetMinutes(timeZone);
		int dayShift = Math.floorDiv(minutes, 24 * 60);
		minutes = Math.floorMod(minutes, 24 * 60);
		String minute = Integer.toString(minutes % 60);
		switch (repeat.getSelectionIndex()) {
		case HOURLY:
			return "0 " + minute + " * * * ?";
		case WEEKLY:
			List<String> chosen = new ArrayList<String>();
			for (int i = 0; i < 7; i++) {
				if (days[Math.floorMod(i - dayShift, 7)].getSelection()) {
					chosen.add(DAYS[i]);
				}
			}
			return "0 " + minute + " " + minutes / 60 + " ? * " + String.join(",", chosen);
		default:
			return "0 " + minute + " " + minutes / 60 + " * * ?";
		}
	}

	/**
	 * Sets the controls from a cron expression of the form getCronExpression gives. An expression
	 * of another form leaves them as they are.
	 *
	 * @param enabled whether the controls are enabled afterwards
	 * @param timeZone the time zone the expression is in
	 */
	public void initializeData(boolean enabled, String cron, TimeZone timeZone) {
		String[] fields = cron == null ? new String[0] : cron.trim().split("\\s+");
		if (fields.length == 6) {
			try {
				boolean hourly = fields[2].equals("*");
				boolean weekly = !fields[5].equals("?") && !fields[5].equals("*");
				boolean[] chosen = weekly ? parseDays(fields[5]) : new boolean[7];
				int minutes = (hourly ? 0 : Integer.parseInt(fields[2]) * 60) + Integer.parseInt(fields[1])
						- offsetMinutes(timeZone);
				int dayShift = Math.floorDiv(minutes, 24 * 60);
				minutes = Math.floorMod(minutes, 24 * 60);
				repeat.select(hourly ? HOURLY : weekly ? WEEKLY : DAILY);
				time.setTime(hourly ? time.getHours() : minutes / 60, minutes % 60, 0);
				for (int i = 0; i < 7; i++) {
					days[Math.floorMod(i + dayShift, 7)].setSelection(chosen[i]);
				}
			} catch (IllegalArgumentException e) {
				// not an expression of this form: keep the controls
			}
		}
		setEnabled(enabled);
	}

	/**
	 * @return the minutes to add to a local time to get the same moment in the given zone
	 */
	private static int offsetMinutes(TimeZone timeZone) {
		long now = System.currentTimeMillis();
		return (timeZone.getOffset(now) - TimeZone.getDefault().getOffset(now)) / 60000;
	}

	/**
	 * @return the chosen days (Sunday first) of a day-of-week field such as "MON,FRI"
	 */
	private static boolean[] parseDays(String field) {
		boolean[] chosen = new boolean[7];
		for (String day : field.split(",")) {
			int index = List.of(DAYS).indexOf(day);
			if (index < 0) {
				throw new IllegalArgumentException(day);
			}
			chosen[index] = true;
		}
		return chosen;
	}

	private void update() {
		boolean weekly = repeat.getSelectionIndex() == WEEKLY;
		group.setEnabled(enabled);
		repeat.setEnabled(enabled);
		time.setEnabled(enabled);
		for (Button day : days) {
			day.setEnabled(enabled && weekly);
		}
		validate();
	}

	private void validate() {
		boolean anyDay = false;
		for (Button day : days) {
			anyDay |= day.getSelection();
		}
		if (enabled && repeat.getSelectionIndex() == WEEKLY && !anyDay) {
			errors.addError(NO_DAY_ERROR, "Choose at least one day for a weekly schedule.");
		} else {
			errors.removeError(NO_DAY_ERROR);
		}
	}
}
