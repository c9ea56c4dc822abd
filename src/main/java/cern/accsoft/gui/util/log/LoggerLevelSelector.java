/*
 * Builds a modal dialog that lists the names of the loggers log4j currently knows, sorted, with
 * the root logger pinned at the top, and lets the user apply one of eight fixed levels to the
 * selected logger. Selecting a name reads that logger's effective level into the combo box, and
 * Set level writes the combo box's level back to the same logger. Both handlers resolve the name
 * through getSelectedLogger, so the list's text is the only link between the list and log4j.
 */
package cern.accsoft.gui.util.log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A dialog that lists the log4j loggers and sets the level chosen for the selected one.
 */
public class LoggerLevelSelector extends JDialog {

    private static final long serialVersionUID = -4605525802369434453L;

    /** The name shown for the root logger. */
    private static final String ROOT = "root";

    /** The levels to choose from. */
    private static final Level[] LEVELS = { Level.ALL, Level.TRACE, Level.DEBUG, Level.INFO, Level.WARN,
            Level.ERROR, Level.FATAL, Level.OFF };

    /** The loggers' names. */
    private final JList<String> lstLoggers;

    /** The level of the selected logger. */
    private final JComboBox<Level> cbLevel = new JComboBox<Level>(LEVELS);

    /**
     * Creates the dialog.
     * 
     * @param owner the owner frame, or null
     */
    public LoggerLevelSelector(Frame owner) {
        // The third argument makes the dialog modal, so the setVisible call in showDialog blocks
        // until the dialog is disposed.
        super(owner, "Logger level chooser", true);
        List<String> names = new ArrayList<String>();
        // The root logger is not among the current loggers, so it is added by hand after sorting.
        Enumeration<?> loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            names.add(((Logger) loggers.nextElement()).getName());
        }
        Collections.sort(names);
        // Inserting after the sort keeps root first: names [b, a] sort to [a, b] and become [root,
        // a, b].
        names.add(0, ROOT);
        lstLoggers = new JList<String>(names.toArray(new String[names.size()]));
        // Single selection means getSelectedValue names the one logger that both handlers act on.
        lstLoggers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstLoggers.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Logger logger = getSelectedLogger();
                if (logger != null) {
                    // The effective level comes from the nearest ancestor with a level set, so a
                    // logger without its own level still shows the level it logs at.
                    cbLevel.setSelectedItem(logger.getEffectiveLevel());
                }
            }
        });
        JButton btnSet = new JButton("Set level");
        btnSet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Logger logger = getSelectedLogger();
                if (logger != null) {
                    // This gives the logger its own level, which also becomes the effective level
                    // of descendants that have none of their own.
                    logger.setLevel((Level) cbLevel.getSelectedItem());
                }
            }
        });
        JButton btnClose = new JButton("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(new JLabel("Level:"));
        south.add(cbLevel);
        south.add(btnSet);
        south.add(btnClose);
        getContentPane().add(new JScrollPane(lstLoggers), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Closing from the title bar disposes the dialog, the same as the Close button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(450, 350);
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the dialog, modal, over the given frame.
     * 
     * @param owner the owner frame, or null
     */
    public static void showDialog(Frame owner) {
        // Each call builds a fresh dialog, so loggers created since the last call are listed; the
        // call returns only after the dialog closes.
        new LoggerLevelSelector(owner).setVisible(true);
    }

    /**
     * Returns the selected logger, or null.
     */
    private Logger getSelectedLogger() {
        String name = lstLoggers.getSelectedValue();
        if (name == null) {
            return null;
        }
        // The display name root maps to the root logger; any other name goes through
        // Logger.getLogger, which returns the existing logger of that name.
        return ROOT.equals(name) ? Logger.getRootLogger() : Logger.getLogger(name);
    }
}
