package cern.accsoft.gui.frame;

import javax.swing.JDialog;

/**
 * An application frame shown as a dialog, modal or not.
 */
public interface ModalFrame extends AppFrame {

    /**
     * Returns the frame's JDialog.
     * 
     * @return the JDialog
     */
    JDialog getJDialog();
}
