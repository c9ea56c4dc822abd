package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.FrameStatusLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The status line component: shows an information in black, a warning in amber and an error in
 * red, and clears it once the fade delay has passed. A <code>null</code> message clears it at
 * once.
 */
public class StatusLineImpl extends JPanel implements FrameStatusLine {

    private static final long serialVersionUID = -3050478339137565066L;

    /** The warning colour, as in the console. */
    private static final Color WARN_COLOR = new Color(200, 150, 0);

    /** The label showing the message. */
    private final JLabel label = new JLabel(" ");

    /** Seconds after which a message is cleared; 0 or less keeps it. */
    private int fadeDelay = 10;

    /** The timer clearing the message. */
    private final Timer fadeTimer;

    /**
     * Creates an empty status line.
     */
    public StatusLineImpl() {
        super(new BorderLayout());
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        add(label, BorderLayout.CENTER);
        fadeTimer = new Timer(0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                show(null, null);
            }
        });
        fadeTimer.setRepeats(false);
    }

    /**
     * {@inheritDoc}
     */
    public void info(Object msg) {
        show(msg, Color.black);
    }

    /**
     * {@inheritDoc}
     */
    public void warn(Object msg) {
        show(msg, WARN_COLOR);
    }

    /**
     * {@inheritDoc}
     */
    public void error(Object msg) {
        show(msg, Color.red);
    }

    /**
     * {@inheritDoc}
     */
    public void setFadeDelay(int fadeDelay) {
        this.fadeDelay = fadeDelay;
    }

    /**
     * {@inheritDoc}
     */
    public int getFadeDelay() {
        return fadeDelay;
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * Shows the message in the given colour and starts the fade.
     */
    private void show(Object msg, Color color) {
        fadeTimer.stop();
        if (msg == null) {
            label.setText(" ");
            label.setToolTipText(null);
            return;
        }
        label.setForeground(color);
        label.setText(msg.toString());
        label.setToolTipText(msg.toString());
        if (fadeDelay > 0) {
            fadeTimer.setInitialDelay(fadeDelay * 1000);
            fadeTimer.start();
        }
    }
}
