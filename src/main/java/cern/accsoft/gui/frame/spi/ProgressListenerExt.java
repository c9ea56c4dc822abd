package cern.accsoft.gui.frame.spi;

import org.jdesktop.swingx.event.ProgressEvent;
import org.jdesktop.swingx.event.ProgressListener;

/**
 * A progress listener that is also told when the task failed.
 */
public interface ProgressListenerExt extends ProgressListener {

    /**
     * Called when the task failed.
     * 
     * @param evt the event
     * @param t what the task threw
     */
    void exceptionOccured(ProgressEvent evt, Throwable t);
}
