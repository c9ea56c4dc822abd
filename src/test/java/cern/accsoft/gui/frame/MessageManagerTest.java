/*
 * Checks where MessageManager sends info, warning, error and debug messages and status line text.
 * They go to the frame holding the given component or frame, or to the main frame when that
 * frame's status bar is hidden or no display is given. start builds two child frames under the
 * main frame, one with its status bar turned off, and keeps a label inside each so tests can pass
 * either a component or a frame. Every call runs on the event thread, and its effect is read back
 * from a frame's status line and console text.
 */
package cern.accsoft.gui.frame;

import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.sleep;
import static cern.accsoft.gui.SwingTestSupport.statusText;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MessageManager reaching the status line and console of the frame with the active status bar.
 */
class MessageManagerTest {

    private static ExternalFrame main;

    private static ExternalFrame child;

    /**
     * Its status bar is turned off in start, so messages aimed at it are expected to land on the
     * main frame instead.
     */
    private static ExternalFrame hidden;

    private static JLabel inChild;

    private static JLabel inHidden;

    @BeforeAll
    static void start() {
        // At INFO the status line shows messages without the display's class name;
        // debugReachesConsoleOnly raises the level to DEBUG briefly to see that prefix.
        Logger.getLogger(MessageManager.class).setLevel(Level.INFO);
        runOnEdt(() -> {
            main = FrameManager.getInstance().getMainFrame();
            main.setRootComponent(new JLabel("main"));
            inChild = new JLabel("child");
            JPanel panel = new JPanel();
            panel.add(inChild);
            child = FrameManager.getInstance().createExternalFrame(main, panel);
            inHidden = new JLabel("hidden");
            hidden = FrameManager.getInstance().createExternalFrame(main, inHidden);
            hidden.setStatusBarVisible(false);
        });
    }


    /**
     * With the flag set to true, the console text ends each message with a closing tag named after
     * its level, such as </info>, which the assertions match on.
     */
    private static String console(AppFrame frame) {
        return onEdt(() -> frame.getConsole().getText(true));
    }

    @Test
    void messagesReachFrameOfComponentOrFrameOrMain() {
        runOnEdt(() -> MessageManager.info("child info", inChild));
        assertEquals("child info", statusText(child));
        assertTrue(console(child).contains("child info</info>"));

        runOnEdt(() -> MessageManager.info("hidden info", inHidden));
        // The hidden frame cannot show the message, so the main frame's status line and console
        // receive it and the hidden frame's console stays without it.
        assertEquals("hidden info", statusText(main));
        assertTrue(console(main).contains("hidden info</info>"));
        assertFalse(console(hidden).contains("hidden info"));

        runOnEdt(() -> MessageManager.info("frame info", child));
        assertEquals("frame info", statusText(child));

        // A null display falls back to the main frame for both status line and console.
        runOnEdt(() -> MessageManager.info("no display", null));
        assertEquals("no display", statusText(main));
        assertTrue(console(main).contains("no display</info>"));
    }

    @Test
    void warnAndErrorAddExceptionTextOnStatusLine() {
        runOnEdt(() -> MessageManager.warn("Save failed", new IOException("disk full"), inChild));
        // The status line adds the exception's message after a colon; the console check accepts
        // either of two layouts of the logged text.
        assertEquals("Save failed: disk full", statusText(child));
        assertTrue(console(child).contains("Save failed</warning>") || console(child).contains(
                "Save failedjava.io.IOException: disk full"));

        runOnEdt(() -> MessageManager.error("Load failed", new IllegalStateException(new IOException("gone")), null));
        // An exception built from a cause alone takes the cause's toString as its message, so
        // java.io.IOException: gone follows the colon on the status line.
        assertEquals("Load failed: java.io.IOException: gone", statusText(main));
        assertTrue(console(main).contains("Load failedjava.lang.IllegalStateException: java.io.IOException: gone"));

        // A null exception leaves the status line with the message alone and logs it with an error
        // tag.
        runOnEdt(() -> MessageManager.error("Plain error", null, child));
        assertEquals("Plain error", statusText(child));
        assertTrue(console(child).contains("Plain error</error>"));
    }

    @Test
    void debugReachesConsoleOnly() {
        runOnEdt(() -> MessageManager.setStatusLineText("before", inChild));
        // A debug message reaches the console only, so the status line keeps the text set just
        // before.
        runOnEdt(() -> MessageManager.debug("a detail", null, inChild));
        assertEquals("before", statusText(child));
        assertTrue(console(child).contains("a detail</debug>"));

        // With MessageManager's own logger at debug, messages name the display's class.
        Logger.getLogger(MessageManager.class).setLevel(Level.DEBUG);
        try {
            runOnEdt(() -> MessageManager.info("traced", inChild));
        } finally {
            Logger.getLogger(MessageManager.class).setLevel(Level.INFO);
        }
        // At DEBUG the display's class name in brackets comes before the message; the level is
        // reset in finally so later tests see plain messages.
        assertEquals("[javax.swing.JLabel] traced", statusText(child));
    }

    @Test
    void statusLineTextWarnAndClear() {
        runOnEdt(() -> MessageManager.setStatusLineText("shown", child));
        assertEquals("shown", statusText(child));
        runOnEdt(() -> MessageManager.setStatusLineWarn("careful", inChild));
        assertEquals("careful", statusText(child));
        runOnEdt(() -> MessageManager.clearStatusLine(inChild));
        // Clearing leaves a single space on the status line.
        assertEquals(" ", statusText(child));
        runOnEdt(() -> MessageManager.setStatusLineWarn("main warn", null));
        assertEquals("main warn", statusText(main));
        runOnEdt(() -> MessageManager.clearStatusLine(null));
        assertEquals(" ", statusText(main));
        // Status line calls write nothing to the console, the warning included.
        assertFalse(console(child).contains("careful"));

        // A message fades once the fade delay, in seconds, has passed.
        runOnEdt(() -> {
            child.getStatusBar().getFrameStatusLine().setFadeDelay(1);
            MessageManager.setStatusLineText("fading", child);
        });
        assertEquals("fading", statusText(child));
        // Half a second into the one-second delay the text is still there, and the wait then
        // allows for it to go back to the cleared single space.
        sleep(500);
        assertEquals("fading", statusText(child));
        waitFor("faded", () -> " ".equals(statusText(child)));
    }
}
