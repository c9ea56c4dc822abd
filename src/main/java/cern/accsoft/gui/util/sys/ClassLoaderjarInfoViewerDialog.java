package cern.accsoft.gui.util.sys;

import cern.accsoft.gui.frame.util.FrameUtilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>
 * A window that displays the jar information of the current ClassLoader.
 */
class ClassLoaderjarInfoViewerDialog extends JDialog
{

	/**
	 * Each dialog holds one viewer. It reads the jars when built, so the first showDialog call
	 * loads them.
	 */
	private ClassLoaderJarInfoViewer classLoaderjarInfoViewer = new ClassLoaderJarInfoViewer();
	/**
	 * A single instance is shared by all callers; it is created on the first showDialog and never
	 * cleared.
	 */
	private static ClassLoaderjarInfoViewerDialog classLoaderjarInfoViewerDialog;

	/**
	 * The constructor of the jar information dialog.
	 * @param parentFrame The frame of which the dialog belongs to
	 */
	public ClassLoaderjarInfoViewerDialog(final JFrame parentFrame)
	{
		// Construct the Modal Dialog
		super(parentFrame, "-= ClassLoader Jar Information Viewer =-", true);
		getContentPane().add(classLoaderjarInfoViewer);
		this.pack();

		// Set the position of the dialog
		if (parentFrame != null)
		{
			// Opens 10 pixels right of and below the parent's top-left corner; with no parent it
			// is centered instead.
			setLocation( (int) parentFrame.getLocation().getX() + 10, (int) parentFrame.getLocation()
					.getY() + 10);
		}
		else
		{
			FrameUtilities.centerWindow(this);
		}
	}

	/**
	 * Shows the jar information dialog, refreshing it if it already exists
	 * @param parentFrame The frame of which the dialog belongs to
	 */
	public static void showDialog(final JFrame parentFrame)
	{
		// parentFrame only counts on the first call. Later calls keep the original parent and
		// position and just refresh the table.
		if (classLoaderjarInfoViewerDialog == null)
		{
			classLoaderjarInfoViewerDialog = new ClassLoaderjarInfoViewerDialog(parentFrame);
		}
		else
		{
			classLoaderjarInfoViewerDialog.updateTable();
		}
		classLoaderjarInfoViewerDialog.setVisible(true);
	}

	/**
	 * Gets the new information and updates the table
	 */
	void updateTable()
	{
		classLoaderjarInfoViewer.updateTable();
	}
}
