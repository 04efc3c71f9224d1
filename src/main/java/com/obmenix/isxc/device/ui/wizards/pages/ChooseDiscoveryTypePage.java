/*
 * Shows four radio buttons, one per discovery type, with SNMPv1 selected by default. getNextPage
 * and getDiscoveryType check the buttons in the same order and return the settings page or the
 * enum value for the first selected one. Selecting any button calls clearPages, which looks up the
 * four settings pages and the scheduling page by name and resets each. createControl must run
 * first, because every other method uses the button fields it assigns.
 */
package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.WidgetUtils;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * This page lets the user choose the type of discovery to execute: SNMPv1, SNMPv3,
 * management device (bot) or Modbus TCP.
 * The user has to select one of these options.
 *
 */
public class ChooseDiscoveryTypePage extends WizardPage
{
   /**
    * Each constant matches one radio button. getDiscoveryType returns the constant for the
    * selected button.
    */
   public enum DiscoveryType
   {
      SNMPv1,
      SNMPv3,
      Bot,
      Modbus
   }

   /**
    * Passed to the superclass as the page name. ModbusPage.getPreviousPage compares the wizard's
    * starting page with the page found under this name.
    */
   public static final String NAME = "chooseDiscoveryPage";

   /**
    * Assigned only in createControl, so these stay null until the page's control has been created.
    */
   private Button snmpV1Button;
   private Button snmpV3Button;
   private Button mgmtButton;
   private Button modbusButton;

   public ChooseDiscoveryTypePage()
   {
      super(NAME);

      setTitle( Messages.discoveryChooseTypePageName );
      setDescription( Messages.discoveryChooseTypePageDescription );
   }

   @Override
   public void createControl( final Composite parent )
   {
      final Composite control = new Composite( parent, SWT.NONE );
      GridLayout layout = new GridLayout( );
      layout.verticalSpacing = 10;
      control.setLayout( layout );

      Group typeGroup = new Group(control, SWT.NONE );
      typeGroup.setLayout( new GridLayout( ) );
      typeGroup.setText( Messages.discoveryType );
      // The group fills the width of its cell but does not take extra horizontal or vertical
      // space.
      typeGroup.setLayoutData( new GridData( SWT.FILL, SWT.BOTTOM, false, false ) );

      snmpV1Button = new Button( typeGroup, SWT.RADIO );
      snmpV1Button.setText( Messages.snmpV1DiscoveryLabel );
      snmpV1Button.addSelectionListener( new SelectionListener( )
      {

         public void widgetDefaultSelected(SelectionEvent e)
         {
         }

         // SWT sends a selection event to the radio button being deselected and to the one being
         // selected. Switching from SNMPv1 to SNMPv3 therefore runs clearPages twice, which does
         // no harm because clearing is repeatable.
         public void widgetSelected(SelectionEvent e)
         {
            clearPages( );
         }
      } );

      snmpV3Button = new Button( typeGroup, SWT.RADIO );
	  snmpV3Button.setText( Messages.snmpV3DiscoveryLabel );
      snmpV3Button.addSelectionListener( new SelectionListener( )
      {
         public void widgetDefaultSelected(SelectionEvent e)
         {
         }

         public void widgetSelected(SelectionEvent e)
         {
            clearPages();
         }
      } );

	  mgmtButton = new Button( typeGroup, SWT.RADIO );
      mgmtButton.setText( Messages.mgmtDeviceDiscoveryLabel );
      mgmtButton.addSelectionListener(new SelectionListener( ) {

        public void widgetDefaultSelected(SelectionEvent e) { }

        public void widgetSelected(SelectionEvent e) {
             clearPages();
        }
      });

      modbusButton = new Button( typeGroup, SWT.RADIO );
      modbusButton.setText( Messages.modbusTCP );
      modbusButton.addSelectionListener( new SelectionListener( )
      {

         public void widgetDefaultSelected(SelectionEvent e) { }

         public void widgetSelected(SelectionEvent e) {
            clearPages();
         }
      } );

      // default to SNMPv1 selected
      snmpV1Button.setSelection( true );

      // The note wraps, so its layout data grabs the width and WidgetUtils bounds its size.
      // Without that bound the long text could stretch the wizard.
      Label netBotz750Note = new Label( control, SWT.WRAP );
      netBotz750Note.setText( Messages.discoverySNMPNetBotzMessage );
      final GridData noteData = new GridData( SWT.FILL, SWT.FILL, true, false );
      WidgetUtils.setGridDataBoundsInChars2(noteData, 90);
      netBotz750Note.setLayoutData( noteData );

      // JFace needs setControl before it can show the page. Without it the wizard has no control
      // to display.
      setControl( control );
   }

   @Override
   public IWizardPage getNextPage()
   {
      // Stays null when no button is selected. A WizardPage whose getNextPage returns null cannot
      // flip forward, so Next is disabled.
      IWizardPage nextPage = null;
      if (snmpV1Button.getSelection()) {
         // This string must match the name the SNMPv1 settings page was added under. getPage
         // returns null for an unknown name.
         nextPage = getWizard().getPage( "snmpV1DiscoverySettingsPage" );
      }
      else if (snmpV3Button.getSelection()) {
         nextPage = getWizard().getPage( "snmpV3DiscoverySettingsPage" );
      }
      else if (mgmtButton.getSelection()) {
         nextPage = getWizard().getPage( "botDiscoverySettingsPage" );
      }
      else if (modbusButton.getSelection()) {
         nextPage = getWizard().getPage( ModbusPage.NAME );
      }
      return nextPage;
   }

   public DiscoveryType getDiscoveryType()
   {
      // Returns null if no button is selected. Straight after createControl it returns SNMPv1.
      DiscoveryType type = null;
      if (snmpV1Button.getSelection()) {
         type = DiscoveryType.SNMPv1;
      }
      else if (snmpV3Button.getSelection()) {
         type = DiscoveryType.SNMPv3;
      }
      else if (mgmtButton.getSelection()) {
         type = DiscoveryType.Bot;
      }
      else if (modbusButton.getSelection()) {
         type = DiscoveryType.Modbus;
      }

      return type;
   }

   public void setInitialFocus()
   {
      snmpV1Button.setFocus( );
   }

   /**
    * Each cast assumes the wizard holds that page class under that name. If it doesn't, a null
    * lookup or wrong class throws. The scheduling page's clearPage also sets the wizard's finished
    * flag to false.
    */
   private void clearPages()
   {
      // Clear every discovery settings page.
      ((SnmpV1Page)getWizard( ).getPage( "snmpV1DiscoverySettingsPage" )).clearPage( );
      ((SnmpV3Page)getWizard( ).getPage( "snmpV3DiscoverySettingsPage" )).clearPage( );
      ((BotPage)getWizard( ).getPage( "botDiscoverySettingsPage" )).clearPage();
      ((ModbusPage)getWizard( ).getPage( ModbusPage.NAME )).clearPage( );

      // Then clear the scheduling page as well
      ((DiscoverySchedulingPage)getWizard( ).getPage( DiscoverySchedulingPage.NAME )).clearPage( );
   }
}
