package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.spi.comp.ui.OptionPanePlusUI;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * An option pane that can also show details (a text, an array, a throwable with its causes)
 * behind a "Details &gt;&gt;" button. It is drawn by {@link OptionPanePlusUI}.
 */
public class OptionPanePlus extends JOptionPane {

    private static final long serialVersionUID = -1340185536925498398L;

    /** The details, or null. */
    private Object details;

    /**
     * Creates an option pane.
     * 
     * @param message the message
     * @param messageType the message type
     * @param optionType the option type
     * @param icon the icon
     * @param options the options, or null for the option type's buttons
     * @param initialValue the initially selected option
     * @param details the details, or null
     */
    public OptionPanePlus(Object message, int messageType, int optionType, Icon icon, Object[] options,
            Object initialValue, Object details) {
        super(message, messageType, optionType, icon, options, initialValue);
        this.details = details;
        updateUI();
    }

    /**
     * Returns the details.
     * 
     * @return the details, or null
     */
    public Object getDetails() {
        return details;
    }

    /**
     * Installs the UI that shows the details.
     */
    @Override
    public void updateUI() {
        setUI(new OptionPanePlusUI());
    }

    /**
     * Shows a modal option dialog with details, as JOptionPane.showOptionDialog does.
     * 
     * @param parent the parent component, or null
     * @param message the message
     * @param title the title
     * @param optionType the option type
     * @param messageType the message type
     * @param icon the icon
     * @param options the options, or null for the option type's buttons
     * @param initialValue the initially selected option
     * @param details the details, or null
     * @return the index of the chosen option, or CLOSED_OPTION
     */
    public static int showOptionDialogPlus(Component parent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue, Object details) {
        OptionPanePlus pane = new OptionPanePlus(message, messageType, optionType, icon, options, initialValue,
                details);
        showDialog(pane, parent, title);
        Object selected = pane.getValue();
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(selected)) {
                    return i;
                }
            }
        } else if (selected instanceof Integer) {
            return ((Integer) selected).intValue();
        }
        return CLOSED_OPTION;
    }

    /**
     * Shows a modal input dialog with details, as JOptionPane.showInputDialog does.
     * 
     * @param parent the parent component, or null
     * @param message the message
     * @param title the title
     * @param messageType the message type
     * @param icon the icon
     * @param selectionValues the values to choose from, or null for a text field
     * @param initialValue the initial value
     * @param details the details, or null
     * @return the typed or chosen value, or null when cancelled
     */
    public static Object showInputDialogPlus(Component parent, Object message, String title, int messageType,
            Icon icon, Object[] selectionValues, Object initialValue, Object details) {
        OptionPanePlus pane = new OptionPanePlus(message, messageType, OK_CANCEL_OPTION, icon, null, null, details);
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialValue);
        showDialog(pane, parent, title);
        Object value = pane.getInputValue();
        return value == UNINITIALIZED_VALUE ? null : value;
    }

    /**
     * Shows the pane in a modal dialog until it is closed.
     */
    private static void showDialog(OptionPanePlus pane, Component parent, String title) {
        JDialog dialog = pane.createDialog(parent, title);
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();
    }
}
