package cern.accsoft.gui.frame;

import cern.accsoft.commons.core.StatusLine;

import org.apache.commons.logging.Log;

/**
 * The bar at the bottom of a frame: the status line, the task progress bar and the console
 * button.
 */
public interface StatusBar extends FrameComponent {

    /**
     * Returns the console as a logger.
     * 
     * @return the console logger
     */
    Log getConsoleLogger();

    /**
     * Returns the status line.
     * 
     * @return the status line
     */
    StatusLine getStatusLine();

    /**
     * Returns the status line component.
     * 
     * @return the status line component
     */
    FrameStatusLine getFrameStatusLine();

    /**
     * Returns the task progress bar.
     * 
     * @return the task progress bar
     */
    TaskProgressBar getTaskProgressBar();

    /**
     * Returns the console.
     * 
     * @return the console
     */
    Console getConsole();

    /**
     * Shows or hides the console button.
     * 
     * @param visible <code>true</code> to show it
     */
    void setConsoleButtonVisible(boolean visible);

    /**
     * Shows or hides the status bar.
     * 
     * @param visible <code>true</code> to show it
     */
    void setVisible(boolean visible);

    /**
     * Tells whether the status bar is shown.
     * 
     * @return <code>true</code> when it is shown
     */
    boolean isVisible();
}
