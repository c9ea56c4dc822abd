package cern.accsoft.gui.frame;

import cern.accsoft.commons.core.StatusLine;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages messages and log info for one or more frames.
 * <p>
 * Instead of setting separate status text and writing to a logger this class allows for setting the text once and
 * distributes the message to all the subscribers
 * <p>
 * There are different levels of messages:
 * <ul>
 * <li>INFO, when an important info message must be sent to the user</li>
 * <li>WARN, user should be warned about something but it can continue working</li>
 * <li>DEBUG, only send debugging information</li>
 * <li>ERROR, an error has occured but the user can continue working</li>
 * </ul>
 * <p>
 * Depending on the type of message it will get sent to statusline and/or to console log.
 */
public class MessageManager {
    /** Logger used for internal logging of the message manager. */
    private static final Log LOGGER = LogFactory.getLog(MessageManager.class);

    /** frame related statusLine that will be used for status. */
    private StatusLine statusLine;

    /** frame related log which will be used for all the messages (except status line). */
    private Log consoleLog;

    /** map used for storing information about status lines and log(s) for each external frame. */
    private static Map<AppFrame, MessageManager> managersMap = new HashMap<AppFrame, MessageManager>();

    /**
     * Creates a manager for the given status line and console log.
     * 
     * @param statusLine
     *            reference to statusline
     * @param consoleLog
     *            reference to console log
     */
    private MessageManager(StatusLine statusLine, Log consoleLog) {
        this.statusLine = statusLine;
        this.consoleLog = consoleLog;
    }

    /**
     * Returns the manager for the specified frame.
     * 
     * @param frame
     *            the reference to the frame for which we want info about status lines and log
     * @return the manager for the specified frame
     */
    private static MessageManager getManager(AppFrame frame) {
        // Managers are cached per frame, so the status line and logger are read from the frame
        // only once. Later changes on the frame are not seen until removeManagerForFrame drops the
        // entry.
        if (!managersMap.containsKey(frame)) {
            MessageManager manager = new MessageManager(frame.getStatusLine(), frame.getConsoleLogger());
            managersMap.put(frame, manager);
        }
        return managersMap.get(frame);
    }

    /**
     * 
     * @return reference to log
     */
    public static Log getConsoleLogger() {
        // With no display given, everything is routed to the frame that FrameManager reports as
        // holding the active status bar.
        ExternalFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar();
        MessageManager manager = getManager(frameWithStatus);

        return manager.consoleLog;
    }

    /**
     * 
     * @param frame
     *            the frame for which we want to retrieve the logger
     * @return the logger of the appFrame (its parent app frame is the frame or the nearest parent frame)
     */
    public static Log getConsoleLogger(AppFrame frame) {
        // The given frame is mapped to the frame that actually owns a status bar, so several
        // frames can share one manager.
        AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(frame);
        return getManager(frameWithStatus).consoleLog;
    }

    /**
     * 
     * @param c
     *            the container for which we want to retrieve the logger
     * @return the logger of the container (its parent app frame is the frame or the nearest parent frame)
     */
    public static Log getConsoleLogger(Container c) {
        AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(c);
        return getManager(frameWithStatus).consoleLog;
    }

    /**
     * 
     * @return reference to statusLine
     */
    public static StatusLine getStatusLine() {
        ExternalFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar();
        MessageManager manager = getManager(frameWithStatus);
        return manager.statusLine;
    }

    /**
     * 
     * @param frame
     *            the frame for which we want to retrieve the status line
     * @return the status line of the appFrame (its parent app frame is the frame or the nearest parent frame)
     */
    public static StatusLine getStatusLine(AppFrame frame) {
        AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(frame);
        return getManager(frameWithStatus).statusLine;
    }

    /**
     * 
     * @param c
     *            the container for which we want to retrieve the status line
     * @return the status line of the container (its parent app frame is the frame or the nearest parent frame)
     */
    public static StatusLine getStatusLine(Container c) {
        AppFrame frameWithStatus = FrameManager.getInstance().getFrameWithActiveStatusBar(c);
        return getManager(frameWithStatus).statusLine;
    }

    /**
     * Clears the statusline of given container.
     * 
     * @param display
     *            the container or frame whose statusline is cleared
     */
    public static void clearStatusLine(Object display) {
        // A display that is a Container always takes the first branch, even if it is also an
        // ExternalFrame. Any other non-null object, and null, falls back to the frame with the
        // active status bar.
        if (display instanceof Container) {
            getStatusLine((Container) display).info(null);
        } else if (display instanceof ExternalFrame) {
            getStatusLine((ExternalFrame) display).info(null);
        } else {
            getStatusLine().info(null);
        }
    }

    /**
     * Sets the statusline text of given container.
     * 
     * @param message
     *            message to be set on statusline
     * @param display
     *            the container or frame whose statusline is used
     */
    public static void setStatusLineText(String message, Object display) {
        if (display instanceof Container) {
            getStatusLine((Container) display).info(message);
        } else if (display instanceof ExternalFrame) {
            getStatusLine((ExternalFrame) display).info(message);
        } else {
            getStatusLine().info(message);
        }
    }

