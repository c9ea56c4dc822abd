package cern.accsoft.gui.beans;

import java.util.EventObject;

/**
 * The event sent when an <code>UrlLabel</code>'s URL was activated.
 */
public class UrlLabelEvent extends EventObject {

	private static final long serialVersionUID = 2815471094380349613L;

	/**
	 * Creates the event.
	 * 
	 * @param source the label
	 */
	public UrlLabelEvent(UrlLabel source) {
		super(source);
	}
}
