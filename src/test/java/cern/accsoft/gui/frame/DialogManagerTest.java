/*
 * Drives DialogManager's information, warning, error, confirmation and input dialogs through their
 * buttons, and checks what each one shows and returns. Each dialog call blocks until its window
 * closes, so open starts it later on the event thread and hands back a future. The test thread
 * then finds the window by its title with waitForWindow and reads or edits its components on the
 * event thread. Finally it clicks a button and waits up to ten seconds on the future for the
 * call's result. When details are given, they sit in a text area that a details button shows and
 * hides.
 */
package cern.accsoft.gui.frame;

import static cern.accsoft.gui.SwingTestSupport.button;
import static cern.accsoft.gui.SwingTestSupport.click;
import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * DialogManager's dialogs as a calling program uses them.
 */
class DialogManagerTest {

    /** Opens a dialog later on the event thread and gives its result once it is closed. */
    private static <T> CompletableFuture<T> open(Supplier<T> dialog) {
        // The future completes with the call's return value only after a button has closed the
        // dialog, so the caller's get is how a test learns the dialog has finished.
        CompletableFuture<T> result = new CompletableFuture<T>();
        // Running the blocking call through invokeLater keeps the test thread free to find and
        // click the window while the dialog waits.
        SwingUtilities.invokeLater(() -> result.complete(dialog.get()));
        return result;
    }

    /**
     * Reads the first text area in the dialog, which holds the details; find gives null when there
     * is none, so this must only be used on dialogs built with details.
     */
    private static String details(Container dialog) {
        return onEdt(() -> find(dialog, JTextArea.class, a -> true).getText());
    }

    @Test
    void messageDialogsShowAndHideDetails() throws Exception {
        CompletableFuture<Object> info = open(() -> {
            DialogManager.showInfoDialog("Saved");
            return "";
        });
        Window dialog = waitForWindow("Information");
        assertTrue(find(dialog, JLabel.class, l -> "Saved".equals(l.getText())) != null);
        // A message without details builds no text area at all, so it is absent from the dialog
        // and not merely hidden.
        assertNull(find(dialog, JTextArea.class, a -> true));
        click(dialog, "OK");
        info.get(10, TimeUnit.SECONDS);

        CompletableFuture<Object> warning = open(() -> {
            DialogManager.showWarningDialog("Careful", new Object[] { "first", new String[] { "second" } });
            return "";
        });
        Window warningDialog = waitForWindow("Warning");
        // Details given as an array are flattened: each element, and each element of a nested
        // array, becomes its own line ending in a newline, giving first, a line break, second and
        // a line break.
        assertEquals("first\nsecond\n", details(warningDialog));
        JTextArea area = find(warningDialog, JTextArea.class, a -> true);
        // The details area is built at once but not shown; the toggle button's label flips between
        // the two arrow forms, and after two clicks it is back to its first label with the area
        // hidden again.
        assertFalse(onEdt(area::isShowing));
        runOnEdt(button(warningDialog, "Details >>")::doClick);
        assertTrue(onEdt(area::isShowing));
        runOnEdt(button(warningDialog, "<< Details")::doClick);
        assertFalse(onEdt(area::isShowing));
        assertEquals("Details >>", onEdt(() -> button(warningDialog, "Details >>").getText()));
        click(warningDialog, "OK");
        warning.get(10, TimeUnit.SECONDS);

        Exception e = new IllegalStateException("outer", new java.io.IOException("inner"));
        CompletableFuture<Object> error = open(() -> {
            DialogManager.showErrorDialog("Failed", e);
            return "";
        });
        Window errorDialog = waitForWindow("Error");
        String text = details(errorDialog);
        // A chained exception appears as the outer exception's string, then its stack lines
        // indented two spaces after at, then a blank line, Caused by: on its own line and the
        // cause in the same form.
        assertTrue(text.startsWith("java.lang.IllegalStateException: outer\n  at "), text);
        assertTrue(text.contains("\n\nCaused by:\njava.io.IOException: inner\n  at "), text);
        click(errorDialog, "OK");
        error.get(10, TimeUnit.SECONDS);

        CompletableFuture<Object> textDetails = open(() -> {
            DialogManager.showInfoDialog("Note", "some details");
            return "";
        });
        Window noteDialog = waitForWindow("Information");
        // A single string as details becomes one line with a trailing newline.
        assertEquals("some details\n", details(noteDialog));
        click(noteDialog, "OK");
        textDetails.get(10, TimeUnit.SECONDS);
    }

    @Test
    void confirmDialogReturnsClickedOption() throws Exception {
        // The confirm dialog returns the constant of the clicked button, and the variant that
        // takes details keeps the same Yes and No buttons.
        CompletableFuture<Integer> yes = open(() -> DialogManager.showConfirmDialog("Delete?"));
        click(waitForWindow("Confirmation"), "Yes");
        assertEquals(DialogManager.YES_OPTION, yes.get(10, TimeUnit.SECONDS));

        CompletableFuture<Integer> no = open(() -> DialogManager.showConfirmDialog("Delete?", "details"));
        click(waitForWindow("Confirmation"), "No");
        assertEquals(DialogManager.NO_OPTION, no.get(10, TimeUnit.SECONDS));
    }

    @Test
    void inputDialogReturnsTypedOrPickedValue() throws Exception {
        CompletableFuture<String> typed = open(() -> DialogManager.showInputDialog("Name?"));
        Window dialog = waitForWindow("Input");
        // The text dialog returns whatever the field holds when OK is clicked.
        runOnEdt(() -> find(dialog, JTextField.class, f -> true).setText("Marco"));
        click(dialog, "OK");
        assertEquals("Marco", typed.get(10, TimeUnit.SECONDS));

        // The values need not be strings.
        CompletableFuture<Object> picked = open(() -> DialogManager.showInputDialog("Level?",
                new Object[] { 1, 2, 3 }, 2));
        Window choice = waitForWindow("Input");
        JComboBox<?> combo = find(choice, JComboBox.class, c -> true);
        // The choice variant shows a combo box preselected with its third argument and returns the
        // selected item itself, here the Integer 3, not its text.
        assertEquals(2, onEdt(combo::getSelectedItem));
        runOnEdt(() -> combo.setSelectedItem(3));
        click(choice, "OK");
        assertEquals(3, picked.get(10, TimeUnit.SECONDS));

        // The string argument presets the field, yet Cancel returns null whatever the field holds,
        // and the window is expected to stop showing afterwards.
        CompletableFuture<String> cancelled = open(() -> DialogManager.showInputDialog("Name?", "preset"));
        Window cancel = waitForWindow("Input");
        assertEquals("preset", onEdt(() -> find(cancel, JTextField.class, f -> true).getText()));
        click(cancel, "Cancel");
        assertNull(cancelled.get(10, TimeUnit.SECONDS));
        waitFor("closed", () -> !cancel.isShowing());
    }
}
