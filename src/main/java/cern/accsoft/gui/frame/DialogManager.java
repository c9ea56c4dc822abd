package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.spi.comp.OptionPanePlus;
import cern.accsoft.gui.frame.spi.images.IconSourceExt;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkListener;

/**
 * This class implements a dialog manager responsible for showing dialog messages in separate dialogs. It implicitly
 * uses the main application frame information to show the dialogs on top of it.
 */
public class DialogManager {
    /**
     * A final integer representing an affirmative choice.
     */
    public static final int YES_OPTION = 0;

    /**
     * A final integer representing a negative choice.
     */
    public static final int NO_OPTION = 1;

    /**
     * A default information title.
     */
    private static final String INFO_TITLE = "Information";

    /**
     * A default warning title.
     */
    private static final String WARNING_TITLE = "Warning";

    /**
     * A default error title.
     */
    private static final String ERROR_TITLE = "Error";

    /**
     * A default input title.
     */
    private static final String INPUT_TITLE = "Input";

    /**
     * A default confirmation title.
     */
    private static final String CONFIRM_TITLE = "Confirmation";

    /**
     * Shows a simple information dialog with "Ok" button.
     * 
     * @param msg
     *            message text.
     */
    public static void showInfoDialog(final Object msg) {
        // A null details value is passed through unchanged; the one-argument dialog variants below
        // all delegate the same way.
        showInfoDialog(msg, null);
    }

    /**
     * Shows an information dialog with "Ok" button and details.
     * 
     * @param msg
     *            message text.
     * @param details
     *            string or HTML string containing details of the message.
     */
    public static void showInfoDialog(final Object msg, final Object details) {
        // Dialogs are parented to the main frame, so the first dialog creates that frame if none
        // exists yet. The cast requires the main frame implementation to be an AWT Component.
        OptionPanePlus.showOptionDialogPlus((Component) FrameManager.getInstance().getMainFrame(), msg, INFO_TITLE,
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, IconSourceExt
                        .getIconByName("icon.dialog.info"), null, null, details);
    }

    /**
     * Shows a simple warning dialog with "Ok" button.
     * 
     * @param msg
     *            message text.
     */
    public static void showWarningDialog(final Object msg) {
        showWarningDialog(msg, null);
    }

    /**
     * Shows a warning dialog with "Ok" button and details.
     * 
     * @param msg
     *            message text.
     * @param details
     *            string or HTML string containing details of the message.
     */
    public static void showWarningDialog(final Object msg, final Object details) {
        OptionPanePlus.showOptionDialogPlus((Component) FrameManager.getInstance().getMainFrame(), msg, WARNING_TITLE,
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, IconSourceExt
                        .getIconByName("icon.dialog.warning"), null, null, details);
    }

    /**
     * Shows a simple error dialog with "Ok" button.
     * 
     * @param msg
     *            message text.
     */
    public static void showErrorDialog(final Object msg) {
        showErrorDialog(msg, null);
    }

    /**
     * Shows an error dialog with "Ok" button and details.
     * 
     * @param msg
     *            message text.
     * @param details
     *            string or HTML string containing details of the message.
     */
    public static void showErrorDialog(final Object msg, final Object details) {
        OptionPanePlus.showOptionDialogPlus((Component) FrameManager.getInstance().getMainFrame(), msg, ERROR_TITLE,
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, IconSourceExt.getIconByName("icon.dialog.error"),
                null, null, details);
    }

    /**
     * Shows confirmation dialog with "Yes" and "No" buttons.
     * 
     * @param msg
     *            message text.
     * @return YES_OPTION value, if "Yes" button is pressed, NO_OPTION, value otherwise.
     */
    public static int showConfirmDialog(final Object msg) {
        return showConfirmDialog(msg, null);
    }

    /**
     * Shows confirmation dialog with "Yes" and "No" buttons and details.
     * 
     * @param msg
     *            message text.
     * @param details
     *            string or HTML string containing details of the message.
     * 
     * @return YES_OPTION value, if "Yes" button is pressed, NO_OPTION, value otherwise.
     */
    public static int showConfirmDialog(final Object msg, final Object details) {
        // The button index is returned as is. YES_OPTION and NO_OPTION carry the same values as
        // JOptionPane.YES_OPTION and JOptionPane.NO_OPTION, so either set of constants can be
        // compared with it.
        return OptionPanePlus.showOptionDialogPlus((Component) FrameManager.getInstance().getMainFrame(), msg,
                CONFIRM_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, IconSourceExt
                        .getIconByName("icon.dialog.question"), null, null, details);
    }

    /**
     * Shows an input dialog with text box without an initial value with "Ok" and "Cancel" buttons.
     * 
     * @param msg
     *            message text.
     * 
     * @return a string entered by user.
     */
    public static String showInputDialog(final Object msg) {
        // The cast only makes the null an Object. It routes to the plain text box with no preset
        // value.
        return showInputDialog(msg, (Object) null);
    }

    /**
     * Shows an input dialog with text box with a specified initial value with "Ok" and "Cancel" buttons.
     * 
     * @param msg
     *            message text.
     * @param initialValue
     *            an initial text value.
     * 
     * @return a string entered by user.
     */
    public static String showInputDialog(final Object msg, final Object initialValue) {
        // A null array of selection values asks for a free-text box rather than a selection box.
        // The result is narrowed to String here.
        return (String) showInputDialog(msg, null, initialValue);
    }

    /**
     * Shows an input dialog with selection box with a specified array of values and a default selected value with "Ok"
     * and "Cancel" buttons.
     * 
     * @param msg
     *            message text.
     * @param selectionValues
     *            a string array of the values.
     * @param initialValue
     *            an initial value.
     * 
     * @return a string entered by user.
     */
    public static Object showInputDialog(final Object msg, final Object[] selectionValues, final Object initialValue) {
        // The chosen value is returned as it is, so selectionValues may hold any type; a free-text
        // box gives a String.
        return OptionPanePlus.showInputDialogPlus((Component) FrameManager.getInstance().getMainFrame(), msg,
                INPUT_TITLE, JOptionPane.QUESTION_MESSAGE, IconSourceExt.getIconByName("icon.dialog.question"),
                selectionValues, initialValue, null);
    }

    /**
     * This nested class wraps HTML details with a custom hyperlink listener.
     */
    public static class HTMLDetails {
        /**
         * An HTML string.
         */
        private String html;

        /**
         * An exception causing those details.
         */
        private Exception exception;

        /**
         * A hyperlink listener.
         */
        private HyperlinkListener hyperlinkListener;

        /**
         * Constructs wrapped HTML details.
         * 
         * @param html
         *            an HTML string.
         * @param exception
         *            an exception causing those details.
         * @param listener
         *            a hyperlink listener.
         */
        public HTMLDetails(String html, Exception exception, HyperlinkListener listener) {
            // The given references are kept as they are, and none of the three fields is
            // reassigned after construction.
            this.html = html;
            this.exception = exception;
            hyperlinkListener = listener;
        }

        /**
         * Returns the hyperlink listener.
         * 
         * @return the hyperlinkListener.
         */
        public HyperlinkListener getListener() {
            return hyperlinkListener;
        }

        /**
         * Returns the exception.
         * 
         * @return the exception.
         */
        public final Exception getException() {
            return exception;
        }

        /**
         * Returns the HTML string.
         * 
         * @return the html.
         */
        public String getHTML() {
            return html;
        }
    }
}
