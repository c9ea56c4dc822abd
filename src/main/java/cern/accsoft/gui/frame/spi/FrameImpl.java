/*
 * Wraps a JFrame as an ExternalFrame by forwarding nearly every interface call to a FrameHelper
 * built around this frame in the constructor. The helper fills this frame's root pane with the
 * menu bar, the status bar, the split pane that holds the root component and console, and the
 * toolbar panel, so all of them exist once construction returns. Showing or hiding is handed to
 * the helper, which queues it on the Swing event thread. Titles of frames without a parent can be
 * replaced by a system property.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.ModalFrame;
import cern.accsoft.gui.frame.StatusBar;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;

public class FrameImpl extends JFrame implements ExternalFrame {

    private static final long serialVersionUID = -2342352527621608904L;

    /** Helper delegate. */
    private final FrameHelper frameDelegate;

    /**
     * Creates a new FrameImpl object.
     */
    public FrameImpl() {
        // Uses a new ConsoleImpl and no parent frame.
        this(null, new ConsoleImpl());
    }

    public FrameImpl(Console console) {
        this(null, console);
    }

    public FrameImpl(ExternalFrame parentFrame, Console console) {
        super();
        // The helper sees this frame as an ExternalFrame and reaches the JFrame through
        // getJFrame(), so super() must have run first. Its two-argument constructor sets the
        // parent to null, so the parent is set on the next line.
        frameDelegate = new FrameHelper(this, console);
        frameDelegate.setParentFrame(parentFrame);

    }

    /**
     * {@inheritDoc}
     */
    public JFrame getJFrame() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void addToolBar(JToolBar toolBar) {
        frameDelegate.addToolBar(toolBar);
    }

    /**
     * {@inheritDoc}
     */
    public void addToolBar(Object[] actionIDs) {
        frameDelegate.addToolBar(actionIDs);
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // Sending WINDOW_CLOSING through processEvent runs the window listeners and the default
        // close operation as if the user had closed the window.
        processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * {@inheritDoc}
     */
    public Log getConsoleLogger() {
        return frameDelegate.getConsoleLogger();
    }

    /**
     * {@inheritDoc}
     */
    public JTabbedPane getConsoleTabbedPane() {
        return frameDelegate.getConsoleTabbedPane();
    }

    /**
     * {@inheritDoc}
     */
    public Console getConsole() {
        return frameDelegate.getConsole();
    }

    /**
     * {@inheritDoc}
     */
    public ModalFrame getFloatingConsoleFrame() {
        // Returns null unless the console is floating. The console dialog is created on the first
        // call and reused after that.
        return frameDelegate.getFloatingConsoleFrame();
    }

    /**
     * {@inheritDoc}
     */
    public AppFrame getParentFrame() {
        return frameDelegate.getParentFrame();
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getRootComponent() {
        return frameDelegate.getRootComponent();
    }

    /**
     * {@inheritDoc}
     */
    public StatusBar getStatusBar() {
        return frameDelegate.getStatusBar();
    }

    /**
     * {@inheritDoc}
     */
    public StatusLine getStatusLine() {
        return frameDelegate.getStatusLine();
    }

    /**
     * {@inheritDoc}
     */
    public JToolBar getToolBar() {
        return frameDelegate.getToolBar();
    }

    /**
     * {@inheritDoc}
     */
    public JToolBar[] getToolBars() {
        return frameDelegate.getToolBars();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isConsoleInside() {
        return frameDelegate.isConsoleInside();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPropagateChildren() {
        return frameDelegate.isPropagateChildren();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStatusBarVisible() {
        return frameDelegate.isStatusBarVisible();
    }

    /**
     * {@inheritDoc}
     */
    public void removeToolBar(JToolBar toolBar) {
        frameDelegate.removeToolBar(toolBar);
    }

    /**
     * {@inheritDoc}
     */
    public void setConsoleHeight(int newHeight) {
        frameDelegate.setConsoleHeight(newHeight);
    }

    /**
     * {@inheritDoc}
     */
    public void setConsoleInside(boolean consoleInside) {
        frameDelegate.setConsoleInside(consoleInside);
    }

    /**
     * {@inheritDoc}
     */
    public void setConsoleVisible(boolean visible) {
        frameDelegate.setConsoleVisible(visible);
    }

    /**
     * {@inheritDoc}
     */
    public void setParentFrame(AppFrame parentFrame) {
        frameDelegate.setParentFrame(parentFrame);
    }

    /**
     * {@inheritDoc}
     */
    public void setPropagateChildren(boolean cascadeChildren) {
        frameDelegate.setPropagateChildren(cascadeChildren);
    }

    /**
     * {@inheritDoc}
     */
    public void setRootComponent(JComponent comp, boolean useScrollPane) {
        frameDelegate.setRootComponent(comp, useScrollPane);
    }

    /**
     * {@inheritDoc}
     */
    public void setRootComponent(JComponent comp) {
        frameDelegate.setRootComponent(comp);
    }

    /**
     * {@inheritDoc}
     */
    public void setStatusBarVisible(boolean visible) {
        frameDelegate.setStatusBarVisible(visible);
    }

    /**
     * {@inheritDoc}
     */
    public void setToolBar(JToolBar toolBar) {
        frameDelegate.setToolBar(toolBar);
    }

    /**
     * {@inheritDoc}
     */
    public void setToolBar(Object[] actionIDs) {
        frameDelegate.setToolBar(actionIDs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
        // The helper packs the frame if either dimension is zero or less, and restores the
        // maximized state. It then calls show() or hide() on this frame rather than setVisible, so
        // this override is not entered again.
        frameDelegate.setVisible(visible);
    }

    /**
     * Shows or hides the console.
     */
    public void showConsoleActionPerformed(Boolean selected) {
        // The helper unboxes the argument, so a null value throws a NullPointerException.
        frameDelegate.showConsoleActionPerformed(selected);
    }

    /**
     * {@inheritDoc}
     */
    public Window getWindow() {
        // The frame is its own window.
        return getJFrame();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(String title) {
        // The private getTitle(String) overload chooses the displayed title. The inherited
        // no-argument getTitle() still returns whatever was stored.
        super.setTitle(getTitle(title));
    }

    /**
     * extended utility method (in order to avoid necessary class casting)
     */
    public JRootPane getRootPaneExt() {
        // Returns the JRootPane directly through super, so callers need no cast.
        return super.getRootPane();
    }

    /**
     * gets the title to display
     * 
     * @param title the title set
     * @return the title if not found a system property
     */
    private String getTitle(String title) {
        // Only a frame without a parent reads the property. For example, with the property set to
        // "A", setTitle("B") shows "A" on a top-level frame, while a child frame shows "B".
        if (getParentFrame() == null) {
            String titleProperty = System.getProperty("cern.accsoft.gui.frame.title");
            if (titleProperty != null) {
                return titleProperty;
            }
        }
        return title;
    }

}
