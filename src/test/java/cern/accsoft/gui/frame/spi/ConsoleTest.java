/*
 * Drives the main frame's console through its public methods, its popup menu and dialogs, and the
 * log4j and commons-logging bridges, and checks the text, colours and markup that reach its text
 * pane. start shows the main frame once for the whole class, and reset gives every test default
 * settings and a cleared console, so each test begins with no messages. The helpers read the pane
 * on the event dispatch thread: shown gives the plain document text, colourOf the colour of one
 * character and popupItem a menu item found by its label. Some tests open further frames or run a
 * shell script, and some move a Robot over the real screen, so they need a display; those tests
 * close their own frames at the end.
 */
package cern.accsoft.gui.frame.spi;

import static cern.accsoft.gui.SwingTestSupport.button;
import static cern.accsoft.gui.SwingTestSupport.click;
import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.focus;
import static cern.accsoft.gui.SwingTestSupport.later;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.statusText;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.TestPrinter;
import cern.accsoft.gui.beans.BrowserLauncher;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.ModalFrame;
import cern.accsoft.gui.frame.spi.comp.ConsoleConfigurator;
import cern.accsoft.gui.frame.spi.comp.TextPane;
import cern.accsoft.gui.frame.util.FrameConsoleAppender;
import cern.accsoft.gui.frame.util.FrameLogger;
import cern.accsoft.gui.frame.util.Settings;
import cern.accsoft.gui.frame.util.StatusLineAppender;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The console of a frame from FrameManager, as a user and a calling program use it.
 */
class ConsoleTest {

    /**
     * Regex for the time stamp put before each message, for example 14:05:33 followed by a spaced
     * dash; tests join it with literal message text, so that text must hold no regex
     * metacharacters.
     */
    private static final String TIME = "\\d\\d:\\d\\d:\\d\\d - ";

    /**
     * Main frame from FrameManager, shown once by start and shared by every test.
     */
    private static ExternalFrame frame;

    /**
     * Console of the main frame, cast to AbstractConsoleImpl; the cast throws in start if the
     * frame holds another console class.
     */
    private static AbstractConsoleImpl console;

    /**
     * First TextPane found inside the console; all the plain-text checks read its document.
     */
    private static TextPane pane;

    @BeforeAll
    static void start() {
        frame = FrameManager.getInstance().getMainFrame();
        // The root component and the console visibility are set before the frame is shown, and all
        // three steps run on the event dispatch thread.
        runOnEdt(() -> {
            frame.setRootComponent(new JLabel("root"));
            frame.setConsoleVisible(true);
            frame.setVisible(true);
        });
        console = (AbstractConsoleImpl) frame.getConsole();
        pane = find(console, TextPane.class, p -> true);
        // Tests read this pane and its screen position, so start blocks until the pane is on
        // screen.
        waitFor("console shown", () -> pane.isShowing());
    }

    @BeforeEach
    void reset() {
        // A new Settings object undoes any filter, buffer size or timing that an earlier test set,
        // and clear removes that test's messages.
        runOnEdt(() -> {
            console.setSettings(new Settings());
            console.clear();
        });
    }

    private static String shown() {
        // Reads the whole document, from offset 0 to its length, on the event dispatch thread,
        // where the console writes.
        return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
    }

    /**
     * Replaces all the console settings with defaults plus this one key; a Boolean is stored as a
     * boolean and any other value is cast to Integer.
     */
    private static void settings(String key, Object value) {
        runOnEdt(() -> {
            Settings s = new Settings();
            if (value instanceof Boolean) {
                s.setBoolean(key, (Boolean) value);
            } else {
                s.setInt(key, (Integer) value);
            }
            console.setSettings(s);
        });
    }

    private static Color colourOf(String text) {
        return onEdt(() -> {
            // Takes the first match of text and reads the foreground attribute of the character
            // element there, so the result is the colour of the message's first character.
            int offset = shown().indexOf(text);
            return StyleConstants.getForeground(((StyledDocument) pane.getDocument()).getCharacterElement(offset)
                    .getAttributes());
        });
    }

