/*
 * Runs Task subclasses against the main frame's status bar and checks the progress display,
 * results, cancellation and failure handling. StepTask blocks in construct until its latch is
 * released. Meanwhile it passes any progress value the test thread posts into setProgressValue, so
 * a test can set progress step by step and wait for each value to be taken. start shows the main
 * frame once, with the task progress bar's hide delay at zero, and all tests read that shared bar.
 * The hooks record their names in calls, so a test can check the order of construct, finished and
 * cancelled.
 */
package cern.accsoft.gui.frame;

import static cern.accsoft.gui.SwingTestSupport.button;
import static cern.accsoft.gui.SwingTestSupport.click;
import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.sleep;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.frame.spi.StatusBarImpl;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import org.jdesktop.swingx.event.MessageSourceSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tasks bound to a frame, as a calling program runs them.
 */
class TaskTest {

    /**
     * Main frame shared by all tests, whose status bar carries the task progress bar that bar()
     * reads.
     */
    private static ExternalFrame frame;

    @BeforeAll
    static void start() {
        frame = FrameManager.getInstance().getMainFrame();
        runOnEdt(() -> {
            frame.setRootComponent(new JLabel("tasks"));
            // A zero hide delay lets the bar disappear as soon as a task ends, so the waits for a
            // hidden bar need not outlast a delay.
            frame.getStatusBar().getTaskProgressBar().setHideDelay(0);
            frame.setVisible(true);
        });
        waitFor("frame", () -> frame.getJFrame().isShowing());
    }

    /** A task that waits for a go, records what ran and reports progress on request. */
    private static class StepTask extends Task {
        final CountDownLatch go = new CountDownLatch(1);
        final List<String> calls = new CopyOnWriteArrayList<String>();
        /**
         * Double.MIN_VALUE marks that no value is pending: the test thread writes a value and
         * construct puts the marker back once it has taken it; volatile makes the handover visible
         * between the two threads.
         */
        volatile double progress = Double.MIN_VALUE;
        volatile Object result;
        /**
         * Set before start to make construct, or finished, throw after its work and so drive the
         * failure paths.
         */
        volatile RuntimeException constructError;
        volatile RuntimeException finishedError;

