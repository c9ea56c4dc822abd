/*
 * Builds a console-preferences panel with four message-level filter check boxes and a select-all
 * box, date and time check boxes, and spinners for stack trace depth and message buffer size. As a
 * SettingsSource it loads widget state from a Settings object in setSettings and writes the widget
 * state back in getSettings. getSettings reuses the object it was given, or creates one if none
 * was set. The constructor builds the layout, then postInitGUI wires the select-all listener and
 * seeds defaults and spinner ranges from AbstractConsoleImpl constants, which setSettings can
 * later override. main and showGUI display the panel on its own, in a settings dialog or in a
 * plain frame.
 */
package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.spi.AbstractConsoleImpl;
import cern.accsoft.gui.frame.util.Settings;
import cern.accsoft.gui.frame.util.SettingsDialog;
import cern.accsoft.gui.frame.util.SettingsSource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class ConsoleConfigurator extends javax.swing.JPanel implements SettingsSource {
    private static final long serialVersionUID = 844310798266627684L;
    private JSpinner sBufferSize;
    private JLabel lblBufferSize;
    private JSpinner sStackTraceDepth;
    private JLabel lblStackTraceDepth;
    private JCheckBox cbDate;
    private JCheckBox cbTimestamp;
    private JCheckBox cbError;
    private JCheckBox cbWarn;
    private JCheckBox cbInfo;
    private JCheckBox cbDebug;
    private JSeparator sepFilters;
    private JCheckBox cbAll;
    private JPanel pnlSettings;
    private JPanel pnlFilters;
    private JPanel pnlConfig;
    private JScrollPane scrollPane;

    /**
     * Holds the object last passed to setSettings, or one created lazily by getSettings;
     * getSettings writes into this same object and returns it.
     */
    private Settings settings;

    /**
     * Shows a new configurator inside a settings dialog.
     */
    public static void main(String[] args) {
        SettingsDialog dialog = new SettingsDialog(null, "Console preferences");
        // The panel is registered with the dialog under the label "Preferences".
        dialog.addSettingsSource("Preferences", new ConsoleConfigurator());
        dialog.setVisible(true);
    }

    public ConsoleConfigurator() {
        super();
        initGUI();
    }

    public void initGUI() {
        // Any exception during building is printed and swallowed, leaving a partly built panel and
        // possibly skipping postInitGUI, so no defaults or listener would be set.
        try {
            preInitGUI();

            // All components are created first so the layout code below can refer to any of them.
            scrollPane = new JScrollPane();
            pnlConfig = new JPanel();
            pnlFilters = new JPanel();
            cbAll = new JCheckBox();
            sepFilters = new JSeparator();
            cbDebug = new JCheckBox();
            cbInfo = new JCheckBox();
            cbWarn = new JCheckBox();
            cbError = new JCheckBox();
            pnlSettings = new JPanel();
            cbDate = new JCheckBox();
            cbTimestamp = new JCheckBox();
            lblStackTraceDepth = new JLabel();
            sStackTraceDepth = new JSpinner();
            lblBufferSize = new JLabel();
            sBufferSize = new JSpinner();

            BorderLayout thisLayout = new BorderLayout();
            this.setLayout(thisLayout);
            thisLayout.setHgap(0);
            thisLayout.setVgap(0);
            this.setPreferredSize(new java.awt.Dimension(452, 163));
            this.setMinimumSize(new java.awt.Dimension(20, 15));
            this.setMaximumSize(new java.awt.Dimension(420, 160));
            this.setOpaque(false);
            this.setSize(new java.awt.Dimension(452, 163));
            scrollPane.setPreferredSize(new java.awt.Dimension(509, 312));
            this.add(scrollPane, BorderLayout.CENTER);

            // One row with two columns: the filter panel goes on the left and the settings panel
            // on the right, in the order they are added. The setRows and setColumns calls repeat
            // the constructor values.
            GridLayout pnlConfigLayout = new GridLayout(1, 2);
            pnlConfig.setLayout(pnlConfigLayout);
            pnlConfigLayout.setRows(1);
            pnlConfigLayout.setHgap(0);
            pnlConfigLayout.setVgap(0);
            pnlConfigLayout.setColumns(2);
            pnlConfig.setPreferredSize(new java.awt.Dimension(420, 160));
            pnlConfig.setMinimumSize(new java.awt.Dimension(420, 160));
            pnlConfig.setMaximumSize(new java.awt.Dimension(420, 160));
            pnlConfig.setSize(new java.awt.Dimension(449, 160));
            scrollPane.add(pnlConfig);
            // The viewport view is what the scroll pane displays and scrolls.
            scrollPane.setViewportView(pnlConfig);

            // Children stack vertically in the order added: select-all, separator, then debug,
            // info, warning and error.
            BoxLayout pnlFiltersLayout = new BoxLayout(pnlFilters, javax.swing.BoxLayout.Y_AXIS);
            pnlFilters.setLayout(pnlFiltersLayout);
            pnlFilters.setPreferredSize(new java.awt.Dimension(200, 150));
            pnlFilters.setMinimumSize(new java.awt.Dimension(200, 150));
            pnlFilters.setBorder(new TitledBorder(null, "Message Filter", TitledBorder.ABOVE_BOTTOM,
                    TitledBorder.CENTER, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12),
                    new java.awt.Color(0, 0, 0)));
            pnlFilters.setMaximumSize(new java.awt.Dimension(200, 150));
            pnlFilters.setOpaque(false);
            pnlFilters.setSize(new java.awt.Dimension(224, 160));
            pnlFilters.setLocation(new java.awt.Point(0, 0));
            pnlConfig.add(pnlFilters);

            cbAll.setText("Select/Deselect all");
            pnlFilters.add(cbAll);

            sepFilters.setPreferredSize(new java.awt.Dimension(243, 5));
            // Maximum width 32767 lets the separator stretch across the filter panel while its
            // height stays at 5.
            sepFilters.setMaximumSize(new java.awt.Dimension(32767, 5));
            sepFilters.setSize(new java.awt.Dimension(214, 5));
            pnlFilters.add(sepFilters);

            cbDebug.setText("Show debug");
            pnlFilters.add(cbDebug);

            cbInfo.setText("Show info");
            pnlFilters.add(cbInfo);

            cbWarn.setText("Show warning");
            pnlFilters.add(cbWarn);

            cbError.setText("Show error");
            pnlFilters.add(cbError);

            GridBagLayout pnlSettingsLayout = new GridBagLayout();
            pnlSettings.setLayout(pnlSettingsLayout);
            pnlSettingsLayout.columnWidths = new int[] { 1, 1 };
            pnlSettingsLayout.rowHeights = new int[] { 1, 1, 1 };
            pnlSettingsLayout.columnWeights = new double[] { 0.1, 0.1 };
            pnlSettingsLayout.rowWeights = new double[] { 0.1, 0.1, 0.1 };
            pnlSettings.setPreferredSize(new java.awt.Dimension(269, 160));
            pnlSettings.setMinimumSize(new java.awt.Dimension(200, 150));
            pnlSettings.setBorder(new TitledBorder(null, "Settings", TitledBorder.ABOVE_BOTTOM,
                    TitledBorder.CENTER, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12),
                    new java.awt.Color(0, 0, 0)));
            pnlSettings.setMaximumSize(new java.awt.Dimension(200, 150));
            pnlSettings.setOpaque(false);
            pnlSettings.setRequestFocusEnabled(false);
            pnlSettings.setVerifyInputWhenFocusTarget(false);
            pnlSettings.setSize(new java.awt.Dimension(224, 160));
            pnlSettings.setLocation(new java.awt.Point(0, 0));
            pnlConfig.add(pnlSettings);

            cbDate.setText("Show date");
            // Date and time each span both grid columns in rows 0 and 1. Each label and spinner
            // pair below shares a row, with the label right-aligned in column 0 and the spinner
            // left-aligned in column 1.
            pnlSettings.add(cbDate, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            cbTimestamp.setText("Show time");
            pnlSettings.add(cbTimestamp, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            lblStackTraceDepth.setText("Stack trace depth");
            lblStackTraceDepth.setToolTipText("Value [-1] indicates whole stack trace");
            // The 5-pixel right inset spaces the label from its spinner.
            pnlSettings.add(lblStackTraceDepth, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

            sStackTraceDepth.setToolTipText("Value [-1] indicates whole stack trace");
            sStackTraceDepth.setPreferredSize(new java.awt.Dimension(50, 20));
            sStackTraceDepth.setMinimumSize(new java.awt.Dimension(50, 20));
            sStackTraceDepth.setMaximumSize(new java.awt.Dimension(50, 20));
            sStackTraceDepth.setOpaque(false);
            sStackTraceDepth.setSize(new java.awt.Dimension(50, 20));
            pnlSettings.add(sStackTraceDepth, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            lblBufferSize.setText("Message buffer size");
            pnlSettings.add(lblBufferSize, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

            sBufferSize.setPreferredSize(new java.awt.Dimension(50, 20));
            sBufferSize.setMinimumSize(new java.awt.Dimension(50, 20));
            sBufferSize.setMaximumSize(new java.awt.Dimension(50, 20));
            sBufferSize.setSize(new java.awt.Dimension(50, 20));
            pnlSettings.add(sBufferSize, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // Runs last so the listener and spinner models are applied to components that already
            // exist.
            postInitGUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preInitGUI() {
    }

    private void postInitGUI() {
        // Initialising listeners
        cbAll.addActionListener(new ActionListener() {
            // Pushes cbAll's state to the four level boxes in one direction only; ticking a level
            // box never updates cbAll. setSelected fires no ActionEvent, so neither the defaults
            // nor setSettings trigger this listener.
            public void actionPerformed(ActionEvent evt) {
                boolean selected = cbAll.isSelected();
                cbDebug.setSelected(selected);
                cbInfo.setSelected(selected);
                cbWarn.setSelected(selected);
                cbError.setSelected(selected);
            }
        });

        // Initialising default values
        cbAll.setSelected(true);
        cbDebug.setSelected(true);
        cbInfo.setSelected(true);
        cbWarn.setSelected(true);
        cbError.setSelected(true);
        cbTimestamp.setSelected(true);
        // Each model takes its initial value, minimum, maximum and a step of 1; SpinnerNumberModel
        // throws IllegalArgumentException if the initial value lies outside the bounds, and
        // initGUI's catch then absorbs it.
        sStackTraceDepth.setModel(new SpinnerNumberModel(AbstractConsoleImpl.INITIAL_STACKTRACE_SIZE,
                AbstractConsoleImpl.MIN_STACKTRACE_SIZE, AbstractConsoleImpl.MAX_STACKTRACE_SIZE, 1));
        sBufferSize.setModel(new SpinnerNumberModel(AbstractConsoleImpl.INITIAL_BUFFER_SIZE,
                AbstractConsoleImpl.MIN_BUFFER_SIZE, AbstractConsoleImpl.MAX_BUFFER_SIZE, 1));
    }

    /**
     * The settings argument must not be null. A default is passed with each key, and cbAll is not
     * touched, so it keeps whatever state it had.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
        // Applying the given settings to the components
        cbDebug.setSelected(settings.getBoolean(Console.DEBUG_ENABLED, true));
        cbInfo.setSelected(settings.getBoolean(Console.INFO_ENABLED, true));
        cbWarn.setSelected(settings.getBoolean(Console.WARNING_ENABLED, true));
        cbError.setSelected(settings.getBoolean(Console.ERROR_ENABLED, true));
        cbTimestamp.setSelected(settings.getBoolean(Console.TIMESTAMP_ENABLED, true));
        cbDate.setSelected(settings.getBoolean(Console.DATE_ENABLED, false));
        ((SpinnerNumberModel) sStackTraceDepth.getModel()).setValue(new Integer(settings.getInt(
                Console.STACK_TRACE_DEPTH, AbstractConsoleImpl.INITIAL_STACKTRACE_SIZE)));
        ((SpinnerNumberModel) sBufferSize.getModel()).setValue(new Integer(settings.getInt(Console.BUFFER_SIZE,
                AbstractConsoleImpl.INITIAL_BUFFER_SIZE)));
        ((SpinnerNumberModel) sBufferSize.getModel()).setMaximum(new Integer(settings.getInt(Console.MAX_BUFFER_SIZE,
                AbstractConsoleImpl.MAX_BUFFER_SIZE)));
    }

    public Settings getSettings() {
        // Null until setSettings has been called.
        if (settings == null) {
            settings = new Settings();
        }

        // cbAll is not stored; only the four level flags and the date and time flags are written.
        settings.setBoolean(Console.DEBUG_ENABLED, cbDebug.isSelected());
        settings.setBoolean(Console.INFO_ENABLED, cbInfo.isSelected());
        settings.setBoolean(Console.WARNING_ENABLED, cbWarn.isSelected());
        settings.setBoolean(Console.ERROR_ENABLED, cbError.isSelected());
        settings.setBoolean(Console.DATE_ENABLED, cbDate.isSelected());
        settings.setBoolean(Console.TIMESTAMP_ENABLED, cbTimestamp.isSelected());
        try {
            // Pushes text typed but not yet committed into the models before they are read. A
            // parse failure is ignored and the model keeps its previous value; it does not keep
            // the other spinner from committing.
            sBufferSize.commitEdit();
        } catch (ParseException pe) {
        }
        try {
            sStackTraceDepth.commitEdit();
        } catch (ParseException pe) {
        }
        // Models are read only after both commitEdit calls, so typed values are included. Only
        // these two numbers are written; the buffer maximum is not written back.
        settings.setInt(Console.STACK_TRACE_DEPTH,
                ((SpinnerNumberModel) sStackTraceDepth.getModel()).getNumber().intValue());
        settings.setInt(Console.BUFFER_SIZE, ((SpinnerNumberModel) sBufferSize.getModel()).getNumber().intValue());

        return settings;
    }

    public static void showGUI() {
        try {
            JFrame frame = new JFrame();
            ConsoleConfigurator inst = new ConsoleConfigurator();
            frame.setContentPane(inst);
            frame.getContentPane().setSize(inst.getSize());
            // Closing this frame exits the whole JVM; pack then sizes the window from the panel's
            // 452x163 preferred size.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
