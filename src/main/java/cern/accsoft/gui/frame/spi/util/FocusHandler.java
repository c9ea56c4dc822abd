package cern.accsoft.gui.frame.spi.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Gives the focus to the component pressed with the mouse, so that the targetable actions reach
 * it.
 */
public class FocusHandler extends MouseAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent e) {
        ((Component) e.getSource()).requestFocusInWindow();
    }
}
