package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.spi.comp.ConsoleConfigurator;
import cern.accsoft.gui.frame.spi.comp.TextPane;
import cern.accsoft.gui.frame.spi.util.FocusHandler;
import cern.accsoft.gui.frame.spi.util.PrintUtilities;
import cern.accsoft.gui.frame.util.FrameUtilities;
import cern.accsoft.gui.frame.util.Settings;
import cern.accsoft.gui.frame.util.SettingsDialog;
import cern.accsoft.gui.util.log.LoggerLevelSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionManager;

/**
 * Implementation of the <code>Console</code> interface without GUI framework
 * dependencies. A sub-class has to be implemented for every GUI framework.
 * 
 * <p>
 * Every message sent using the logging methods (debug(), info(), ...) is turned
 * into a {@link MessageCell} object and stored in a backend buffer which is
 * basically a {@link List}. When the maximum size of the buffer is reached, the
 * oldest message cell is pulled out of the list and removed.
 * </p>
 * 
 * <p>
 * When a buffering time is set, a timer task runs at a regular time interval in a
 * separate thread and adds the queued messages to the console.
 * </p>
 * 
 * <p>
 * Printing and XML export are supported and customization dialog is also available.
 * </p>
 *  
 * @see Console
 *
 */
public abstract class AbstractConsoleImpl extends JPanel implements Console {

    private static final long serialVersionUID = 8130094037370664650L;

    /**
     * The DEBUG log level.
     */
    public static final int TYPE_DEBUG = 0;

    /**
     * The INFO log level.
     */
    public static final int TYPE_INFO = 1;

    /**
     * The WARNING log level.
     */
    public static final int TYPE_WARNING = 2;

    /**
     * The ERROR log level.
     */
    public static final int TYPE_ERROR = 3;

    /**
     * The maximum size of every message pushed into the console. If this size is
     * exceeded, the string will be trimmed to the given size and the number of
     * removed characters will be added at the end.
     */
    public static final int MAX_STRING_LENGTH = 5000;

    /**
     * The default size of the stacktrace.
     */
    public static final int INITIAL_STACKTRACE_SIZE = 1;

    /**
     * The minimum stacktrace size.
     */
    public static final int MIN_STACKTRACE_SIZE = -1;

    /**
     * The maximum size of the stacktrace.
     */
    public static final int MAX_STACKTRACE_SIZE = 20;

    /**
     * The default size of the buffer.
     */
    public static final int INITIAL_BUFFER_SIZE = 100;

    /**
     * The minimum size of the buffer.
     */
    public static final int MIN_BUFFER_SIZE = 1;

    /**
     * The maximum size of the buffer.
     */
    public static final int MAX_BUFFER_SIZE = 5000;

    private ConsoleConfigurator configurator;

    /**
     * The main buffer. Cannot store more than 100 messages by default.
     */
    private MessageCellBuffer messagesBuffer = new MessageCellBuffer();

    /**
     * String buffer used to stream all text added to editor running the APPEND
     * command on the document.
     */
    private StringBuffer msgStringBuffer = new StringBuffer();

    /**
     * The swing text pane.
     */
    private JTextPane textPane;

    /**
     * The document of the text pane.
     */
    private AbstractDocument consoleDocument;

    /**
     * Boolean indicating whether the text pane is frozen.
     */
    private boolean editorFrozen = false;

    /**
     * The settings associated to the console.
     */
    private Settings settings = new Settings();

    /**
     * The focus handler listening to the mouse events of the text pane.
     */
    private FocusHandler focusHandler;

    /**
     * The popup menu to use on right-click.
     */
    private JPopupMenu popupMenu;

    /**
     * The buffering time. Negative means not buffering.
     */
    private int msgBufferingTime = -1;

    /**
     * The list containing the messages updated by a different 
     * thread based on the {@link #msgBufferingTime} parameter.
     */
    private List<MessageCell> messagesQueue;

    /**
     * The timer used for running the buffered messages append task
     * on a different thread. 
     */
    private Timer timer;

