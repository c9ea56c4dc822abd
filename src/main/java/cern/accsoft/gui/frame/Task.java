package cern.accsoft.gui.frame;

import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.gui.frame.spi.ProgressListenerExt;
import cern.accsoft.gui.frame.spi.StatusBarImpl;

import java.awt.Container;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.jdesktop.swingx.event.MessageSourceSupport;
import org.jdesktop.swingx.event.ProgressEvent;
import org.jdesktop.swingx.event.ProgressListener;

/**
 * Abstract representation of long time running activity which requires extensive system resources and would otherwise
 * freeze the user interface and make the application unresponsive.
 * 
 */
public abstract class Task {

    /**
     * Inner swing worker.
     */
    private SwingWorkerExt worker;

    /**
     * Listener communication object used for firing progress events.
     */
    private ProgressableImpl progressable;

    /**
     * Flag indicating whether the task is currently running.
     */
    private boolean running;

    /**
     * Frame which displays this task in statusbar panel.
     */
    private AppFrame frameToBind;

    /**
     * Flag indicating whether the task has been cancelled.
     */
    private boolean cancelled = false;

    /**
     * Log used to log out messages corresponding to this task.
     */
    private Log consoleLogger;

    /**
     * Status line used to set status line info for task.
     */
    private StatusLine statusLine;

    /**
     * Logger which is used to send messages to main logger and status line at the same time.
     */
    private Log commonLogger;

    /**
     * Default constructor. It is possible to specify the name of the task using {@link #setName(String)} method.
     */
    public Task() {
        this.progressable = new ProgressableImpl();
    }

    /**
     * Registers new progress listener with this task.
     * 
     * @param listener
     *            The listener to be added
     */
    final public void addProgressListener(ProgressListener listener) {
        progressable.addProgressListener(listener);
    }

    /**
     * Removes the specified progress listener
     * 
     * @param listener
     *            The listener to be removed
     */
    final public void removeProgressListener(ProgressListener listener) {
        progressable.removeProgressListener(listener);
    }

    /**
     * @return All progress listeners for the task
     */
    final public ProgressListener[] getProgressListeners() {
        return progressable.getProgressListeners();
    }

    /**
     * Sets new name for this task.
     * 
     * @param taskName
     *            New name of the task
     */
    final public void setName(String taskName) {
        // Name, binding and cancellable flag are frozen while running. Calls made during a run are
        // ignored silently.
        if (!isRunning()) {
            this.progressable.setName(taskName);
        }
    }

    /**
     * Binds this task to frame.
     * 
     * @param frame
     *            The frame to which this task must be bound
     */
    final public void bindToFrame(AppFrame frame) {
        if (!isRunning()) {
            this.frameToBind = FrameManager.getInstance().getFrameWithActiveStatusBar(frame);
        }
    }

    /**
     * Binds this task to the frame of the given container.
     * 
     * @param c
     *            The container whose frame this task must be bound to
     */
    final public void bindToFrame(Container c) {
        if (!isRunning()) {
            this.frameToBind = FrameManager.getInstance().getFrameWithActiveStatusBar(c);
        }
    }

    /**
     * Sets the flag whether this task is cancellable.
     * 
     * @param aFlag
     *            The flag whether this task is cancellable
     */
    final public void setCancellable(boolean aFlag) {
        if (!isRunning()) {
            this.progressable.setCancellable(aFlag);
        }
    }

    /**
     * Starts the execution of the task in the background thread
     */
    final public void start() {
        synchronized (this) {
            // Checking and setting running under the lock lets only one of several concurrent
            // start() calls create a worker. Later calls do nothing until the task stops.
            if (!isRunning()) {
                setRunning(true);
                // A new run is not cancelled, even if an earlier one was.
                cancelled = false;

                worker = new SwingWorkerExt();
                worker.execute();
            }
        }
    }

    /**
     * Method which goes off the long time activity.
     * 
     * @return The result of the computation
     */
    abstract protected Object construct();

