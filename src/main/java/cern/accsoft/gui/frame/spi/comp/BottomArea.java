package cern.accsoft.gui.frame.spi.comp;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The console area at the bottom of a frame: a tabbed pane holding the console and the other
 * tabs, such as the running tasks.
 */
public class BottomArea extends JPanel {

    private static final long serialVersionUID = 2453069410337802717L;

    /** The tabs. */
    private final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

    /**
     * Creates an empty area.
     */
    public BottomArea() {
        super(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Adds a tab at the given index, or last when there are fewer tabs.
     * 
     * @param title the tab's title
     * @param index the wished index
     * @param component the tab's content
     */
    public void addTab(String title, int index, Component component) {
        tabbedPane.insertTab(title, null, component, title, Math.min(index, tabbedPane.getTabCount()));
    }

    /**
     * Tells whether a tab has the given title.
     * 
     * @param title the title
     * @return <code>true</code> when there is such a tab
     */
    public boolean containsTab(String title) {
        return tabbedPane.indexOfTab(title) >= 0;
    }

    /**
     * Selects the tab with the given title, if there is one.
     * 
     * @param title the title
     */
    public void selectTab(String title) {
        int index = tabbedPane.indexOfTab(title);
        if (index >= 0) {
            tabbedPane.setSelectedIndex(index);
        }
    }

    /**
     * Returns the tabbed pane.
     * 
     * @return the tabbed pane
     */
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
}
