/*
 * Stand-in for the maker's commons library (not served by any registry): only the members that
 * this project calls, written from its callers.
 */
package cern.accsoft.commons.core;

import org.apache.commons.logging.Log;

/**
 * An object that can be given the logger and the status line it reports to.
 */
public interface LogSource {

    /**
     * Sets the logger this object writes to.
     * 
     * @param logger the logger
     */
    void setLogger(Log logger);

    /**
     * Sets the status line this object writes to.
     * 
     * @param statusLine the status line
     */
    void setStatusLine(StatusLine statusLine);
}
