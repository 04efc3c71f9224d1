/* Stand-in for the device model library's Device: a managed device (appliance or pod) with its
 * named variables and the properties the client shows. */
package com.obmenix.varlib.model.devices;

import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.varlib.impl.PersistentImpl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A device held by the central server. Natural order: label ignoring case, then id.
 */
public class Device extends PersistentImpl implements Comparable<Device>, IAdaptable {
	private final Map<String, nbVarValue> variables = new HashMap<>();
	private String botId;
	private String parentId;
	private String parentHostname;
	private String label = "";
	private String type = "";
	private Location location = new Location();
	private ProductData productData;
	private Severity severity;
	private DeviceStatus status;
	private boolean maintenanceMode;
	private IWebLaunchProperty webLaunchProperty;

	/** Returns the named variable, e.g. "ipAddress", or null. */
	public synchronized nbVarValue get(String name) {
		return variables.get(name);
	}

	public synchronized void set(String name, nbVarValue value) {
		variables.put(name, value);
	}

	public String getBotId() {
		return botId;
	}

	public void setBotId(String botId) {
		this.botId = botId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentHostname() {
		return parentHostname;
	}

	public void setParentHostname(String parentHostname) {
		this.parentHostname = parentHostname;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label != null ? label : "";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type != null ? type : "";
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ProductData getProductData() {
		return productData;
	}

	public void setProductData(ProductData productData) {
		this.productData = productData;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public DeviceStatus getStatus() {
		return status;
	}

	public void setStatus(DeviceStatus status) {
		this.status = status;
	}

	public boolean getMaintenanceMode() {
		return maintenanceMode;
	}

	public void setMaintenanceMode(boolean maintenanceMode) {
		this.maintenanceMode = maintenanceMode;
	}

	public IWebLaunchProperty getWebLaunchProperty() {
		return webLaunchProperty;
	}

	public void setWebLaunchProperty(IWebLaunchProperty webLaunchProperty) {
		this.webLaunchProperty = webLaunchProperty;
	}

	/** None: the stand-in server knows no device's web authentication type. */
	public WebAuthenticationType getAuthenticationType() {
		return null;
	}

	/** The device itself for its own classes, else null. */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	@Override
	public int compareTo(Device other) {
		int result = label.compareToIgnoreCase(other.label);
		if (result == 0 && getId() != null && other.getId() != null) {
			result = getId().compareTo(other.getId());
		}
		return result;
	}
}