    /**
     * The timer task running on a different thread appending
     * messages to the console.
     */
    private MessageAppenderTask appenderTask;
    
    /**
     * Constructor.
     */
    public AbstractConsoleImpl() {
        // Order matters here. The text pane must exist before its document is read and actions are
        // bound to it, and setSettings comes last because resetEditor uses both.
        initComponent();
        consoleDocument = (AbstractDocument) textPane.getStyledDocument();
        initActions();
        setSettings(new Settings());
    }

    private void initComponent() {
        configurator = new ConsoleConfigurator();

        setLayout(new BorderLayout());

        this.focusHandler = new FocusHandler();

        this.textPane = createTextPane();
        this.textPane.addMouseListener(this.focusHandler);
        add(wrapTextPane(this.textPane), BorderLayout.CENTER);
    }

    private void initActions() {
        // "clear" and "print" call this console's methods, while "find" is invoked on the text
        // pane itself. Each id needs a registered TargetableAction before construction.
        ActionUtils.bindActionToComponent(this.textPane, "clear", this, "clear");
        ActionUtils.bindActionToComponent(this.textPane, "print", this, "print");
        ActionUtils.bindActionToComponent(this.textPane, "find", "find");

        FreezeAction freezeAction = new FreezeAction();
        // These actions live only in this panel's ActionMap, not in the shared ActionManager, so
        // they are added to the popup directly.
        getActionMap().put("freeze", freezeAction);

        PreferencesAction preferencesAction = new PreferencesAction();
        getActionMap().put("preferences", preferencesAction);

        LogLevelAction logLevelAction = new LogLevelAction();
        getActionMap().put("loglevel", logLevelAction);
        
        ActionContainerFactory factory = new ActionContainerFactory(ActionManager.getInstance());
        // The null id produces a separator after "print".
        this.popupMenu = factory.createPopup(new Object[] { "clear", "find", "print", null });

        this.popupMenu.add(freezeAction);
        this.popupMenu.addSeparator();
        this.popupMenu.add(preferencesAction);
        this.popupMenu.addSeparator();
        this.popupMenu.add(logLevelAction);

        this.textPane.addMouseListener(new PopupHandler(this.popupMenu));
    }

    /**
     * Action for the <i>Clear</i> button.
     */
    protected final synchronized void clearAction() {
        // This is synchronized like log(), so no message can slip in between emptying the buffer
        // and redrawing the editor.
        this.messagesBuffer.clear();
        resetEditor();
    }

