/*
 * Collects the user's choice for putting a collection of devices into maintenance mode and then
 * carries it out. The entrance can happen now, at a picked date and time, or by joining an
 * existing entrance schedule; the exit can be never, at a picked date and time, or by joining an
 * existing exit schedule. createDialogArea builds two radio groups and a comment box, and its
 * listeners enable the pickers, combos and comment box as the selection changes. okPressed turns
 * the choices into epoch-millisecond timestamps and checks them with isDatesValid against the
 * dialog's creation instant. It then calls the device service or the put-into-maintenance handler,
 * opens the schedules view, and closes the dialog only when the check passes.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.commands.PutIntoMaintenanceModeHandler;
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
import org.eclipse.swt.events.SelectionAdapter;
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

public class EnterMaintenanceModeDialog extends TitleAreaDialog {

    private final Collection<Device> devices;
    private final IDeviceService deviceService;
    private Button enterNowButton;
    private Button enterScheduledButton;
    private DateTime enterTime;
    private DateTime enterDate;
    private Button neverExit;
    private DateTime exitTime;
    private DateTime exitDate;
    private Text commentBox;
    private ComboViewer enterScheduleViewer;
    private ComboViewer exitScheduleViewer;
    /**
     * These two buttons and their combo viewers stay null when the service reports no schedules of
     * that kind, because createDialogArea creates them only inside the isEmpty checks.
     */
    private Button addToExistingEnterButton;
    private Button addToExistingExitButton;
    private Button customExitButton;
    /**
     * Captured once at construction and never updated. It gives the initial value of all four
     * pickers, the timestamp for "now", and the baseline in isDatesValid. If the dialog opens at
     * 10:00 and OK is pressed at 10:05, "now" yields 10:00, and a scheduled entrance at 10:02
     * still passes validation.
     */
    private final Calendar cal = Calendar.getInstance();

    public EnterMaintenanceModeDialog(Shell parentShell, Collection<Device> devices) {
        super(parentShell);
        this.devices = devices;
        // The service supplies the entrance and exit schedule lists shown in the combos and
        // receives every scheduling call made from okPressed.
        deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
        // Keeps the parent shell's style bits and adds resizing and application modality.
        setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    public void create() {
        // The title area only exists once super.create() has built the contents, so the title and
        // message must be set after it.
        super.create();
        setTitle(Messages.enterMaintenanceModeDialogTitle);
        setMessage(Messages.enterMaintenanceModeDialogMessage); 
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.device.ui.MaintenanceMode"); //$NON-NLS-1$
        newShell.setText(Messages.enterMaintenanceModeDialogTitle);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayout(new GridLayout(1, false));
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Group enterGroup = new Group(contents, SWT.NONE);
        // Five columns hold one row of date label, date picker, time label, time picker and zone
        // label; the radios span all five so each sits on its own row.
        enterGroup.setLayout(new GridLayout(5, false));
        enterGroup.setText(Messages.enterMaintenanceMode);
        enterGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false));
        enterNowButton = new Button(enterGroup, SWT.RADIO);
        GridData enbData = new GridData();
        enbData.horizontalSpan = 5;
        enterNowButton.setText(Messages.maintenanceModeNow);
        enterNowButton.setLayoutData(enbData);
        enterNowButton.addSelectionListener(new CommentEnablementListener());
        enterScheduledButton = new Button(enterGroup, SWT.RADIO);
        enterScheduledButton.setText(Messages.maintenanceModeInTheFuture);
        GridData esbData = new GridData();
        esbData.horizontalSpan = 5;
        enterScheduledButton.setLayoutData(esbData);

        final Label dateLabel = new Label(enterGroup, SWT.SHADOW_OUT);
        GridData dateLabelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        // The indent sets the picker row under the radio it belongs to.
        dateLabelData.horizontalIndent = 15;
        dateLabel.setLayoutData(dateLabelData);
        dateLabel.setText(Messages.maintenanceModeDate + ':');
        enterDate = new DateTime(enterGroup, SWT.DATE | SWT.BORDER);
        enterDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // SWT DateTime months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged; the same holds when okPressed reads it back into a Calendar.
        enterDate.setYear(cal.get(Calendar.YEAR));
        enterDate.setMonth(cal.get(Calendar.MONTH));
        enterDate.setDay(cal.get(Calendar.DAY_OF_MONTH));
        
        final Label timeLabel = new Label(enterGroup, SWT.SHADOW_OUT);
        timeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        timeLabel.setText(Messages.maintenanceModeTime + ':');
        enterTime = new DateTime(enterGroup, SWT.TIME | SWT.SHORT | SWT.BORDER);
        enterTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        enterTime.setHours(cal.get(Calendar.HOUR_OF_DAY));
        enterTime.setMinutes(cal.get(Calendar.MINUTE));
        // The SHORT style shows only hours and minutes, so seconds are zeroed to keep the hidden
        // part out of the scheduled timestamp.
        enterTime.setSeconds(0);
        TimeZone tz = TimeZone.getDefault();
        // The zone name uses daylight time if it is in effect right now; the string is computed
        // once and reused for the exit row.
        String timezone = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.LONG, Locale.getDefault());
        Label timeZoneLabel = new Label(enterGroup, SWT.SHADOW_OUT);
        timeZoneLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        timeZoneLabel.setText(timezone);

        // No entrance radio is selected yet, so the scheduled date and time widgets start
        // disabled.
        enterTime.setEnabled(enterScheduledButton.getSelection());
        timeLabel.setEnabled(enterScheduledButton.getSelection());
        enterDate.setEnabled(enterScheduledButton.getSelection());
        dateLabel.setEnabled(enterScheduledButton.getSelection());
        // The handler reads the button's current state, and SWT also notifies a radio when it
        // loses selection, so the pickers turn off again when another entrance option is chosen.
        enterScheduledButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                enterTime.setEnabled(enterScheduledButton.getSelection());
                enterTime.setEnabled(enterScheduledButton.getSelection());
                timeLabel.setEnabled(enterScheduledButton.getSelection());
                enterDate.setEnabled(enterScheduledButton.getSelection());
                dateLabel.setEnabled(enterScheduledButton.getSelection());

            }

            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        enterScheduledButton.addSelectionListener(new CommentEnablementListener());

        // The "add to existing" option and its combo appear only when at least one entrance
        // schedule exists, which keeps the combo from being empty.
        if (!deviceService.getEntranceMaintModeSchedules().isEmpty()) {
            addToExistingEnterButton = new Button(enterGroup, SWT.RADIO);
            enbData = new GridData();
            enbData.horizontalSpan = 5;
            addToExistingEnterButton.setText(Messages.maintenanceModeAddToExisitigSchedule);
            addToExistingEnterButton.setLayoutData(enbData);
            enterScheduleViewer = new ComboViewer(enterGroup, SWT.READ_ONLY | SWT.BORDER);
            GridData enbvData = new GridData(SWT.FILL, SWT.FILL, false, false);
            enbvData.horizontalSpan = 5;
            enbvData.horizontalIndent = 15;
            enterScheduleViewer.getCombo().setLayoutData(enbvData);
            enterScheduleViewer.setContentProvider(new ArrayContentProvider());
            enterScheduleViewer.setLabelProvider(new MaintenanceModeScheduleLabelProvider());
            enterScheduleViewer.setInput(deviceService.getEntranceMaintModeSchedules());
            // Preselecting the first schedule means getFirstElement in okPressed finds a schedule
            // as soon as the radio is chosen.
            enterScheduleViewer.getCombo().select(0);
            enterScheduleViewer.getCombo().setEnabled(addToExistingEnterButton.getSelection());
            addToExistingEnterButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    enterScheduleViewer.getCombo().setEnabled(addToExistingEnterButton.getSelection());
                }
            });
            addToExistingEnterButton.addSelectionListener(new CommentEnablementListener());
        }

        Group scheduledExitGroup = new Group(contents, SWT.NONE);
        scheduledExitGroup.setLayout(new GridLayout(5, false));
        scheduledExitGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        scheduledExitGroup.setText(Messages.exitMaintenanceMode);
        neverExit = new Button(scheduledExitGroup, SWT.RADIO);
        neverExit.setText(Messages.exitMaintenanceModeNever);
        GridData exbData = new GridData();
        exbData.horizontalSpan = 5;
        neverExit.setLayoutData(exbData);
        neverExit.addSelectionListener(new CommentEnablementListener());
        
        customExitButton = new Button(scheduledExitGroup, SWT.RADIO);
        customExitButton.setText(Messages.maintenanceModeInTheFuture);
        esbData = new GridData();
        esbData.horizontalSpan = 5;
        customExitButton.setLayoutData(esbData);
        customExitButton.addSelectionListener(new CommentEnablementListener());

        final Label exitDateLabel = new Label(scheduledExitGroup, SWT.SHADOW_OUT);
        dateLabelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        dateLabelData.horizontalIndent = 17;
        exitDateLabel.setLayoutData(dateLabelData);
        exitDateLabel.setText(Messages.maintenanceModeDate + ':');
        exitDate = new DateTime(scheduledExitGroup, SWT.DATE | SWT.BORDER);
        exitDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        exitDate.setYear(cal.get(Calendar.YEAR));
        exitDate.setMonth(cal.get(Calendar.MONTH));
        exitDate.setDay(cal.get(Calendar.DAY_OF_MONTH));

        final Label exitTimeLabel = new Label(scheduledExitGroup, SWT.SHADOW_OUT);
        exitTimeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        exitTimeLabel.setText(Messages.maintenanceModeTime + ':');
        exitTime = new DateTime(scheduledExitGroup, SWT.TIME | SWT.SHORT | SWT.BORDER);
        exitTime.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT, false, false));
        exitTime.setHours(cal.get(Calendar.HOUR_OF_DAY));
        exitTime.setMinutes(cal.get(Calendar.MINUTE));
        exitTime.setSeconds(0);

        Label exitTimeZoneLabel = new Label(scheduledExitGroup, SWT.SHADOW_OUT);
        exitTimeZoneLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        exitTimeZoneLabel.setText(timezone);

        // neverExit is only selected further down, so at this point these calls leave the exit
        // pickers disabled; only the custom-exit listener below turns them on.
        exitTime.setEnabled(neverExit.getSelection());
        exitDate.setEnabled(neverExit.getSelection());
        exitDateLabel.setEnabled(neverExit.getSelection());
        exitTimeLabel.setEnabled(neverExit.getSelection());
        // This listener is added after the comment listener registered earlier on the same button,
        // and it toggles the exit pickers as the custom radio gains or loses selection.
        customExitButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                exitTime.setEnabled(customExitButton.getSelection());
                exitDate.setEnabled(customExitButton.getSelection());
                exitDateLabel.setEnabled(customExitButton.getSelection());
                exitTimeLabel.setEnabled(customExitButton.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        if (!deviceService.getExitMaintModeSchedules().isEmpty()) {
            addToExistingExitButton = new Button(scheduledExitGroup, SWT.RADIO);
            enbData = new GridData();
            enbData.horizontalSpan = 5;
            addToExistingExitButton.setText(Messages.maintenanceModeAddToExisitigSchedule);
            addToExistingExitButton.setLayoutData(enbData);
            exitScheduleViewer = new ComboViewer(scheduledExitGroup, SWT.READ_ONLY | SWT.BORDER);
            GridData enbvData = new GridData(SWT.FILL, SWT.FILL, false, false);
            enbvData.horizontalSpan = 5;
            enbvData.horizontalIndent = 15;
            exitScheduleViewer.getCombo().setLayoutData(enbvData);
            exitScheduleViewer.setContentProvider(new ArrayContentProvider());
            exitScheduleViewer.setLabelProvider(new MaintenanceModeScheduleLabelProvider());
            exitScheduleViewer.setInput(deviceService.getExitMaintModeSchedules());
            exitScheduleViewer.getCombo().select(0);
            exitScheduleViewer.getCombo().setEnabled(addToExistingExitButton.getSelection());
            addToExistingExitButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    exitScheduleViewer.getCombo().setEnabled(addToExistingExitButton.getSelection());
                }

            });
            addToExistingExitButton.addSelectionListener(new CommentEnablementListener());
        }
        // Selection is set last, after every exit widget exists; a programmatic setSelection sends
        // no selection event, so the disabled states set above stay as they are.
        neverExit.setSelection(true);

        Label commentLabel = new Label(contents, SWT.SHADOW_OUT);
        GridData clData = new GridData(SWT.LEFT, SWT.LEFT, false, false);
        clData.verticalIndent = 5;
        clData.horizontalIndent = 5;
        commentLabel.setLayoutData(clData);
        commentLabel.setText(Messages.maintenanceModeAddComment);

        commentBox = new Text(contents, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData commentgd = new GridData(SWT.FILL, SWT.FILL, true, true);
        commentgd.heightHint = 50;
        commentgd.horizontalIndent = 2;
        commentBox.setLayoutData(commentgd);
        // Comments are capped at 1000 characters.
        commentBox.setTextLimit(1000);
        commentBox.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                // In a multi-line Text, Tab would otherwise be typed into the text; allowing the
                // traversal lets Tab and Shift+Tab move focus out of the box.
                if ((e.detail == SWT.TRAVERSE_TAB_NEXT) || (e.detail == SWT.TRAVERSE_TAB_PREVIOUS)) {
                    e.doit = true;
                }
            }
        });

        return contents;
    }

    /**
     * Disables the comment box when only existing schedules are being used.
     */
    public class CommentEnablementListener extends SelectionAdapter {

        @Override
        public void widgetSelected(SelectionEvent e) {
            // The state is recomputed from all current selections, so it doesn't matter which
            // radio fired. With neither "existing" option shown, the comment box is always
            // enabled.
            if (addToExistingEnterButton == null && addToExistingExitButton == null) {
                commentBox.setEnabled(true);
            }
            else if (addToExistingEnterButton != null && neverExit.getSelection() && addToExistingEnterButton.getSelection()) {
                // Joining an existing entrance schedule with no exit leaves nothing that would use
                // a comment, so the box is disabled.
                commentBox.setEnabled(false);
            }
            else if (addToExistingEnterButton != null && addToExistingExitButton != null) {
                // With both options shown, the box is disabled only when both existing schedules
                // are chosen; for example, an existing entrance with a custom exit keeps it
                // enabled because the exit call takes the comment.
                commentBox.setEnabled(!addToExistingEnterButton.getSelection() || !addToExistingExitButton.getSelection());
            }
            else {
                // Reached, for example, when only the exit option exists, or when entrance joins a
                // schedule while a custom exit is chosen.
                commentBox.setEnabled(true);
            }
        }
    }

    @Override
    protected void okPressed() {
        String comment = commentBox.getText();
        Long enterTimeStamp = null;
        Long exitTimeStamp = null;
        // hasExit is true exactly when the custom or existing-exit radio is selected, since the
        // three exit radios share one group.
        boolean hasExit = !neverExit.getSelection();

        if (enterNowButton.getSelection()) {
            // "Now" is the dialog's construction instant, which equals the baseline in
            // isDatesValid and so passes its not-before check.
            enterTimeStamp = cal.getTimeInMillis();
        }
        else if (enterScheduledButton.getSelection()) {
            // This local Calendar shadows the field so the validation baseline is untouched; set()
            // leaves the milliseconds of the current instant in place.
            Calendar cal = Calendar.getInstance();
            cal.set(enterDate.getYear(), enterDate.getMonth(), enterDate.getDay(), enterTime.getHours(), enterTime.getMinutes(), enterTime.getSeconds());
            enterTimeStamp = cal.getTimeInMillis();
        }
        else if (addToExistingEnterButton != null && addToExistingEnterButton.getSelection()) {
            // The chosen schedule's next fire time stands for the entrance, so joining a schedule
            // is validated the same way as a picked time. If no entrance radio is selected,
            // enterTimeStamp stays null and validation refuses it.
            MaintModeScheduleEntry sched = (MaintModeScheduleEntry) ((IStructuredSelection) enterScheduleViewer.getSelection()).getFirstElement();
            enterTimeStamp = sched.getNextFireTime();
        }

        if (hasExit) {
            if (customExitButton.getSelection()) {
                Calendar cal = Calendar.getInstance();
                cal.set(exitDate.getYear(), exitDate.getMonth(), exitDate.getDay(), exitTime.getHours(), exitTime.getMinutes(), exitTime.getSeconds());
                exitTimeStamp = cal.getTimeInMillis();
            }
            else if (addToExistingExitButton.getSelection()) {
                MaintModeScheduleEntry sched = (MaintModeScheduleEntry) ((IStructuredSelection) exitScheduleViewer.getSelection()).getFirstElement();
                exitTimeStamp = sched.getNextFireTime();
            }
        }

        // On failure isDatesValid has already shown an error, and the dialog stays open so the
        // user can correct the times.
        if (isDatesValid(enterTimeStamp, exitTimeStamp)) {
            if (enterNowButton.getSelection()) {
                // The devices collection is not passed here; the handler receives the workbench's
                // current evaluation state instead.
                enterNow(comment);
            }
            else if (enterScheduledButton.getSelection()) {
                deviceService.scheduleMaintenanceModeEntrance(devices, enterTimeStamp, comment);
                openMMView();
            }
            else if (addToExistingEnterButton != null && addToExistingEnterButton.getSelection()) {
                MaintModeScheduleEntry sched = (MaintModeScheduleEntry) ((IStructuredSelection) enterScheduleViewer.getSelection()).getFirstElement();
                // Joining a schedule adds the devices to it without sending the comment.
                deviceService.addDevicesToMaintModeSchedule(sched, devices);
                openMMView();
            }
            // The exit step runs independently of the entrance step; with neverExit selected
            // neither branch runs.
            if (customExitButton.getSelection()) {
                deviceService.scheduleMaintenanceModeExit(devices, exitTimeStamp, comment);
                openMMView();
            }
            else if (addToExistingExitButton != null && addToExistingExitButton.getSelection()) {
                MaintModeScheduleEntry sched = (MaintModeScheduleEntry) ((IStructuredSelection) exitScheduleViewer.getSelection()).getFirstElement();
                deviceService.addDevicesToMaintModeSchedule(sched, devices);
                openMMView();
            }
            // The dialog closes only after every requested action has been issued.
            super.okPressed();
        }
    }

    private void openMMView(){
        try {
            // The maintenance schedules view is opened by its id so the user sees the new or
            // changed schedule.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obmenix.isxc.device.ui.views.maintenancemodeschedules");
        }
        catch (PartInitException e) {
            // If the view can't be created, a generic message is shown as both title and text, and
            // the scheduling already done is kept.
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.genericErrorMessage,
                    Messages.genericErrorMessage);
        }
    }

    /**
     * A null enterTimeStamp means no entrance was chosen and is refused like a past one. A null
     * exitTimeStamp means no exit was chosen and skips both exit checks.
     */
    private boolean isDatesValid(Long enterTimeStamp, Long exitTimeStamp) {
        boolean valid = true;
        String errorMessage = "";
        // The baseline is the dialog's construction instant, not the moment OK is pressed.
        Long currentTime = cal.getTimeInMillis();

        // The checks run in order and only the first failure is reported. Example with baseline
        // 10:00: entrance 09:30 fails here; entrance 11:00 with exit 09:45 fails the next check;
        // entrance 14:00 with exit 13:30 fails the last.
        if (enterTimeStamp == null || enterTimeStamp < currentTime) {
            valid = false;
            errorMessage = Messages.maintenanceModeExitEnterErrorMessage;
        }
        else if (exitTimeStamp != null && exitTimeStamp < currentTime) {
            valid = false;
            errorMessage = Messages.maintenanceModeExitErrorMessage;
        }
        else if (exitTimeStamp != null && exitTimeStamp < enterTimeStamp) {
            valid = false;
            errorMessage = Messages.maintenanceModeEnterErrorMessage;
        }

        if (!valid) {
            // The error is shown over whichever shell is active, normally this dialog.
            MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.maintenanceModeInvalidTimeErrorTitle, errorMessage);
        }

        return valid;
    }

    private void enterNow(String comment) {
        IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
        ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
        // The command is looked up only to build the ExecutionEvent; the handler below is created
        // and run directly rather than through the handler service.
        Command enterMaintenanceModeCommand = commandService.getCommand("com.obmenix.isxc.device.ui.putintomaintenancemodecommand");
        PutIntoMaintenanceModeHandler enterHandler = new PutIntoMaintenanceModeHandler();
        Map<String, String> parameters = new HashMap<String, String>();
        // The comment travels to the handler as the "comment" parameter.
        parameters.put("comment", comment);
        try {
            // The event has no trigger, and the application context is the handler service's
            // current state. An ExecutionException is swallowed, so okPressed continues and closes
            // the dialog.
            enterHandler.execute(new ExecutionEvent(enterMaintenanceModeCommand, parameters, null, handlerService.getCurrentState()));
        }
        catch (ExecutionException ex) {
            // ignore.
        }

        // The handler instance is used once and disposed right after execution.
        enterHandler.dispose();
    }

    public static class MaintenanceModeScheduleLabelProvider extends ColumnLabelProvider {

        @Override
        public String getText(Object element) {
            // Elements that are not schedule entries get null text.
            String text = null;
            if (element instanceof MaintModeScheduleEntry) {
                MaintModeScheduleEntry sched = (MaintModeScheduleEntry) element;
                // Medium date style with short time style, in the default locale and zone.
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                // Only CRLF pairs become spaces, so notes stay on one line in the combo.
                String comment = sched.getNotes().replaceAll("\\r\\n", " ");
                // A 45-character note becomes its first 30 characters plus "...", 33 characters in
                // all; a note of exactly 30 characters is kept whole.
                if (comment.length() > 30) {
                    comment = comment.substring(0, 30) + "...";
                }
                // The zone name reflects whether daylight time is in effect at the schedule's fire
                // time.
                TimeZone tz = TimeZone.getDefault();
                String timezone = tz.getDisplayName(tz.inDaylightTime(new Date(sched.getNextFireTime())), TimeZone.LONG, Locale.getDefault());
                // The label is the fire time, the zone name, and, if the note is not empty, " - "
                // and the note; an empty note leaves just the time and zone.
                text = df.format(sched.getNextFireTime()) + " " + timezone + (!comment.isEmpty() ? " - " + comment : "");
            }
            return text;
        }
    }

}