    private static int count(String text, String part) {
        // Counts literal occurrences: Pattern.quote disables regex meaning and limit -1 keeps
        // trailing empty pieces, so splitting "a at b at " on " at " gives three pieces and a
        // count of 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static JMenuItem popupItem(String text) {
        // Looks only at direct children of the popup menu and matches the label exactly; when no
        // item matches, the test fails with an AssertionError.
        for (Component c : console.getPopupMenu().getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("No popup item " + text);
    }

    @Test
    void levelsShowInTheirColourWithTimeStamp() {
        runOnEdt(() -> {
            console.debug("a debug");
            console.info("an info");
            console.warn("a warning");
            console.error("an error");
            console.trace("a trace");
            console.fatal("a fatal");
        });
        // With markup, trace is expected under the debug tag and fatal under the error tag, so the
        // six calls map onto four tags, each line indented three spaces inside the console
        // element.
        assertTrue(Pattern.matches("<console>\n   <debug>" + TIME + "a debug</debug>\n   <info>" + TIME
                + "an info</info>\n   <warning>" + TIME + "a warning</warning>\n   <error>" + TIME
                + "an error</error>\n   <debug>" + TIME + "a trace</debug>\n   <error>" + TIME
                + "a fatal</error>\n</console>\n", console.getText(true)), console.getText(true));
        // Without markup each message is one time-stamped line; a[n]? accepts both "a" and "an".
        assertTrue(Pattern.matches("(" + TIME + "a[n]? [a-z]+\n){6}", console.getText(false)));
        assertEquals(console.getText(false), shown());
        assertEquals(Color.black, colourOf("a debug"));
        assertEquals(Color.blue, colourOf("an info"));
        // Warnings are expected in the RGB colour 200, 150, 0 rather than in a named Color
        // constant.
        assertEquals(new Color(200, 150, 0), colourOf("a warning"));
        assertEquals(Color.red, colourOf("an error"));
    }

    @Test
    void dateAndLevelFiltersFollowSettings() {
        runOnEdt(() -> {
            Settings s = new Settings();
            // Date shown and info filtered out: the info message must not appear, and the warning
            // gets a two-part numeric date before its time.
            s.setBoolean(Console.DATE_ENABLED, true);
            s.setBoolean(Console.INFO_ENABLED, false);
            console.setSettings(s);
            console.info("hidden");
            console.warn("shown");
        });
        assertTrue(Pattern.matches("\\d\\d/\\d\\d " + TIME + "shown\n", shown()), shown());
        assertFalse(console.isInfoEnabled());

        // settings replaces all the settings, so this also restores the default date and info
        // flags while it turns the time stamp off; the earlier line stays, so only the end of the
        // text is checked.
        settings(Console.TIMESTAMP_ENABLED, false);
        runOnEdt(() -> console.warn("plain"));
        assertTrue(shown().endsWith("\nplain\n"), shown());
    }

    @Test
    void exceptionShowsStackTraceToDepthWithCauses() {
        Exception e = new RuntimeException("outer", new IllegalStateException("inner"));
        // A depth of 2 allows two "at" lines for each throwable; the outer exception and its cause
        // give four in total, as the count below checks.
        settings(Console.STACK_TRACE_DEPTH, 2);
        runOnEdt(() -> console.error("failed", e));
        String text = shown();
        assertTrue(text.contains("failed\njava.lang.RuntimeException: outer\n   at "), text);
        assertTrue(text.contains(" Caused by: \njava.lang.IllegalStateException: inner\n   at "), text);
        assertEquals(4, count(text, "   at "));

        // A depth of -1 shows every frame; no new message is logged before this count, so changing
        // the settings is expected to render the messages already shown again.
        settings(Console.STACK_TRACE_DEPTH, -1);
        assertEquals(e.getStackTrace().length + e.getCause().getStackTrace().length, count(shown(), "   at "));
    }

    @Test
    void longMessageIsCut() {
        // A message of 5010 characters keeps its first 5000, followed by the number of dropped
        // characters, here 10.
        runOnEdt(() -> console.info("x".repeat(5010)));
        assertTrue(shown().endsWith(" - " + "x".repeat(5000) + " ... [10 chars more]\n"));
    }

    @Test
    void onlyNewestBufferSizeMessagesStay() {
        // With a buffer of 3, messages 1 and 2 of the five are dropped from both the pane and the
        // getText buffer.
        settings(Console.BUFFER_SIZE, 3);
        runOnEdt(() -> {
            for (int i = 1; i <= 5; i++) {
                console.info("message " + i);
            }
        });
        assertTrue(Pattern.matches("(" + TIME + "message [345]\n){3}", shown()), shown());
        assertEquals(shown(), console.getText(false));
    }

    @Test
    void bufferingTimeShowsMessagesInBatches() {
        // With 300 ms of buffering, messages are held and then shown together, so right after
        // logging neither is visible and waitFor polls until the batch appears.
        settings(Console.BUFFERING_TIME, 300);
        runOnEdt(() -> {
            console.info("first");
            console.info("second");
        });
        assertFalse(shown().contains("first"));
        waitFor("batch", () -> shown().contains("second"));
        runOnEdt(() -> {
            console.warn("third");
            console.warn("fourth");
            console.warn("fifth");
        });
        waitFor("next batch", () -> shown().contains("fifth"));
        // The regex does not fix the order of the lines, only that there are five and that each
        // holds one of these words.
        assertTrue(Pattern.matches("(" + TIME + "(first|second|third|fourth|fifth)\n){5}", shown()), shown());
    }

    @Test
    void popupMenuClearsFindsAndPrints() {
        runOnEdt(() -> console.info("needle in the haystack"));
        // The pane gets focus before each popup action, as it would when a user right-clicks it.
        focus(pane);
        // later posts the click without waiting for it, because Find opens a modal Input dialog
        // and runOnEdt would block until that dialog closed.
        later(() -> popupItem("Find").doClick());
        Window input = waitForWindow("Input");
        runOnEdt(() -> find((java.awt.Container) input, JTextField.class, f -> true).setText("haystack"));
        click((java.awt.Container) input, "OK");
        waitFor("selection", () -> "haystack".equals(pane.getSelectedText()));

        // TestPrinter.install sets up the printing that the test polls through TestPrinter.OUTPUT.
        TestPrinter.install();
        focus(pane);
        later(() -> popupItem("Print").doClick());
        Window dialog = waitForWindow("Print");
        click((java.awt.Container) dialog, "Print");
        waitFor("printed", () -> TestPrinter.OUTPUT.size() > 0);

        focus(pane);
        // Clear opens no dialog, so it runs synchronously; both the pane and the text buffer must
        // be empty afterwards.
        runOnEdt(() -> popupItem("Clear").doClick());
        assertEquals("", shown());
        assertEquals("", console.getText(false));
    }

    @Test
    void popupClearAfterAnotherFrameHadFocusEmptiesConsole() throws Exception {
        // A second frame placed at 600, 600 and holding a text field takes the focus away from the
        // main frame before the right-click.
        ExternalFrame other = onEdt(() -> FrameManager.getInstance().createExternalFrame());
        JTextField field = onEdt(() -> new JTextField(10));
        runOnEdt(() -> {
            other.setRootComponent(field);
            other.getJFrame().pack();
            other.getJFrame().setLocation(600, 600);
            other.setVisible(true);
            console.info("to be cleared");
        });
        waitFor("other frame", () -> field.isShowing());
        focus(field);
        // Point 20 pixels in from the pane's right edge and 10 below its top, inside the pane,
        // where the Robot right-clicks.
        Point p = onEdt(() -> new Point(pane.getLocationOnScreen().x + pane.getWidth() - 20,
                pane.getLocationOnScreen().y + 10));
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        // A real mouse press is used instead of doClick, so the popup opens the way a user's click
        // opens it while another window has focus.
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        waitFor("popup", () -> console.getPopupMenu().isShowing());
        Point item = onEdt(() -> popupItem("Clear").getLocationOnScreen());
        robot.mouseMove(item.x + 10, item.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The popup closes after the left-click on Clear; the console text must then be empty.
        waitFor("popup closed", () -> !console.getPopupMenu().isShowing());
        assertEquals("", onEdt(() -> console.getText(false)));
        // The test closes the other frame and waits until the main frame has focus again before
        // the next test runs.
        runOnEdt(other::close);
        waitFor("other frame closed", () -> !field.isShowing() && frame.getJFrame().isFocused());
    }

    @Test
    void freezeKeepsMessagesOutOfViewUntilUnfreeze() {
        runOnEdt(() -> {
            // Freeze and the message run in one event-dispatch task; while frozen, the pane stays
            // empty.
            popupItem("Freeze").doClick();
            console.info("while frozen");
        });
        assertEquals("", shown());
        // Unfreeze shows the held message, and its menu item becomes Freeze again; otherwise
        // popupItem would throw.
        runOnEdt(() -> popupItem("Unfreeze").doClick());
        assertTrue(shown().endsWith("while frozen\n"));
        assertNotNull(popupItem("Freeze"));
    }

    @Test
    void preferencesApplyOnOkOnly() {
        // later is used because the preferences dialog is modal and would block the event-dispatch
        // call.
        later(() -> popupItem("Preferences").doClick());
        Window dialog = waitForWindow("Console preferences");
        runOnEdt(() -> {
            find((java.awt.Container) dialog, JCheckBox.class, c -> "Show debug".equals(c.getText())).setSelected(false);
            find((java.awt.Container) dialog, JCheckBox.class, c -> "Show date".equals(c.getText())).setSelected(true);
        });
        click((java.awt.Container) dialog, "OK");
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertFalse(console.getSettings().getBoolean(Console.DEBUG_ENABLED));
        assertTrue(console.getSettings().getBoolean(Console.DATE_ENABLED));
        runOnEdt(() -> {
            console.debug("filtered");
            console.info("kept");
        });
        // With debug filtered and the date on, only the info line appears, with a date before its
        // time.
        assertTrue(Pattern.matches("\\d\\d/\\d\\d " + TIME + "kept\n", shown()), shown());

        later(() -> popupItem("Preferences").doClick());
        Window again = waitForWindow("Console preferences");
        runOnEdt(() -> find((java.awt.Container) again, JCheckBox.class, c -> "Show info".equals(c.getText()))
                .setSelected(false));
        // Cancel leaves the settings unchanged, so info is still enabled afterwards even though
        // its box was cleared.
        click((java.awt.Container) again, "Cancel");
        waitFor("dialog closed", () -> !again.isShowing());
        assertTrue(console.getSettings().getBoolean(Console.INFO_ENABLED));
    }

    @Test
    void loggerLevelChooserSetsLevel() {
        // The logger is created here, so it exists in the log4j repository before the chooser
        // opens and can be selected by name.
        Logger logger = Logger.getLogger("cern.test.chosen");
        later(() -> popupItem("Logger level chooser").doClick());
        Window dialog = waitForWindow("Logger level chooser");
        runOnEdt(() -> {
            find((java.awt.Container) dialog, JList.class, l -> true).setSelectedValue("cern.test.chosen", false);
            find((java.awt.Container) dialog, JComboBox.class, c -> true).setSelectedItem(Level.ERROR);
        });
        // Set level runs synchronously, so the level is applied before the assertion reads it; the
        // dialog stays open until Close is clicked.
        runOnEdt(button((java.awt.Container) dialog, "Set level")::doClick);
        assertEquals(Level.ERROR, logger.getLevel());
        click((java.awt.Container) dialog, "Close");
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    @Test
    void configuratorMainOpensPreferences() {
        // main opens a modal preferences dialog, so it is called through later; the defaults
        // expected here are time shown and date hidden.
        later(() -> ConsoleConfigurator.main(new String[0]));
        Window dialog = waitForWindow("Console preferences");
        assertTrue(onEdt(() -> find((java.awt.Container) dialog, JCheckBox.class,
                c -> "Show time".equals(c.getText())).isSelected()));
        assertFalse(onEdt(() -> find((java.awt.Container) dialog, JCheckBox.class,
                c -> "Show date".equals(c.getText())).isSelected()));
        click((java.awt.Container) dialog, "Cancel");
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    @Test
    void htmlConsoleStylesMessagesAndOpensLinks() throws Exception {
        File opened = File.createTempFile("browser", ".txt");
        // The browser property points at a shell script that writes its first argument into the
        // temporary file, so the test can read which link was opened.
        File browser = File.createTempFile("browser", ".sh");
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n");
        assertTrue(browser.setExecutable(true));
        System.setProperty(BrowserLauncher.BROWSER_PROPERTY, browser.getAbsolutePath());

        // The HTML flag is read when a frame is created, so it is switched on only for this frame
        // and then off again for the frames that follow.
        FrameManager.getInstance().setUseHtmlInConsole(true);
        ExternalFrame htmlFrame = onEdt(() -> FrameManager.getInstance().createExternalFrame());
        FrameManager.getInstance().setUseHtmlInConsole(false);
        assertTrue(htmlFrame.getConsole() instanceof HtmlConsoleImpl);
        runOnEdt(() -> {
            htmlFrame.setRootComponent(new JLabel("html"));
            htmlFrame.setConsoleVisible(true);
            htmlFrame.setVisible(true);
        });
        TextPane htmlPane = find(htmlFrame.getConsole().getComponent(), TextPane.class, p -> true);
        waitFor("html console shown", () -> htmlPane.isShowing());
        runOnEdt(() -> {
            // Markup in messages is passed through, so the link and the bold tags reach the HTML,
            // and each message gets a class named after its level.
            htmlFrame.getConsole().warn("see <a href=\"http://example.invalid/page\">the page</a>");
            htmlFrame.getConsole().error("<b>bold</b> failure");
        });
        String html = onEdt(() -> htmlPane.getText());
        assertTrue(html.contains("class=\"warning\""), html);
        assertTrue(html.contains("class=\"error\""), html);
        assertTrue(html.contains("<b>bold</b>"), html);

        Point point = onEdt(() -> {
            String text = htmlPane.getDocument().getText(0, htmlPane.getDocument().getLength());
            // The click point lies two characters into the link text and is converted from pane
            // coordinates to screen coordinates.
            Rectangle r = htmlPane.modelToView2D(text.indexOf("the page") + 2).getBounds();
            Point p = new Point(r.x + 1, r.y + r.height / 2);
            SwingUtilities.convertPointToScreen(p, htmlPane);
            return p;
        });
        Robot robot = new Robot();
        robot.mouseMove(point.x, point.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The script runs in another process, so the test polls the file until it has content.
        waitFor("browser", () -> opened.length() > 0);
        assertEquals("http://example.invalid/page\n", Files.readString(opened.toPath()));
        runOnEdt(htmlFrame::close);
    }

    @Test
    void htmlConsoleKeepsNewestBufferSizeMessages() {
        FrameManager.getInstance().setUseHtmlInConsole(true);
        ExternalFrame htmlFrame = onEdt(() -> FrameManager.getInstance().createExternalFrame());
        FrameManager.getInstance().setUseHtmlInConsole(false);
        Console html = htmlFrame.getConsole();
        runOnEdt(() -> {
            Settings s = new Settings();
            s.setInt(Console.BUFFER_SIZE, 3);
            html.setSettings(s);
            // Six messages with a buffer of 3 keep the last three; the document text has no tags
            // and starts with a newline.
            for (int i = 1; i <= 6; i++) {
                html.info("<b>html " + i + "</b>");
            }
        });
        TextPane htmlPane = find(html.getComponent(), TextPane.class, p -> true);
        String text = onEdt(() -> htmlPane.getDocument().getText(0, htmlPane.getDocument().getLength()));
        assertTrue(Pattern.matches("\n" + TIME + "html 4\n" + TIME + "html 5\n" + TIME + "html 6", text), text);
        runOnEdt(htmlFrame::close);
    }

    @Test
    void floatingConsoleOpensInOwnDialog() {
        ExternalFrame floating = onEdt(() -> FrameManager.getInstance().createExternalFrame());
        runOnEdt(() -> {
            Settings s = new Settings();
            // Floating is set before the frame is shown, so showing the console later opens it in
            // its own ModalFrame dialog titled Console.
            s.setBoolean(Console.CONSOLE_FLOATING, true);
            floating.getConsole().setSettings(s);
            floating.setRootComponent(new JLabel("floating"));
            floating.setVisible(true);
        });
        waitFor("frame", () -> floating.getJFrame().isShowing());
        runOnEdt(() -> floating.setConsoleVisible(true));
        ModalFrame dialog = floating.getFloatingConsoleFrame();
        waitFor("floating console", () -> dialog.getJDialog().isShowing());
        assertEquals("Console", onEdt(() -> dialog.getTitle()));
        assertTrue(onEdt(() -> floating.getConsoleTabbedPane().isShowing()));
        // The toolbar toggle, found by its tooltip, must be selected while the floating console
        // shows.
        AbstractButton consoleButton = find(floating.getJFrame().getContentPane(), AbstractButton.class,
                b -> "Show/Hide messages console".equals(b.getToolTipText()));
        assertTrue(onEdt(() -> consoleButton.isSelected()));

        // A WINDOW_CLOSING event, such as the window's close button sends, hides the dialog and is
        // expected to deselect the toggle.
        runOnEdt(() -> dialog.getJDialog().dispatchEvent(new WindowEvent(dialog.getJDialog(),
                WindowEvent.WINDOW_CLOSING)));
        waitFor("floating console hidden", () -> !dialog.getJDialog().isShowing());
        assertFalse(onEdt(() -> consoleButton.isSelected()));
        runOnEdt(floating::close);
    }

    @Test
    void loggingBridgesReachMainFrame() {
        Logger logger = Logger.getLogger("cern.test.bridge");
        logger.setLevel(Level.ALL);
        // With additivity off, parent appenders do not get these events; the two appenders added
        // here send them to the main frame's console and status line.
        logger.setAdditivity(false);
        logger.addAppender(new FrameConsoleAppender());
        logger.addAppender(new StatusLineAppender());
        runOnEdt(() -> {
            // Even with level ALL, the trace event is expected to be dropped, since only the debug
            // and warn lines appear in the text.
            logger.trace("dropped");
            logger.debug("log4j debug");
            logger.warn("log4j warn", new IllegalStateException("why"));
        });
        // The exception text follows the message with no separator and has one "at" line; the
        // console tags are removed before matching.
        assertTrue(Pattern.matches("   <debug>" + TIME + "log4j debug</debug>\n   <warning>" + TIME
                + "log4j warnjava.lang.IllegalStateException: why\n   at [^\n]*\n</warning>\n",
                console.getText(true).replace("<console>\n", "").replace("</console>\n", "")),
                console.getText(true));
        // The status line shows the message alone, without the exception.
        assertEquals("log4j warn", statusText(frame));
        runOnEdt(() -> logger.fatal("log4j fatal"));
        assertEquals("log4j fatal", statusText(frame));
        assertTrue(console.getText(true).contains("log4j fatal</error>"));

        // releaseAll drops the cached factories, so the property naming FrameLogger is read on the
        // next getLog; the finally block clears the property and drops the factories again for
        // later tests.
        LogFactory.releaseAll();
        System.setProperty("org.apache.commons.logging.Log", FrameLogger.class.getName());
        try {
            runOnEdt(() -> LogFactory.getLog("any.class").info("through commons-logging"));
        } finally {
            System.clearProperty("org.apache.commons.logging.Log");
            LogFactory.releaseAll();
        }
        assertTrue(console.getText(true).contains("through commons-logging</info>"));
    }
}
