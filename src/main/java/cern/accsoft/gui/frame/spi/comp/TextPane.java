package cern.accsoft.gui.frame.spi.comp;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

/**
 * The console's text pane, which can find a text in what it shows.
 */
public class TextPane extends JTextPane {

    private static final long serialVersionUID = -1990484542154733584L;

    /** The text searched last. */
    private String lastSearch;

    /**
     * Asks for a text and selects its next occurrence after the caret.
     */
    public void find() {
        String text = JOptionPane.showInputDialog(this, "Find:", lastSearch);
        if (text != null && text.length() > 0) {
            lastSearch = text;
            find(text);
        }
    }

    /**
     * Selects the next occurrence of the text after the current selection, starting again from
     * the top when there is none below, ignoring case.
     * 
     * @param text the text to find
     */
    private void find(String text) {
        String content;
        try {
            content = getDocument().getText(0, getDocument().getLength()).toLowerCase();
        } catch (BadLocationException e) {
            return;
        }
        String wanted = text.toLowerCase();
        int index = content.indexOf(wanted, getSelectionEnd());
        if (index < 0) {
            index = content.indexOf(wanted);
        }
        if (index < 0) {
            return;
        }
        requestFocusInWindow();
        select(index, index + wanted.length());
        getCaret().setSelectionVisible(true);
    }
}
