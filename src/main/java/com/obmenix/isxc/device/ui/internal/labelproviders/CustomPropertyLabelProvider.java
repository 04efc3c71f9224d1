/*
 * Supplies the text and colors for a table column that shows one custom property. The property key
 * is fixed at construction. For each row, getText looks that key up against the element's
 * persistent id through the custom property service. The color methods tint sensor rows by
 * severity through the severity helper service. Both services are fetched from the workbench when
 * the provider is built, so the workbench must already be running.
 */
package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.impl.PersistentImpl;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class CustomPropertyLabelProvider extends ColumnLabelProvider 
  implements IColorProvider {
  private final ICustomPropertyService customPropertyService;
  /**
   * Key of the property this column shows; the same key is used for every row.
   */
  private final String customPropertyId;
  private final ISeverityHelperService severityHelperService; 
  
  /*
   * Constructors
   */
  
  public CustomPropertyLabelProvider(String customPropertyId) {
    super();
    this.customPropertyId = customPropertyId;
    this.customPropertyService =
      PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
    this.severityHelperService =
        PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
  }

  /*
   * Methods
   */
  
  /*
   * Override methods from super class(es)/interface(s).
   */
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(
   * java.lang.Object)
   */
  @Override
  public String getText(Object element) {
    // Empty is returned for elements that are not PersistentImpl and for entities that have no
    // value for this key.
    String result = "";
    if (element instanceof PersistentImpl) {
      //get the custom property for the given entity
      CustomProperty customProperty = 
          customPropertyService.getCustomProperty(
              ((PersistentImpl)element).getId(), customPropertyId);
      if (customProperty != null) {
        result = customProperty.getValue();
      }
    }
    
    return result;
  }

  /**
   * Gets the custom property key id.
   *
   * @return the custom property key id
   */
  public String getCustomPropertyKeyId() {
    return customPropertyId;
  }
  
  /*
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#getBackground(
   * java.lang.Object)
   */
  @Override
  public Color getBackground(Object element) {
    // Bad severity is tested before warning, so a severity that matches both is drawn red.
    if (element instanceof Sensor) {
      Sensor sensor = (Sensor) element;
      if (severityHelperService.isBadSeverity(sensor.getSeverity())) {
        // System colors belong to the display and are not disposed here; Display.getCurrent()
        // assumes the call arrives on the UI thread, as viewer label callbacks do.
        return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
      } else if (severityHelperService.isWarning(sensor.getSeverity())) {
        return Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
      }
    }
    
    return super.getBackground(element);
  }
  
  /*
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#getForeground(
   * java.lang.Object)
   */
  @Override
  public Color getForeground(Object element) {
    if (element instanceof Sensor) {
      Sensor sensor = (Sensor) element;
      if (severityHelperService.isBadSeverity(sensor.getSeverity())) {
        return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
      } else if (severityHelperService.isWarning(sensor.getSeverity())) {
        return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
      }
    }
    
    // Null tells the viewer to use its default foreground; white on red and black on yellow keep
    // the text readable.
    return null;
  }

}