    /**
     * Method invoked after finishing the method {@link #construct()}. This method can be overriden by subclass in order
     * to update user interface
     */
    protected void finished() {
    }

    /**
     * Method invoked immediately after cancelling this task and updating progresable event.
     */
    protected void cancelled() {
    }

    /**
     * Sets the value of the progress. Has an effect only if this task is running.
     * 
     * @param currentProgress
     *            The current value of the progress. The value of the progress must fall within range &lt;0.0, 1.0&gt; or
     *            be Double.NaN (indeterminate progress)
     * @throws IllegalArgumentException
     *             Thrown when the value of the progress falls out of range above
     */
    final protected void setProgressValue(double currentProgress) {
        // The range is checked even when the task is not running, so out-of-range values throw in
        // every state.
        if (!Double.isNaN(currentProgress)) {
            if (currentProgress < 0 || currentProgress > 1.0) {
                throw new IllegalArgumentException("The specified progress value [" + currentProgress
                        + "] is not from range <0.0, 1.0>");
            }
        }

        if (isRunning()) {
            if (Double.isNaN(currentProgress)) {
                // NaN is passed on as an event with both bounds 0, which marks the progress as
                // indeterminate.
                progressable.fireProgressIncremented(new ProgressEvent(this, 0, 0));
            } else {
                // The fraction is turned into a whole percentage and truncated, e.g. 0.457 becomes
                // 45.
                progressable.fireProgressIncremented((int) (currentProgress * 100));
            }
        }
    }

    /**
     * @return The result of the execution of the task method {@link #construct()}
     */
    final protected Object getResult() {
        // The result is null before the first start(). Otherwise it comes from the last worker
        // created.
        if (worker != null) {
            return worker.getResult();
        }
        return null;
    }

    /**
     * @return whether the task has been cancelled or not
     */
    final public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancels the running of this task.
     */
    final public void cancel() {
        doCancel();
    }

    /**
     * @return Log which can be used by the task for logging messages
     */
    protected final Log getConsoleLogger() {
        // The wrapper is created once and bound to whatever frameToBind is at the first call.
        // Rebinding afterwards does not redirect it.
        if (this.consoleLogger == null) {
            // make the logger thread safe
            this.consoleLogger = new ThreadSafeLogger(MessageManager.getConsoleLogger(this.frameToBind));
        }

        return this.consoleLogger;
    }

    /**
     * @return The statusline which can be used to set status line info for task.
     */
    protected final StatusLine getStatusLine() {
        if (this.statusLine == null) {
            // Like the console logger, this is fixed to the frame bound at the first call.
            this.statusLine = new ThreadSafeStatusLine(MessageManager.getStatusLine(this.frameToBind));
        }

        return this.statusLine;
    }

    /**
     * @return dual logger (which sends messages on both level : statusline and logger) which can be used to log out
     *         messages corresponding to this task.
     */
    protected final Log getDualLogger() {
        if (this.commonLogger == null) {
            // Both parts post their writes to the event thread, so the dual logger can be used
            // from construct().
            this.commonLogger = new CommonLogger(getConsoleLogger(), getStatusLine());
        }

        return this.commonLogger;
    }

