package cern.accsoft.gui.frame;

import javax.swing.JFrame;

/**
 * An application frame that is a top-level window of its own.
 */
public interface ExternalFrame extends AppFrame {

    /**
     * Returns the frame's JFrame.
     * 
     * @return the JFrame
     */
    JFrame getJFrame();

    /**
     * Returns the dialog that holds the console while it floats.
     * 
     * @return the floating console's dialog, or <code>null</code> when the console is not floating
     */
    ModalFrame getFloatingConsoleFrame();
}
