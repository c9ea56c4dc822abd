package cern.accsoft.gui.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A <code>DelayTimer</code> object fires a single wheel-switch event once its delay has elapsed after a restart.
 *
 * @see WheelSwitch
 * @see WSTextField
 */
class DelayTimer extends Timer {

    /**
     * Timer rate in milliseconds
     */
    static final int TIMER_RATE = System.getProperty("wheelswitch.nodelay") != null ? 0 : 800;

    WSTextField wsTextField;

    /**
     * Class constructor
     */
    public DelayTimer() {
        // 800 ms unless the system property wheelswitch.nodelay is set, which makes it 0.
        super(TIMER_RATE, null);
        // Single-shot: each restart yields at most one event.
        setRepeats(false);
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                // Sends the field's value at firing time, for the field given to the last restart.
                wsTextField.wheelSwitch.fireWSEvent(wsTextField.getValue(), WSEvent.INTERACTIVE_UPDATE);
            }
        });
    }

    public void setRepeatDelay(int delay) {
        // Negative delays are clamped to 0. The initial delay is set too, since a non-repeating
        // Timer fires only after it.
        setDelay(delay < 0 ? 0 : delay);
        setInitialDelay(delay < 0 ? 0 : delay);
    }

    /**
     * Restarts the timer for the given text field.
     */
    public void restart(WSTextField t) {
        // Restarting within the delay cancels the pending firing, so quick successive changes
        // produce one event.
        wsTextField = t;
        restart();
    }

}