    /**
     * Inner method which invokes method {@link #construct()} and manages the resources.
     * 
     * @return The result of the invocation of the method {@link #construct()} or null when the task is not currently
     *         running or failed
     */
    private final Object doConstruct() {

        try {
            // Under the lock, start() has already set running before the worker ran, so the check
            // fails only if cancel() came first. In that case nothing is registered and
            // construct() is skipped.
            synchronized (this) {
                if (!isRunning()) {
                    return null;
                }

                // A task that was never bound falls back to the frame holding the active status
                // bar at the moment it starts running.
                if (this.frameToBind == null) {
                    this.frameToBind = FrameManager.getInstance().getFrameWithActiveStatusBar();
                }
                // register the progressable with the app frame's statusbar
                StatusBarImpl statusBar = (StatusBarImpl) this.frameToBind.getStatusBar();
                // This cast requires the frame's status bar to be a StatusBarImpl; otherwise a
                // ClassCastException is thrown here and handled by the catch below.
                statusBar.registerProgressable(this.progressable);

                progressable.fireProgressStarted(new ProgressEvent(this));
            }
            // construct() runs outside the lock, so cancel(), which also locks this task, can run
            // while the computation is still going.
            return construct();
        } catch (Throwable th) {
            String msg = "An error occured when executing task ";
            if (progressable.getName() != null) {
                msg += "'" + progressable.getName() + "'";
            }

            // The dual logger posts its writes to the event thread, so this call is safe from the
            // worker thread.
            getDualLogger().error(msg, th);

            final Throwable t = th;
            final String message = msg;
            // The dialog is shown on the event thread because this code runs on the worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DialogManager.showErrorDialog(message + ":\n" + t.toString(), t);
                }
            });

            progressable.fireExceptionOccured(th);
            // With running false, doFinished returns at once, so finished() is not called for a
            // failed task and the result is null.
            setRunning(false);
            // The clean-up is posted after the error's events, so the error icon shows before the
            // task leaves the status bar.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    cleanAfterFinish();
                }
            });
        }
        return null;
    }

    /**
     * Inner method which invokes method {@link #finished()} and manages the resources.
     */
    private final void doFinished() {
        // Both a cancel and a failure clear running before done() fires, so finished() is only
        // called after a successful, uncancelled run.
        if (!isRunning()) {
            return;
        }

        try {
            // finished() runs on the event thread, so subclasses may touch Swing components there.
            // The ended event is fired only if finished() returns normally.
            finished();
            progressable.fireProgressEnded();
        } catch (Exception e) {
            String msg = "An error occured when finishing task [" + progressable.getName() + "] ";
            getDualLogger().error(msg);
            progressable.fireExceptionOccured(e);
            DialogManager.showErrorDialog(msg, e);
        } finally {
            // Runs on success and on failure of finished(), so the progressable is always removed
            // from the status bar on this path.
            cleanAfterFinish();
        }
    }

    /**
     * Inner method which cancels the running task
     */
    private final synchronized void doCancel() {
        // Nothing here checks running. Calling cancel on an idle task still fires an ended event
        // and calls cancelled(). The background construct() is not interrupted; its result is
        // dropped because doFinished then sees running false.
        cancelled = true;
        progressable.fireProgressEnded();
        // Cleanup happens before the cancelled() hook, so the hook sees the task stopped, its
        // listeners removed and the status bar entry gone.
        cleanAfterFinish();
        cancelled();
    }

    /**
     * Cleans the resources after the method {@link #construct()} is finished, resp. after cancelling this task.
     */
    private synchronized void cleanAfterFinish() {
        setRunning(false);
        // Listeners do not survive a run. Anyone who wants events from a restarted task must
        // register again before start().
        progressable.removeAllListeners();
        if (this.frameToBind != null) {
            // unregister the progressable from the app frame's statusbar
            StatusBarImpl statusBar = (StatusBarImpl) this.frameToBind.getStatusBar();
            statusBar.unregisterProgressable(this.progressable);
        }
    }

    /**
     * @param aFlag
     *            The flag whether this task is running
     */
    private void setRunning(boolean aFlag) {
        running = aFlag;
    }

    /**
     * @return Specifies whether the task is currently running
     */
    private boolean isRunning() {
        return running;
    }

    /**
     * Inner utility class extending swing worker. Method {@link #doInBackground} runs the long time computation from
     * method {@link #construct()} in the background thread. Method {@link #done} is called after the execution of the
     * computation has finished or is interrupted.
     */
    private final class SwingWorkerExt extends SwingWorker<Object, Object> {

        /**
         * Runs the task computation.
         * 
         * @return Result of the computation
         */
        public Object doInBackground() {
            // Runs on a worker thread, so construct() must not touch Swing components directly.
            return doConstruct();
        }

        /**
         * Method invoked by the swing worker after finishing execution of the internal method {@link #doInBackground()}
         * .
         */
        public void done() {
            // SwingWorker calls done() on the event thread after doInBackground returns or throws.
            doFinished();
        }

        /**
         * Returns the result of the execution of the method {@link #doInBackground}
         * 
         * @return The computation result or null
         */
        public Object getResult() {
            try {
                // get() blocks until doInBackground ends, so calling it from construct() itself
                // would never return. doConstruct catches every Throwable, so a failed run yields
                // null rather than an ExecutionException.
                return super.get();
            } catch (InterruptedException e) {
                throw new RuntimeException("Could not retrieve result of the task", e);
            } catch (ExecutionException e) {
                throw new RuntimeException("Could not retrieve result of the task: " + e.getMessage(), e);
            }
        }

    }

    /**
     * Extended uniform implementation of the interface @{link Progressable}. Tasks which for the any reason do not want
     * use @{link Task} class which is too restrictive regarding to the usage of threads may use directly
     * <code>MessageSourceSupport</code>
     * 
     */

    private final class ProgressableImpl extends MessageSourceSupport implements Progressable {
        /**
         * @see MessageSourceSupport
         */
        public ProgressableImpl() {
            super(Task.this);
        }

        private String name;

        private boolean cancellable = false;

        /**
         * Cancels the activity of this progressable.
         */
        public void cancel() {
            // A cancel request from the status bar takes the same path as Task.cancel().
            doCancel();
        }

        /**
         * A 'short name' for this progressable.
         * 
         * @return The name or <code>null</code>
         */
        public String getName() {
            return this.name;
        }

        /**
         * @return Whether this progressable is cancellable
         */
        public boolean isCancellable() {
            return cancellable;
        }

        /**
         * @param name
         *            The new name for this task
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param aFlag
         *            The flag whether this task is cancellable
         */
        public void setCancellable(boolean aFlag) {
            cancellable = aFlag;
        }

        /**
         * Removes all progress listeners
         */
        public void removeAllListeners() {
            // Iterates a snapshot array, so removing entries does not disturb the loop.
            ProgressListener[] listeners = super.getProgressListeners();
            for (int i = 0; i < listeners.length; i++) {
                super.removeProgressListener(listeners[i]);
            }
        }

        /**
         * Fires event about occured exception.
         * 
         * @param t
         *            The exception
         */
        public void fireExceptionOccured(Throwable t) {
            ProgressListener[] listeners = super.getProgressListeners();
            ProgressEvent event = new ProgressEvent(Task.this);

            for (int i = 0; i < listeners.length; i++) {
                // Only listeners implementing ProgressListenerExt are told about exceptions; plain
                // ProgressListeners are skipped.
                if (listeners[i] instanceof ProgressListenerExt) {
                    ((ProgressListenerExt) listeners[i]).exceptionOccured(event, t);
                }
            }
        }
    }

    /**
     * Utility class representing task related exception.
     * 
     */
    protected final class TaskException extends RuntimeException {
        private static final long serialVersionUID = -5294071734207922544L;

        /**
         * @see RuntimeException
         */
        public TaskException() {
        }

        /**
         * @see RuntimeException
         * 
         * @param msg
         *            message describing the exception
         */
        public TaskException(String msg) {
            super(msg);
        }

        /**
         * @see RuntimeException
         * 
         * @param t
         *            Wrapped exception
         */
        public TaskException(Throwable t) {
            super(t);
        }

        /**
         * @see RuntimeException
         * 
         * @param msg
         *            message describing the exception
         * @param t
         *            Wrapped exception
         */
        public TaskException(String msg, Throwable t) {
            super(msg, t);
        }

    }

    /**
     * Thread safe logger wrapper which can be used to log out message from different threads.
     * 
     */
    private final class ThreadSafeLogger implements Log {

        /**
         * Creates new logger wrapper around given logger.
         * 
         * @param logger
         *            The logger to wrap
         */
        public ThreadSafeLogger(Log logger) {
            this.logger = logger;
        }

        /**
         * Wrapped logger
         */
        private Log logger;

        /**
         * {@inheritDoc}
         */
        public void trace(final Object msg, final Throwable t) {
            // Every write is queued with invokeLater, so it returns before the message is written.
            // Writes from one thread keep their order on the event queue.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.trace(msg, t);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void trace(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.trace(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void debug(final Object msg, final Throwable t) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.debug(msg, t);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void debug(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.debug(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void info(final Object msg, final Throwable t) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.info(msg, t);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void info(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.info(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void warn(final Object msg, final Throwable t) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.warn(msg, t);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void warn(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.warn(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void error(final Object msg, final Throwable t) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.error(msg, t);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void error(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.error(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void fatal(final Object msg, final Throwable t) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.fatal(msg, t);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void fatal(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    logger.fatal(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public boolean isDebugEnabled() {
            // Level queries are answered at once from the wrapped logger, not through the event
            // queue.
            return logger.isDebugEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isErrorEnabled() {
            return logger.isErrorEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isFatalEnabled() {
            return logger.isFatalEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isTraceEnabled() {
            return logger.isTraceEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isWarnEnabled() {
            return logger.isWarnEnabled();
        }
    }

    /**
     * Thread safe status line wrapper which can be used to log out message from different threads.
     * 
     */
    private final class ThreadSafeStatusLine implements StatusLine {

        /**
         * Creates new status line wrapper around given status line.
         * 
         * @param statusLine
         *            The status line to wrap
         */
        public ThreadSafeStatusLine(StatusLine statusLine) {
            this.statusLine = statusLine;
        }

        /**
         * Wrapped status line
         */
        private StatusLine statusLine;

        /**
         * {@inheritDoc}
         */
        public void error(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    statusLine.error(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void info(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    statusLine.info(msg);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void warn(final Object msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    statusLine.warn(msg);
                }
            });
        }

    }

    /**
     * Wrapper logger which takes a logger and a statusline and dispatches messages to both.
     * 
     */
    private final class CommonLogger implements Log, StatusLine {

        /**
         * Creates new instance of common logger.
         * 
         * @param logger
         *            The logger
         * @param statusLine
         *            The statusline
         */
        public CommonLogger(Log logger, StatusLine statusLine) {
            this.logger = logger;
            this.statusLine = statusLine;
        }

        /**
         * Log
         */
        private Log logger;

        /**
         * Statusline
         */
        private StatusLine statusLine;

        /**
         * {@inheritDoc}
         */
        public void trace(Object msg, Throwable t) {
            // Trace and debug messages appear on the status line as info, since the status line
            // has only info, warn and error.
            logger.trace(msg, t);
            statusLine.info(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void trace(Object msg) {
            logger.trace(msg);
            statusLine.info(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void debug(Object msg, Throwable t) {
            logger.debug(msg, t);
            statusLine.info(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void debug(Object msg) {
            logger.debug(msg);
            statusLine.info(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void info(Object msg, Throwable t) {
            logger.info(msg, t);
            statusLine.info(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void info(Object msg) {
            logger.info(msg);
            statusLine.info(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void warn(Object msg, Throwable t) {
            logger.warn(msg, t);
            statusLine.warn(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void warn(Object msg) {
            logger.warn(msg);
            statusLine.warn(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void error(Object msg, Throwable t) {
            logger.error(msg, t);
            statusLine.error(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void error(Object msg) {
            logger.error(msg);
            statusLine.error(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void fatal(Object msg, Throwable t) {
            // Fatal messages appear on the status line as errors.
            logger.fatal(msg, t);
            statusLine.error(msg);
        }

        /**
         * {@inheritDoc}
         */
        public void fatal(Object msg) {
            logger.fatal(msg);
            statusLine.error(msg);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isDebugEnabled() {
            return logger.isDebugEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isErrorEnabled() {
            return logger.isErrorEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isFatalEnabled() {
            return logger.isFatalEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isTraceEnabled() {
            return logger.isTraceEnabled();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isWarnEnabled() {
            return logger.isWarnEnabled();
        }
    }
}
