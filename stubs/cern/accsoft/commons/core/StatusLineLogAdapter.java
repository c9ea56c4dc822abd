/*
 * Stand-in for the maker's commons library (not served by any registry): only the members that
 * this project calls, written from its callers.
 */
package cern.accsoft.commons.core;

import org.apache.commons.logging.Log;

/**
 * A status line that writes each message to a commons-logging log, at the level of the message.
 */
public class StatusLineLogAdapter implements StatusLine {

    /** The log the messages go to */
    private final Log log;

    /**
     * Creates a status line writing to the given log.
     * 
     * @param log the log
     */
    public StatusLineLogAdapter(Log log) {
        this.log = log;
    }

    /**
     * {@inheritDoc}
     */
    public void info(Object msg) {
        log.info(msg);
    }

    /**
     * {@inheritDoc}
     */
    public void warn(Object msg) {
        log.warn(msg);
    }

    /**
     * {@inheritDoc}
     */
    public void error(Object msg) {
        log.error(msg);
    }
}
