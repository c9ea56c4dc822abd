package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.util.Settings;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * This class implements MessageCell interface. It formats the message with an
 * optional date and time prefix and appends the stack trace of the attached
 * throwable, if any.
 */
abstract class AbstractMessageCell implements MessageCell {

    /**
     * The "kk" pattern gives hours 1 to 24, so a time just after midnight prints as "24:00:05 ".
     * The trailing space keeps the time apart from what follows.
     */
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("kk:mm:ss ", new DateFormatSymbols(Locale.US));
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM ", new DateFormatSymbols(Locale.US));

    private int length = 0;
    private final StringBuilder buffer;
    private final int type;
    private String msg;
    private final String timeStamp;
    private final String date;
    private final Throwable throwable;

    AbstractMessageCell(int type, Object message, Throwable t) {
        this.type = type;
        this.throwable = t;
        if (message != null) {
            this.msg = message.toString();
        } else {
            this.msg = "null";
        }

        // Get a snapshot of the timer
        long time = System.currentTimeMillis();
        // Date and time come from one clock reading, so they always agree. They record when the
        // cell was created, not when it is printed.
        // The shared formats are not thread-safe, and cells are built on every logging thread.
        synchronized (AbstractMessageCell.class) {
            this.date = DATE_FORMAT.format(Long.valueOf(time));
            this.timeStamp = TIME_FORMAT.format(Long.valueOf(time));
        }
        this.buffer = new StringBuilder();
    }

    /**
     * Returns the number of characters written by the last print of this
     * message item, including the new line symbols.
     * 
     * @return the number of characters for this message item
     */
    @Override
    public int getLength() {
        return length;
    }

    /**
     * Every print rebuilds the buffer from scratch, so getLength and toString reflect only the
     * most recent print.
     */
    private void reset() {
        buffer.delete(0, buffer.length());
        length = 0;
    }

    private void appendString(String text) {
        if (text != null) {
            buffer.append(text);
            length += text.length();
        }
    }

    private void appendNewLine() {
        buffer.append('\n');
        length++;
    }

    @Override
    public boolean print(StringBuffer output, Settings settings) {
        reset();
        appendTimeStamp(settings);
        appendString(msg);
        // new line at the end if needed
        if (msg != null && msg.length() > 0) {
            if (msg.charAt(msg.length() - 1) != '\n') {
                appendNewLine();
            }
        }
        appendThrowable(throwable, settings);

        output.append(processLogMessage(this.buffer.toString(), this.type));

        return true;
    }

    @Override
    public void printXML(StringBuffer output, Settings settings) {
        // No trailing newline is added here; the closing tag ends with one. Tag characters are not
        // counted in the length.
        reset();
        output.append(getXMLTag(true));
        appendTimeStamp(settings);
        appendString(msg);
        appendThrowable(throwable, settings);
        output.append(buffer.toString());
        output.append(getXMLTag(false));
    }

    private void appendTimeStamp(Settings settings) {
        boolean dateTimeEnabled = false;
        // The date is off unless it is set. With both date and time on, the prefix reads like
        // "05/03 13:05:09 - ".
        if (settings.getBoolean(Console.DATE_ENABLED, false)) {
            appendString(date);
            dateTimeEnabled = true;
        }
        if (settings.getBoolean(Console.TIMESTAMP_ENABLED)) {
            appendString(timeStamp);
            dateTimeEnabled = true;
        }

        if (dateTimeEnabled) {
            appendString("- ");
        }
    }

    private void appendThrowable(Throwable t, Settings settings) {
        if (t == null) {
            return;
        }

        appendString(t.toString());
        appendNewLine();
        StackTraceElement[] ste = t.getStackTrace();
        // A depth of 1 prints only the top frame and 0 prints just the throwable line. Each cause
        // in the chain gets the same limit.
        int maxDepth = settings.getInt(Console.STACK_TRACE_DEPTH, AbstractConsoleImpl.INITIAL_STACKTRACE_SIZE);

        int depth = ste.length;

        // a negative depth means the whole stack trace
        if (maxDepth > -1) {
            depth = Math.min(depth, maxDepth);
        }

        for (int i = 0; i < depth; i++) {
            appendString("   at ");
            appendString(ste[i].toString());
            appendNewLine();
        }

        if (t.getCause() != null) {
            appendString(" Caused by: \n");
            appendThrowable(t.getCause(), settings);
        }
    }

    @Override
    public boolean isEnabled(Settings settings) {
        // Any type other than the four TYPE_ codes throws, here and in getXMLTag.
        switch (type) {
        case AbstractConsoleImpl.TYPE_DEBUG:
            return settings.getBoolean(Console.DEBUG_ENABLED);
        case AbstractConsoleImpl.TYPE_INFO:
            return settings.getBoolean(Console.INFO_ENABLED);
        case AbstractConsoleImpl.TYPE_WARNING:
            return settings.getBoolean(Console.WARNING_ENABLED);
        case AbstractConsoleImpl.TYPE_ERROR:
            return settings.getBoolean(Console.ERROR_ENABLED);
        default:
            throw new IllegalArgumentException("The message type specified [" + type + "] is incorrect!");
        }

    }

    @Override
    public String getXMLTag(boolean opening) {
        switch (type) {
        case AbstractConsoleImpl.TYPE_DEBUG:
            return opening ? "   <debug>" : "</debug>\n";
        case AbstractConsoleImpl.TYPE_INFO:
            return opening ? "   <info>" : "</info>\n";
        case AbstractConsoleImpl.TYPE_WARNING:
            return opening ? "   <warning>" : "</warning>\n";
        case AbstractConsoleImpl.TYPE_ERROR:
            return opening ? "   <error>" : "</error>\n";
        default:
            throw new IllegalArgumentException("The message type specified [" + type + "] is incorrect!");
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // This shows the text of the last print; before any print it is empty.
        return "MessageCell [length=" + buffer.length() + ", msg=" + buffer.toString() + "]";
    }

    /**
     * Allows modifying the content of the Log message before being printed.
     * 
     * @return the new log message content, modified if applied.
     */
    protected abstract String processLogMessage(String logMessage, int type);

}
