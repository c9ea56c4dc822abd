package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.util.Settings;

import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;

/**
 * This interface represents a console window, implemented by different back-ends using various GUI technologies.
 */
public interface Console extends Log, FrameComponent {
    /**
     * Debug enabled property.
     */
    static final String DEBUG_ENABLED = "debugEnabled";

    /**
     * Info enabled property.
     */
    static final String INFO_ENABLED = "infoEnabled";

    /**
     * Warning enabled property.
     */
    static final String WARNING_ENABLED = "warningEnabled";

    /**
     * Error enabled property.
     */
    static final String ERROR_ENABLED = "errorEnabled";

    /**
     * Time stamp enabled property.
     */
    static final String TIMESTAMP_ENABLED = "timeStampEnabled";

    /**
     * Date property.
     */
    static final String DATE_ENABLED = "dateEnabled";

    /**
     * Stack trace depth property.
     */
    static final String STACK_TRACE_DEPTH = "stackTraceDepth";

    /**
     * Buffer size of the log queue property.
     */
    static final String BUFFER_SIZE = "bufferSize";

    /**
     * Maximum size of the buffered text property.
     */
    static final String MAX_BUFFER_SIZE = "maxBufferSize";

    /**
     * Buffering time property.
     */
    static final String BUFFERING_TIME = "bufferingTime";

    /**
     * Console floating property.
     */
    static final String CONSOLE_FLOATING = "consoleFloating";

    /**
     * Returns console settings. Settings contain flags to define which entries to log (debug, info, warning, error).
     * Also general settings such as a message format (showing date, time, stack trace depth) are part of console
     * setting. Such settings can be saved and loaded to/from file.
     * 
     * @return console settings.
     */
    Settings getSettings();

    /**
     * Sets console settings. Settings contain flags to define which entries to log (debug, info, warning, error). These
     * include message format settings (date, time, stack trace depth). Such settings can be saved and loaded to/from
     * file.
     * 
     * @param settings
     *            console settings.
     */
    void setSettings(Settings settings);

    /**
     * Returns a popup menu of the console.
     * 
     * @return a popup menu of this console.
     */
    JPopupMenu getPopupMenu();

    /**
     * Returns a text from the console. Console understands HTML code and if specified in the method, formats it.
     * 
     * @param isFormatted
     *            a flag if text should be formatted.
     * 
     * @return a text in the console.
     */
    String getText(boolean isFormatted);

    /**
     * Tells, whether this console is floating, or not. This returns <code>true</code>, if the console is not attached
     * to any frame and a ExternalFrame is created. Otherwise, this console must be attached to a frame and will be
     * considered by a frame.
     * 
     * @return <code>true</code>, if this console is floating, so not attached to any frame, <code>false</code>,
     *         otherwise.
     */
    boolean isFloating();
}
