package cern.accsoft.gui.frame.util;

import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.gui.frame.FrameManager;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <p>
 * Appender for StatusLine logging output
 * </p>
 * 
 * <p>
 * example:
 * 
 * <pre>
 * 		&lt;appender name=&quot;STATUSLINE&quot; class=&quot;cern.accsoft.gui.frame.util.StatusLineAppender&quot;&gt;
 * 			&lt;priority value=&quot;INFO&quot; /&gt;
 * 		&lt;/appender&gt;
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * Don't forget to put StatusLine appender into <code>&lt;root&gt;</code> section
 * for global logging.
 * </p>
 * 
 * 
 */
public class StatusLineAppender extends AppenderSkeleton {
	/**
	 * reference to statusLine
	 */
	private StatusLine statusLine;

	/**
	 * constructor
	 */
	public StatusLineAppender() {
		// Fetched once in the constructor, so the main frame must already exist when log4j creates
		// this appender.
		this.statusLine = FrameManager.getInstance().getMainFrame().getStatusLine();
	}

	/**
	 * appending logging message to StatusLine
	 */
	@Override
	protected void append(LoggingEvent evt) {
		Level lvl = evt.getLevel();
		// DEBUG is shown as info and FATAL as error; other levels such as TRACE are dropped. Only
		// the raw message is shown, and any throwable is ignored.
		switch (lvl.toInt()) {
		case Level.DEBUG_INT:
		case Level.INFO_INT:
			statusLine.info(evt.getMessage());
			break;
		case Level.ERROR_INT:
		case Level.FATAL_INT:
			statusLine.error(evt.getMessage());
			break;
		case Level.WARN_INT:
			statusLine.warn(evt.getMessage());
			break;
		default:
			break;
		}
	}

	/**
	 * do nothing on closing appender
	 */
	public void close() {
		// DO NOTHING ON CLOSE
	}

	/**
	 * this appender does not require layout
	 */
	@Override
	public boolean requiresLayout() {
		// No layout is used, so messages are never formatted.
		return false;
	}
}
