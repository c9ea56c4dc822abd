package cern.accsoft.gui.frame.spi.decorator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Makes a button flat, as in tool bars: its border shows only while the mouse is over it.
 */
public class CoolButtonDecorator {

    private CoolButtonDecorator() {
    }

    /**
     * Makes the button flat.
     * 
     * @param button the button
     */
    public static void decorate(final AbstractButton button) {
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                button.setBorderPainted(button.isEnabled());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                button.setBorderPainted(false);
            }
        });
    }
}
