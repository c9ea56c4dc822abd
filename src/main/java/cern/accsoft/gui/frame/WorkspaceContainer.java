package cern.accsoft.gui.frame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Holds workspaces as tabs. A closable workspace's tab has a close button; closing it closes its
 * internal frames and removes the tab.
 */
public class WorkspaceContainer extends JComponent {

    private static final long serialVersionUID = 6416398223419562064L;

    /** The tabs. */
    private final JTabbedPane tabbedPane = new JTabbedPane();

    /** The workspaces, in the order added. */
    private final List<Workspace> workspaces = new ArrayList<Workspace>();

    /**
     * Creates an empty container.
     */
    public WorkspaceContainer() {
        setLayout(new BorderLayout());
        super.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Adds a workspace as the last tab.
     * 
     * @param workspace the workspace
     */
    public void add(final Workspace workspace) {
        workspaces.add(workspace);
        tabbedPane.addTab(workspace.getTitle(), workspace);

        JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        tab.setOpaque(false);
        tab.add(new JLabel(workspace.getTitle()));
        final JButton btnClose = new JButton("x");
        btnClose.setMargin(new Insets(0, 2, 0, 2));
        btnClose.setToolTipText("Close " + workspace.getTitle());
        btnClose.setVisible(workspace.isClosable());
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeWorkspace(workspace);
            }
        });
        workspace.addPropertyChangeListener(Workspace.CLOSABLE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                btnClose.setVisible(workspace.isClosable());
            }
        });
        tab.add(btnClose);
        tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(workspace), tab);
    }

    /**
     * Returns the workspace at the given index, in the order added.
     * 
     * @param index the index
     * @return the workspace
     */
    public Workspace getWorkspaceAt(int index) {
        return workspaces.get(index);
    }

    /**
     * Closes a closable workspace: closes its internal frames and removes it.
     * 
     * @param workspace the workspace
     */
    public void closeWorkspace(Workspace workspace) {
        if (!workspace.isClosable()) {
            return;
        }
        workspace.close();
        workspaces.remove(workspace);
        tabbedPane.remove(workspace);
    }
}
