package cern.accsoft.gui.demo.frame;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a device's details: its name, its type and its status.
 */
public class DeviceDetailsPanel extends JPanel {

	private static final long serialVersionUID = 3207414624390226358L;

	/**
	 * Creates the panel for the device.
	 * 
	 * @param device the device
	 */
	public DeviceDetailsPanel(Device device) {
		super(new GridLayout(3, 2, 10, 5));
		setBorder(BorderFactory.createTitledBorder("Device details"));
		add(new JLabel("Name:"));
		add(new JLabel(device.getName()));
		add(new JLabel("Type:"));
		add(new JLabel(device.getTypeName()));
		add(new JLabel("Status:"));
		add(new JLabel(device.getStatus()));
	}
}
