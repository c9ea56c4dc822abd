/*
 * Builds a status bar panel with a status line in the centre and, on the east side, a progress bar
 * and an icon-only console toggle button. The given console becomes the first tab of a BottomArea,
 * and that area and a ProgressTable are both handed to a ProgressMediator. Each registered
 * Progressable is wrapped in an inner adapter that listens to it and re-fires its events on the
 * Swing event thread. The progress bar and mediator only ever see the adapter, and a map from the
 * caller's object to its adapter lets unregistering find the adapter again.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.FrameStatusLine;
import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.StatusBar;
import cern.accsoft.gui.frame.TaskProgressBar;
import cern.accsoft.gui.frame.spi.comp.BottomArea;
import cern.accsoft.gui.frame.spi.comp.ProgressTable;
import cern.accsoft.gui.frame.spi.decorator.CoolButtonDecorator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.jdesktop.swingx.action.ActionFactory;
import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.event.MessageSourceSupport;
import org.jdesktop.swingx.event.ProgressEvent;
import org.jdesktop.swingx.event.ProgressListener;
import org.jdesktop.swingx.icon.SortArrowIcon;

public class StatusBarImpl extends JPanel implements StatusBar {
    private static final long serialVersionUID = 8426443692100225088L;

    public static final String ACTION_SHOW_CONSOLE = "showConsole";

    private final Console messageConsole;
    private BottomArea bottomArea;

    private AbstractButton btnConsole;
    /**
     * Icon shown while the console button is selected; the unselected icon is a local in
     * initComponent, captured by the button's item listener.
     */
    private Icon hideConsoleIcon = new SortArrowIcon(false);

    /**
     * Returned by getPreferredSize, so the bar always asks for 300x25 whatever its children
     * prefer.
     */
    private Dimension preferredSize = new Dimension(300, 25);

    private ProgressMediator progressManager;
    private ProgressTable progressTable;
    private StatusLineImpl statusLine;
    private ProgressBarCompImpl progressBar;
    /**
     * Keys are the caller's Progressable objects, so lookups use their equals and hashCode.
     */
    private Map<Progressable, ProgressableSwingAdapter> progressablesMap;

    public StatusBarImpl(Console console) {
        super();
        this.messageConsole = console;
        // Order matters: initComponent creates bottomArea and progressTable, which the mediator
        // constructor below takes, and the mediator must exist before it is handed back to
        // progressTable.
        initActions();
        initComponent();
        this.progressablesMap = new HashMap<Progressable, ProgressableSwingAdapter>();
        this.progressManager = new ProgressMediator(this, bottomArea, progressTable);
        progressTable.setProgressMediator(progressManager);
    }

    /**
     * Only the progress bar is told; the mediator is not notified here.
     */
    public void progressCancelled(Progressable p) {
        progressBar.progressCancelled(p);
    }

    public void progressRemoved(Progressable p) {
        progressBar.progressRemoved(p);
    }

    public BottomArea getBottomArea() {
        return bottomArea;
    }

    public void addConsoleButtonListner(ItemListener l) {
        btnConsole.addItemListener(l);
    }

    public void removeConsoleButtonListner(ItemListener l) {
        btnConsole.removeItemListener(l);
    }

    @Override
    public Dimension getPreferredSize() {
        return this.preferredSize;
    }

    public void registerProgressable(Progressable p) {
        // The given Progressable is mapped to a Swing-compatible adapter
        // (which queues progress events on the Swing event queue); the
        // adapter is what gets registered with the progress components.
        ProgressableSwingAdapter adapter = new ProgressableSwingAdapter(p);
        // Registering the same Progressable again stores a new adapter in place of the old one, so
        // unregisterProgressable can then reach only the newer adapter.
        progressablesMap.put(p, adapter);
        progressBar.registerProgressable(adapter);
        progressManager.addProgressable(adapter);
    }

    public void unregisterProgressable(Progressable p) {
        // Unknown or already unregistered objects find no adapter and return quietly.
        Progressable adapter = progressablesMap.get(p);
        if (adapter == null) {
            return;
        }
        // The adapter detaches from the wrapped Progressable only through its
        // removeProgressListener override, once its last listener is removed.
        progressBar.unregisterProgressable(adapter);
        progressManager.removeProgressable(adapter);
        progressablesMap.remove(p);
    }

    /**
     * The console is returned directly, so Console must be a commons-logging Log.
     */
    public Log getConsoleLogger() {
        return messageConsole;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public JToggleButton getConsoleButton() {
        // The cast holds because initComponent always creates the button as a JToggleButton.
        return (JToggleButton) btnConsole;
    }

    public Console getConsole() {
        return this.messageConsole;
    }

    @Override
    public void setConsoleButtonVisible(boolean visible) {
        this.btnConsole.setVisible(visible);
    }

    @Override
    public TaskProgressBar getTaskProgressBar() {
        return this.progressBar;
    }

    @Override
    public FrameStatusLine getFrameStatusLine() {
        return this.statusLine;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    private void initActions() {
        // Nothing currently
    }

    private final void initComponent() {
        progressTable = new ProgressTable();

        this.setLayout(new BorderLayout());

        statusLine = new StatusLineImpl();
        this.add(statusLine, BorderLayout.CENTER);

        bottomArea = new BottomArea();
        // The console is cast to JComponent, so a Console that is not a Swing component fails here
        // with ClassCastException during construction.
        bottomArea.addTab("Console", 0, (JComponent) messageConsole);

        JPanel rPanel = new JPanel();
        // Right-hand panel has a fixed preferred size of 160x20 and right-aligns its children with
        // a 2-pixel vertical gap.
        rPanel.setPreferredSize(new Dimension(160, 20));
        FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
        layout.setVgap(2);
        rPanel.setLayout(layout);

        // Progress bar
        progressBar = new ProgressBarCompImpl(this);
        rPanel.add(progressBar);

        // Show console button
        BoundAction showConsoleAction = ActionFactory.createBoundAction(ACTION_SHOW_CONSOLE, "Console", null, true);
        Icon showConsoleIcon = new SortArrowIcon(true);
        // The same arrow icon serves as small and large icon; Ctrl+C is bound as the accelerator.
        ActionFactory.decorateAction(showConsoleAction, "Show/Hide messages console",
                "Show/Hide messages console", showConsoleIcon, showConsoleIcon, KeyStroke.getKeyStroke(new Character(
                        'C'), Event.CTRL_MASK));
        btnConsole = new JToggleButton(showConsoleAction);
        // The listener reads the btnConsole field, which is already assigned on the line above,
        // and swaps between the down and up arrow icons.
        btnConsole.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (btnConsole.isSelected()) {
                    btnConsole.setIcon(hideConsoleIcon);
                } else {
                    btnConsole.setIcon(showConsoleIcon);
                }
            }
        });
        // The text from the action's name is cleared, so the button shows only its icon.
        btnConsole.setText(null);
        btnConsole.setPreferredSize(new Dimension(30, 20));
        CoolButtonDecorator.decorate(btnConsole);
        rPanel.add(btnConsole);

        this.add(rPanel, BorderLayout.EAST);

    }

    /**
     * doClick fires the action and item listeners just as a user click would; it is skipped when
     * the button is already selected, so an open console is not closed. The mediator is then asked
     * to select the progress view.
     */
    void openProgressTable() {
        if (!btnConsole.isSelected()) {
            btnConsole.doClick();
        }
        progressManager.selectProgressView();
    }

    /**
     * Non-static inner adapter that passes the enclosing status bar to MessageSourceSupport as its
     * source, forwards cancel, name and cancellability to the wrapped Progressable, and re-fires
     * its events to its own listeners on the event thread.
     */
    private class ProgressableSwingAdapter extends MessageSourceSupport implements Progressable,
            ProgressListenerExt {

        private Progressable progressable;

        public ProgressableSwingAdapter(Progressable p) {
            super(StatusBarImpl.this);
            this.progressable = p;
            // Starts listening to the wrapped Progressable as soon as the adapter is built.
            progressable.addProgressListener(this);
        }

        public void cancel() {
            progressable.cancel();
        }

        public String getName() {
            return progressable.getName();
        }

        public boolean isCancellable() {
            return progressable.isCancellable();
        }

        // Listener implementation

        public void exceptionOccured(final ProgressEvent evt, final Throwable t) {
            // Always queued; only listeners that also implement ProgressListenerExt get the
            // exception, and plain ProgressListeners are skipped.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ProgressListener[] listeners = getProgressListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        if (listeners[i] instanceof ProgressListenerExt) {
                            ((ProgressListenerExt) listeners[i]).exceptionOccured(evt, t);
                        }
                    }
                }

            });
        }

        public void progressEnded(final ProgressEvent evt) {
            // Fired at once on the event thread, where the queued start and increment events of a
            // task have already been handled. Called off the event thread, it is queued after them.
            if (SwingUtilities.isEventDispatchThread()) {
                fireProgressEnded(evt);
                return;
            }
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    fireProgressEnded(evt);
                }

            });
        }

        public void progressIncremented(final ProgressEvent evt) {
            // Queued even when called on the event thread, so increments reach listeners only
            // after the current event finishes.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    fireProgressIncremented(evt);
                }

            });
        }

        public void progressStarted(final ProgressEvent evt) {
            // Queued even on the event thread, which keeps starts ordered before any end fired
            // directly later in that thread.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    fireProgressStarted(evt);
                }

            });
        }

        @Override
        public void removeProgressListener(ProgressListener l) {
            super.removeProgressListener(l);
            // Once no listeners remain, the adapter stops listening to the wrapped Progressable,
            // and a later addProgressListener on the adapter does not re-attach it.
            if (getProgressListeners().length == 0) {
                // if no listener related to the adapter are left, remove from progressable
                progressable.removeProgressListener(this);
            }
        }
    }

}
