package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.FrameManager;

import org.apache.commons.logging.Log;

/**
 * <p>
 * Delegating Logger
 * </p>
 * 
 * <p>
 * The Jakarta Commons Logging <strong>delegates</strong> LogFactory - it does
 * NOT behave the same way as eg. log4j, in finding and choosing the "correct"
 * underlying logging system. Use the <code>org.apache.commons.logging.LogFactory property</code> to specify the
 * the logging system component you wants to put into use.
 * </p>
 * 
 * 
 */
public class FrameLogger implements Log {

	/**
	 * reference to console logger
	 */
	private Log consoleLogger;

	/**
	 * constructor
	 */
	public FrameLogger(@SuppressWarnings("unused") String className) {
		// className is ignored. Every instance forwards to the one console logger of the main
		// frame, fetched here, so the main frame must exist before commons-logging creates this
		// logger.
		consoleLogger = FrameManager.getInstance().getMainFrame().getConsoleLogger();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object)
	 */
	public void debug(Object msg) {
		// Every method forwards unchanged, so level filtering, including the isXxxEnabled answers,
		// is decided entirely by the console logger.
		consoleLogger.debug(msg);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object, java.lang.Throwable)
	 */
	public void debug(Object msg, Throwable throwable) {
		consoleLogger.debug(msg, throwable);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#error(java.lang.Object)
	 */
	public void error(Object msg) {
		consoleLogger.error(msg);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#error(java.lang.Object, java.lang.Throwable)
	 */
	public void error(Object msg, Throwable throwable) {
		consoleLogger.error(msg, throwable);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object)
	 */
	public void fatal(Object msg) {
		consoleLogger.fatal(msg);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object, java.lang.Throwable)
	 */
	public void fatal(Object msg, Throwable throwable) {
		consoleLogger.fatal(msg, throwable);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#info(java.lang.Object)
	 */
	public void info(Object msg) {
		consoleLogger.info(msg);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#info(java.lang.Object, java.lang.Throwable)
	 */
	public void info(Object msg, Throwable throwable) {
		consoleLogger.info(msg, throwable);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		return consoleLogger.isDebugEnabled();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isErrorEnabled()
	 */
	public boolean isErrorEnabled() {
		return consoleLogger.isErrorEnabled();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isFatalEnabled()
	 */
	public boolean isFatalEnabled() {
		return consoleLogger.isFatalEnabled();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isInfoEnabled()
	 */
	public boolean isInfoEnabled() {
		return consoleLogger.isInfoEnabled();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isTraceEnabled()
	 */
	public boolean isTraceEnabled() {
		return consoleLogger.isTraceEnabled();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isWarnEnabled()
	 */
	public boolean isWarnEnabled() {
		return consoleLogger.isWarnEnabled();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object)
	 */
	public void trace(Object msg) {
		// Trace calls are forwarded too, even though the console appender drops TRACE events.
		consoleLogger.trace(msg);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object, java.lang.Throwable)
	 */
	public void trace(Object msg, Throwable throwable) {
		consoleLogger.trace(msg, throwable);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object)
	 */
	public void warn(Object msg) {
		consoleLogger.warn(msg);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object, java.lang.Throwable)
	 */
	public void warn(Object msg, Throwable throwable) {
		consoleLogger.warn(msg, throwable);
	}

}
