package cern.accsoft.gui.beans.spi;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Helpers to show the beans.
 */
public class BeanUtilities {

	private BeanUtilities() {
	}

	/**
	 * Shows a component in a new frame, centred on the screen.
	 * 
	 * @param component the component
	 * @param title the frame's title
	 * @param size the frame's size, or null to pack it
	 * @param closeOperation the frame's default close operation
	 * @return the frame
	 */
	public static JFrame showInFrame(JComponent component, String title, Dimension size, int closeOperation) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(closeOperation);
		frame.getContentPane().add(component);
		if (size != null) {
			frame.setSize(size);
		} else {
			frame.pack();
		}
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}
}
