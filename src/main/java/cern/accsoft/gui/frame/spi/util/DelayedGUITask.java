package cern.accsoft.gui.frame.spi.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs a task on the event dispatch thread after a delay, once or again after each delay.
 */
public class DelayedGUITask {

    /** The timer that runs the task. */
    private final Timer timer;

    /**
     * Creates the task; {@link #start()} starts the delay.
     * 
     * @param delay the delay in milliseconds
     * @param once <code>true</code> to run the task once, <code>false</code> to run it after each delay
     * @param task the task
     */
    public DelayedGUITask(int delay, boolean once, final Runnable task) {
        timer = new Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        });
        timer.setRepeats(!once);
    }

    /**
     * Starts the delay.
     */
    public void start() {
        timer.start();
    }
}
