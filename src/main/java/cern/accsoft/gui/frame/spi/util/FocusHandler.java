package cern.accsoft.gui.frame.spi.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Gives the focus to the component pressed with the mouse, so that the targetable actions reach
 * it, also when its window was not the focused one.
 */
public class FocusHandler extends MouseAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent e) {
        final Component component = (Component) e.getSource();
        final Window window = SwingUtilities.getWindowAncestor(component);
        if (window == null || window.isFocused()) {
            component.requestFocusInWindow();
        } else {
            // The request does nothing until the window is the focused one, so it waits for it.
            window.addWindowFocusListener(new WindowAdapter() {
                @Override
                public void windowGainedFocus(WindowEvent evt) {
                    window.removeWindowFocusListener(this);
                    component.requestFocusInWindow();
                }
            });
        }
    }
}
