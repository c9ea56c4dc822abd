package cern.accsoft.gui.beans;

import java.util.EventListener;

/**
 * Listens to the value changes of a <code>WheelSwitch</code>.
 */
public interface WSListener extends EventListener {

	/**
	 * Called when the value changed.
	 * 
	 * @param event the event holding the new value
	 */
	void valueChanged(WSEvent event);
}
