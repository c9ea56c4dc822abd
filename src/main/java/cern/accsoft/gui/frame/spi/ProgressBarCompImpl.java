package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.TaskProgressBar;
import cern.accsoft.gui.frame.spi.images.IconSourceExt;
import cern.accsoft.gui.frame.spi.util.DelayedGUITask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.event.ProgressEvent;

/**
 * <p>
 * This is an implementation of {@link TaskProgressBar}. This class is performing the necessary operations on the
 * {@link javax.swing.JProgressBar} within the {@link StatusBarImpl} whenever {@link ProgressEvent}s are encountered.
 * </p>
 * 
 */
public class ProgressBarCompImpl extends JPanel implements ProgressListenerExt, TaskProgressBar {

    /** Serial version UID of this class. Needed for serialization. */
    private static final long serialVersionUID = -1712698000099694481L;

    /** The progress bar to use in this implementation. */
    private JProgressBar progressBar;

    /** The label used for error indication. */
    private JLabel lblProgressError;

    /** the status bar. */
    private final StatusBarImpl statusBar;

    /** the delay to hide the progress bar. */
    private int hideDelay = 1000;

    /** The progressable object this progress bar currently refers to. */
    private Progressable progressable;

    /**
     * Constructor for this class.
     * 
     * @param statusBar
     *            the statusbar the progressBar is located in. Needed so that a double click on the progressbar raises
     *            the progress view.
     */
    public ProgressBarCompImpl(final StatusBarImpl statusBar) {
        // The status bar must be set before any bar exists, since the double-click listener uses
        // it.
        this.statusBar = statusBar;
        initComponents();
    }

    /**
     * If the progress bar is canceled.
     * 
     * @param p
     *            the progressable that is currently canceled.
     */
    public void progressCancelled(final Progressable p) {
        // Events for any progressable other than the tracked one are ignored.
        if (p == progressable) {
            progressBar.setToolTipText("Task cancelled");
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
            }
            // 100 equals the maximum set in initProgressBar, so a later hideProgressBar will
            // remove the bar; cancelling alone does not hide it.
            progressBar.setValue(100);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void progressRemoved(final Progressable p) {
        if (p == progressable) {
            // Removal hides the bar only when its value is at the maximum; a task removed while
            // unfinished leaves the bar showing.
            hideProgressBar();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void registerProgressable(final Progressable p) {
        // Only one progressable is tracked at a time; later registrations are dropped until the
        // current one is unregistered.
        if (progressable != null) {
            return;
        }
        // Also clears the panel, including any error icon left from the previous task.
        initProgressBar();

        progressable = p;
        progressable.addProgressListener(this);

        // set the tooltip text (Task name).
        progressBar.setToolTipText(p.getName());
    }

    /**
     * {@inheritDoc}
     */
    public void unregisterProgressable(final Progressable p) {
        if (progressable == p) {
            progressable.removeProgressListener(this);
            progressBar.setToolTipText("");
            // Clearing the reference lets the next registration take over.
            progressable = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void progressStarted(final ProgressEvent evt) {
        // initProgressBar empties the panel, so the bar is re-added below along with a fresh
        // layout.
        initProgressBar();
        progressBar.setIndeterminate(evt.isIndeterminate());

        add(progressBar, BorderLayout.CENTER);

        revalidate();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    public void progressEnded(final ProgressEvent evt) {
        // Indeterminate mode is switched off first so the full bar is shown.
        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
        }

        // Reaching the maximum is what lets hideProgressBar pass its check.
        progressBar.setValue(progressBar.getMaximum());

        hideProgressBarWithDelay();
    }

    /**
     * {@inheritDoc}
     */
    public void progressIncremented(final ProgressEvent evt) {
        if (evt.isIndeterminate()) {
            // Indeterminate progress has no meaningful percentage, so the string is hidden.
            progressBar.setIndeterminate(true);
            progressBar.setStringPainted(false);
        } else {
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
            }
            if (!progressBar.isStringPainted()) {
                progressBar.setStringPainted(true);
            }
            // The model clamps the value into 0..100; for example, 150 shows as 100.
            progressBar.setValue(evt.getProgress());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void exceptionOccured(final ProgressEvent evt, final Throwable t) {
        // The error label is created once and reused for later errors.
        if (lblProgressError == null) {
            lblProgressError = new JLabel(IconSourceExt.getIconByName("icon.error"));
        }
        // The icon sits left of the bar (CENTER) until the next initProgressBar empties the panel.
        add(lblProgressError, BorderLayout.WEST);

        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
        }
        // Set to the maximum so the bar can still be hidden later.
        progressBar.setValue(100);

        // A throwable without a message shows as "[null]".
        progressBar.setToolTipText("Exception occured [" + t.getMessage() + "]");
        revalidate();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHideDelay() {
        return hideDelay;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHideDelay(final int delay) {
        this.hideDelay = delay;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Initialise the necessary components of this progress bar.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(100, 20));
    }

    /**
     * Initialise the necessary components of this progress bar.
     */
    private synchronized void initProgressBar() {
        // The bar is created once and reused across tasks, with a fixed range of 0..100.
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);

            progressBar.addMouseListener(new MouseAdapter() {
                public void mouseClicked(final MouseEvent e) {
                    // A double-click on the bar opens the progress table in the status bar.
                    if (e.getClickCount() == 2) {
                        statusBar.openProgressTable();
                    }
                }
            });

        }
        // Runs on every call; callers add the components back afterwards.
        removeAll();
    }

    /**
     * Hide the progress bar - only applies if the progress value has reached its maximum.
     */
    private void hideProgressBar() {
        // A bar below its maximum is left in place.
        if (progressBar.getValue() == progressBar.getMaximum()) {
            removeAll();
            validate();
            repaint();
        }
    }

    /**
     * Start a progress bar hiding task.
     */
    private void hideProgressBarWithDelay() {
        // A zero or negative delay hides the bar on the next event-dispatch turn; otherwise it
        // waits hideDelay, 1000 by default.
        if (hideDelay <= 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    hideProgressBar();
                }
            });

        } else {
            new DelayedGUITask(hideDelay, true, new Runnable() {
                public void run() {
                    hideProgressBar();
                }
            }).start();
        }
    }
}
