/*
 * Checks how FrameManager builds the main frame, child external frames and modal frames, and how
 * it shows a given root component and finds the frame that holds a component. start creates and
 * shows the main frame once for the whole class, and every test uses it as the default parent. The
 * tests create frames on the event thread through onEdt or runOnEdt and check their bounds,
 * owners, close operations, consoles and parent-child links. Two tests also put up a splash screen
 * and expect the show helpers to hide it once the new window is up.
 */
package cern.accsoft.gui.frame;

import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.beans.spi.SplashScreen;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * FrameManager's frames as a calling program makes and shows them.
 */
class FrameManagerTest {

    /**
     * Shared main frame, shown in start and never closed here, so each test adds its own frames
     * beneath it.
     */
    private static ExternalFrame main;

    @BeforeAll
    static void start() {
        // The property is set only around the creation and first setup of the main frame and
        // cleared in finally, so no later frame can pick it up; titlePropertyNamesMainFrameOnly
        // expects it to win over the setTitle call made in this block.
        System.setProperty("cern.accsoft.gui.frame.title", "Title from property");
        try {
            runOnEdt(() -> {
                main = FrameManager.getInstance().getMainFrame();
                main.setTitle("Ignored");
                main.setRootComponent(new JLabel("main"));
                main.setBounds(100, 100, 600, 400);
                main.setVisible(true);
            });
        } finally {
            System.clearProperty("cern.accsoft.gui.frame.title");
        }
        // Waiting here lets every test assume a displayed main frame to parent and centre its
        // children on.
        waitFor("main frame", () -> main.getJFrame().isShowing());
    }

    private static Window window(AppFrame frame) {
        return frame.getWindow();
    }

    @Test
    void titlePropertyNamesMainFrameOnly() {
        // The main frame keeps the property's title, while a child made after the property was
        // cleared takes the value of its own setTitle.
        assertEquals("Title from property", onEdt(main::getTitle));
        ExternalFrame child = onEdt(() -> FrameManager.getInstance().createExternalFrame());
        runOnEdt(() -> child.setTitle("Child"));
        assertEquals("Child", onEdt(child::getTitle));
    }

    @Test
    void childFrameIsCentredOnParent() {
        // The child and both bounds are read in one event-thread call, so the comparison sees the
        // geometry as it was right after creation.
        Object[] created = onEdt(() -> {
            ExternalFrame child = FrameManager.getInstance().createExternalFrame(main);
            return new Object[] { child, main.getBounds(), child.getBounds() };
        });
        ExternalFrame child = (ExternalFrame) created[0];
        Rectangle parent = (Rectangle) created[1];
        Rectangle bounds = (Rectangle) created[2];
        assertSame(main, child.getParentFrame());
        // Centring uses integer division: for the 600 by 400 parent at 100,100 and, say, a 200 by
        // 100 child, x is 100 + (600 - 200) / 2 = 300 and y is 100 + (400 - 100) / 2 = 250.
        assertEquals(parent.x + (parent.width - bounds.width) / 2, bounds.x);
        assertEquals(parent.y + (parent.height - bounds.height) / 2, bounds.y);
        // Closing a child only disposes it, while closing the main frame ends the program.
        assertEquals(WindowConstants.DISPOSE_ON_CLOSE, onEdt(() -> child.getJFrame().getDefaultCloseOperation()));
        assertEquals(JFrame.EXIT_ON_CLOSE, onEdt(() -> main.getJFrame().getDefaultCloseOperation()));
    }

