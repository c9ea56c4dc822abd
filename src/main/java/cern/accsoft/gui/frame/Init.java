package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.actions.ActionUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Registers, once per process, the standard actions that the frames, the console and the
 * applications use by id. There is no art, so the actions show their names in tool bars.
 */
public class Init {

    /** Whether the actions are registered already. */
    private static boolean initialized = false;

    private Init() {
    }

    /**
     * Registers the standard actions, unless done already.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        showText(ActionUtils.defineTargetableAction("print", "Print", "P", null),
                KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
        showText(ActionUtils.defineTargetableAction("delete", "Delete", "D", null),
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        showText(ActionUtils.defineTargetableAction("clear", "Clear", "C", null), null);
        showText(ActionUtils.defineTargetableAction("find", "Find", "F", null),
                KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        showText(ActionUtils.defineTargetableAction("exit", "Exit", "x", null), null);
        showText(ActionUtils.defineTargetableAction("import", "Import", "I", null), null);
        showText(ActionUtils.defineTargetableAction("export", "Export", "E", null), null);
        showText(ActionUtils.defineBoundAction("run", "Run", "R", null), null);
        showText(ActionUtils.defineBoundAction("help", "Help", "H", null), null);
    }

    /**
     * Gives an action its key stroke, and shows its name in tool bars.
     */
    private static void showText(AbstractAction action, KeyStroke keyStroke) {
        action.putValue(ActionUtils.SHOW_ACTION_TEXT_IN_TOOLBAR, Boolean.TRUE);
        if (keyStroke != null) {
            action.putValue(Action.ACCELERATOR_KEY, keyStroke);
        }
    }
}
