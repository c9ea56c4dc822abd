package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.spi.comp.TextPane;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * <p>
 * Console implementation that uses style attributes to set the colours for
 * the different log levels.
 * </p>
 */
public class ConsoleImpl extends AbstractConsoleImpl {

    private static final long serialVersionUID = 5334226820183035009L;

    /**
     * These style fields are instance fields, set only when createTextPane runs initStyles, and
     * are null before that.
     */
    private SimpleAttributeSet STYLE_DEBUG;

    private SimpleAttributeSet STYLE_INFO;

    private SimpleAttributeSet STYLE_WARN;

    private SimpleAttributeSet STYLE_ERROR;

    @Override
    protected TextPane createTextPane() {
        TextPane textPane = new TextPane();
        textPane.setCaretPosition(0);
        textPane.setEditable(false);

        // Each style copies the input attributes, including the Courier New font, and then
        // overrides only the foreground colour.
        initStyles(textPane.getInputAttributes());
        StyleConstants.setFontFamily(textPane.getInputAttributes(), "Courier New");

        return textPane;
    }

    @Override
    protected MessageCell createMessageCell(int msgType, String text, Throwable t) {
        return new PlainMessageCell(msgType, text, t);
    }

    @Override
    protected JComponent wrapTextPane(JTextPane textPane) {
        // this is needed in order to have the text aligned on the top instead
        // of at the center.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(textPane, BorderLayout.CENTER);

        return new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    @Override
    protected void appendTextToEditor(AbstractDocument consoleDocument, String text, int logLevel) {
        AttributeSet style = getStyle(logLevel);

        try {
            // Inserting at the current length appends the text to the end. The checked
            // BadLocationException is rethrown unchecked.
            consoleDocument.insertString(consoleDocument.getLength(), text, style);
        } catch (Exception e) {
            throw new RuntimeException("Could not add text to jnEditor: " + e.getMessage(), e);
        }
    }

    private void initStyles(MutableAttributeSet parent) {
        StyleConstants.setFontFamily(parent, "Courier New");

        STYLE_DEBUG = new SimpleAttributeSet(parent);
        StyleConstants.setForeground(STYLE_DEBUG, Color.black);

        STYLE_INFO = new SimpleAttributeSet(parent);
        StyleConstants.setForeground(STYLE_INFO, Color.blue);

        STYLE_WARN = new SimpleAttributeSet(parent);
        // The warning colour is a dark amber, RGB 200/150/0, chosen over plain yellow.
        StyleConstants.setForeground(STYLE_WARN, new Color(200, 150, 0));

        STYLE_ERROR = new SimpleAttributeSet(parent);
        StyleConstants.setForeground(STYLE_ERROR, Color.red);
    }

    /**
     * Levels 0 to 3 match the message cell types. An unknown level falls back to the debug style
     * instead of throwing.
     */
    private AttributeSet getStyle(int logLevel) {
        switch (logLevel) {
        case 0:
            return STYLE_DEBUG;
        case 1:
            return STYLE_INFO;
        case 2:
            return STYLE_WARN;
        case 3:
            return STYLE_ERROR;
        }

        // if no match found - just return a style
        return STYLE_DEBUG;
    }

    // ---------- some public methods that just call the ones from the abstract
    // super-class.

    @Override
    public void clear() {
        super.clearAction();
    }

    @Override
    public void print() {
        super.printAction();
    }
}
