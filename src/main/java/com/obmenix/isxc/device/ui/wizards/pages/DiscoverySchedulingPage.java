package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.cron.CronSettingsHelper;

import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * A page of the <code>DiscoveryEntryWizard</code> which allows the user to
 * specify 'cron like' scheduling information for the pending discovery.
 */
public class DiscoverySchedulingPage extends ErrorMessagingWizardPage
      implements SelectionListener
{
   public static final String NAME = "discoverySchedulingPage";

   private Button enableSchedulingButton;
   private Button runNowButton;
   private CronSettingsHelper cronSettingsHelper;

   /**
    * Construct a new <code>DiscoverySchedulingPage</code>.
    */
   public DiscoverySchedulingPage()
   {
      super( NAME );

      setTitle( Messages.discoverySchedulingPageName );
      setDescription( Messages.discoverySchedulingPageDescription );
   }

   public void createControl(final Composite parent)
   {
      final Composite control = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout();
      control.setLayout(layout);

      // checkbox that turns scheduling on or off
      enableSchedulingButton = new Button(control, SWT.CHECK);
      enableSchedulingButton.setText(Messages.discoveryEnableScheduling);
      enableSchedulingButton.addSelectionListener(this);
      enableSchedulingButton.setEnabled(true);

      // create the cronSettingsHelper
      cronSettingsHelper = new CronSettingsHelper(control, getErrorList());
      // The helper starts disabled to match the scheduling checkbox, which starts unchecked.
      cronSettingsHelper.setEnabled(false);

      runNowButton = new Button(control, SWT.CHECK);
      runNowButton.setText(Messages.discoveryRunNow);
      runNowButton.setSelection(true);

      setControl(control);
   }

   /**
    * Determine if the "Enabled Scheduling" checkbox is checked.
    *
    * @return true if the checkbox is checked otherwise false.
    */
   public boolean getScheduleEnabled()
   {
      return enableSchedulingButton.getSelection();
   }

   /**
    * Set the state of the "Enable Scheduling" button.
    *
    * @param enabled true to set to checked, otherwise false.
    */
   public void setScheduleEnabled(final boolean enabled)
   {
      // Calling setSelection does not fire a selection event in SWT, so the cron helper is updated
      // here directly. This keeps the checkbox and the helper from getting out of step.
      enableSchedulingButton.setSelection(enabled);
      cronSettingsHelper.setEnabled(enabled);
   }

   /**
    * Get the cron expression corresponding to the current state.
    *
    * @return The cron expression.
    */
   public String getCron()
   {
      // The cron expression is built in the central server's current time zone, not the local JVM
      // zone. setCron reads the same zone, so a value read here and set back gives the same UI
      // state.
      ICentralServerService service = PlatformUI.getWorkbench().getService(
            ICentralServerService.class);
      TimeZone currentTimeZone = service.getTimeZoneConfiguration().getCurrentTimeZone();
      return cronSettingsHelper.getCronExpression(currentTimeZone);
   }

   /**
    * Sets the state of the UI to reflect the given cron string.
    * Does nothing if the cron string is null.
    *
    * @param cron cron expression to set the state to, or null.
    */
   public void setCron(final String cron)
   {
      // A null cron leaves the current UI state untouched.
      if (cron == null)
      {
         return;
      }
      ICentralServerService service = PlatformUI.getWorkbench().getService(
            ICentralServerService.class);
      TimeZone currentTimeZone = service.getTimeZoneConfiguration().getCurrentTimeZone();
      cronSettingsHelper.initializeData(false, cron, currentTimeZone);
   }

   /**
    * Check to see if the "Run Now" checkbox is checked.
    *
    * @return true if the checkbox is checked otherwise false.
    */
   public boolean getRunNow()
   {
      return runNowButton.getSelection();
   }

   /**
    * Do nothing.
    *
    * @param e The selection event.
    */
   public void widgetDefaultSelected(SelectionEvent e) { }

   /**
    * Enables or disables all the scheduling settings based on whether the
    * enableSchedulingButton is selected.
    *
    * @param e The selection event.
    */
   public void widgetSelected(final SelectionEvent e)
   {
      if(enableSchedulingButton.equals(e.widget))
      {
         setScheduleEnabled(enableSchedulingButton.getSelection());
      }
   }

   public void setInitialFocus()
   {
      enableSchedulingButton.setFocus();
   }

   /**
    * The page is complete only while the error list is empty. The cron helper writes its errors
    * into the list it was given at creation.
    */
   @Override
   public boolean isPageComplete()
   {
      ((DiscoveryEntryWizard) getWizard()).setFinished(getErrorList().getErrors().isEmpty());
      return getErrorList().getErrors().isEmpty();
   }

   /**
    * Clears out all the 'state' of the page
    */
   public void clearPage( )
   {
      // This restores the defaults set in createControl: scheduling off with the helper disabled,
      // and run now checked. It must not run before createControl, because the buttons would still
      // be null.
      enableSchedulingButton.setSelection(false);
      cronSettingsHelper.setEnabled(false);

      runNowButton.setSelection(true);
      getErrorList().clear();

      ((DiscoveryEntryWizard)getWizard()).setFinished(false);
   }
}
