package cern.accsoft.gui.beans;

/**
 * A quarter turn.
 */
public enum Rotation {
	/** Clockwise. */
	CLOCKWISE,
	/** Anti-clockwise. */
	ANTI_CLOCKWISE
}