    /**
     * Sets the statusline warning text of given container.
     * 
     * @param message
     *            message to be set on statusline
     * @param display
     *            the container or frame whose statusline is used
     */
    public static void setStatusLineWarn(String message, Object display) {
        if (display instanceof Container) {
            getStatusLine((Container) display).warn(message);
        } else if (display instanceof ExternalFrame) {
            getStatusLine((ExternalFrame) display).warn(message);
        } else {
            getStatusLine().warn(message);
        }
    }

    /**
     * Sends an info message to statusline and info to standard logger.
     * 
     * @param message
     *            message to be set
     * @param display
     *            the container or frame that will display the message
     */
    public static void info(String message, Object display) {
        // The prefix depends on this class's own logger being at debug level, not on the target
        // logger. When it applies, it goes to both the status line and the log, e.g.
        // "[javax.swing.JPanel] Saved".
        if (display != null && LOGGER.isDebugEnabled()) {
            message = "[" + display.getClass().getName() + "] " + message;
        }
        if (display instanceof Container) {
            getStatusLine((Container) display).info(message);
            getConsoleLogger((Container) display).info(message);
        } else if (display instanceof ExternalFrame) {
            getStatusLine((ExternalFrame) display).info(message);
            getConsoleLogger((ExternalFrame) display).info(message);
        } else {
            getStatusLine().info(message);
            getConsoleLogger().info(message);
        }
    }

    /**
     * Sends a warning message to statusline and message and stacktrace to logfile.
     * 
     * @param message
     *            that will be displayed
     * @param exception
     *            that occurred
     * @param display
     *            the container or frame that will display the message
     */
    public static void warn(String message, Exception exception, Object display) {
        if (display != null && LOGGER.isDebugEnabled()) {
            message = "[" + display.getClass().getName() + "] " + message;
        }
        // The status line gets the exception text appended, e.g. "Save failed" and
        // IOException("disk full") give "Save failed: disk full". The log gets the bare message
        // plus the exception, so its stack trace is kept.
        String exceptionMessage = getMessageFromThrowable(exception);
        // A null exception adds nothing, so the status line shows only the message.
        exceptionMessage = (exceptionMessage == null) ? "" : ": " + exceptionMessage;
        if (display instanceof Container) {
            getStatusLine((Container) display).warn(message + exceptionMessage);
            getConsoleLogger((Container) display).warn(message, exception);
        } else if (display instanceof ExternalFrame) {
            getStatusLine((ExternalFrame) display).warn(message + exceptionMessage);
            getConsoleLogger((ExternalFrame) display).warn(message, exception);
        } else {
            getStatusLine().warn(message + exceptionMessage);
            getConsoleLogger().warn(message, exception);
        }
    }

    /**
     * Sends a debug message to logfile only.
     * 
     * @param message
     *            that will be logged
     * @param exception
     *            that occurred
     * @param display
     *            the container or frame whose logger is used
     */
    public static void debug(String message, Exception exception, Object display) {
        // Debug output goes only to the logger; the status line is left unchanged.
        if (display != null && LOGGER.isDebugEnabled()) {
            message = "[" + display.getClass().getName() + "] " + message;
        }
        if (display instanceof Container) {
            getConsoleLogger((Container) display).debug(message, exception);
        } else if (display instanceof ExternalFrame) {
            getConsoleLogger((ExternalFrame) display).debug(message, exception);
        } else {
            getConsoleLogger().debug(message, exception);
        }
    }

    /**
     * Sends an error message to statusline and message and stacktrace to logfile.
     * 
     * @param message
     *            that will be displayed
     * @param exception
     *            that occurred
     * @param display
     *            the container or frame that will display the message
     */
    public static void error(String message, Exception exception, Object display) {
        if (display != null && LOGGER.isDebugEnabled()) {
            message = "[" + display.getClass().getName() + "] " + message;
        }
        String exceptionMessage = getMessageFromThrowable(exception);
        exceptionMessage = (exceptionMessage == null) ? "" : ": " + exceptionMessage;
        if (display instanceof Container) {
            getStatusLine((Container) display).error(message + exceptionMessage);
            getConsoleLogger((Container) display).error(message, exception);
        } else if (display instanceof ExternalFrame) {
            getStatusLine((ExternalFrame) display).error(message + exceptionMessage);
            getConsoleLogger((ExternalFrame) display).error(message, exception);
        } else {
            getStatusLine().error(message + exceptionMessage);
            getConsoleLogger().error(message, exception);
        }
    }

    /**
     * Returns the message of given exception.
     * 
     * @param ex
     *            the exception
     * @return String text, or null when no exception is given
     */
    private static String getMessageFromThrowable(Throwable ex) {
        if (ex != null) {
            // An exception whose message is null or empty falls back to its cause's toString(), or
            // its own toString() if there is no cause. The result is therefore never null or empty
            // for a non-null exception.
            if (ex.getMessage() != null && !ex.getMessage().equals("")) {
                return ex.getMessage();
            } else {
                if (ex.getCause() != null) {
                    return ex.getCause().toString();
                } else {
                    return ex.toString();
                }
            }
        }
        return null;
    }

    /**
     * Used to remove references to the passed appframe.
     * 
     * @param f
     *            the frame whose manager is removed
     */
    static void removeManagerForFrame(AppFrame f) {
        // Called so the static map does not keep a closed frame, and its status line and logger,
        // reachable. A later lookup for the same frame builds a new manager.
        managersMap.remove(f);
    }
}
