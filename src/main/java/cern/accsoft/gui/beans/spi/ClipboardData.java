package cern.accsoft.gui.beans.spi;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * This class is a utility class used to implement system clipboard interaction
 * allowing 'Objects' to be copied from GUI components to Dnd target components
 * on the same machine.
 * 
 */
public class ClipboardData implements Transferable, ClipboardOwner {

	/**
	 * Shared by every instance; error-level logging is checked before each call.
	 */
	private static final Log LOGGER = LogFactory.getLog(ClipboardData.class);

	/**
	 * Built before any constructor has set genericFlavour, so it holds the earlier value; the
	 * constructor replaces it.
	 */
	private DataFlavor[] supportedFlavors =

	{ genericFlavour };

	private Object dataObject;

	/**
	 * Static, so it holds the flavour of the most recently constructed instance. Each instance
	 * checks against its own flavour, kept in supportedFlavors.
	 */
	public static DataFlavor genericFlavour;

	/**
	 * 
	 * @param dataObject the data to be set in
	 * @param name a name for the dataObject
	 */
	public ClipboardData(Object dataObject, String name) {
		this.dataObject = dataObject;

		try {
			// dataObject must not be null: getClass() throws NullPointerException. The flavour's
			// representation class is the object's runtime class.
			ClipboardData.genericFlavour = new DataFlavor(Class.forName(dataObject.getClass()
					.getName()), name);
		} catch (ClassNotFoundException e) {
			// On failure genericFlavour keeps its previous value, which is null if no earlier
			// instance succeeded.
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("", e);
			}
		}
		supportedFlavors = new DataFlavor[] { genericFlavour };
	}

	/**
	 * 
	 * @return a list of supported <code>DataFlavor</code>s.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	}

	/**
	 * 
	 * @param parmFlavour checked data flavour
	 * @return <code>true</code> if the parmFlavour is supported,
	 *         <code>false</code> otherwise.
	 */
	public boolean isDataFlavorSupported(DataFlavor parmFlavour) {
		// Compares with this instance's own flavour; a null argument throws NullPointerException.
		return parmFlavour.equals(supportedFlavors[0]);
	}

	/**
	 * 
	 * @param parmFlavour the data flavour to get
	 * @return the transfered data in that data flavour
	 * @throws UnsupportedFlavorException
	 */
	public synchronized Object getTransferData(DataFlavor parmFlavour)
			throws UnsupportedFlavorException {
		if (parmFlavour.equals(supportedFlavors[0])) {
			return dataObject;
		} else {
			throw new UnsupportedFlavorException(supportedFlavors[0]);
		}

	}

	/**
	 * Invoked when the clipboard is taken possession of from another
	 * application.
	 */
	public void lostOwnership(Clipboard clip, Transferable t) {
		// Losing ownership is logged at error level, not just noted.
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(getClass().getName() + " has lost clipboard ownership");
		}
	}

}
