package cern.accsoft.gui.beans.panel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.util.Random;

import javax.swing.JPanel;

/**
 * A panel painted with a brushed-metal background: a light grey with fine horizontal streaks.
 */
public class BrushedMetalPanel extends JPanel {

	private static final long serialVersionUID = 3498146385087470571L;

	/** The base grey. */
	private static final int BASE = 215;

	/**
	 * Creates the panel with a flow layout.
	 */
	public BrushedMetalPanel() {
		super();
	}

	/**
	 * Creates the panel with the given layout.
	 * 
	 * @param layout the layout
	 */
	public BrushedMetalPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Paints the brushed metal.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(new Color(BASE, BASE, BASE));
		g.fillRect(0, 0, width, height);
		// The same seed draws the same streaks on every paint.
		Random random = new Random(width * 31L + height);
		for (int y = 0; y < height; y++) {
			int x = 0;
			while (x < width) {
				int length = 5 + random.nextInt(40);
				int grey = BASE - 12 + random.nextInt(25);
				g.setColor(new Color(grey, grey, grey));
				g.drawLine(x, y, x + length, y);
				x += length;
			}
		}
	}
}
