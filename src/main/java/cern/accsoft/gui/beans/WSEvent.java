package cern.accsoft.gui.beans;

import java.util.EventObject;

/**
 * The <code>EventObject</code> sent when the value of a
 * <code>WheelSwitch</code> bean changed.
 * <code>WheelSwitch</code> use the
 * broadcast model, so this event will be send to all registered
 * listeners.
 */
public class WSEvent extends EventObject implements Cloneable {	

	
	/**
	 * Defines the software type of update
	 */
	public static final int SOFTWARE_UPDATE = 0;

	/**
	 * Defines the interactive update
	 */
	public static final int INTERACTIVE_UPDATE = 1;

	private double value;
	
	/**
	 * Holds SOFTWARE_UPDATE or INTERACTIVE_UPDATE. The constructor does not check it.
	 */
	private int modifier;

	public WSEvent(final WheelSwitch source, final double value, final int modifier) {
		super(source);
		this.value = value;
		this.modifier = modifier;
	}

	public double getValue() {
		return value;
	}

	public int getModifier() {
		return modifier;
	}

	public Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException ex) {
			// The class implements Cloneable, so this is not expected to run. If it did, clone
			// would return null.
			ex.printStackTrace();
		}
		return object;
	}

}