    /**
     * Action for the <i>Print</i> button.
     */
    protected final void printAction() {
        PrintUtilities.printComponent(this.textPane);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Settings getSettings() {
        return this.settings;
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return this.popupMenu;
    }

    @Override
    public String getText(boolean xml) {
        // This holds the same lock as log(), so directly logged messages cannot change the buffer
        // while it is iterated.
        synchronized (this) {

            StringBuffer output = new StringBuffer();

            if (xml) {
                output.append("<console>\n");
            }

            Iterator<MessageCell> iter = this.messagesBuffer.iterator();
            while (iter.hasNext()) {
                MessageCell msgCell = iter.next();
                if (xml) {
                    msgCell.printXML(output, this.settings);
                } else {
                    msgCell.print(output, this.settings);
                }
            }

            if (xml) {
                output.append("</console>\n");
            }

            return output.toString();
        }
    }

    @Override
    public void trace(Object msg, Throwable t) {
        // Trace uses the debug level and its switch, and fatal likewise maps to error.
        debug(msg, t);
    }

    @Override
    public void trace(Object msg) {
        debug(msg);
    }

    @Override
    public void debug(Object msg, Throwable t) {
        if (isDebugEnabled()) {
            log(TYPE_DEBUG, msg, t);
        }
    }

    @Override
    public void debug(Object msg) {
        debug(msg, null);
    }

    @Override
    public void info(Object msg, Throwable t) {
        if (isInfoEnabled()) {
            log(TYPE_INFO, msg, t);
        }
    }

    @Override
    public void info(Object msg) {
        info(msg, null);
    }

    @Override
    public void warn(Object msg, Throwable t) {
        if (isWarnEnabled()) {
            log(TYPE_WARNING, msg, t);
        }
    }

    @Override
    public void warn(Object msg) {
        warn(msg, null);
    }

    @Override
    public void error(Object msg, Throwable t) {
        if (isErrorEnabled()) {
            log(TYPE_ERROR, msg, t);
        }
    }

    @Override
    public void error(Object msg) {
        error(msg, null);
    }

    @Override
    public void fatal(Object msg, Throwable t) {
        error(msg, t);
    }

    @Override
    public void fatal(Object msg) {
        error(msg);
    }

    @Override
    public boolean isTraceEnabled() {
        return isDebugEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return this.settings.getBoolean(Console.DEBUG_ENABLED);
    }

    @Override
    public boolean isInfoEnabled() {
        return this.settings.getBoolean(Console.INFO_ENABLED);
    }

    @Override
    public boolean isWarnEnabled() {
        return this.settings.getBoolean(Console.WARNING_ENABLED);
    }

    @Override
    public boolean isErrorEnabled() {
        return this.settings.getBoolean(Console.ERROR_ENABLED);
    }

    @Override
    public boolean isFatalEnabled() {
        return isErrorEnabled();
    }

    @Override
    public synchronized void setSettings(Settings newSettings) {

        if (newSettings == null) {
            throw new IllegalArgumentException("Settings object cannot be null");
        }

        this.settings = newSettings;
        // Stored messages whose level is now disabled are dropped and the capacity is adjusted
        // before the editor is redrawn from the buffer.
        this.messagesBuffer.applySettings(this.settings);
        setBufferingTime(
                this.settings.getInt(Console.BUFFERING_TIME, -1));
        resetEditor();
    }
    
    @Override
    public boolean isFloating() {
    	return this.settings.getBoolean(Console.CONSOLE_FLOATING, false);
    }

    /**
     * Allows to set the buffering time of the console. The buffering time is optional.
     * By default, its value is -1 meaning the buffered mode is disabled.
     * 
     * If a timer is already running, it is cancelled and the queued messages are
     * appended before the new buffering time is applied.
     * 
     * @see Console
     * 
     * @param time the buffering time used by the internal task executed in a timer. If negative,
     * no timer is executed and messages are added in FIFO order as they are received. 
     */
    public synchronized void setBufferingTime(int time) {
        this.msgBufferingTime = time;
        // A running timer is stopped and the pending queue is flushed on the caller's thread. This
        // keeps queued messages from being lost when the mode changes.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            appenderTask.run();
        }

        // Zero or a negative value leaves the console unbuffered, and log() then writes straight
        // to the editor. The period doubles as the initial delay, in milliseconds.
        if (this.msgBufferingTime > 0) {
            // A daemon timer, so that it does not keep the application running.
            this.timer = new Timer(true);
            // The queue is created once and kept, because log() and the appender synchronize on
            // this same object.
            if (this.messagesQueue == null) {
                this.messagesQueue = new LinkedList<MessageCell>();
            }
            this.appenderTask = new MessageAppenderTask();
            this.timer.schedule(appenderTask, this.msgBufferingTime, this.msgBufferingTime);
        }
    }

    /**
     * Allows to set whether the editor should be frozen or not.
     * 
     * @param frozen
     *            Boolean indicating whether the text pane should be frozen or
     *            not.
     */
    public synchronized void setEditorFrozen(boolean frozen) {
        this.editorFrozen = frozen;
        // Unfreezing redraws the whole document, which picks up messages logged while frozen.
        if (!this.editorFrozen) {
            resetEditor();
        }
    }

    /**
     * Allows to know whether the editor is frozen or not. When set to true, the editor remains 
     * still. When unfreezed, the content of the editor is refreshed and the latest messages 
     * are added.
     *
     * @return boolean indicating whether the editor is frozen or not.
     */
    public boolean isEditorFrozen() {
        return this.editorFrozen;
    }

