package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.spi.ProgressMediator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The "Running tasks" tab: one row for each registered progressable, and a Cancel button for the
 * selected one when it is cancellable.
 */
public class ProgressTable extends JPanel {

    private static final long serialVersionUID = -6329150398557316471L;

    /** The progressables, one a row. */
    private final List<Progressable> progressables = new ArrayList<Progressable>();

    /** The mediator told of cancellations. */
    private ProgressMediator progressMediator;

    /** The table's model. */
    private final ProgressTableModel model = new ProgressTableModel();

    /** The table. */
    private final JTable table = new JTable(model);

    /** Cancels the selected progressable. */
    private final JButton btnCancel = new JButton("Cancel");

    /**
     * Creates an empty table.
     */
    public ProgressTable() {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateCancelButton();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelSelected();
            }
        });
        btnCancel.setEnabled(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnCancel);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Sets the mediator told of cancellations.
     * 
     * @param progressMediator the mediator
     */
    public void setProgressMediator(ProgressMediator progressMediator) {
        this.progressMediator = progressMediator;
    }

    /**
     * Adds a row for the progressable.
     * 
     * @param p the progressable
     */
    public void addProgressable(Progressable p) {
        progressables.add(p);
        model.fireTableDataChanged();
    }

    /**
     * Removes the progressable's row.
     * 
     * @param p the progressable
     */
    public void removeProgressable(Progressable p) {
        progressables.remove(p);
        model.fireTableDataChanged();
        updateCancelButton();
    }

    /**
     * Cancels the selected progressable, when it is cancellable.
     */
    private void cancelSelected() {
        int row = table.getSelectedRow();
        if (row < 0 || row >= progressables.size()) {
            return;
        }
        Progressable p = progressables.get(row);
        if (p.isCancellable()) {
            p.cancel();
            if (progressMediator != null) {
                progressMediator.progressCancelled(p);
            }
        }
    }

    /**
     * Enables Cancel for a selected cancellable progressable only.
     */
    private void updateCancelButton() {
        int row = table.getSelectedRow();
        btnCancel.setEnabled(row >= 0 && row < progressables.size() && progressables.get(row).isCancellable());
    }

    /**
     * The table's model: the name and whether it can be cancelled.
     */
    private class ProgressTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 4219375104592470151L;

        /** {@inheritDoc} */
        public int getRowCount() {
            return progressables.size();
        }

        /** {@inheritDoc} */
        public int getColumnCount() {
            return 2;
        }

        /** {@inheritDoc} */
        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Task" : "Cancellable";
        }

        /** {@inheritDoc} */
        public Object getValueAt(int row, int column) {
            Progressable p = progressables.get(row);
            return column == 0 ? p.getName() : (p.isCancellable() ? "yes" : "no");
        }
    }
}
