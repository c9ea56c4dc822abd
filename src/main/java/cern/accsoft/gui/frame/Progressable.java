package cern.accsoft.gui.frame;

import org.jdesktop.swingx.event.ProgressSource;

/**
 * A source of progress events that has a name and may be cancelled.
 */
public interface Progressable extends ProgressSource {

    /**
     * Returns the name shown for it.
     * 
     * @return the name
     */
    String getName();

    /**
     * Tells whether it can be cancelled.
     * 
     * @return <code>true</code> when it can be cancelled
     */
    boolean isCancellable();

    /**
     * Cancels it.
     */
    void cancel();
}
