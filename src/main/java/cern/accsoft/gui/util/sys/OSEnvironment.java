package cern.accsoft.gui.util.sys;

import java.util.Map;
import java.util.Properties;

/**
 * Reads the environment variables of this process.
 */
public class OSEnvironment {

	private OSEnvironment() {
	}

	/**
	 * Returns the environment variables of this process.
	 * 
	 * @return the variables, by name
	 */
	public static Properties get() {
		Properties properties = new Properties();
		for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
			properties.setProperty(entry.getKey(), entry.getValue());
		}
		return properties;
	}
}
