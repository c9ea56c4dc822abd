/*
 * Exercises UrlLabel, HtmlReader, JavaCodeViewer, SaveAsToolBar, SplashScreen and ClipboardData
 * through their public behaviour on live Swing components. Each test builds and queries components
 * on the event thread with onEdt or runOnEdt, drives them with clicks or setters, and reads their
 * state back the same way. Actions that open modal windows go through later, so the test thread
 * stays free to find the window with waitForWindow. Pages and sources come from temporary files or
 * from an HttpServer on a free loopback port, and copy actions are checked by reading the system
 * clipboard.
 */
package cern.accsoft.gui.beans;

import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.later;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.beans.spi.ClipboardData;
import cern.accsoft.gui.beans.spi.SplashScreen;
import cern.accsoft.gui.beans.spi.UrlSupport;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JWindow;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

/**
 * The beans of the second part: UrlLabel, JavaCodeViewer, SaveAsToolBar, SplashScreen and
 * ClipboardData.
 */
class BeansPartTwoTest {

    /**
     * Returns the first button below c whose tooltip equals tip, or null if there is none.
     */
    private static AbstractButton byTip(Container c, String tip) {
        return find(c, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
    }

    /**
     * Reads the system clipboard on the event thread under the given flavor.
     */
    private static Object clipboard(DataFlavor flavor) {
        return onEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor));
    }

    @Test
    void urlLabelHandsUrlOnAndNotifies() throws Exception {
        // A temporary HTML file gives a file: URL that the label and reader can open without a
        // network.
        File page = File.createTempFile("page", ".html");
        Files.writeString(page.toPath(), "<html><body>Hello from the page</body></html>");
        String url = page.toURI().toURL().toString();

        // With null text the label shows the URL itself, wrapped in blue underlined HTML.
        UrlLabel noText = onEdt(() -> new UrlLabel(null, url));
        assertEquals("<HTML><FONT COLOR=\"#0000FF\"><U>" + url + "</U></FONT></HTML>", onEdt(noText::getText));
        UrlLabel label = onEdt(() -> new UrlLabel("Two\nlines", url));
        // The newline in the text becomes <BR> inside the same HTML wrapper.
        assertEquals("<HTML><FONT COLOR=\"#0000FF\"><U>Two<BR>lines</U></FONT></HTML>", onEdt(label::getText));

        // A CopyOnWriteArrayList, because the listeners add to it on the event thread while the
        // test thread reads it.
        List<String> calls = new CopyOnWriteArrayList<String>();
        // The listener records the URL of the event's source, which shows that the event carries
        // the label.
        runOnEdt(() -> label.addUrlLabelListener(e -> calls.add("event from " + ((UrlLabel) e.getSource()).getUrl())));
        UrlSupport support = new UrlSupport() {
            public void setUrl(String u) {
                calls.add("support " + u);
            }

            public String getUrl() {
                return null;
            }
        };
        runOnEdt(() -> label.setUrlSupport(support));
        // Enabling an enabled label leaves one click handler.
        runOnEdt(() -> label.setEnabled(true));
        // A synthetic single click at (2, 2). The expected list shows that the UrlSupport gets the
        // URL before the listener is notified, each exactly once.
        runOnEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 2, 2, 1, false)));
        assertEquals(List.of("support " + url, "event from " + url), calls);

        calls.clear();
        // Once disabled, the label no longer notifies listeners, but doClick still hands the URL
        // to the UrlSupport.
        runOnEdt(() -> label.setEnabled(false));
        runOnEdt(label::doClick);
        assertEquals(List.of("support " + url), calls);

        // noText was given no UrlSupport; clicking it must open a window titled with the URL whose
        // editor pane comes to show the page text.
        runOnEdt(noText::doClick);
        Window reader = waitForWindow(url);
        waitFor("page", () -> find(reader, JEditorPane.class, p -> true).getText().contains("Hello from the page"));
    }

    @Test
    void htmlReaderSaysWhyAPageCannotBeLoadedAfterAPage() throws Exception {
        // Port 0 lets the system pick a free port. The handler serves /page.html with 200 and
        // answers any other path with 404 and the body missing.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/page.html");
            byte[] body = (found ? "<html><body>Served page</body></html>" : "missing").getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The base URL is built from the host and port the server actually bound.
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
            HtmlReader reader = onEdt(HtmlReader::new);
            JEditorPane pane = find(reader, JEditorPane.class, p -> true);
            runOnEdt(() -> reader.setUrl(base + "page.html"));
            // The test waits rather than asserting at once, because the page text may arrive after
            // setUrl returns.
            waitFor("page", () -> pane.getText().contains("Served page"));
            runOnEdt(() -> reader.setUrl(base + "missing.html"));
            // Right after the failing setUrl, with no wait, the pane must already hold an error
            // naming the URL in place of the earlier page.
            assertTrue(onEdt(pane::getText).contains("The page " + base + "missing.html can't be loaded"));
            runOnEdt(reader::dispose);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void javaCodeViewerShowsNumberedHighlightedFile() throws Exception {
        File source = File.createTempFile("Sample", ".java");
        Files.writeString(source.toPath(), "package demo;\n// a comment\npublic class Sample {\n"
                + "    String s = \"<text>\";\n}\n");
        JavaCodeViewer viewer = onEdt(() -> new JavaCodeViewer());
        runOnEdt(() -> viewer.setPath(source.getAbsolutePath() + ":3"));
        JEditorPane pane = find(viewer, JEditorPane.class, p -> true);
        String shown = onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
        // Lines carry five-digit zero-padded numbers before their text; the leading space before
        // 00001 is part of the expected layout.
        assertTrue(shown.contains(" 00001 package demo;"), shown);
        assertTrue(shown.contains("00003 public class Sample {"), shown);
        assertTrue(shown.contains("String s = \"<text>\";"), shown);
        String html = onEdt(pane::getText);
        // The pane's HTML may break the line before public, so both spellings are accepted.
        assertTrue(html.contains("<b>public</b>") || html.contains("<b>\npublic"), html);
        // The brackets from the source appear escaped, so they show as text rather than acting as
        // markup.
        assertTrue(html.contains("&lt;text&gt;"), html);
        // The title drops the directory of a "\\" path only, so here it is the whole path.
        assertTrue(find(viewer, JLabel.class, l -> source.getAbsolutePath().equals(l.getText())) != null);
        assertEquals(shown.indexOf("00003"), onEdt(pane::getCaretPosition));
        // The file was closed after reading.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            // Each entry under /proc/self/fd is a link to a file this process has open; no link
            // may point to the sample file.
            assertTrue(fds.noneMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(source.getAbsolutePath());
                } catch (java.io.IOException e) {
                    // A descriptor closed between listing and reading its link counts as not
                    // matching.
                    return false;
                }
            }));
        }

        runOnEdt(byTip(viewer, "Copy selected text to system clipboard")::doClick);
        assertTrue(((String) clipboard(DataFlavor.stringFlavor)).contains("00003 public class Sample {"));
        runOnEdt(byTip(viewer, "Copy WOLE FILE in HTML format to system clipboard")::doClick);
        // The whole-file button puts exactly the pane's HTML on the clipboard as a plain string.
        assertEquals(html, clipboard(DataFlavor.stringFlavor));

        java.net.URL sourceUrl = source.toURI().toURL();
        runOnEdt(() -> viewer.setUrl(sourceUrl));
        assertTrue(onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength())).contains("00005 }"));

        // An URL with a port and no line suffix.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler serves the sample file whatever the path.
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(source.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            java.net.URL served = new java.net.URL("http", server.getAddress().getHostString(),
                    server.getAddress().getPort(), "/Sample.java");
            runOnEdt(() -> viewer.setUrl(served));
            assertTrue(onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength())).contains("00005 }"));
        } finally {
            server.stop(0);
        }

        // For a missing file the pane shows a Could not load file message instead of source.
        runOnEdt(() -> viewer.setPath("/no/such/File.java"));
        String error = onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
        assertTrue(error.contains("Could not load file"), error);
        // The error is shown in red; #ff0000 is matched in any letter case.
        assertTrue(onEdt(pane::getText).toLowerCase().contains("#ff0000"));
    }

    @Test
    void saveAsToolBarSavesAndOpensFile() throws Exception {
        // The target lies in a sub directory that does not exist yet, so saving must create it.
        File dir = Files.createTempDirectory("saveas").toFile();
        File target = new File(dir, "sub/out.txt");
        File opened = File.createTempFile("browser", ".txt");
        File browser = File.createTempFile("browser", ".sh");
        // This script writes its first argument into opened, so the test can read which URL the
        // toolbar launched.
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n");
        assertTrue(browser.setExecutable(true));
        // BrowserLauncher reads this system property to find the program to run.
        System.setProperty(BrowserLauncher.BROWSER_PROPERTY, browser.getAbsolutePath());

        SaveAsToolBar bar = onEdt(() -> new SaveAsToolBar());
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame("save");
            f.getContentPane().add(bar);
            f.pack();
            f.setVisible(true);
            return f;
        });
        AbstractButton save = byTip(bar, "Save the given test to a predefined file name");
        AbstractButton saveAs = byTip(bar, "Save the given test to a USER defined file name");
        AbstractButton www = byTip(bar, "Open the last saved file in the default viewer");
        runOnEdt(() -> bar.init("first text", target.getAbsolutePath()));
        // Before any save there is no file to open, so the open button starts disabled.
        assertFalse(onEdt(www::isEnabled));
        runOnEdt(save::doClick);
        assertEquals("first text", Files.readString(target.toPath()));
        // After saving, the text field shows the path that was written.
        assertEquals(target.getAbsolutePath(), onEdt(() -> find(bar, JTextField.class, f -> true).getText()));
        assertTrue(onEdt(www::isEnabled));

        runOnEdt(www::doClick);
        // The script runs as a separate process, so the test waits until its output appears.
        waitFor("browser", () -> opened.length() > 0);
        assertEquals("file:///" + target.getAbsolutePath() + "\n", Files.readString(opened.toPath()));

        File chosen = new File(dir, "chosen.txt");
        // The chooser is modal; calling through runOnEdt would block the test thread until it
        // closed, so the click is queued with later.
        later(saveAs::doClick);
        Window chooser = waitForWindow("File selector");
        runOnEdt(() -> {
            JFileChooser fc = find(chooser, JFileChooser.class, c -> true);
            fc.setSelectedFile(chosen);
            // approveSelection accepts the file as if OK had been pressed; the toolbar then writes
            // the same text to chosen.
            fc.approveSelection();
        });
        waitFor("saved as", chosen::exists);
        assertEquals("first text", Files.readString(chosen.toPath()));

        runOnEdt(() -> {
            bar.hideSaveAsButton();
            bar.setEnabled(false);
        });
        assertFalse(onEdt(saveAs::isVisible));
        assertFalse(onEdt(save::isEnabled));
        assertFalse(onEdt(www::isEnabled));
        // Re-enabling turns save and open back on together, since a file was already saved.
        runOnEdt(() -> bar.setEnabled(true));
        assertTrue(onEdt(save::isEnabled));
        assertTrue(onEdt(www::isEnabled));
        runOnEdt(frame::dispose);
    }

    /**
     * Takes the first showing JWindow as the splash, so it relies on no other JWindow being shown.
     */
    private static JWindow splashWindow() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JWindow && w.isShowing()) {
                return (JWindow) w;
            }
        }
        return null;
    }

    /**
     * Reads a private field by reflection, to check the splash text without a getter.
     */
    private static String field(SplashScreen splash, String name) throws Exception {
        java.lang.reflect.Field f = SplashScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(splash);
    }

    @Test
    void splashScreenShowsTextAndClosesWhenFrameIsActive() throws Exception {
        JFrame frame = onEdt(() -> new JFrame("Launched"));
        // Constructing the splash shows it, with text naming the frame's title.
        SplashScreen splash = onEdt(() -> new SplashScreen(frame));
        waitFor("splash", () -> splashWindow() != null);
        assertEquals(400, onEdt(() -> splashWindow().getWidth()));
        assertEquals("Launching application: Launched", field(splash, "text"));
        // setText and setMessage are called from the test thread, and each replaces the same text
        // field.
        splash.setText("Loading classes");
        assertEquals("Loading classes", field(splash, "text"));
        splash.setMessage("Almost there");
        assertEquals("Almost there", field(splash, "text"));
        // Showing the frame is what closes the splash; that happens later, hence the waitFor.
        runOnEdt(() -> {
            frame.setSize(200, 100);
            frame.setVisible(true);
        });
        waitFor("splash closed", () -> splashWindow() == null);
        runOnEdt(frame::dispose);
    }

    @Test
    void clipboardDataComesBackUnderItsFlavour() throws Exception {
        java.util.ArrayList<String> data = new java.util.ArrayList<String>(List.of("a", "b"));
        ClipboardData transferable = new ClipboardData(data, "Names");
        // The flavour is a static field whose readable name comes from the second constructor
        // argument.
        assertEquals("Names", ClipboardData.genericFlavour.getHumanPresentableName());
        assertTrue(transferable.isDataFlavorSupported(ClipboardData.genericFlavour));
        // Only the object's own flavour is supported; plain strings are refused.
        assertFalse(transferable.isDataFlavorSupported(DataFlavor.stringFlavor));
        DataFlavor own = ClipboardData.genericFlavour;
        // A later instance for another class leaves this one's flavour alone.
        new ClipboardData("other", "Other");
        // The flavour saved before the second instance still works for the first one.
        assertTrue(transferable.isDataFlavorSupported(own));
        // The transferable is also passed as the clipboard owner.
        runOnEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, transferable));
        // Reading back with the saved flavour returns a list equal to the one stored.
        assertEquals(data, clipboard(own));
    }
}
