package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Non-editable combo box editor displaying a title in a label.
 */
class ComboBoxTitleEditor implements ComboBoxEditor {

    private JLabel editor;

    /**
     * Default class constructor.
     */
    public ComboBoxTitleEditor() {
        editor = new JLabel();
        editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        editor.setOpaque(true);
        editor.setForeground(Color.black);
        editor.setBackground(Color.white);
    }

    /**
     * @see javax.swing.ComboBoxEditor#getEditorComponent()
     */
    public Component getEditorComponent() {
        return editor;
    }

    public void setTitle(String title) {
        if (title != null) {
            editor.setText(title);
        } else {
            editor.setText("");
        }
        // Width is counted as at least 5 characters. "Beam" is sized as 5 and a 12-character title
        // as 12. A null title shows as empty text.
        setComponentSize(editor, getTitle().length() < 5 ? 5 : getTitle().length());
    }

    public String getTitle() {
        return editor.getText();
    }

    /**
     * @see javax.swing.ComboBoxEditor#getItem()
     */
    public Object getItem() {
        // Returns the shown title. setItem ignores its argument, so selections in the combo box
        // never change the title.
        return editor.getText();
    }

    /**
     * @see javax.swing.ComboBoxEditor#selectAll()
     */
    public void selectAll() {
    }

    /**
     * @see javax.swing.ComboBoxEditor#setItem(java.lang.Object)
     */
    public void setItem(Object anObject) {
    }

    /**
     * @see javax.swing.ComboBoxEditor#addActionListener(java.awt.event.ActionListener)
     */
    public void addActionListener(ActionListener l) {

    }

    /**
     * @see javax.swing.ComboBoxEditor#removeActionListener(java.awt.event.ActionListener)
     */
    public void removeActionListener(ActionListener l) {

    }

    /**
     * <p>
     * Length of the text = number of characters * 'H' character width in pixels + 2 H character in pixels.
     * </p>
     * As a result:
     * <ul>
     * <li>0 character = 2 H pixels</li>
     * <li>2 characters = 4 H pixels</li>
     * </ul>
     */
    private static void setComponentSize(JComponent component, int charNum) {
        // Uses the font set at call time. A later font change does not resize the label until
        // setTitle runs again.
        FontMetrics fm = component.getFontMetrics(component.getFont());
        // Example: 5 characters with an 'H' 8 pixels wide gives (5 + 2) * 8 = 56 pixels.
        component.setPreferredSize(new Dimension((charNum + 2) * fm.charWidth('H'), fm.getHeight()));
        // Equal minimum, preferred and maximum sizes keep layouts from stretching or shrinking the
        // label.
        component.setMinimumSize(component.getPreferredSize());
        component.setMaximumSize(component.getPreferredSize());
    }
}
