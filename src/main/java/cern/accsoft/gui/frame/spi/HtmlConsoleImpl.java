package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.beans.BrowserLauncher;
import cern.accsoft.gui.frame.spi.comp.TextPane;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * This is the html version of the console view, it will display HTML formatted messages with the corresponding icons
 * and styles. If you use this console, make sure that all your messages on the displayed log are well-formed HTML
 * messages.
 * 
 * <p>
 * This implementation uses the {@link javax.swing.JEditorPane} with an {@link javax.swing.text.html.HTMLEditorKit} for
 * the rendering which behaviour is similar to the behaviour of the browser.
 * </p>
 * 
 */
public class HtmlConsoleImpl extends AbstractConsoleImpl implements HyperlinkListener {

    /**
     * The serial version UID needed for serialization.
     */
    private static final long serialVersionUID = 8130094037370664650L;

    /**
     * Open the selected hyperlink in a browser.
     * 
     * @param event the hyperlink event for which to open a new browser.
     * 
     */
    public void hyperlinkUpdate(final HyperlinkEvent event) {
        // Only clicks (ACTIVATED) open a browser; hover events (ENTERED, EXITED) are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                // A failure to launch the browser is swallowed so that a broken link never
                // disturbs the console.
                BrowserLauncher.openURL(event.getURL().toString());
            } catch (IOException e) {
                // ignore: silent fail
            }
        }
    }

    /**
     * Creates the textpane for the HtmlConsoleViewImpl. It will have the element of type html
     * 
     * @return a configured HTML text pane which is used in this console.
     */
    protected TextPane createTextPane() {
        TextPane textPane = new TextPane();

        // The kit set below replaces the default HTML kit that this call installs.
        textPane.setContentType("text/html");
        HTMLEditorKit kit = new HTMLEditorKit();

        // The style sheet must be on the kit before setEditorKit, because the pane's new document
        // is created from the kit and takes its styles from it.
        kit.setStyleSheet(createStyleSheet());
        textPane.setEditorKit(kit);

        textPane.setCaretPosition(0);
        // Read-only is required here: an HTML editor pane only fires hyperlink events while it is
        // not editable.
        textPane.setEditable(false);

        textPane.addHyperlinkListener(this);

        return textPane;
    }

    /**
     * Create the appropriate message cell depending on which style needs to be used (html or plain text)
     * 
     * @param type the type of the message - see {@link org.apache.commons.logging.LogFactory}
     * @param message the message to log
     * @param throwable the throwable causing the log
     * 
     * @return a message cell for output to the underlying console data model
     * 
     * {@inheritDoc}
     */
    @Override
    protected MessageCell createMessageCell(final int type, final String message, final Throwable throwable) {
        // Every message in this console becomes an HTML cell, whatever its level.
        return new HtmlMessageCell(type, message, throwable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent wrapTextPane(final JTextPane textPane) {
        // add a scroll together with the text pane.
        return new JScrollPane(textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Used to append text to the jnEditor.
     * 
     * @param consoleDocument The AbstractDocument where the text has to be added.
     * @param showText The text to add to the end.
     * @param logLevel the log level of the text (not used here).
     */
    protected void appendTextToEditor(final AbstractDocument consoleDocument, final String showText,
            final int logLevel) {
        try {
            // New text goes after the last child of the body, so lines stay in arrival order;
            // showText must be an HTML fragment.
            Element lastDomElement = getFollowingDomElement(consoleDocument);
            ((HTMLDocument) consoleDocument).insertAfterEnd(lastDomElement, showText + '\n');
        } catch (Exception e) {
            // Any failure, including a document that is not an HTMLDocument, is rethrown
            // unchecked.
            throw new RuntimeException("Could not add text to jnEditor: " + e.getMessage(), e);
        }
    }

    /**
     * Create the appropriate Stylesheet to display logmessages
     * 
     * @return a quite handy stylesheet
     */
    private StyleSheet createStyleSheet() {
        StyleSheet css = new StyleSheet();
        css.addRule("body { font-family: \"Courier New\"; }");
        css.addRule("a { color: blue; text-decoration: underline; }");
        // Level rules are keyed by class name; markup with class="error" and so on picks up these
        // colours.
        css.addRule(".debug { color: black; }");
        css.addRule(".info { color: blue; }");
        css.addRule(".warning { color: #C89600; }");
        css.addRule(".error { color: red; }");
        return css;
    }

    /**
     * Get the last DOM Element, i.e. the one in which the text should be appended.
     * 
     * @param consoleDocument The document to add the element to.
     * 
     * @return The last DOM element in this document_
     */
    private Element getFollowingDomElement(final AbstractDocument consoleDocument) {
        // Takes child 0 of the root element to be the body.
        Element bodyElement = consoleDocument.getDefaultRootElement().getElement(0);
        // The last child is the anchor that the next message is inserted after.
        return bodyElement.getElement(bodyElement.getElementCount() - 1);
    }

    /**
     * clear the console
     */
    public void clear() {
        super.clearAction();
    }

    /**
     * print the console
     */
    public void print() {
        super.printAction();
    }
}
