/*
 * Tests ActionUtils the way a calling program uses it: defining actions that ActionManager
 * registers under string ids, building buttons, menus and toolbars from those ids, and binding
 * named handler methods to actions. Handler records the method calls it receives so that each test
 * can check which methods ran and with what arguments. Each test uses its own action ids with a
 * test prefix, but they share the ActionManager singleton and the main frame from FrameManager.
 */
package cern.accsoft.gui.frame;

import static cern.accsoft.gui.SwingTestSupport.focus;
import static cern.accsoft.gui.SwingTestSupport.onEdt;
import static cern.accsoft.gui.SwingTestSupport.runOnEdt;
import static cern.accsoft.gui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.frame.actions.ActionUtils;

import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.jdesktop.swingx.action.ActionManager;
import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.action.TargetableAction;
import org.junit.jupiter.api.Test;

/**
 * ActionUtils as a calling program uses it.
 */
class ActionUtilsTest {

    /** Records the calls it gets. */
    public static class Handler {
        /**
         * A copy-on-write list, because calls arrive on the event thread while the test thread
         * reads the list in waitFor.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();

        public void save() {
            calls.add("save");
        }

        /**
         * Records the argument as well, so a test can check what the binding passed in.
         */
        public void rename(String name) {
            calls.add("rename " + name);
        }
    }

    @Test
    void definedActionsBuildButtonsAndMenus() {
        // The arguments are id, name, mnemonic, icon and description; the returned action is the
        // same object that ActionManager then returns for the id.
        TargetableAction open = ActionUtils.defineTargetableAction("test.open", "Open", "O", null, "Open a file");
        BoundAction refresh = ActionUtils.defineBoundAction("test.refresh", "Refresh");
        assertSame(open, ActionManager.getInstance().getAction("test.open"));
        assertSame(refresh, ActionManager.getInstance().getAction("test.refresh"));
        assertEquals("Open a file", open.getValue(Action.SHORT_DESCRIPTION));
        // A bound action defined with only a name uses that name as its short description.
        assertEquals("Refresh", refresh.getValue(Action.SHORT_DESCRIPTION));

        AbstractButton button = onEdt(() -> ActionUtils.createButton("test.open"));
        assertEquals("Open", button.getText());
        assertSame(open, button.getAction());

        // A null entry in the id array becomes a separator, which the menu reports as a null item
        // at index 1.
        JMenu menu = onEdt(() -> ActionUtils.createJMenu("Tools", "T", new Object[] { "test.open", null,
                "test.refresh" }));
        assertEquals('T', menu.getMnemonic());
        assertEquals(3, menu.getItemCount());
        assertEquals("Open", menu.getItem(0).getText());
        assertNull(menu.getItem(1));
        assertEquals("Refresh", menu.getItem(2).getText());

        Handler handler = new Handler();
        // Registering the handler's save method makes a click on the Refresh menu item call it.
        refresh.registerCallback(handler, "save");
        runOnEdt(() -> menu.getItem(2).doClick());
        assertEquals(List.of("save"), handler.calls);
    }

    @Test
    void toolBarShowsNamesWhereShowActionTextIsSet() {
        javax.swing.Icon icon = UIManager.getIcon("OptionPane.informationIcon");
        // The Named action sets SHOW_ACTION_TEXT_IN_TOOLBAR, so its toolbar button shows text;
        // Iconic does not set it, so its button text is empty and only the icon shows.
        ActionUtils.defineTargetableAction("test.named", "Named", "N", icon)
                .putValue(ActionUtils.SHOW_ACTION_TEXT_IN_TOOLBAR, Boolean.TRUE);
        ActionUtils.defineTargetableAction("test.iconic", "Iconic", "I", icon);
        ExternalFrame frame = onEdt(() -> FrameManager.getInstance().getMainFrame());
        runOnEdt(() -> frame.addToolBar(new Object[] { "test.named", null, "test.iconic" }));
        List<String> texts = onEdt(() -> {
            List<String> t = new java.util.ArrayList<String>();
            // The test reads the frame's first toolbar and keeps only button components, so the
            // separator from the null entry is skipped.
            for (java.awt.Component c : frame.getToolBars()[0].getComponents()) {
                if (c instanceof JButton) {
                    t.add(((JButton) c).getText());
                }
            }
            return t;
        });
        assertEquals(List.of("Named", ""), texts);
    }

    @Test
    void boundMethodRunsFromActionMapAndKeyStroke() throws Exception {
        ExternalFrame frame = onEdt(() -> FrameManager.getInstance().getMainFrame());
        ActionUtils.defineTargetableAction("test.save", "Save", "S", null)
                .putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
        Handler handler = new Handler();
        JTextField field = new JTextField(10);
        runOnEdt(() -> {
            // The first binding calls save with no arguments; the second calls rename with "twice"
            // from the argument array.
            ActionUtils.bindActionToComponent(field, "test.save", handler, "save");
            ActionUtils.bindActionToComponent(field, "print", handler, "rename", new Object[] { "twice" });
        });
        // Firing the action found in the field's action map runs the bound method without the
        // field being shown.
        runOnEdt(() -> field.getActionMap().get("print").actionPerformed(new ActionEvent(field, 0, "print")));
        assertEquals(List.of("rename twice"), handler.calls);

        runOnEdt(() -> {
            frame.setRootComponent(field);
            frame.setVisible(true);
        });
        waitFor("frame", () -> field.isShowing());
        focus(field);
        // Robot sends real key events, so Ctrl+S reaches the save binding through the action's
        // accelerator; this needs the field shown and focused, and a display that is not headless.
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_S);
        robot.keyRelease(KeyEvent.VK_S);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        waitFor("saved", () -> handler.calls.contains("save"));
    }

    @Test
    void handlerActionCallsHandlerMethod() {
        Handler handler = new Handler();
        Action action = ActionUtils.createHandlerAction(handler, "save");
        // A button reads the action's state and values without calling the handler.
        runOnEdt(() -> new javax.swing.JButton(action));
        assertTrue(action.isEnabled());
        action.actionPerformed(new ActionEvent(this, 0, "any"));
        // The list holds exactly one save call, which shows that building the button called
        // nothing and the single actionPerformed made the only call.
        assertEquals(List.of("save"), handler.calls);
    }
}
