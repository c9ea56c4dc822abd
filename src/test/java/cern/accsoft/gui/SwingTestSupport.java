package cern.accsoft.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: work on the event thread, waiting for a state, finding windows and
 * components.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /** Runs the code on the event thread and returns its result. */
    public static <T> T onEdt(Callable<T> code) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return code.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(code.call());
                } catch (Throwable t) {
                    error.set(t);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) {
            throw new RuntimeException(error.get());
        }
        return result.get();
    }

    /** Runs the code on the event thread. */
    public static void runOnEdt(Runnable code) {
        onEdt(() -> {
            code.run();
            return null;
        });
    }

    /** Runs the code later on the event thread, for code that opens a modal dialog. */
    public static void later(Runnable code) {
        SwingUtilities.invokeLater(code);
    }

    /** Waits up to ten seconds for the condition, checked on the event thread. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (onEdt(() -> condition.getAsBoolean())) {
                return;
            }
            sleep(50);
        }
        fail("Timed out waiting for " + what);
    }

    /** Sleeps, without a checked exception. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for a showing window with the given title and returns it. */
    public static Window waitForWindow(String title) {
        AtomicReference<Window> found = new AtomicReference<Window>();
        waitFor("window '" + title + "'", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && title.equals(titleOf(w))) {
                    found.set(w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Gives the component the focus, with a mouse click as a user does. */
    public static void focus(Component component) {
        java.awt.Point p = onEdt(() -> component.getLocationOnScreen());
        try {
            java.awt.Robot robot = new java.awt.Robot();
            robot.mouseMove(p.x + 5, p.y + 5);
            robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        } catch (java.awt.AWTException e) {
            throw new RuntimeException(e);
        }
        runOnEdt(() -> component.requestFocusInWindow());
        waitFor("focus", () -> component.isFocusOwner());
    }

    /** Returns the text that the frame's status line shows. */
    public static String statusText(cern.accsoft.gui.frame.AppFrame frame) {
        return onEdt(() -> findIn(frame.getStatusBar().getFrameStatusLine().getComponent(), javax.swing.JLabel.class,
                l -> true).getText());
    }

    /** Returns the title of a frame or dialog, else null. */
    public static String titleOf(Window w) {
        if (w instanceof Frame) {
            return ((Frame) w).getTitle();
        }
        return w instanceof Dialog ? ((Dialog) w).getTitle() : null;
    }

    /** Returns the first component below the container, itself included, that matches. */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> matches) {
        return onEdt(() -> findIn(container, type, matches));
    }

    private static <T extends Component> T findIn(Component c, Class<T> type, Predicate<T> matches) {
        if (type.isInstance(c) && matches.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = findIn(child, type, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Returns the button with the given text below the container. */
    public static AbstractButton button(Container container, String text) {
        AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
        if (button == null) {
            fail("No button '" + text + "'");
        }
        return button;
    }

    /** Clicks the button with the given text below the container, later on the event thread. */
    public static void click(Container container, String text) {
        AbstractButton button = button(container, text);
        later(button::doClick);
    }
}
