package cern.accsoft.gui.frame.spi;

/**
 * A message of the HTML console. The message is an HTML fragment; it is marked with the class of
 * its level from the console's style sheet, and its line breaks become HTML breaks.
 */
class HtmlMessageCell extends AbstractMessageCell {

    /** The style sheet's class of each level, by type. */
    private static final String[] LEVEL_CLASSES = { "debug", "info", "warning", "error" };

    /**
     * Constructor.
     * 
     * @param type the level
     * @param message the message, an HTML fragment
     * @param throwable the throwable, or null
     */
    HtmlMessageCell(final int type, final Object message, final Throwable throwable) {
        super(type, message, throwable);
    }

    /**
     * {@inheritDoc}
     */
    protected String processLogMessage(final String logMessage, final int type) {
        String text = logMessage.endsWith("\n") ? logMessage.substring(0, logMessage.length() - 1) : logMessage;
        return "<div class=\"" + LEVEL_CLASSES[type] + "\">" + text.replace("\n", "<br>") + "</div>";
    }
}
