package cern.accsoft.gui.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label drawn turned by a quarter, clockwise or anti-clockwise.
 */
public class VerticalLabel extends JLabel {

	private static final long serialVersionUID = -6357003296326409946L;

	/** The turn. */
	private final Rotation rotation;

	/** Set while painting, so that the label lays itself out turned. */
	private boolean painting = false;

	/**
	 * Creates the label.
	 * 
	 * @param text the text
	 * @param icon the icon, or null
	 * @param horizontalAlignment the alignment along the text
	 * @param rotation the turn
	 */
	public VerticalLabel(String text, Icon icon, int horizontalAlignment, Rotation rotation) {
		super(text, icon, horizontalAlignment);
		this.rotation = rotation;
	}

	/**
	 * Returns the turn.
	 * 
	 * @return the turn
	 */
	public Rotation getRotation() {
		return rotation;
	}

	/**
	 * The turned size: width and height swapped.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(d.height, d.width);
	}

	/**
	 * The turned insets while painting.
	 */
	@Override
	public Insets getInsets(Insets insets) {
		insets = super.getInsets(insets);
		if (painting) {
			return new Insets(insets.left, insets.bottom, insets.right, insets.top);
		}
		return insets;
	}

	/**
	 * The turned width while painting.
	 */
	@Override
	public int getWidth() {
		return painting ? super.getHeight() : super.getWidth();
	}

	/**
	 * The turned height while painting.
	 */
	@Override
	public int getHeight() {
		return painting ? super.getWidth() : super.getHeight();
	}

	/**
	 * Paints the label turned.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (rotation == Rotation.CLOCKWISE) {
			g2.translate(super.getWidth(), 0);
			g2.rotate(Math.PI / 2);
		} else {
			g2.translate(0, super.getHeight());
			g2.rotate(-Math.PI / 2);
		}
		painting = true;
		try {
			super.paintComponent(g2);
		} finally {
			painting = false;
			g2.dispose();
		}
	}
}