    /**
     * Adds a message in the list of messages. When the buffer size is reached, deletes a message in the buffer
     * which is the first one. 
     * 
     * @param msgType the type of the message: debug, error, info or warning
     * @param message the message to be stored
     * @param t the throwable attached to the message
     */
    private synchronized void log(int msgType, Object message, Throwable t) {

        // A null message is shown as the text "null".
        String text = (message != null ? message.toString() : "null");

        // check if the message is bigger than the predefined length. If so,
        // trim it and add "..."
        text = trimMessageIfNecessary(text);

        MessageCell msgCell = createMessageCell(msgType, text, t);
        // In buffered mode only the queue is touched here. Buffer and editor are updated later by
        // the timer task.
        if (this.msgBufferingTime > 0) {
            synchronized (this.messagesQueue) {
                this.messagesQueue.add(msgCell);
            }
        } else {
            logMessage(msgCell);
        }
    }

    private synchronized void addMessagesInBuffer() {
        List<MessageCell> msgToProcess = null;
        // The queue is copied and cleared under its own lock. log() can then keep adding while the
        // editor is updated from the copy.
        synchronized (this.messagesQueue) {
            // we are only interested in the last messages! So clear the
            // editor and set the end part of the run
            // otherwise, delete the text we are trying to add!
            msgToProcess = new ArrayList<MessageCell>(this.messagesQueue);
            this.messagesQueue.clear();
        }

        // the size of the leading string to be removed
        int textLengthToBeRemoved = 0;
        // When the batch holds more messages than the buffer can, the whole document and buffer
        // are discarded and only the newest messages of the batch are shown. For example, with a
        // capacity of 10, 5 stored and 20 queued, the console ends with the last 10 queued.
        if (msgToProcess.size() > this.messagesBuffer.getCapacity()) {
            textLengthToBeRemoved = this.consoleDocument.getLength();
            // since I have to start from scratch, I will have to clear the
            // buffer also
            this.messagesBuffer.clear();
            if (msgToProcess.size() > this.messagesBuffer.capacity) {
                // we cannot add more than the maximum buffer size. So removing
                // them
                int startIndex = msgToProcess.size() - this.messagesBuffer.getCapacity();
                msgToProcess = msgToProcess.subList(startIndex, msgToProcess.size());
            }
        }

        resetOutput();
        int size = msgToProcess.size();
        int lastMsgType = -1;
        // Consecutive messages of the same type are joined into one append. The text is flushed
        // only when the type changes, so each appended chunk has a single log level.
        for (int i = 0; i < size; i++) {
            MessageCell msgToBeAdded = msgToProcess.get(i);
            if (lastMsgType != msgToBeAdded.getType()) {
                if (msgStringBuffer.length() > 0) {
                    addMessage(textLengthToBeRemoved, msgStringBuffer.toString(), lastMsgType);
                    // The leading text is removed with the first flushed chunk only. Later chunks
                    // must not remove it again.
                    textLengthToBeRemoved = 0;
                    resetOutput();
                }
            }
            lastMsgType = msgToBeAdded.getType();
            MessageCell msgToBeRemoved = this.messagesBuffer.addMessageCell(msgToBeAdded);
            if (msgToBeRemoved != null) {
                // Each evicted cell adds its printed length, so the document drops exactly the
                // text of the messages that left the buffer.
                textLengthToBeRemoved += msgToBeRemoved.getLength();
            }
            msgToBeAdded.print(msgStringBuffer, settings);
        }

        addMessage(textLengthToBeRemoved, msgStringBuffer.toString(), lastMsgType);
    }

