package cern.accsoft.gui.beans;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

/**
 * 
 * Class <code>TitledComboBox</code> defined a ComboBox with built-in title.
 * 
 */
public class TitledComboBox extends JComboBox {

    /**
     * Constructor for <code>TitledComboBox</code>.
     */
    public TitledComboBox() {
        // Empty title, no items, index 0.
        this("", new Object[0], 0);
    }

    /**
     * Constructor for <code>TitledComboBox</code>.
     * 
     * @param index
     *            int Display at this index
     */
    public TitledComboBox(final int index) {
        this("", new Object[0], index);
    }

    /**
     * Constructor for <code>TitledComboBox</code>.
     * 
     * @param title
     *            String Title for the ComboBox
     * @param items
     *            Object[] Items of the ComboBox
     */
    public TitledComboBox(final String title, final Object[] items) {
        this(title, items, 0);
    }

    /**
     * Constructor for <code>TitledComboBox</code>.
     * 
     * @param title
     *            String Title for the ComboBox
     * @param items
     *            Object[] Items of the ComboBox
     * @param index
     *            int Display at this index
     */
    public TitledComboBox(final String title, final Object[] items, final int index) {
        super(items);
        // The index is only stored here and returned by getIndex.
        this.index = index;
        // Field initializers run only after super() returns and reset comboBoxTitleEditor to null.
        // Setting the editor here keeps the installed editor and the cached field the same. The
        // argument itself is ignored.
        setEditor(null);
        // Editable mode is what shows the editor component, and with it the title, in the field.
        setEditable(true);
        setTitle(title);
    }

    /**
     * Sets whether or not the component is editable. This implementation
     * ignores the given flag and always keeps the combo box editable.
     *  
     */
    public void setEditable(final boolean isEditable) {
        // Every call ends up editable, including calls from the JComboBox constructor or the UI,
        // so the title editor stays visible.
        super.setEditable(true);
    }

    /**
     * Sets the editor that's used to display and edit the selected item in the
     * combo box field. This implementation ignores the given editor and always
     * uses the title editor.
     * 
     * @param anEditor
     *            ComboBoxEditor the new editor
     */
    public void setEditor(final ComboBoxEditor anEditor) {
        // Created on demand, since this override may be reached before the field initializer has
        // run.
        if (comboBoxTitleEditor == null) {
            comboBoxTitleEditor = new ComboBoxTitleEditor();
        }
        super.setEditor(comboBoxTitleEditor);
    }

    /**
     * Sets title string for the component.
     * 
     * @param title
     *            String Title for the ComboBox
     */
    public void setTitle(final String title) {
        ((ComboBoxTitleEditor) getEditor()).setTitle(title);
    }

    /**
     * Gets title string for the component.
     * 
     * @return String Title of the ComboBox
     */
    public String getTitle() {
        // The cast holds because setEditor only ever installs a ComboBoxTitleEditor.
        return ((ComboBoxTitleEditor) getEditor()).getTitle();
    }

    /** 
     * Gets the underlying Title GUI component.
     * 
     * @return Component Underlying GUI for the ComboBox Title
     */
    public Component getTitleUI() {
        // The title component is created on demand as well, so it is available before any editor
        // was set.
        if (comboBoxTitleEditor == null) {
            comboBoxTitleEditor = new ComboBoxTitleEditor();
        }
        return comboBoxTitleEditor.getEditorComponent();
    }

    /** 
     * Gets the index for the Title
     * 
     * @return int Index for the Title
     */
    public int getIndex() {
        return index;
    }

    // Private attributes
    private ComboBoxTitleEditor comboBoxTitleEditor = null;
    private int index = 0;
}