    @Test
    void parentPropagatesCloseAndIconifyToChildren() {
        // Propagation is turned on only for parent, and its child takes it over at creation, as
        // the isPropagateChildren check shows; lone keeps its default and serves as the contrast
        // case.
        ExternalFrame parent = onEdt(() -> {
            ExternalFrame p = FrameManager.getInstance().createExternalFrame(main, new JLabel("parent"));
            p.setPropagateChildren(true);
            return p;
        });
        ExternalFrame child = onEdt(() -> FrameManager.getInstance().createExternalFrame(parent, new JLabel("child")));
        ExternalFrame lone = onEdt(() -> FrameManager.getInstance().createExternalFrame(main, new JLabel("lone")));
        ExternalFrame loneChild = onEdt(() -> FrameManager.getInstance().createExternalFrame(lone, new JLabel("x")));
        assertTrue(child.isPropagateChildren());
        runOnEdt(() -> {
            parent.setVisible(true);
            child.setVisible(true);
        });
        waitFor("shown", () -> child.getJFrame().isShowing());

        // Iconifying the parent is expected to iconify the child, which is then restored so the
        // close step starts from a normal window.
        runOnEdt(() -> parent.getJFrame().setExtendedState(Frame.ICONIFIED));
        waitFor("child iconified", () -> (child.getJFrame().getExtendedState() & Frame.ICONIFIED) != 0);
        runOnEdt(() -> child.getJFrame().setExtendedState(Frame.NORMAL));

        // Closing the parent disposes the child as well, empties the parent's child list and
        // removes the parent from the main frame's children.
        runOnEdt(parent::close);
        waitFor("child closed", () -> !child.getJFrame().isDisplayable());
        assertFalse(onEdt(() -> parent.getJFrame().isDisplayable()));
        assertEquals(0, onEdt(() -> FrameManager.getInstance().getChildFrames(parent).length));
        assertFalse(Arrays.asList(onEdt(() -> FrameManager.getInstance().getChildFrames(main))).contains(parent));

        // Without propagation, closing lone leaves loneChild still registered as its child.
        runOnEdt(lone::close);
        assertTrue(Arrays.asList(onEdt(() -> FrameManager.getInstance().getChildFrames(lone))).contains(loneChild));
    }

    @Test
    void modalFramesHaveOwnConsole() {
        // A modal frame made without a parent is owned by the main frame, and one made with a
        // parent frame has that frame's dialog as its owner.
        ModalFrame modeless = onEdt(() -> FrameManager.getInstance().createModalFrame(false));
        ModalFrame modal = onEdt(() -> FrameManager.getInstance().createModalFrame(modeless, true,
                new JLabel("in dialog")));
        assertFalse(modeless.getJDialog().isModal());
        assertTrue(modal.getJDialog().isModal());
        assertSame(main, modeless.getParentFrame());
        assertSame(modeless, modal.getParentFrame());
        assertSame(modeless.getJDialog(), modal.getJDialog().getOwner());
        // Each modal frame has a console of its own, so a message logged in the inner dialog
        // appears there and not in the main frame's console.
        assertNotSame(main.getConsole(), modeless.getConsole());
        assertNotSame(modeless.getConsole(), modal.getConsole());
        runOnEdt(() -> modal.getConsole().info("dialog message"));
        assertTrue(modal.getConsole().getText(false).contains("dialog message"));
        assertFalse(main.getConsole().getText(false).contains("dialog message"));
    }

