package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.FrameManager;

import org.apache.commons.logging.Log;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * <p>
 * Appender for console logging output
 * </p>
 * 
 * <p>
 * example:
 * 
 * <pre>
 * 		&lt;appender name=&quot;FRAME&quot; class=&quot;cern.accsoft.gui.frame.util.FrameConsoleAppender&quot;&gt;
 * 			&lt;priority value=&quot;DEBUG&quot; /&gt;
 * 			&lt;layout class=&quot;org.apache.log4j.SimpleLayout&quot; /&gt;
 * 		&lt;/appender&gt;
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * Don't forget to put frame appender into <code>&lt;root&gt;</code> section for
 * global logging.
 * </p>
 * 
 */
public class FrameConsoleAppender extends AppenderSkeleton {

	/**
	 * reference to console logger
	 */
	private Log consoleLogger;

	/**
	 * constructor
	 */
	public FrameConsoleAppender() {
		// Fetched once in the constructor, so the FrameManager main frame must already exist when
		// log4j creates this appender.
		consoleLogger = FrameManager.getInstance().getMainFrame().getConsoleLogger();
	}

	/**
	 * append message to console
	 * 
	 * @param evt
	 */
	@Override
	protected void append(LoggingEvent evt) {
		// creating thowable object if exists
		ThrowableInformation ti = evt.getThrowableInformation();
		Throwable t = null;
		if (ti != null) {
			t = ti.getThrowable();
		}

		// getting layout message if exists
		Object msg;
		// With a layout the formatted string is forwarded; otherwise the raw message object is
		// forwarded.
		if (this.layout != null) {
			msg = this.layout.format(evt);
		} else {
			msg = evt.getMessage();
		}

		// appending message to console
		Level lvl = evt.getLevel();
		// Only these five levels are forwarded; any other level, such as TRACE, is dropped.
		switch (lvl.toInt()) {
		case Level.DEBUG_INT:
			consoleLogger.debug(msg, t);
			break;
		case Level.INFO_INT:
			consoleLogger.info(msg, t);
			break;
		case Level.WARN_INT:
			consoleLogger.warn(msg, t);
			break;
		case Level.ERROR_INT:
			consoleLogger.error(msg, t);
			break;
		case Level.FATAL_INT:
			consoleLogger.fatal(msg, t);
			break;
		default:
			break;
		}
	}

	public void close() {
	}

	/**
	 * requiring layout
	 */
	@Override
	public boolean requiresLayout() {
		// Tells log4j configuration to expect a layout; append still copes with a null layout.
		return true;
	}
}
