/*
 * Drives the InternalFrameGUI demo inside the test JVM, whose main frame holds a
 * WorkspaceContainer with three workspace tabs that contain internal frames. Five ordered tests
 * share the main frame, the container and the first workspace. They check where frames are placed,
 * that each frame has its own status bar and console, how messages reach the nearest frame, how
 * iconifying and closing spread from parent to child frames, and which workspace tabs can be
 * closed. Tests 4 and 5 close frames and a workspace, so they have to run last.
 */
package cern.accsoft.gui.demo.frame;

import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.statusText;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.Workspace;
import cern.accsoft.gui.frame.WorkspaceContainer;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the InternalFrameGUI demo as a user does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InternalFrameGUITest {

    /**
     * Main frame of the demo; its root component is the workspace container.
     */
    private static ExternalFrame main;

    private static WorkspaceContainer container;

    /**
     * First workspace, which holds the five frames the tests address by index through frame(int).
     */
    private static Workspace first;

    @BeforeAll
    static void start() {
        InternalFrameGUI.main(new String[0]);
        main = FrameManager.getInstance().getMainFrame();
        waitFor("main frame", () -> main.getJFrame().isShowing());
        container = (WorkspaceContainer) main.getRootComponent();
        first = container.getWorkspaceAt(0);
        // Start-up waits until the fifth internal frame of the first workspace is showing, because
        // the tests read the frames at indices 0 to 4.
        waitFor("internal frames", () -> first.getInternalFrame(4).getJInternalFrame().isShowing());
    }

    /**
     * Internal frame at the given index of the first workspace.
     */
    private static InternalFrame frame(int index) {
        return first.getInternalFrame(index);
    }


    @Test
    @Order(1)
    void workspacesHoldTheFramesWhereTheDemoPutsThem() {
        JTabbedPane tabs = find(container, JTabbedPane.class, t -> true);
        assertEquals(List.of("First Workspace", "Second Workspace", "Third Workspace"),
                onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2))));
        String[] titles = { "ParentFrame1", "ChildFrame1", "ParentFrame2", "ChildFrame2", "ParentFrame3" };
        // The first four frames fill a 2x2 grid of 300x300 cells, with the first column at x 0 and
        // the second at x 300; only the location of the fifth is checked, at x 600 and y 0.
        Rectangle[] bounds = { new Rectangle(0, 0, 300, 300), new Rectangle(0, 300, 300, 300),
                new Rectangle(300, 0, 300, 300), new Rectangle(300, 300, 300, 300) };
        for (int i = 0; i < titles.length; i++) {
            InternalFrame f = frame(i);
            assertEquals(titles[i], onEdt(() -> f.getTitle()));
            assertTrue(onEdt(() -> f.getJInternalFrame().getParent() == first));
            if (i < bounds.length) {
                assertEquals(bounds[i], onEdt(() -> f.getBounds()));
            }
        }
        assertEquals(600, onEdt(() -> frame(4).getLocation().x));
        assertEquals(0, onEdt(() -> frame(4).getLocation().y));
        // The second workspace repeats the first two titles, and the third holds a single
        // maximized frame titled Frame1.
        assertEquals("ParentFrame1", onEdt(() -> container.getWorkspaceAt(1).getInternalFrame(0).getTitle()));
        assertEquals("ChildFrame1", onEdt(() -> container.getWorkspaceAt(1).getInternalFrame(1).getTitle()));
        InternalFrame single = container.getWorkspaceAt(2).getInternalFrame(0);
        assertEquals("Frame1", onEdt(() -> single.getTitle()));
        assertTrue(onEdt(() -> single.getJInternalFrame().isMaximum()));
    }

    @Test
    @Order(2)
    void framesHaveOwnStatusBarAndConsole() {
        // The first two frames have different consoles, and frame 0 has a status bar separate from
        // the main frame's.
        assertTrue(onEdt(() -> frame(0).getConsole() != frame(1).getConsole()));
        assertTrue(onEdt(() -> frame(0).getStatusBar() != main.getStatusBar()));
        // Frame 0 shows its console inside itself, frame 3 hides its status bar, and the main
        // frame's console area is 150 pixels high, give or take one.
        assertTrue(onEdt(() -> frame(0).isConsoleInside() && frame(0).getConsoleTabbedPane().isShowing()));
        assertFalse(onEdt(() -> frame(3).isStatusBarVisible()));
        assertTrue(onEdt(() -> main.isConsoleInside()));
        waitFor("main console", () -> main.getConsoleTabbedPane().isShowing());
        // The split pane's border takes a pixel of the 150.
        assertEquals(150, onEdt(() -> main.getConsoleTabbedPane().getParent().getHeight()), 1);
    }

    @Test
    @Order(3)
    void sayHelloReachesConsoleAndStatusLineOfNearestFrame() {
        // The owner of each name's messages is the nearest frame with its own console: ChildFrame2
        // writes into ParentFrame2's console, and ParentFrame3 writes into the main frame's.
        AppFrame[] owners = { frame(0), frame(1), frame(2), frame(2), main };
        String[] names = { "ParentFrame1", "ChildFrame1", "ParentFrame2", "ChildFrame2", "ParentFrame3" };
        for (int i = 0; i < names.length; i++) {
            AppFrame owner = owners[i];
            String console = onEdt(() -> owner.getConsole().getText(false));
            assertTrue(console.contains("LogSource.logger: My name is '" + names[i] + "'"), console);
            assertTrue(console.contains("MessageManager.console: My name is '" + names[i] + "'"), console);
        }
        assertEquals("LogSource.statusLine: My name is 'ParentFrame1'", statusText(frame(0)));
        assertEquals("LogSource.statusLine: My name is 'ChildFrame1'", statusText(frame(1)));
        // Frame 2's status line shows ChildFrame2's message and not its own, and the main frame's
        // shows ParentFrame3's.
        assertEquals("LogSource.statusLine: My name is 'ChildFrame2'", statusText(frame(2)));
        assertEquals("LogSource.statusLine: My name is 'ParentFrame3'", statusText(main));
        // ChildFrame2's messages stop at frame 2 and never reach the main console.
        assertFalse(onEdt(() -> main.getConsole().getText(false)).contains("ChildFrame2"));
    }

    @Test
    @Order(4)
    void parentFramePropagatesIconifyAndClose() {
        // Iconifying ParentFrame2 iconifies ChildFrame2 as well; both are restored before the
        // parent-child link in the frame manager is checked.
        runOnEdt(() -> frame(2).setIcon(true));
        waitFor("child iconified", () -> frame(3).getJInternalFrame().isIcon());
        runOnEdt(() -> frame(2).setIcon(false));
        runOnEdt(() -> frame(3).setIcon(false));
        assertEquals(Arrays.asList(frame(3)), onEdt(() -> Arrays.asList(FrameManager.getInstance().getChildFrames(frame(2)))));

        // Closing ParentFrame2 also closes ChildFrame2 and leaves the parent with no registered
        // children.
        runOnEdt(() -> frame(2).close());
        assertTrue(onEdt(() -> frame(2).getJInternalFrame().isClosed()));
        assertTrue(onEdt(() -> frame(3).getJInternalFrame().isClosed()));
        assertEquals(0, onEdt(() -> FrameManager.getInstance().getChildFrames(frame(2)).length));

        // Closing ParentFrame1 leaves ChildFrame1 open and removes ParentFrame1 from the frames
        // listed under a null parent.
        runOnEdt(() -> frame(0).close());
        assertTrue(onEdt(() -> frame(0).getJInternalFrame().isClosed()));
        assertFalse(onEdt(() -> frame(1).getJInternalFrame().isClosed()));
        assertFalse(onEdt(() -> Arrays.asList(FrameManager.getInstance().getChildFrames(null)).contains(frame(0))));
    }

    @Test
    @Order(5)
    void onlySecondWorkspaceCanBeClosed() {
        JTabbedPane tabs = find(container, JTabbedPane.class, t -> true);
        // Each tab component holds a close button, which is visible only on the second tab.
        assertFalse(onEdt(() -> find((java.awt.Container) tabs.getTabComponentAt(0), AbstractButton.class, b -> true).isVisible()));
        assertFalse(onEdt(() -> find((java.awt.Container) tabs.getTabComponentAt(2), AbstractButton.class, b -> true).isVisible()));
        AbstractButton close = find((java.awt.Container) tabs.getTabComponentAt(1), AbstractButton.class, b -> true);
        assertTrue(onEdt(() -> close.isVisible()));
        InternalFrame button1 = container.getWorkspaceAt(1).getInternalFrame(0);
        // Clicking that button removes the Second Workspace tab and closes the frames inside it.
        runOnEdt(close::doClick);
        assertEquals(List.of("First Workspace", "Third Workspace"),
                onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1))));
        assertTrue(onEdt(() -> button1.getJInternalFrame().isClosed()));
        // Calling closeWorkspace on the first workspace leaves both remaining tabs in place.
        runOnEdt(() -> container.closeWorkspace(first));
        assertEquals(2, onEdt(() -> tabs.getTabCount()));
    }
}
