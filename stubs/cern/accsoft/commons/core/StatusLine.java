/*
 * Stand-in for the maker's commons library (not served by any registry): only the members that
 * this project calls, written from its callers.
 */
package cern.accsoft.commons.core;

/**
 * A line that shows one short message at a time: an information, a warning or an error.
 */
public interface StatusLine {

    /**
     * Shows an information message.
     * 
     * @param msg the message
     */
    void info(Object msg);

    /**
     * Shows a warning message.
     * 
     * @param msg the message
     */
    void warn(Object msg);

    /**
     * Shows an error message.
     * 
     * @param msg the message
     */
    void error(Object msg);
}
