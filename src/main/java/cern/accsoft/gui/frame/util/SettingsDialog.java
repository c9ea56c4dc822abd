package cern.accsoft.gui.frame.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A modal dialog showing one tab per settings source, with OK and Cancel. After OK,
 * {@link #getSettings(String)} gives each source's edited settings; after Cancel it gives
 * <code>null</code>.
 */
public class SettingsDialog extends JDialog {

    private static final long serialVersionUID = 6084331474325012387L;

    /** The sources by name, in the order added. */
    private final Map<String, SettingsSource> sources = new LinkedHashMap<String, SettingsSource>();

    /** The settings read from the sources on OK. */
    private final Map<String, Settings> accepted = new HashMap<String, Settings>();

    /** The tabs. */
    private final JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * Creates the dialog.
     * 
     * @param owner the owner window, or <code>null</code>
     * @param title the title
     */
    public SettingsDialog(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Map.Entry<String, SettingsSource> entry : sources.entrySet()) {
                    accepted.put(entry.getKey(), entry.getValue().getSettings());
                }
                dispose();
            }
        });
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
    }

    /**
     * Adds a settings source as a tab; the source must be a component.
     * 
     * @param name the tab's name, and the key of its settings
     * @param source the source
     */
    public void addSettingsSource(String name, SettingsSource source) {
        sources.put(name, source);
        tabbedPane.addTab(name, (Component) source);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Returns the settings that the named source gave on OK.
     * 
     * @param name the source's name
     * @return the settings, or <code>null</code> when the dialog was not closed with OK
     */
    public Settings getSettings(String name) {
        return accepted.get(name);
    }
}
