package cern.accsoft.gui.beans;

import java.awt.BorderLayout;

/**
 * A side of a component.
 */
public enum Position {
	/** Above. */
	ABOVE,
	/** Below. */
	BELOW,
	/** On the left. */
	LEFT,
	/** On the right. */
	RIGHT;

	/**
	 * Returns the BorderLayout constraint of a position.
	 * 
	 * @param position the position
	 * @return NORTH, SOUTH, WEST or EAST
	 */
	public static String convertToBorderLayoutConstants(Position position) {
		switch (position) {
		case BELOW:
			return BorderLayout.SOUTH;
		case LEFT:
			return BorderLayout.WEST;
		case RIGHT:
			return BorderLayout.EAST;
		default:
			return BorderLayout.NORTH;
		}
	}

	/**
	 * Returns the opposite side.
	 * 
	 * @param position the position
	 * @return the opposite position
	 */
	public static Position getMirrorPosition(Position position) {
		switch (position) {
		case BELOW:
			return ABOVE;
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		default:
			return BELOW;
		}
	}
}
