/*
 * Presents a title-area dialog that either edits an existing device group or creates a new one
 * under a parent group, chosen by whether curGroup is null. The constructor captures the group,
 * its address, the country list and the group service. createDialogArea builds name, description
 * and address fields and fills them from the edited group, or proposes a unique name for a new
 * child. On OK, validate checks the name; okPressed then copies the fields into the group and
 * calls updateGroup, or builds a new DeviceGroup and calls createDeviceGroup, before closing.
 */
package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.DirectResourceBundle;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.location.Address;
import com.netbotz.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for creating or modifying a device group.
 */
public class DeviceGroupDialog extends TitleAreaDialog {

   private Text deviceGroupNameText;
   private Text deviceGroupDescriptionText;
   private Text streetText;
   private Text cityText;
   private Text stateText;
   private Text zipCodeText;
   /**
    * Country chooser; it displays the second value of each pair, while the stored address holds
    * the pair's first value.
    */
   private ComboViewer countryText;
   private final DeviceGroup curGroup;
   private final DeviceGroup parentGroup;
   /**
    * Country pairs, where first is the value kept in the Address and second is the name shown in
    * the combo; both the initial selection and okPressed map between the two by scanning this
    * list.
    */
   private final List<Pair<String, String>> countryList;
   /**
    * Address of the edited group, read once in the constructor; it stays null when creating, so
    * the address fields start empty.
    */
   private Address groupAddress;
   private final IDeviceGroupService groupService;

