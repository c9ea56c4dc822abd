package cern.accsoft.gui.frame;

import javax.swing.JProgressBar;

/**
 * The status bar's progress bar, which shows the progress of the running task.
 */
public interface TaskProgressBar extends FrameComponent {

    /**
     * Returns the delay after which an ended task's progress bar is hidden.
     * 
     * @return the delay in milliseconds
     */
    int getHideDelay();

    /**
     * Sets the delay after which an ended task's progress bar is hidden.
     * 
     * @param delay the delay in milliseconds; 0 or less hides it at once
     */
    void setHideDelay(int delay);

    /**
     * Returns the progress bar, or <code>null</code> before any task was shown.
     * 
     * @return the progress bar
     */
    JProgressBar getProgressBar();
}
