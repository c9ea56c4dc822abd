/*
 * Checks the jar information viewer, the system property and environment variable panels, and the
 * AboutBox by building them on the event dispatch thread and reading their tables and HTML labels.
 * Two nested classes have main methods that open a dialog and dismiss it from a second thread.
 * runInOwnProcess starts each of them in a child JVM on the same class path, so their exit status
 * can be checked without ending the test JVM.
 */
package cern.accsoft.gui.util.sys;

import static cern.accsoft.gui.SwingTestSupport.button;
import static cern.accsoft.gui.SwingTestSupport.click;
import static cern.accsoft.gui.SwingTestSupport.find;
import static cern.accsoft.gui.SwingTestSupport.later;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.sleep;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static cern.accsoft.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.beans.AboutBox;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/**
 * The system information dialogs and the AboutBox.
 */
class SystemInformationTest {

    private static int runInOwnProcess(Class<?> main) throws Exception {
        // The child inherits this JVM's output streams; the test fails if the child has not ended
        // within 60 seconds.
        Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), main.getName())
                .inheritIO().start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue();
    }

    /**
     * Reads one column in view order, so the list follows the table's current sorting.
     */
    private static List<Object> column(JTable table, int col) {
        return onEdt(() -> {
            List<Object> values = new ArrayList<Object>();
            for (int row = 0; row < table.getRowCount(); row++) {
                values.add(table.getValueAt(row, col));
            }
            return values;
        });
    }

    @Test
    void jarViewerListsClassPathJarsAndSorts() {
        ClassLoaderJarInfoViewer viewer = onEdt(ClassLoaderJarInfoViewer::new);
        JTable table = find(viewer, JTable.class, t -> true);
        List<Object> jars = column(table, 0);
        // Both named jar files are expected on the class path, and the viewer's first column is
        // expected in sorted order.
        assertTrue(jars.contains("commons-logging-1.2.jar"), jars.toString());
        assertTrue(jars.contains("swingx-0.9.2.jar"), jars.toString());
        List<Object> sorted = new ArrayList<Object>(jars);
        sorted.sort(null);
        assertEquals(sorted, jars);
        int row = jars.indexOf("commons-logging-1.2.jar");
        // Columns 1 and 2 give the vendor and the version of that jar.
        assertEquals("The Apache Software Foundation", onEdt(() -> table.getValueAt(row, 1)));
        assertEquals("1.2", onEdt(() -> table.getValueAt(row, 2)));
        // Column 4 is read from the model after the view row is converted, because the view may be
        // sorted; its value ends with the jar name.
        assertTrue(((String) onEdt(() -> table.getModel().getValueAt(
                table.convertRowIndexToModel(row), 4))).endsWith("commons-logging-1.2.jar"));

        JTableHeader header = table.getTableHeader();
        runOnEdt(() -> {
            // A synthetic click on the vendor header sorts the table by vendor.
            java.awt.Rectangle r = header.getHeaderRect(1);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        List<Object> vendors = column(table, 1);
        // After that sort, rows with a vendor come first in order, and all rows with an empty
        // vendor follow them.
        int firstEmpty = vendors.indexOf("");
        List<Object> named = new ArrayList<Object>(vendors.subList(0, firstEmpty < 0 ? vendors.size() : firstEmpty));
        List<Object> sortedNamed = new ArrayList<Object>(named);
        sortedNamed.sort(null);
        assertTrue(named.size() > 0);
        assertEquals(sortedNamed, named);
        assertTrue(vendors.subList(named.size(), vendors.size()).stream().allMatch(""::equals), vendors.toString());

        int rows = onEdt(table::getRowCount);
        // Refresh reads the same class path again, so the row count stays the same.
        runOnEdt(button(viewer, "Refresh")::doClick);
        assertEquals(rows, onEdt(table::getRowCount));

        // A first row without a vendor still gives the column a class.
        cern.accsoft.commons.util.JarInfo noVendor = new cern.accsoft.commons.util.JarInfo();
        noVendor.jarName = "plain.jar";
        // The inner model is created with viewer.new, so it belongs to this viewer.
        ClassLoaderJarInfoViewer.JarDisplayerTableModel model = viewer.new JarDisplayerTableModel();
        runOnEdt(() -> model.setJarInfoArrayList(new ArrayList<cern.accsoft.commons.util.JarInfo>(List.of(noVendor))));
        assertEquals(String.class, model.getColumnClass(1));
    }

    /** Runs the jar viewer's main and closes its dialog as a user does. */
    public static final class CloseJarViewer {
        public static void main(String[] args) {
            // A second thread closes the dialog; main is expected to end the JVM with status 0, so
            // exit(3) runs only if main returns.
            new Thread(() -> {
                Window dialog = waitForWindow("-= ClassLoader Jar Information Viewer =-");
                runOnEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            }).start();
            ClassLoaderJarInfoViewer.main(args);
            System.exit(3);
        }
    }

    @Test
    void jarViewerMainEndsWithStatusZeroWhenClosed() throws Exception {
        assertEquals(0, runInOwnProcess(CloseJarViewer.class));
    }

    @Test
    void propertiesAndVariablesAreListedSortedAndRefreshed() {
        SystemPropertiesPanel properties = onEdt(SystemPropertiesPanel::new);
        JLabel text = find(properties, JLabel.class, l -> true);
        String listing = onEdt(text::getText);
        // Each property is listed as name=[value], with names in sorted order.
        assertTrue(listing.contains("java.version=[" + System.getProperty("java.version") + "]"));
        assertTrue(listing.indexOf("java.version=[") < listing.indexOf("user.dir=["));
        System.setProperty("zz.test.property", "added");
        // The label is a snapshot and changes only when Refresh is clicked.
        assertTrue(!onEdt(text::getText).contains("zz.test.property"));
        runOnEdt(button(properties, "Refresh")::doClick);
        assertTrue(onEdt(text::getText).contains("zz.test.property=[added]</FONT>"));

        EnvironmentVariablesPanel variables = onEdt(EnvironmentVariablesPanel::new);
        String env = onEdt(() -> find(variables, JLabel.class, l -> true).getText());
        // Each value is wrapped in a FONT colour tag, and entries are separated by BR.
        assertTrue(env.contains("PATH=[<FONT COLOR='#2986E0'>" + System.getenv("PATH") + "]</FONT>"));
        assertTrue(env.indexOf("<BR>HOME=[") < env.indexOf("<BR>PATH=["));
        // OSEnvironment.get must hold the same entries as System.getenv.
        assertEquals(System.getenv(), new java.util.HashMap<Object, Object>(OSEnvironment.get()));

        // showDialog blocks, so it runs through later; each dialog is then hidden.
        later(() -> SystemPropertiesPanel.showDialog(null));
        Window sys = waitForWindow("-= System Properties Viewer =-");
        runOnEdt(() -> sys.setVisible(false));
        later(() -> EnvironmentVariablesPanel.showDialog(null));
        Window envDialog = waitForWindow("-= Environment Variables Viewer =-");
        runOnEdt(() -> envDialog.setVisible(false));
    }

    @Test
    void aboutBoxShowsProductAndOpensViewers() {
        AboutBox about = onEdt(() -> new AboutBox(null));
        // setText looks the product up by name: for commons-logging the vendor and build come from
        // that jar, and for an unknown name they show question marks.
        runOnEdt(() -> about.setText("My application", "commons-logging", "(C) Someone", null));
        String text = onEdt(() -> find(about, JLabel.class, l -> l.getText() != null
                && l.getText().startsWith("<HTML>")).getText());
        assertTrue(text.contains("My application"), text);
        assertTrue(text.contains("Vendor: </b></TD><TD>&nbsp;The Apache Software Foundation"), text);
        assertTrue(text.contains("Build: </b></TD><TD>&nbsp;1.2"), text);
        assertTrue(text.contains("(C) Someone"), text);
        runOnEdt(() -> about.setText("My application", "no-such-product", null, null));
        text = onEdt(() -> find(about, JLabel.class, l -> l.getText() != null
                && l.getText().startsWith("<HTML>")).getText());
        assertTrue(text.contains("Vendor: </b></TD><TD>&nbsp;???"), text);
        assertTrue(text.contains("Build date: </b></TD><TD>&nbsp;???"), text);

        later(() -> about.setVisible(true));
        Window box = waitForWindow("About...");
        String[][] viewers = { { "JAR", "-= ClassLoader Jar Information Viewer =-" },
                { "SYS", "-= System Properties Viewer =-" }, { "ENV", "-= Environment Variables Viewer =-" } };
        // Each button opens its viewer dialog, which is hidden before the next button is clicked.
        for (String[] viewer : viewers) {
            click(box, viewer[0]);
            Window dialog = waitForWindow(viewer[1]);
            runOnEdt(() -> dialog.setVisible(false));
            waitFor("closed", () -> !dialog.isShowing());
        }
        click(box, "Ok");
        waitFor("about closed", () -> !box.isShowing());
    }

    /** Runs the AboutBox's main and presses Ok as a user does. */
    public static final class PressOk {
        public static void main(String[] args) {
            // The thread checks for a label naming accsoft-commons-core and presses Ok; the test
            // then expects the child process to end with status 0.
            new Thread(() -> {
                Window box = waitForWindow("About...");
                assertTrue(find(box, JLabel.class, l -> l.getText() != null
                        && l.getText().contains("accsoft-commons-core")) != null);
                click(box, "Ok");
                sleep(30000);
            }).start();
            AboutBox.main(args);
        }
    }

    @Test
    void aboutBoxMainEndsAfterOk() throws Exception {
        assertEquals(0, runInOwnProcess(PressOk.class));
    }
}