        @Override
        protected Object construct() {
            calls.add("construct");
            try {
                // Polls every 20 milliseconds so a posted progress value is handled while the task
                // still waits for go.
                while (!go.await(20, TimeUnit.MILLISECONDS)) {
                    double p = progress;
                    if (p != Double.MIN_VALUE) {
                        progress = Double.MIN_VALUE;
                        // A value that setProgressValue refuses is recorded as refused followed by
                        // the value, which the tests wait for.
                        try {
                            setProgressValue(p);
                        } catch (IllegalArgumentException e) {
                            calls.add("refused " + p);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag, after which construct goes on to throw or return as
                // usual.
                Thread.currentThread().interrupt();
            }
            if (constructError != null) {
                throw constructError;
            }
            return "the result";
        }

        @Override
        protected void finished() {
            calls.add("finished");
            // The result is taken inside finished and kept for the test thread to compare.
            result = getResult();
            if (finishedError != null) {
                throw finishedError;
            }
        }

        @Override
        protected void cancelled() {
            calls.add("cancelled");
        }
    }

    private static JProgressBar bar() {
        return frame.getStatusBar().getTaskProgressBar().getProgressBar();
    }

    /**
     * Posts a value and blocks until construct has taken it, so each progress step is applied
     * before the next check.
     */
    private static void progress(StepTask task, double value) {
        task.progress = value;
        waitFor("progress taken", () -> task.progress == Double.MIN_VALUE);
    }

    @Test
    void boundTaskShowsProgressAndGivesResult() {
        StepTask task = new StepTask();
        task.setName("Counting");
        task.bindToFrame(frame);
        task.start();
        waitFor("bar shown", () -> bar() != null && bar().isShowing());
        assertEquals("Counting", onEdt(() -> bar().getToolTipText()));
        progress(task, 0.5);
        // 0.5 shows as 50, so fractions map onto a bar of 0 to 100; NaN then switches the bar to
        // indeterminate, and 1.5 is refused.
        waitFor("half", () -> bar().getValue() == 50 && !bar().isIndeterminate());
        progress(task, Double.NaN);
        waitFor("indeterminate", () -> bar().isIndeterminate());
        progress(task, 1.5);
        waitFor("refused", () -> task.calls.contains("refused 1.5"));
        // A second start while the task is running adds no second run: calls ends up holding
        // construct only once.
        task.start();
        task.go.countDown();
        waitFor("finished", () -> task.calls.contains("finished"));
        assertEquals(List.of("construct", "refused 1.5", "finished"), task.calls);
        assertEquals("the result", task.result);
        waitFor("bar hidden", () -> !bar().isShowing());
    }

    @Test
    void setProgressValueRefusesValuesOutsideRange() {
        Task task = new Task() {
            @Override
            protected Object construct() {
                return null;
            }
        };
        assertThrows(IllegalArgumentException.class, () -> {
            // Reflection calls setProgressValue on a plain Task, and the cause is rethrown so that
            // assertThrows sees the IllegalArgumentException raised for -0.1.
            java.lang.reflect.Method m = Task.class.getDeclaredMethod("setProgressValue", double.class);
            m.setAccessible(true);
            try {
                m.invoke(task, -0.1);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    @Test
    void cancellingFromRunningTasksTabRunsCancelled() {
        StepTask task = new StepTask();
        task.setName("Cancel me");
        task.setCancellable(true);
        // Binding to the frame's root component instead of the frame is expected to reach the same
        // status bar.
        task.bindToFrame(frame.getRootComponent());
        task.start();
        waitFor("bar shown", () -> bar() != null && bar().isShowing());
        // A double click, the click count of 2 in the event, on the bar opens the console on its
        // Running tasks tab.
        runOnEdt(() -> bar().dispatchEvent(new MouseEvent(bar(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false)));
        waitFor("running tasks tab", () -> frame.getConsoleTabbedPane().isShowing()
                && "Running tasks".equals(frame.getConsoleTabbedPane()
                        .getTitleAt(frame.getConsoleTabbedPane().getSelectedIndex())));
        JTable table = find(frame.getConsoleTabbedPane(), JTable.class, t -> true);
        // The table lists the task by its name in the first row, and the Cancel button acts on the
        // selected row.
        assertEquals("Cancel me", onEdt(() -> table.getValueAt(0, 0)));
        runOnEdt(() -> table.setRowSelectionInterval(0, 0));
        runOnEdt(button(frame.getConsoleTabbedPane(), "Cancel")::doClick);
        // Cancelling marks the task and removes its row at once, while construct keeps blocking
        // until go is released; after that only the cancelled hook runs.
        assertTrue(task.isCancelled());
        assertEquals(0, onEdt(table::getRowCount));
        task.go.countDown();
        waitFor("cancelled", () -> task.calls.contains("cancelled"));
        runOnEdt(() -> frame.setConsoleVisible(false));
        assertFalse(task.calls.contains("finished"));

        // A task bound to no frame, cancelled through cancel(), also ends in cancelled and not in
        // finished.
        StepTask other = new StepTask();
        other.setCancellable(true);
        other.start();
        waitFor("started", () -> other.calls.contains("construct"));
        other.cancel();
        other.go.countDown();
        waitFor("cancelled", () -> other.calls.contains("cancelled"));
        assertFalse(other.calls.contains("finished"));

        // Started again, the task is no longer cancelled.
        sleep(300);
        // go has already been released, so this second run passes straight through construct and
        // reaches finished.
        other.start();
        waitFor("finished", () -> other.calls.contains("finished"));
        assertFalse(other.isCancelled());
    }

    @Test
    void progressFiredOffTheEventThreadEndsHidden() throws Exception {
        // The cast gives access to registerProgressable and unregisterProgressable on the
        // implementation.
        StatusBarImpl statusBar = (StatusBarImpl) frame.getStatusBar();
        // A minimal progress source whose events come from MessageSourceSupport; it reports itself
        // as never cancellable and ignores cancel.
        class Source extends MessageSourceSupport implements Progressable {
            Source() {
                super("source");
            }

            public String getName() {
                return "Worker";
            }

            public boolean isCancellable() {
                return false;
            }

            public void cancel() {
            }
        }
        Source source = new Source();
        runOnEdt(() -> statusBar.registerProgressable(source));
        // Start, increment and end are fired from a plain thread instead of the event thread, and
        // after the pause the bar is expected to be hidden.
        Thread worker = new Thread(() -> {
            source.fireProgressStarted(0, 100);
            source.fireProgressIncremented(50);
            source.fireProgressEnded();
        });
        worker.start();
        worker.join();
        sleep(500);
        try {
            assertFalse(onEdt(() -> bar().isShowing()));
        } finally {
            // Unregistered in finally so the source does not stay attached to the shared status
            // bar for later tests.
            runOnEdt(() -> statusBar.unregisterProgressable(source));
        }
    }

    @Test
    void failingTaskShowsErrorDialogAndIcon() {
        StepTask task = new StepTask();
        task.setName("Failing");
        task.constructError = new IllegalStateException("construct broke");
        task.bindToFrame(frame);
        task.start();
        task.go.countDown();
        // An exception from construct opens an Error dialog; once it is dismissed the task bar
        // shows a label with an icon, and finished is never called.
        Window dialog = waitForWindow("Error");
        click(dialog, "OK");
        waitFor("error icon", () -> find(frame.getStatusBar().getTaskProgressBar().getComponent(), JLabel.class,
                l -> l.getIcon() != null) != null);
        assertFalse(task.calls.contains("finished"));

        // The failed task has left the status bar: the next one shows its progress.
        StepTask next = new StepTask();
        next.setName("Next");
        // next is bound to no frame, yet its name and progress show on the main frame's bar.
        next.start();
        waitFor("next shown", () -> "Next".equals(bar().getToolTipText()) && bar().isShowing());
        next.go.countDown();
        waitFor("next finished", () -> next.calls.contains("finished"));

        StepTask late = new StepTask();
        // An exception thrown from finished, after the hook has recorded itself, also opens an
        // Error dialog.
        late.finishedError = new IllegalStateException("finish broke");
        late.start();
        late.go.countDown();
        Window lateDialog = waitForWindow("Error");
        click(lateDialog, "OK");
        waitFor("closed", () -> !lateDialog.isShowing());
        assertTrue(late.calls.contains("finished"));
    }
}
