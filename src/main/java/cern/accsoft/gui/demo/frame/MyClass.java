/*
 * Logs an info line when constructed and a warning on each test call, through one shared class
 * logger.
 */
package cern.accsoft.gui.demo.frame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MyClass {

	private static final Log LOGGER = LogFactory.getLog(MyClass.class);

	public MyClass() {
		super();
		LOGGER.info("new MyClass...");
	}
	
	public void test() {
		LOGGER.warn("test method....");
	}

}
