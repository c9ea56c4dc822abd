package cern.accsoft.gui.util.sys;

import cern.accsoft.gui.frame.util.FrameUtilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>
 * A window that displays the system properties in a scrollable text area. The window can be
 * reloaded when the system properties change.
 * 
 */
class SysPropDialog extends JDialog
{
	private SystemPropertiesPanel systemPropertiesPanel = new SystemPropertiesPanel();

	/**
	 * One shared dialog, built on the first showDialog and reused afterwards.
	 */
	private static SysPropDialog sysPropDialog;

	/**
	 * The constructor of the SysProp-Dialog.
	 * @param parentFrame The frame of which the dialog belongs to
	 */
	public SysPropDialog(final JFrame parentFrame)
	{
		// Construct the Modal Dialog
		super(parentFrame, "-= System Properties Viewer =-", true);
		getContentPane().add(systemPropertiesPanel);
		this.pack();

		// Set the position of the dialog
		if (parentFrame != null)
		{
			// Offset 10 pixels from the parent's corner; centered when there is no parent.
			setLocation( (int) parentFrame.getLocation().getX() + 10, (int) parentFrame.getLocation()
					.getY() + 10);
		}
		else
		{
			FrameUtilities.centerWindow(this);
		}

	}

	/**
	 * Shows the sysprop dialog, refreshing it if it already exists
	 * @param parentFrame The frame of which the dialog belongs to
	 */
	public static void showDialog(final JFrame parentFrame)
	{
		// A later parentFrame is ignored: the existing dialog is refreshed and shown again. Being
		// modal, setVisible blocks until it closes.
		if (sysPropDialog == null)
		{
			sysPropDialog = new SysPropDialog(parentFrame);
		}
		else
		{
			sysPropDialog.refresh();
		}
		sysPropDialog.setVisible(true);
	}

	/**
	 * Gets the new information and updates the panel
	 */
	void refresh()
	{
		systemPropertiesPanel.refresh();
	}
}
