/*
 * Drives the GUIApplication demo inside the test JVM the way a user would, starting it once and
 * then running eleven ordered tests against the shared static frame, application panel,
 * device-type list and device table. The tests depend on their order, because each one inherits
 * the state left by the ones before it: the selected device type, the table contents, deleted
 * rows, child frames, the installed printer and the HTTP proxy system properties. Most component
 * reads and clicks go through onEdt or runOnEdt, so they run on the Swing event thread, while
 * waitFor polls until a condition holds. Test 9 instead starts a second JVM that runs
 * ExitFromMenu, so that the File > Exit action can end a whole process without ending this one.
 */
package cern.accsoft.gui.demo.frame;

import static cern.accsoft.gui.SwingTestSupport.button;
import static cern.accsoft.gui.SwingTestSupport.click;
import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.focus;
import static cern.accsoft.gui.SwingTestSupport.later;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.statusText;
import static cern.accsoft.gui.SwingTestSupport.sleep;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.TestPrinter;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.jdesktop.swingx.action.ActionManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the GUIApplication demo as a user does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GUIApplicationTest {

    /**
     * Main frame taken from FrameManager once the demo has started; every test reads its title,
     * toolbar, menu, status line and console.
     */
    private static ExternalFrame frame;

    /**
     * Root component of the main frame, cast to the demo panel; it is the search root for buttons
     * such as Read Status.
     */
    private static GUIApplication app;

    /**
     * List of device types; selecting an entry in it refills the table.
     */
    private static JList<?> list;

    /**
     * Device table; column 0 holds device names and column 1 the status written by Read Status.
     */
    private static JTable table;

    /**
     * Waits until the main frame is showing before taking its root component and searching it, so
     * that the list and table are found in the built window.
     */
    @BeforeAll
    static void start() {
        GUIApplication.main(new String[0]);
        frame = FrameManager.getInstance().getMainFrame();
        waitFor("main frame", () -> frame.getJFrame().isShowing());
        app = (GUIApplication) frame.getRootComponent();
        list = find(app, JList.class, l -> true);
        table = find(app, JTable.class, t -> true);
    }

    /**
     * Status-line text of the main frame, as read by the shared statusText helper.
     */
    private static String mainStatus() {
        return statusText(frame);
    }

    /**
     * Selects the list entry whose toString equals typeName; if none matches the selection is left
     * as it was, and if several match the last one wins, because the loop does not stop early.
     */
    private static void select(String typeName) {
        runOnEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i).toString().equals(typeName)) {
                    list.setSelectedIndex(i);
                }
            }
        });
    }

    @Test
    @Order(1)
    void mainWindowShowsToolBarMenuAndConsole() {
        // Title, toolbar, File menu, console tabs and list size are each read on the event thread
        // and compared with the layout the demo builds.
        assertEquals("yoyoyo", onEdt(() -> frame.getTitle()));
        List<String> toolBar = onEdt(() -> {
            List<String> names = new ArrayList<String>();
            // Only button components are collected, so toolbar separators do not appear in the
            // list.
            for (Component c : frame.getToolBar().getComponents()) {
                if (c instanceof AbstractButton) {
                    names.add(((AbstractButton) c).getText());
                }
            }
            return names;
        });
        assertEquals(List.of("Print", "Delete", "Run", "Import", "Export", "Help"), toolBar);
        List<String> menu = onEdt(() -> {
            JMenu file = frame.getJMenuBar().getMenu(0);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < file.getItemCount(); i++) {
                // getItem returns null for a separator, so the expected list keeps a null in each
                // separator position.
                names.add(file.getItem(i) == null ? null : file.getItem(i).getText());
            }
            return names;
        });
        // Arrays.asList is used here because List.of rejects null elements.
        assertEquals(java.util.Arrays.asList("Print", null, "Import", "Export", null, "Exit"), menu);
        assertEquals(List.of("Console", "MyTab"), onEdt(() -> List.of(frame.getConsoleTabbedPane().getTitleAt(0),
                frame.getConsoleTabbedPane().getTitleAt(1))));
        assertEquals(4, onEdt(() -> list.getModel().getSize()));

        Component console = onEdt(() -> frame.getConsoleTabbedPane().getParent());
        waitFor("console shown", () -> console.isShowing());
        runOnEdt(() -> frame.getStatusBar().getConsole().getComponent().getRootPane());
        // The console toggle is found by its tooltip, because it has no text to search for.
        AbstractButton consoleButton = find(frame.getJFrame().getContentPane(), AbstractButton.class,
                b -> "Show/Hide messages console".equals(b.getToolTipText()));
        // Each click toggles the console, so two clicks must hide it and then show it again;
        // waitFor allows time for the layout to change.
        runOnEdt(consoleButton::doClick);
        waitFor("console hidden", () -> !console.isShowing());
        runOnEdt(consoleButton::doClick);
        waitFor("console shown again", () -> console.isShowing());
    }

    @Test
    @Order(2)
    void readStatusWithoutTypeWarns() {
        // The run action is fired directly while no device type has been selected yet, because
        // this test runs before any call to select.
        runOnEdt(() -> ActionManager.getInstance().getAction("run")
                .actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "run")));
        assertEquals("You must select device type!", mainStatus());
    }

    @Test
    @Order(3)
    void selectingTypeFillsTable() {
        select("Magnet");
        // Magnet has five devices, and row 0 is Magnet.01 in the table's initial order.
        assertEquals(5, onEdt(() -> table.getRowCount()));
        assertEquals("Magnet.01", onEdt(() -> table.getValueAt(0, 0)));
        assertEquals("Selected Device Type [Magnet]", mainStatus());
    }

    @Test
    @Order(4)
    void readStatusRunsTask() {
        select("BCT");
        // Read Status runs as a background task, so each result is awaited instead of being
        // asserted at once.
        click(app, "Read Status");
        waitFor("progress bar shown", () -> {
            // The progress bar may still be null before the task starts, which is why the
            // condition checks for null before isShowing.
            JProgressBar bar = frame.getStatusBar().getTaskProgressBar().getProgressBar();
            return bar != null && bar.isShowing();
        });
        // Row 0 turns ON and row 2 turns FAULT once the task has filled column 1.
        waitFor("status loaded", () -> "ON".equals(table.getValueAt(0, 1)));
        assertEquals("FAULT", onEdt(() -> table.getValueAt(2, 1)));
        waitFor("status line", () -> "Device status loaded".equals(mainStatus()));
        waitFor("console", () -> frame.getConsole().getText(false).contains("Device status loaded"));
    }

    @Test
    @Order(5)
    void readStatusOnBpmFails() {
        select("BPM");
        click(app, "Read Status");
        // Reading BPM fails, and the failure is shown as an Error dialog with a collapsed details
        // section.
        JDialog dialog = (JDialog) waitForWindow("Error");
        JButton details = (JButton) button(dialog, "Details >>");
        JTextArea area = find(dialog, JTextArea.class, a -> true);
        // The stack-trace area stays hidden until Details is pressed; pressing it shows the area
        // and flips the button label to "<< Details".
        assertFalse(onEdt(() -> area.isShowing()));
        runOnEdt(details::doClick);
        assertTrue(onEdt(() -> area.isShowing()));
        assertTrue(onEdt(() -> area.getText()).contains("java.lang.IllegalStateException: Device server SL.12 is down!"));
        // The two leading spaces in "  at " match stack-frame lines, which shows that the whole
        // trace is printed and not only the message.
        assertTrue(onEdt(() -> area.getText()).contains("  at "));
        assertEquals("<< Details", onEdt(() -> details.getText()));
        click(dialog, "OK");
        waitFor("dialog closed", () -> !dialog.isShowing());
        // After the dialog closes, the error also reaches the status line and the console, and the
        // task progress area shows a label with an icon.
        assertTrue(mainStatus().startsWith("An error occured when executing task 'Read device status'"));
        assertTrue(frame.getConsole().getText(false).contains("IllegalStateException"));
        assertNotNull(find(frame.getStatusBar().getTaskProgressBar().getComponent(), JLabel.class,
                l -> l.getIcon() != null));
    }

    @Test
    @Order(6)
    void popupDeletesAndOpensFrames() {
        // Kicker has two devices, so deleting row 0 leaves a single row, Kicker.02.
        select("Kicker");
        runOnEdt(() -> table.setRowSelectionInterval(0, 0));
        // The popup is taken from the table's mouse listener, so its items can be clicked without
        // a right-click.
        JPopupMenu popup = tablePopup();
        focus(table);
        runOnEdt(() -> ((AbstractButton) popup.getComponent(0)).doClick());
        assertEquals(1, onEdt(() -> table.getRowCount()));
        assertEquals("Kicker.02", onEdt(() -> table.getValueAt(0, 0)));

        runOnEdt(() -> table.setRowSelectionInterval(0, 0));
        // Item 2 opens a child frame with a DeviceDetailsPanel and a status bar; item 3 adds a
        // ParameterValuesPanel frame without one.
        runOnEdt(() -> ((AbstractButton) popup.getComponent(2)).doClick());
        AppFrame[] children = onEdt(() -> FrameManager.getInstance().getChildFrames(frame));
        assertEquals(1, children.length);
        assertTrue(children[0].getRootComponent() instanceof DeviceDetailsPanel);
        assertTrue(children[0].isStatusBarVisible());
        runOnEdt(() -> ((AbstractButton) popup.getComponent(3)).doClick());
        children = onEdt(() -> FrameManager.getInstance().getChildFrames(frame));
        assertEquals(2, children.length);
        assertTrue(children[1].getRootComponent() instanceof ParameterValuesPanel);
        assertFalse(children[1].isStatusBarVisible());
        JTable values = find(children[1].getRootComponent(), JTable.class, t -> true);
        // The first parameter row of the new values frame is named "current".
        assertEquals("current", onEdt(() -> values.getValueAt(0, 0)));
        // Both child frames are closed so that they do not stay open for the tests that follow.
        for (AppFrame child : children) {
            runOnEdt(child::close);
        }
    }

    /**
     * Finds the table's mouse listener whose class name contains PopupHandler and reads its
     * private popup field by reflection; returns null if no such listener is attached.
     */
    private static JPopupMenu tablePopup() {
        return onEdt(() -> {
            for (java.awt.event.MouseListener l : table.getMouseListeners()) {
                if (l.getClass().getName().contains("PopupHandler")) {
                    java.lang.reflect.Field f = l.getClass().getDeclaredField("popup");
                    f.setAccessible(true);
                    return (JPopupMenu) f.get(l);
                }
            }
            return null;
        });
    }

    @Test
    @Order(7)
    void helpSaysPageCannotBeLoaded() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so any connection through this proxy is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // These proxy properties stay set for the rest of the JVM, which makes every later HTTP
        // load in these tests fail too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        runOnEdt(() -> ActionManager.getInstance().getAction("help")
                .actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "help")));
        // The help viewer's window is titled with the URL it loads, and its editor pane must
        // report that the page can't be loaded while the main frame stays up.
        Window reader = waitForWindow("http://www.google.com");
        String text = onEdt(() -> find(reader, javax.swing.JEditorPane.class, p -> true).getText());
        assertTrue(text.contains("can't be loaded"), text);
        assertTrue(onEdt(() -> frame.getJFrame().isShowing()));
    }

    @Test
    @Order(8)
    void printPrintsRootComponent() {
        // TestPrinter is installed before printing so that the print job's output collects in
        // TestPrinter.OUTPUT.
        TestPrinter.install();
        // later schedules the print action without waiting for it, so this thread can go on to
        // find the Print dialog and press its button while the action is still running.
        later(() -> frame.getJFrame().getRootPane().getActionMap().get("print")
                .actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "print")));
        JDialog dialog = (JDialog) waitForWindow("Print");
        click(dialog, "Print");
        waitFor("printed", () -> TestPrinter.OUTPUT.size() > 0);
        // Output starting with %!PS is PostScript, which shows that the root component was
        // actually rendered to the printer.
        assertTrue(TestPrinter.OUTPUT.toString().startsWith("%!PS"));
    }

    @Test
    @Order(9)
    void fileExitEndsProgram() throws Exception {
        // The child JVM reuses this classpath and this console output; it must end within 60
        // seconds with exit code 0, not the 3 that ExitFromMenu falls back to.
        Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                ExitFromMenu.class.getName()).inheritIO().start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    @Test
    @Order(10)
    void readStatusOnBpmStaysFailedWhenEventThreadIsBusy() {
        select("BPM");
        // The worker waits for the frame manager while the event thread is busy behind the press.
        AbstractButton read = button(app, "Read Status");
        // The worker waits for the frame manager while the event thread is busy behind the press.
        synchronized (FrameManager.getInstance()) {
            // Holding the FrameManager lock for 300 ms while the event thread spends 600 ms after
            // the click makes the failing task contend with both, before the error dialog is
            // awaited.
            later(() -> {
                read.doClick();
                sleep(600);
            });
            sleep(300);
        }
        JDialog dialog = (JDialog) waitForWindow("Error");
        click(dialog, "OK");
        waitFor("dialog closed", () -> !dialog.isShowing());
        // Once the error dialog is dismissed, every row must have an empty status, so a failed
        // read leaves no partial values; the row count is read again on each pass.
        for (int row = 0; row < onEdt(() -> table.getRowCount()); row++) {
            // Copied into an effectively final local so that the lambda can capture it.
            int r = row;
            assertEquals("", onEdt(() -> table.getValueAt(r, 1)));
        }
    }

    @Test
    @Order(11)
    void detailsOnSortedTableOpensSelectedDevice() {
        select("Magnet");
        // Toggling the sort on column 0 twice gives a descending order, so view row 0 holds
        // Magnet.05 while model row 0 is still Magnet.01.
        runOnEdt(() -> {
            ((org.jdesktop.swingx.JXTable) table).toggleSortOrder(0);
            ((org.jdesktop.swingx.JXTable) table).toggleSortOrder(0);
            table.setRowSelectionInterval(0, 0);
        });
        assertEquals("Magnet.05", onEdt(() -> table.getValueAt(0, 0)));
        // The Details item must open the device of the selected view row; the test takes the last
        // child frame as the one just opened and looks for a Magnet.05 label in it.
        runOnEdt(() -> ((AbstractButton) tablePopup().getComponent(2)).doClick());
        AppFrame[] children = onEdt(() -> FrameManager.getInstance().getChildFrames(frame));
        Component details = children[children.length - 1].getRootComponent();
        assertNotNull(find((java.awt.Container) details, JLabel.class, l -> "Magnet.05".equals(l.getText())));
    }

    /**
     * Starts the demo, then chooses File &gt; Exit; the process must end by itself.
     */
    public static final class ExitFromMenu {
        /**
         * Runs in a separate JVM: it starts the demo, waits for it to show, focuses the device
         * list and schedules a click on File menu item 5, which test 1 shows is Exit.
         */
        public static void main(String[] args) {
            GUIApplication.main(args);
            ExternalFrame main = FrameManager.getInstance().getMainFrame();
            waitFor("main frame", () -> main.getJFrame().isShowing());
            focus(find(main.getJFrame(), JList.class, l -> true));
            later(() -> main.getJMenuBar().getMenu(0).getItem(5).doClick());
            // If Exit has not ended the process within 30 seconds, exit code 3 makes the parent
            // test fail instead of waiting forever.
            sleep(30000);
            System.exit(3);
        }
    }
}
