package cern.accsoft.gui.demo.frame;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device of the demo: its name, its type's name, its status and its parameter values.
 */
public class Device {

	private final String name;

	private final String typeName;

	private final String status;

	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	/**
	 * Creates a device.
	 * 
	 * @param name the device's name
	 * @param typeName the name of its type
	 * @param status its status
	 */
	public Device(String name, String typeName, String status) {
		this.name = name;
		this.typeName = typeName;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the parameter values by name, in the order set.
	 * 
	 * @return the parameter values
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * Sets a parameter's value.
	 * 
	 * @param parameter the parameter's name
	 * @param value its value
	 */
	public void setParameter(String parameter, Object value) {
		parameters.put(parameter, value);
	}

	@Override
	public String toString() {
		return name;
	}
}
