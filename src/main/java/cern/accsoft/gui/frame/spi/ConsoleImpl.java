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
     * The styles of the levels, set when createTextPane runs initStyles.
     */
    private SimpleAttributeSet debugStyle;

    private SimpleAttributeSet infoStyle;

    private SimpleAttributeSet warnStyle;

    private SimpleAttributeSet errorStyle;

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

        debugStyle = new SimpleAttributeSet(parent);
        StyleConstants.setForeground(debugStyle, Color.black);

        infoStyle = new SimpleAttributeSet(parent);
        StyleConstants.setForeground(infoStyle, Color.blue);

        warnStyle = new SimpleAttributeSet(parent);
        // The warning colour is a dark amber, RGB 200/150/0, chosen over plain yellow.
        StyleConstants.setForeground(warnStyle, new Color(200, 150, 0));

        errorStyle = new SimpleAttributeSet(parent);
        StyleConstants.setForeground(errorStyle, Color.red);
    }

    /**
     * An unknown level falls back to the debug style instead of throwing.
     */
    private AttributeSet getStyle(int logLevel) {
        switch (logLevel) {
        case TYPE_DEBUG:
            return debugStyle;
        case TYPE_INFO:
            return infoStyle;
        case TYPE_WARNING:
            return warnStyle;
        case TYPE_ERROR:
            return errorStyle;
        }

        // if no match found - just return a style
        return debugStyle;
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
