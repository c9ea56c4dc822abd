package cern.accsoft.gui.util.sys;

import cern.accsoft.gui.frame.util.FrameUtilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>
 * A window that displays the environment variables in a scrollable text area. The window can be
 * reloaded when the environment variables are modified.
 * 
 */
class EnvPropDialog extends JDialog
{

	private EnvironmentVariablesPanel environmentVariablesPanel = new EnvironmentVariablesPanel();
	/**
	 * One shared dialog, built on the first showDialog and reused afterwards.
	 */
	private static EnvPropDialog envPropDialog;

	/**
	 * The constructor of the EnvProp-Dialog.
	 * @param parentFrame The frame of which the dialog belongs to
	 */
	public EnvPropDialog(final JFrame parentFrame)
	{
		// Construct the Modal Dialog
		super(parentFrame, "-= Environment Variables Viewer =-", true);
		getContentPane().add(environmentVariablesPanel);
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
	 * Shows the envprop dialog, refreshing it if it already exists
	 * @param parentFrame The frame of which the dialog belongs to
	 */
	public static void showDialog(final JFrame parentFrame)
	{
		// A later parentFrame is ignored: the existing dialog is refreshed and shown again. Being
		// modal, setVisible blocks until it closes.
		if (envPropDialog == null)
		{
			envPropDialog = new EnvPropDialog(parentFrame);
		}
		else
		{
			envPropDialog.refresh();
		}
		envPropDialog.setVisible(true);
	}

	/**
	 * Gets the new information and updates the panel
	 */
	void refresh()
	{
		environmentVariablesPanel.refresh();
	}
}
