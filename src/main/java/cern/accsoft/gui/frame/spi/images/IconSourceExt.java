package cern.accsoft.gui.frame.spi.images;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Gives the framework's icons by name. There is no art of its own: the look and feel's option
 * pane icons serve.
 */
public class IconSourceExt {

    private IconSourceExt() {
    }

    /**
     * Returns the icon of the given name: "icon.error", "icon.dialog.info", "icon.dialog.warning",
     * "icon.dialog.error" or "icon.dialog.question".
     * 
     * @param name the icon's name
     * @return the icon, or null for an unknown name
     */
    public static Icon getIconByName(String name) {
        if ("icon.dialog.info".equals(name)) {
            return UIManager.getIcon("OptionPane.informationIcon");
        } else if ("icon.dialog.warning".equals(name)) {
            return UIManager.getIcon("OptionPane.warningIcon");
        } else if ("icon.dialog.error".equals(name) || "icon.error".equals(name)) {
            return UIManager.getIcon("OptionPane.errorIcon");
        } else if ("icon.dialog.question".equals(name)) {
            return UIManager.getIcon("OptionPane.questionIcon");
        }
        return null;
    }
}
