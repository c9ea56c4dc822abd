/*
 * Copies a device's parameter map into rows of name and value, and shows them in a disabled
 * two-column table that scrolls.
 */
package cern.accsoft.gui.demo.frame;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lists a device's parameter values.
 */
public class ParameterValuesPanel extends JPanel {

	private static final long serialVersionUID = -2617931584419233346L;

	/**
	 * Creates the panel for the device.
	 * 
	 * @param device the device
	 */
	public ParameterValuesPanel(Device device) {
		super(new BorderLayout());
		// Each parameter gets one row, in the map's order. Device keeps the order in which the
		// values were set, for example current, voltage, enabled.
		Object[][] data = new Object[device.getParameters().size()][];
		int row = 0;
		for (Map.Entry<String, Object> entry : device.getParameters().entrySet()) {
			data[row++] = new Object[] { entry.getKey(), entry.getValue() };
		}
		JTable table = new JTable(data, new Object[] { "Parameter", "Value" });
		// Being disabled, the table's cells can't be edited or selected.
		table.setEnabled(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