   /**
    * Constructor.
    *
    * @param parentShell The parent shell.
    * @param curGroup The device group to edit or null to create a new device group.
    * @param parentGroup The parent group.
    * 
    */
   public DeviceGroupDialog(Shell parentShell, DeviceGroup curGroup, DeviceGroup parentGroup) {
      super(parentShell);
      countryList = DirectResourceBundle.getCountries();
      this.curGroup = curGroup;
      this.parentGroup = parentGroup;
      
      // Only an existing group has an address to pre-fill.
      if (curGroup != null) {
    	  groupAddress = curGroup.getAddress();
      }
      groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
      // Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog.
      setShellStyle(getShellStyle() | SWT.RESIZE);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public void create() {
      // The shell and title area must exist before the title and message can be set, so
      // super.create runs first.
      super.create();
      setMessage(Messages.deviceGroupAddressDialogMessage);
      // A non-null curGroup selects the edit title; otherwise the new-group title is shown.
      if (curGroup != null) {
         setTitle(Messages.deviceGroupAddressDialogTitle);

      } else {
         setTitle(Messages.newGroupDialogTitle);
      }
   }
   
   /**
    * {@inheritDoc}.
    */
   @Override
   protected void configureShell(Shell newShell) {
      if (curGroup != null) {
         newShell.setText(Messages.deviceGroupAddressDialogTitle);
      } else {
         newShell.setText(Messages.newGroupDialogTitle);
      }
      super.configureShell(newShell);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   protected Point getInitialSize() {
      // Fixes the width at 500 pixels and lets the height follow the contents' preferred height.
      return getShell().computeSize(500, SWT.DEFAULT, true);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   protected Control createDialogArea(Composite parent) {
      final String helpContextId = "com.obmenix.isxc.device.ui.DeviceLaunchSettingsDialogContextId"; //$NON-NLS-1$
      PlatformUI.getWorkbench().getHelpSystem()
         .setHelp(parent, helpContextId);
      setHelpAvailable(true);
      Composite comp = (Composite) super.createDialogArea(parent); 
      Composite contents = new Composite(comp, SWT.NONE);
      contents.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
      contents.setLayout(new GridLayout(1, false));

      // Three-column grid: label, text field, then a third cell holding the required marker on the
      // name row and an empty spacer on the description row.
      Composite nameComp = new Composite(contents, SWT.NONE);
      nameComp.setLayout(new GridLayout(3, false));
      nameComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

      Label groupNameLabel = new Label(nameComp, SWT.NONE);
      groupNameLabel.setText(Messages.deviceGroupName);
      deviceGroupNameText = new Text(nameComp, SWT.BORDER);
      GridData nameTextData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
      nameTextData.widthHint = 200;
      deviceGroupNameText.setLayoutData(nameTextData);
      // The name accepts at most 64 characters and the description at most 128.
      deviceGroupNameText.setTextLimit(64);
      
      Label requiredLabel = new Label(nameComp, SWT.NONE);
      requiredLabel.setText("*");
      
      Label descLabel = new Label(nameComp, SWT.NONE);
      descLabel.setText(Messages.deviceGroupDescription);

      deviceGroupDescriptionText = new Text(nameComp, SWT.BORDER);
      GridData descdata = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
      descdata.widthHint = 200;
      deviceGroupDescriptionText.setLayoutData(descdata);
      deviceGroupDescriptionText.setTextLimit(128);
      
      Label spacer = new Label(nameComp, SWT.NONE);
      spacer.setLayoutData(new GridData());

      // Editing pre-fills the name and, when non-null, the description; creating under a parent
      // pre-fills a name from getNextUniqueName. With neither group the name starts empty and
      // validate will reject it.
      if (curGroup != null) {
         deviceGroupNameText.setText(curGroup.getLabel());
         if (curGroup.getDescription() != null) {
            deviceGroupDescriptionText.setText(curGroup.getDescription());
         }
      } else if (parentGroup != null) {
         deviceGroupNameText.setText(groupService.getNextUniqueName(parentGroup));
      }

      // Address fields sit in a bordered two-column group: label on the left, input on the right.
      Group addressGroup = new Group(contents, SWT.NONE);
      addressGroup.setLayout(new GridLayout(2, false));
      addressGroup.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
      addressGroup.setText(Messages.deviceGroupAddress);

      Label streetLabel = new Label(addressGroup, SWT.NONE);
      streetLabel.setText(Messages.deviceGroupStreet); 

      streetText = new Text(addressGroup, SWT.BORDER);
      GridData streetTextData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
      streetTextData.widthHint = 188;
      streetText.setLayoutData(streetTextData);

      Label cityLabel = new Label(addressGroup, SWT.NONE);
      cityLabel.setText(Messages.deviceGroupCity);
  
      cityText = new Text(addressGroup, SWT.BORDER);
      GridData cityTextData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
      cityTextData.widthHint = 188;
      cityText.setLayoutData(cityTextData);
  
      Label stateLabel = new Label(addressGroup, SWT.NONE);
      stateLabel.setText(Messages.deviceGroupState);
      stateText = new Text(addressGroup, SWT.BORDER);
      GridData stateTextData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
      stateTextData.widthHint = 188;
      stateText.setLayoutData(stateTextData);
   
      Label zipLabel = new Label(addressGroup, SWT.NONE);
      zipLabel.setText(Messages.deviceGroupZip);
      zipCodeText = new Text(addressGroup, SWT.BORDER);
      GridData zipTextData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
      zipTextData.widthHint = 188;
      zipCodeText.setLayoutData(zipTextData);
      
      Label countryLabel = new Label(addressGroup, SWT.NONE);
      countryLabel.setText(Messages.deviceGroupCountry);

      countryText = new ComboViewer(addressGroup, SWT.READ_ONLY | SWT.DROP_DOWN);
      countryText.getCombo().setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
      countryText.setLabelProvider(new CountryLabelProvider());
      countryText.setContentProvider(new CountryComboContentProvider());
      countryText.setComparator(new ViewerComparator());
      // The content provider puts an empty pair ahead of the countries, giving the combo a blank
      // choice; the ViewerComparator orders entries by their shown label.
      countryText.setInput(countryList);
      
      if (groupAddress != null) {
	      if (groupAddress.getStreet() != null) {
	    	  streetText.setText(groupAddress.getStreet());
	      }
	      
	      if (groupAddress.getCity() != null) {
	    	  cityText.setText(groupAddress.getCity());
	      }
	      
	      if (groupAddress.getProvince() != null) {
	    	  stateText.setText(groupAddress.getProvince());
	      }
	      
	      if (groupAddress.getPostalCode() != null) {
	    	  zipCodeText.setText(groupAddress.getPostalCode());
	      }
	      
	      // The stored country is a pair's first value, so the matching pair's display name is put
	      // in the combo; with no matching pair the combo keeps no selection.
	      if (groupAddress.getCountry() != null) {
	    	  for (Pair<String, String> country : countryList) {
		    	  if (groupAddress.getCountry().equals(country.first)) {
		    		  countryText.getCombo().setText(country.second);
		    		  break;
		    	  }
		      }
	      }
      }
      

      Label requiredLabelNote = new Label(contents, SWT.NONE);
      requiredLabelNote.setText(Messages.deviceGroupAddressRequired);

      // Sizes the contents to their preferred size before they are returned to the dialog.
      contents.pack();
      
      // Now it has been created, add highlight to tabs
      WidgetUtils.addTabHighlighting(parent);

      return contents;
   }

   @Override
   protected void okPressed()
   {
	   // When validation fails nothing is saved and the dialog stays open; validate has already
	   // shown the error.
	   if (validate()) {
	       if (curGroup != null) {
	           // Editing an existing group.   
	    	   curGroup.setLabel(deviceGroupNameText.getText());
	           curGroup.setDescription(deviceGroupDescriptionText.getText());
	           
	    	   // The existing group's Address object is modified in place before updateGroup hands
	    	   // the whole group to the service.
	    	   Address newAddress = curGroup.getAddress();
	    	   newAddress.setStreet(streetText.getText());
	    	   newAddress.setCity(cityText.getText());
	    	   newAddress.setProvince(stateText.getText());
	    	   newAddress.setPostalCode(zipCodeText.getText());
	    	   // The country is first reset to the empty string and then replaced with the first
	    	   // value of the pair whose display name equals the combo text; the blank entry keeps
	    	   // it empty.
	    	   newAddress.setCountry("");
	    	   for (Pair<String, String> countries : countryList) {
	    		   if (countries.second.equals(countryText.getCombo().getText())) {
	    			   newAddress.setCountry(countries.first);
	    			   break;
	    		   }
	    	   }
	           this.groupService.updateGroup(curGroup);
	        } else if (parentGroup != null) {
	           DeviceGroup newGroup = new DeviceGroup();
	           newGroup.setLabel(deviceGroupNameText.getText());
	           newGroup.setDescription(deviceGroupDescriptionText.getText());
	           newGroup.setParentId(parentGroup.getId());
	           
	           // A new group gets address values only when at least one address field or the
	           // country combo is non-empty; for example, with only the city filled, all five
	           // values are still written, the others as empty strings.
	           if (!streetText.getText().isEmpty() || !cityText.getText().isEmpty() ||
		        	  !stateText.getText().isEmpty() || !zipCodeText.getText().isEmpty() ||
		        	  !countryText.getCombo().getText().isEmpty()) {
		           
			       // The new group's Address object is filled in place rather than a new one being
			       // set.
			       Address newAddress = newGroup.getAddress();
			       newAddress.setStreet(streetText.getText());
			       newAddress.setCity(cityText.getText());
			       newAddress.setProvince(stateText.getText());
			       newAddress.setPostalCode(zipCodeText.getText());
			       newAddress.setCountry("");
			       for (Pair<String, String> countries : countryList) {
			    	   if (countries.second.equals(countryText.getCombo().getText())) {
			    		   newAddress.setCountry(countries.first);
			    		   break;
			    	   }
			       }
	           }
	           IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	           groupService.createDeviceGroup(newGroup);
	        }
	      // Reached after an update, a creation, or neither when both groups are null, and closes
	      // the dialog with OK.
	      super.okPressed(); 
	   }
   }
   
   private boolean validate() {
	   boolean isValid = true;
	   
	   IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
      // Name checks run when creating, or when editing and the label was changed; an unchanged
      // name skips them so a group is not reported as a duplicate of itself.
      if (curGroup == null || !curGroup.getLabel().equals(deviceGroupNameText.getText()))
      {  
         // An empty name is rejected with an error box before any duplicate lookup.
         if (deviceGroupNameText.getText().isEmpty())
         {
             MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                   Messages.renameGroupTitle, Messages.renameGroupMessageLabel);
	         return false;
         }
         
         // With neither an edited group nor a parent, only the empty-name check applies.
         if (curGroup != null || parentGroup != null)
         {
	         Map<String, DeviceGroup> allGroups = groupService.getGroups();
	         // Duplicates are checked among the children of the edited group's own parent, looked
	         // up by parent id, or of the parent a new group is created under.
	         DeviceGroup parentGrp = curGroup != null ? allGroups.get(curGroup.getParentId()) : parentGroup;
	         // The name is compared against the group found above; a match shows an error and
	         // keeps the dialog open.
	         if (groupService.isDuplicateName(deviceGroupNameText.getText(), parentGrp))
	         {
	            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	               Messages.renameGroupTitle, Messages.duplicateDeviceGroupName);
	            return false;
	         }
         }
      }
	   
	   return isValid;
   }

   /**
    * Gives a country pair's display name (second value) as its combo text, and null for any other
    * element.
    */
   private static class CountryLabelProvider extends LabelProvider {
      @Override
      public String getText(Object element) {
         if (element instanceof Pair<?,?>) {
            return ((Pair<String, String>)element).second;
         }
         
         return null;
      }
   }
   
   private static class CountryComboContentProvider implements IStructuredContentProvider {
      @Override
      public void dispose() {
      }
      
      @Override
      public Object[] getElements(Object inputElement) {
         // Builds a new list with an empty pair first, followed by every pair of the input list,
         // so the combo offers a blank choice; input that is not a List yields null.
         if (inputElement instanceof List<?>) {
        	List<Pair<String, String>>countries = new ArrayList<Pair<String, String>>();
        	countries.add(new Pair("", ""));
            for (Pair<String, String> country : (List<Pair<String, String>>)inputElement) {
            	countries.add(country);
            }
            
            return countries.toArray();
         }
         else {
            return null;
         }
      }
      
      @Override
      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }
   }
   
}
