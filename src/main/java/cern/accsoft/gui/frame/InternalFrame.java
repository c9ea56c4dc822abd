package cern.accsoft.gui.frame;

import javax.swing.JInternalFrame;

/**
 * An application frame shown inside a desktop. Its state setters throw no checked exception: a
 * veto comes as a RuntimeException.
 */
public interface InternalFrame extends AppFrame {

    /**
     * Returns the frame's JInternalFrame.
     * 
     * @return the JInternalFrame
     */
    JInternalFrame getJInternalFrame();

    /**
     * Maximizes or restores the frame.
     * 
     * @param b <code>true</code> to maximize
     */
    void setMaximum(boolean b);

    /**
     * Iconifies or restores the frame.
     * 
     * @param b <code>true</code> to iconify
     */
    void setIcon(boolean b);

    /**
     * Selects or deselects the frame.
     * 
     * @param selected <code>true</code> to select
     */
    void setSelected(boolean selected);

    /**
     * Closes the frame.
     * 
     * @param b <code>true</code> to close
     */
    void setClosed(boolean b);
}
