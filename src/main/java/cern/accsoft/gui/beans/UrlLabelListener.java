package cern.accsoft.gui.beans;

import java.util.EventListener;

/**
 * Listens to the activations of an <code>UrlLabel</code>.
 */
public interface UrlLabelListener extends EventListener {

	/**
	 * Called after the label's URL was activated.
	 * 
	 * @param event the event
	 */
	void urlActivated(UrlLabelEvent event);
}