    /**
     * Add a message to the editor using the APPEND method on the document. 
     * 
     * @param removeTextLength
     *            the number of characters to be removed first 
     * @param textToAdd
     *            the text to be added to the editor            
     * @param logLevel 
     *            the log level of the text to be added
     */
    private void addMessage(final int removeTextLength, final String textToAdd, final int logLevel) {

        // nothing to do! we do not even have to trim!
        if (isEditorFrozen()) {
            return;
        }

        // if not in the AWT thread, schedule the event in the AWT thread
        if (!EventQueue.isDispatchThread() && isShowing()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    addMessage(removeTextLength, textToAdd, logLevel);
                }
            });
        } else {
            // first remove the leading text if we have to
            removeLeadingText(removeTextLength);
            appendTextToEditor(this.consoleDocument, textToAdd, logLevel);

            // finally set the position of the caret always to the end
            this.textPane.setCaretPosition(this.consoleDocument.getLength());
        }
    }

    /**
     * When the buffering is disabled, logs the message as soon as it
     * arrives. If not called from the AWT thread while the console is showing,
     * the editor update is scheduled in the AWT thread.
     * 
     * @param msgToBeAdded
     *            the message cell to be added
     */
    private void logMessage(final MessageCell msgToBeAdded) {
        // The buffer is updated at once on the caller's thread. Only the document change may be
        // deferred to the event thread.
        final MessageCell msgToBeRemoved = this.messagesBuffer.addMessageCell(msgToBeAdded);
        if (!isEditorFrozen()) {
            if (!EventQueue.isDispatchThread() && isShowing()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        appendMessageToEditor(msgToBeRemoved, msgToBeAdded);
                        textPane.setCaretPosition(consoleDocument.getLength());
                    }
                });
            } else {
                appendMessageToEditor(msgToBeRemoved, msgToBeAdded);
                this.textPane.setCaretPosition(this.consoleDocument.getLength());
            }
        }
    }

    /**
     * This relies on the document holding the buffer's cells in order. The evicted cell is the
     * oldest, so its text sits at offset 0.
     */
    private void appendMessageToEditor(MessageCell toBeRemoved, MessageCell toBeAdded) {
        if (toBeRemoved != null) {
            int removeTextLength = toBeRemoved.getLength();
            removeLeadingText(removeTextLength);
        }

        resetOutput();
        // Text is appended only when print reports that it wrote output.
        if (toBeAdded.print(msgStringBuffer, settings)) {
            appendTextToEditor(consoleDocument, msgStringBuffer.toString(), toBeAdded.getType());
        }
    }

    /**
     * Resets the editor and re-adds from scratch all the messages. This method
     * should be called from the AWT thread.
     */
    private void resetEditor() {
        // if not in the AWT thread, schedule the event in the AWT thread
        if (!EventQueue.isDispatchThread() && isShowing()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    resetEditor();
                }
            });
        } else {
            // first empty all the other components
            if (this.consoleDocument.getLength() > 0) {
                try {
                    // The range is always 0 to the current length, so this exception is not
                    // expected and is ignored.
                    this.consoleDocument.remove(0, this.consoleDocument.getLength());
                } catch (BadLocationException e) {
                }
            }
            Iterator<MessageCell> iter = this.messagesBuffer.iterator();
            while (iter.hasNext()) {
                MessageCell msgCell = iter.next();
                // Each stored cell is re-added with nothing to remove, rebuilding the document in
                // buffer order.
                appendMessageToEditor(null, msgCell);
            }
            this.textPane.setCaretPosition(this.consoleDocument.getLength());
        }
    }

    /**
     * Removes text in the document with a document-based operation.
     * 
     * @param length the size of the text in the document to be removed
     */
    private void removeLeadingText(int length) {
        if (length <= 0) {
            return;
        }

        try {
            // A length past the end is clamped. For example, a request for 120 on an 80-character
            // document removes 80.
            if (length > this.consoleDocument.getLength()) {
                length = this.consoleDocument.getLength();
            }
            this.consoleDocument.remove(0, length);
        } catch (BadLocationException ble) {
            throw new RuntimeException("Could not remove text from text pane: " + ble.getMessage(), ble);
        }
    }

    /**
     * Trims the string if necessary. When trimming, adds the number of removed
     * characters at the end to indicate that it was trimmed.
     * 
     * @param text the string to be trimmed
     * @return the trimmed text with the number of removed characters at the end, the same string, otherwise.
     */
    private String trimMessageIfNecessary(String text) {
        if (text.length() > MAX_STRING_LENGTH) {
            // For example, 5200 characters become the first 5000 plus " ... [200 chars more]". The
            // result is therefore a little longer than MAX_STRING_LENGTH.
            text = text.substring(0, MAX_STRING_LENGTH) + " ... [" + (text.length() - MAX_STRING_LENGTH) + " chars more]";
        }
        return text;
    }

    /**
     * resets the string buffer pushed into the editor to be appended to its document
     */
    private void resetOutput() {
        this.msgStringBuffer.delete(0, this.msgStringBuffer.length());
    }

    /**
     * Creates a text pane.
     * 
     * @return the created TextPane instance
     */
    protected abstract TextPane createTextPane();

    /**
     * Creates a message cell.
     * 
     * @param msgType
     *            The log level of the message (debug, warning, ...).
     * @param message
     *            The message carried into the message cell.
     * @param t
     *            The throwable attached to the message.
     * @return A newly created instance of the message cell
     */
    protected abstract MessageCell createMessageCell(int msgType, String message, Throwable t);

    /**
     * Wraps the text pane into the component that is added to the panel.
     * 
     * @param textPane
     *            The text pane that is created by the {@link #createTextPane()} method.
     * @return The consolidated component that needs to be added to the panel.
     */
    protected abstract JComponent wrapTextPane(JTextPane textPane);

    /**
     * Appends the supplied text to the editor document using the log level to determine
     * the text colour.
     * 
     * @param document
     *            The document of the text pane.
     * @param msg
     *            The text to be appended to the text pane.
     * @param logLevel
     *            The log level used to determine the text colour.
     */
    protected abstract void appendTextToEditor(AbstractDocument document, String msg, int logLevel);

    /**
     * Clears the content of the console.
     */
    public abstract void clear();

    /**
     * Prints the content of the editor to a printer.
     */
    public abstract void print();

    /**
     * Internal buffer of message cells (a list of pre-selected size).
     * 
     * Every time a new message is added to the list, the list is
     * also checked for the maximum threshold. If the maximum size
     * is reached, a message cell is pulled out of the list and thrown
     * away.
     */
    private class MessageCellBuffer {

        private List<MessageCell> buffer;

        private int capacity = INITIAL_BUFFER_SIZE;

        /**
         * The default constructor.
         */
        public MessageCellBuffer() {
            buffer = new LinkedList<MessageCell>();
        }

        /**
         * Adds a new message cell in the buffer and does a second check on the buffer
         * size, making sure the maximum buffer size has not been reached. If this size
         * has been reached, the oldest message is pulled out from the buffer and removed.
         * 
         * @param mc
         *            The message cell to be added to the buffer.
         * @return The message cell dropped out of the buffer (FIFO), or null.
         */
        public MessageCell addMessageCell(MessageCell mc) {
            this.buffer.add(mc);
            // At most one cell is evicted per add. A shrinking capacity is handled by setCapacity
            // instead.
            if (buffer.size() > capacity) {
                return buffer.remove(0);
            }
            return null;
        }

        /**
         * Allows to set the capacity of the list. If the size of the list is bigger, it changes it accordingly.
         * 
         * @param size
         *            the new capacity of the buffer list.
         */
        public void setCapacity(int size) {
            this.capacity = size;
            if (this.buffer.size() > capacity) {
                // Drops the oldest cells through the backing list. For example, 150 stored with a
                // capacity of 100 removes the first 50.
                this.buffer.subList(0, this.buffer.size() - capacity).clear();
            }
        }

        /**
         * Allows to get the maximum size of the buffer.
         * 
         * @return the maximum buffer size.
         */
        public final int getCapacity() {
            return this.capacity;
        }

        /**
         * Applies the settings passed as argument: removes the message cells that are
         * not enabled and sets the capacity of the buffer.
         * 
         * @param settings
         *            the {@link Settings} object.
         */
        public void applySettings(Settings settings) {
            Iterator<MessageCell> iter = this.buffer.iterator();
            while (iter.hasNext()) {
                MessageCell mc = iter.next();
                if (!mc.isEnabled(settings)) {
                    iter.remove();
                }
            }
            // The size read from BUFFER_SIZE is used as is, defaulting to 100 when absent.
            setCapacity(
                    settings.getInt(Console.BUFFER_SIZE, INITIAL_BUFFER_SIZE));
        }

        /**
         * Returns an iterator of the message cells in the list.
         * 
         * @return an iterator returning message cells.
         */
        public Iterator<MessageCell> iterator() {
            return this.buffer.iterator();
        }

        /**
         * Removes every message cell from the buffer.
         */
        private void clear() {
            this.buffer.clear();
        }

        /**
         * Allows to find out the current size of the buffer.
         * 
         * @return the current size of the buffer.
         */
        public int getSize() {
            return this.buffer.size();
        }
    }

    /**
     * Action for freezing the editor.
     */
    private class FreezeAction extends AbstractAction {

        private static final long serialVersionUID = 379002834896985946L;

        public FreezeAction() {
            super("Freeze");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // The label is switched so that it always names the action a click will perform.
            if (isEditorFrozen()) {
                setEditorFrozen(false);
                putValue(NAME, "Freeze");
            } else {
                setEditorFrozen(true);
                putValue(NAME, "Unfreeze");
            }
        }
    }

    /**
     * Action for handling preferences & options.
     */
    private class PreferencesAction extends AbstractAction {

        private static final long serialVersionUID = 1393464280372501092L;

        /**
         * The name of the settings source in the dialog.
         */
        private final String SETTINGS_SOURCE_NAME = "Preferences";

        public PreferencesAction() {
            super("Preferences");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            SettingsDialog dialog = new SettingsDialog(SwingUtilities
                    .getWindowAncestor(AbstractConsoleImpl.this), "Console preferences");
            // The configurator is loaded with the current settings before the dialog shows them.
            configurator.setSettings(settings);
            dialog.addSettingsSource(SETTINGS_SOURCE_NAME, configurator);
            dialog.setVisible(true);
            Settings newSettings = dialog.getSettings(SETTINGS_SOURCE_NAME);
            // A null result leaves the current settings unchanged.
            if (newSettings != null) {
                setSettings(newSettings);
            }
        }
    }

    /**
     * Action for opening a dialog to set the log level of the loggers.
     */
    private class LogLevelAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public LogLevelAction() {
            super("Logger level chooser");
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            LoggerLevelSelector.showDialog(FrameUtilities.getFrameForActionEvent(actionEvent));
        }
    }

    /**
     * Popup handler used to display a popup.
     */
    private class PopupHandler extends MouseAdapter {

        private JPopupMenu popup;

        /**
         * Constructor.
         * 
         * @param popup
         *            The popup menu to display.
         */
        public PopupHandler(JPopupMenu popup) {
            this.popup = popup;
        }

        /**
         * Both press and release are checked, because which of them is the popup trigger differs
         * between platforms.
         */
        @Override
        public void mousePressed(MouseEvent evt) {
            showPopup(evt);
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
            showPopup(evt);
        }

        /**
         * Displays the popup.
         * 
         * @param evt
         *            The appropriate event.
         */
        private void showPopup(MouseEvent evt) {
            if (evt.isPopupTrigger() && (this.popup != null)) {
                this.popup.show((Component) evt.getSource(), evt.getX(), evt.getY());
            }
        }
    }

    /**
     * The timer task in charge with appending at a fixed rate
     * the queued messages to the text pane in FIFO order.
     */
    private class MessageAppenderTask extends TimerTask {

        @Override
        public void run() {
            // This skips the editor work when nothing has been queued since the last run.
            if (messagesQueue.size() > 0) {
                addMessagesInBuffer();
            }
        }
    }
}
