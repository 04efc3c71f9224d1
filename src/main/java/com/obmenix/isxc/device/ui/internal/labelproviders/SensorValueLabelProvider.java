/*
 * Supplies the text and colors for a sensor value column. The text is the sensor's display value,
 * formatted with a format request, a calculation context and a value calculator that all come from
 * the injected units service. Rows are tinted by severity through the severity helper, which is
 * taken from the workbench at construction.
 */
package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SensorValueLabelProvider extends ColumnLabelProvider 
  implements IColorProvider {

  /*
   * Properties
   */
  private final IUnitsService unitsService;
  private final ISeverityHelperService severityHelperService;

  
  /*
   * Constructors
   */
  
  public SensorValueLabelProvider(
      IUnitsService unitsService) {
    super();
    this.unitsService = unitsService;
    this.severityHelperService =
        PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
  }

  
  /*
   * Override methods from super class(es)/interface(s).
   */
  
  /*
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
   */
  @Override
  public String getText(Object element) {
    if (element instanceof Sensor) {
      Sensor sensor = (Sensor)element;
      // The format request and the calculation context are both derived for each sensor on every
      // call, so each row is formatted with its own settings.
      UserSensorFormatRequest ufr = 
          unitsService.getUserSensorFormatRequest(sensor);
      SensorCalculationContext cc = 
          unitsService.getSensorCalculationContext(sensor);
      
      // The calculator is fetched at call time and is not cached in the provider.
      return sensor.getDisplayValue(
          unitsService.getSensorValueCalculator(), null, cc, ufr);
    }
    // Non-sensor elements fall back to the inherited label: toString(), or empty for null.
    return super.getText(element);
  }
  
  /*
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#getBackground(
   * java.lang.Object)
   */
  @Override
  public Color getBackground(Object element) {
    if (element instanceof Sensor) {
      Sensor sensor = (Sensor) element;
      // Red for bad severity is checked before yellow for warning, so the worse state wins; other
      // severities keep the default background.
      if (severityHelperService.isBadSeverity(sensor.getSeverity())) {
        return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
      } 
      if (severityHelperService.isWarning(sensor.getSeverity())) {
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
        // Text is white on red and black on yellow; returning null leaves the default foreground.
        return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
      } 
      if (severityHelperService.isWarning(sensor.getSeverity())) {
        return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
      }
    }
    
    return null;
  }
}
