/* Stand-in for the device library's NbSensor: a sensor variable of an appliance, such as a switch
 * output. */
package com.netbotz.parser.variable.sensor;

/**
 * A sensor variable with its device-local id, value and state names.
 */
public class NbSensor {
	private String id;
	private Object value;
	private String[] enumValues = new String[0];
	private boolean promptOnValSet;
	private boolean relayOutSensor;

	/** Id on the appliance, without the "botId_" prefix. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Current value, e.g. a UInt32Type state index. */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Names of the states, indexed by state value. */
	public String[] getEnum() {
		return enumValues;
	}

	public void setEnum(String[] enumValues) {
		this.enumValues = enumValues;
	}

	/** True when the user is asked before the value is set. */
	public boolean isPromptOnValSet() {
		return promptOnValSet;
	}

	public void setPromptOnValSet(boolean promptOnValSet) {
		this.promptOnValSet = promptOnValSet;
	}

	public boolean isRelayOutSensor() {
		return relayOutSensor;
	}

	public void setRelayOutSensor(boolean relayOutSensor) {
		this.relayOutSensor = relayOutSensor;
	}
}
