package cern.accsoft.gui.beans;

/**
 * Whether a collapsible component is shown.
 */
public enum CollapseState {
	/** Shown. */
	EXPANDED,
	/** Hidden. */
	COLLAPSED;

	/**
	 * Returns the other state.
	 * 
	 * @param state the state
	 * @return the other state
	 */
	public static CollapseState getMirrorCollapseState(CollapseState state) {
		return state == EXPANDED ? COLLAPSED : EXPANDED;
	}
}
