package cern.accsoft.gui.frame;

import javax.swing.JComponent;

/**
 * A part of a frame that is shown by a Swing component.
 */
public interface FrameComponent {

    /**
     * Returns the component that shows this part.
     * 
     * @return the component
     */
    JComponent getComponent();
}
