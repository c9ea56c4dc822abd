package cern.accsoft.gui.frame.spi;

import java.io.StringReader;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A message of the HTML console. The message is an HTML fragment; it is marked with the class of
 * its level from the console's style sheet, and its line breaks become HTML breaks.
 */
class HtmlMessageCell extends AbstractMessageCell {

    /** The style sheet's class of each level, by type. */
    private static final String[] LEVEL_CLASSES = { "debug", "info", "warning", "error" };

    /** The HTML of the last print. */
    private String html = "";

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
        html = "<div class=\"" + LEVEL_CLASSES[type] + "\">" + text.replace("\n", "<br>") + "</div>";
        return html;
    }

    /**
     * Returns the number of characters that the last print of this message takes in the console's document, which
     * holds the rendered text and not the HTML tags.
     * 
     * @return the number of characters for this message item
     */
    @Override
    public int getLength() {
        HTMLEditorKit kit = new HTMLEditorKit();
        Document document = kit.createDefaultDocument();
        try {
            kit.read(new StringReader(html), document, 0);
        } catch (Exception e) {
            throw new RuntimeException("Could not measure the message: " + e.getMessage(), e);
        }
        return document.getLength();
    }
}
