package cern.accsoft.gui.frame.spi;

/**
* A data model entry in the table. Basically this is used in associated {@link Console} instances. This
* implementation represents a message with plain text.
*
*/
class PlainMessageCell extends AbstractMessageCell {

    /**
     * Constructor
     * 
     * @param type {integer} the type of the message - see {@link org.apache.commons.logging.LogFactory} constants
     * @param message {String} the message to log
     * @param throwable {Throwable} the throwable causing the log, if none, null
     */
    PlainMessageCell(final int type, final Object message, final Throwable throwable) {
        // The message may be any object, not only a String.
        super(type, message, throwable);
    }

    /**
     * Returns the text which can be displayed in the console - in this case unchanged
     * 
     * {@inheritDoc}
     */
    protected String processLogMessage(final String formattedMessage, final int type) {
        // Text is returned as given and the level is ignored, so plain cells get no level-specific
        // markup.
        return formattedMessage;
    }
}
