package cern.accsoft.gui.frame;

import cern.accsoft.commons.core.StatusLine;

/**
 * This interface represents a frame's status line, implemented by different back-ends using various GUI technologies.
 */
public interface FrameStatusLine extends StatusLine, FrameComponent {
    /**
     * Sets the fading delay of the status line.
     * 
     * @param fadeDelay
     *            fading delay.
     */
    void setFadeDelay(int fadeDelay);

    /**
     * Returns the fading delay of the status line.
     * 
     * @return fading delay.
     */
    int getFadeDelay();
}
