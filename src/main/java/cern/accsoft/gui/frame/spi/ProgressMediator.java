package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.spi.comp.BottomArea;
import cern.accsoft.gui.frame.spi.comp.ProgressTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps the progressable list, the progress table tab and the status bar in step.
 */
public class ProgressMediator {

    /** The title used for the tab in which running tasks are shown. */
    private static final String PROGRESS_TABLE_TAB = "Running tasks";

    /** The status bar. */
    private StatusBarImpl statusBar;

    /** The table showing the progress. */
    private ProgressTable table;

    /** The bottom area where the table is located. */
    private BottomArea bottomArea;

    /** The collection with the progressables added to this table. */
    private Collection<Progressable> progressables = new ArrayList<>();

    /**
     * Constructor.
     * 
     * @param statusBarArg
     *            the status bar used in this implementation.
     * @param bottomAreaArg
     *            the bottom area used in this implementation.
     * @param tableArg
     *            the table used in this implementation.
     */
    public ProgressMediator(final StatusBarImpl statusBarArg, final BottomArea bottomAreaArg,
            final ProgressTable tableArg) {
        this.statusBar = statusBarArg;
        this.bottomArea = bottomAreaArg;
        this.table = tableArg;
    }

    /**
     * remove Progressable.
     * 
     * @param p
     *            the reference to the progressable which should be removed.
     */
    public void removeProgressable(final Progressable p) {
        // One lock covers list, table and status bar so that adds and removes from different
        // threads do not interleave.
        synchronized (this) {
            // An unknown progressable is a no-op; the status bar is not notified.
            if (progressables.contains(p)) {
                progressables.remove(p);
                table.removeProgressable(p);
                statusBar.progressRemoved(p);
            }
        }
    }

    /**
     * add progressable.
     * 
     * @param p
     *            the progressable to add to the table.
     */
    public void addProgressable(final Progressable p) {
        synchronized (this) {
            // Duplicates are not checked; each remove takes out only one occurrence.
            progressables.add(p);
            table.addProgressable(p);

            // The tab is added at index 1 on the first add and is not removed when the list
            // empties.
            if (!bottomArea.containsTab(PROGRESS_TABLE_TAB)) {
                bottomArea.addTab(PROGRESS_TABLE_TAB, 1, table);
            }
        }
    }

    /**
     * progressable cancelled.
     * 
     * @param p
     *            the reference to the progressable cancelled.
     */
    public void progressCancelled(final Progressable p) {
        // Passed straight on, outside the lock and without a membership check.
        statusBar.progressCancelled(p);
    }

    /**
     * select the progress tab view.
     */
    public void selectProgressView() {
        bottomArea.selectTab(PROGRESS_TABLE_TAB);
    }
}
