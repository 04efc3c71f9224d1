/*
 * Supplies the text and colors for a sensor table column that names the device a sensor belongs
 * to. getText resolves the sensor's pod id to a device through the injected device service and
 * labels it with the injected helper service. When no device is found, it falls back to the
 * default label. The color methods tint rows by sensor severity through the severity helper, which
 * is taken from the workbench at construction.
 */
package com.obmenix.isxc.device.ui.internal.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SensorDeviceLabelProvider extends ColumnLabelProvider 
    implements IColorProvider {

  /*
   * Properties
   */

  private final IDeviceService deviceService;
  private final IDeviceHelperService deviceHelperService;
  private final ISeverityHelperService severityHelperService;

  /*
   * Constructors
   */
  
  public SensorDeviceLabelProvider(
      IDeviceService deviceService,
      IDeviceHelperService deviceHelperService) {
    super();
    this.deviceService = deviceService;
    this.deviceHelperService = deviceHelperService;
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
    //sensor has a deviceID - look up the device by the id and show its name
    if (element instanceof Sensor) {
      Sensor sensor = (Sensor)element;
      String podId = sensor.getPodId();
      // The pod id is the key for the device lookup; a null result means the device is unknown,
      // and the default label is used.
      Device device = deviceService.getDevice(podId);
      if (device != null) {
        return deviceHelperService.getLabel(device);
      }
    }
    
    // The inherited ColumnLabelProvider text is the element's toString(), or empty for null.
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
      // Bad severity wins over warning because it is tested and returned first; other severities
      // get the viewer's default background.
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
        // White text on red and black text on yellow; null lets the viewer keep its default
        // foreground.
        return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
      } 
      if (severityHelperService.isWarning(sensor.getSeverity())) {
        return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
      }
    }
    
    return null;
  }
}