    @Test
    void showInModalFrameShowsRootComponent() {
        // The splash must be showing before the show helper is called, so that the later wait
        // proves the helper hid it.
        SplashScreen splash = onEdt(() -> new SplashScreen());
        waitFor("splash shown", FrameManagerTest::splashShowing);
        JPanel root = new JPanel();
        root.add(new JButton("Close me"));
        ModalFrame dialog = onEdt(() -> {
            // The arguments are owner, modality, content, title, root pane size, location, close
            // operation and the splash to hide; after the final false the console toggle button is
            // expected to be invisible.
            ModalFrame shown = FrameManager.showInModalFrame(main, false, root, "Modal title",
                    new Dimension(320, 200), new Point(50, 60), WindowConstants.DISPOSE_ON_CLOSE, splash, false);
            assertEquals(new Point(50, 60), shown.getJDialog().getLocation());
            return shown;
        });
        waitFor("dialog", () -> root.isShowing());
        // getFrame walks up from a component to the frame that holds it, here from the content's
        // parent to the dialog.
        assertSame(dialog, FrameManager.getFrame(root.getParent()));
        assertEquals("Modal title", onEdt(dialog::getTitle));
        assertEquals(new Dimension(320, 200), onEdt(() -> dialog.getJDialog().getRootPane().getSize()));
        assertFalse(onEdt(() -> dialog.getJDialog().isModal()));
        assertFalse(onEdt(() -> find(dialog.getJDialog(), AbstractButton.class,
                b -> "Show/Hide messages console".equals(b.getToolTipText())).isVisible()));
        waitFor("splash hidden", () -> !splashShowing());
        // The dialog's console reports a stack trace depth of 10, not the fallback of 1 given to
        // the lookup.
        assertEquals(10, dialog.getConsole().getSettings().getInt(Console.STACK_TRACE_DEPTH, 1));
        // Sending WINDOW_CLOSING imitates a user closing the window, so the DISPOSE_ON_CLOSE
        // passed above is what leaves it non-displayable.
        runOnEdt(() -> dialog.getJDialog().dispatchEvent(new WindowEvent(dialog.getJDialog(),
                WindowEvent.WINDOW_CLOSING)));
        waitFor("closed", () -> !dialog.getJDialog().isDisplayable());
    }

    /**
     * Takes the first showing JWindow to be the splash screen and gives null when none is showing,
     * which splashShowing turns into a boolean for the waits.
     */
    private static Window splashWindow() {
        for (Window w : Window.getWindows()) {
            if (w instanceof javax.swing.JWindow && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    private static boolean splashShowing() {
        return splashWindow() != null;
    }

    @Test
    void showInExternalFrameShowsRootComponentCentred() {
        SplashScreen splash = onEdt(() -> new SplashScreen());
        waitFor("splash shown", FrameManagerTest::splashShowing);
        // The owner is captured while the splash is still up, because splashWindow gives null once
        // it is hidden.
        Window splashOwner = onEdt(() -> splashWindow().getOwner());
        JPanel root = new JPanel();
        ExternalFrame frame = onEdt(() -> {
            // With a null location the frame is centred on its screen's bounds rather than on the
            // parent, as the checks in the same event-thread call show.
            ExternalFrame shown = FrameManager.showInExternalFrame(main, root, "External title",
                    new Dimension(300, 150), null, WindowConstants.HIDE_ON_CLOSE, null, splash);
            Rectangle screen = shown.getJFrame().getGraphicsConfiguration().getBounds();
            Rectangle bounds = shown.getJFrame().getBounds();
            assertEquals(screen.x + (screen.width - bounds.width) / 2, bounds.x);
            assertEquals(screen.y + (screen.height - bounds.height) / 2, bounds.y);
            return shown;
        });
        waitFor("frame", () -> root.isShowing());
        assertEquals("External title", onEdt(frame::getTitle));
        assertSame(main, frame.getParentFrame());
        assertEquals(new Dimension(300, 150), onEdt(() -> frame.getJFrame().getRootPane().getSize()));
        // The close operation passed in is applied as given, in place of the DISPOSE_ON_CLOSE that
        // children otherwise get.
        assertEquals(WindowConstants.HIDE_ON_CLOSE, onEdt(() -> frame.getJFrame().getDefaultCloseOperation()));
        waitFor("splash hidden", () -> !splashShowing());
        // The splash's hidden owner goes with it.
        waitFor("splash owner disposed", () -> !splashOwner.isDisplayable());

        // A component added after the frame is shown is still traced up to it by both lookups,
        // while a label in no window gives null.
        JLabel inside = new JLabel("deep");
        runOnEdt(() -> root.add(inside));
        assertSame(frame, FrameManager.getFrame(inside));
        assertSame(frame, FrameManager.getExternalFrameAncestor(inside));
        assertNull(FrameManager.getFrame(new JLabel("nowhere")));
        // Disposed directly, since HIDE_ON_CLOSE would only hide the frame.
        runOnEdt(() -> frame.getJFrame().dispose());
    }
}
