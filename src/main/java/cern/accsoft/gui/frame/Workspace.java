package cern.accsoft.gui.frame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;

/**
 * A titled desktop holding internal frames. Only a closable workspace can be closed by the user.
 */
public class Workspace extends JDesktopPane {

    private static final long serialVersionUID = -8731470906424245826L;

    /** The name of the bound "closable" property. */
    public static final String CLOSABLE_PROPERTY = "closable";

    /** The title. */
    private final String title;

    /** The internal frames, in the order added. */
    private final List<InternalFrame> internalFrames = new ArrayList<InternalFrame>();

    /** Whether the user can close it. */
    private boolean closable = false;

    /**
     * Creates an empty workspace.
     * 
     * @param title the title
     */
    public Workspace(String title) {
        this.title = title;
    }

    /**
     * Returns the title.
     * 
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Adds an internal frame.
     * 
     * @param frame the frame
     */
    public void add(InternalFrame frame) {
        internalFrames.add(frame);
        super.add(frame.getJInternalFrame());
    }

    /**
     * Returns the internal frame added at the given index.
     * 
     * @param index the index
     * @return the frame
     */
    public InternalFrame getInternalFrame(int index) {
        return internalFrames.get(index);
    }

    /**
     * Tells whether the user can close it.
     * 
     * @return <code>true</code> when it can be closed
     */
    public boolean isClosable() {
        return closable;
    }

    /**
     * Sets whether the user can close it.
     * 
     * @param closable <code>true</code> when it can be closed
     */
    public void setClosable(boolean closable) {
        boolean old = this.closable;
        this.closable = closable;
        firePropertyChange(CLOSABLE_PROPERTY, old, closable);
    }

    /**
     * Closes its internal frames.
     */
    public void close() {
        for (InternalFrame frame : new ArrayList<InternalFrame>(internalFrames)) {
            if (!frame.getJInternalFrame().isClosed()) {
                frame.close();
            }
        }
    }
}
