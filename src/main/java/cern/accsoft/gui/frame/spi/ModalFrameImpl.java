/*
 * Implements ModalFrame on top of a JDialog whose modality is chosen by the constructor flag,
 * handing toolbars, console, status bar, root component, parent frame and visibility to a
 * FrameHelper. Either a JFrame or a JDialog can own it; the application-level AppFrame parent is
 * stored on the helper right after the helper is built. close() dispatches a WINDOW_CLOSING event
 * so the dialog reacts as if its close button were pressed, and getWindow returns the dialog
 * itself.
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;

public class ModalFrameImpl extends JDialog implements ModalFrame {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -608556443600931109L;

    /**
     * Created in each constructor after the JDialog is set up; every interface method delegates to
     * it.
     */
    private FrameHelper frameDelegate;

    public ModalFrameImpl(JFrame parent, AppFrame parentFrame, Console console, boolean modal) {
        // The Swing owner and modality are fixed by the JDialog constructor, while the AppFrame
        // parent is kept separately by the helper.
        super(parent, modal);
        // The helper is built without a parent, unlike in InternalFrameImpl, so the parent must be
        // assigned on the next line.
        frameDelegate = new FrameHelper(this, console);
        frameDelegate.setParentFrame(parentFrame);
    }

    public ModalFrameImpl(JDialog parent, AppFrame parentFrame, Console console, boolean modal) {
        // Same setup with a dialog as owner, which lets a modal frame open above another dialog.
        super(parent, modal);
        frameDelegate = new FrameHelper(this, console);
        frameDelegate.setParentFrame(parentFrame);
    }

    public JDialog getJDialog() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // processEvent runs the WINDOW_CLOSING handling synchronously on the calling thread:
        // JDialog applies its default close operation and registered window listeners are
        // notified.
        processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * {@inheritDoc}
     */
    public void addToolBar(final JToolBar toolBar) {
        frameDelegate.addToolBar(toolBar);
    }

    /**
     * {@inheritDoc}
     */
    public void addToolBar(final Object[] actionIDs) {
        frameDelegate.addToolBar(actionIDs);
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
    public AppFrame getParentFrame() {
        return frameDelegate.getParentFrame();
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
    public void removeToolBar(final JToolBar toolBar) {
        frameDelegate.removeToolBar(toolBar);
    }

    /**
     * {@inheritDoc}
     */
    public void setConsoleHeight(final int newHeight) {
        frameDelegate.setConsoleHeight(newHeight);
    }

    /**
     * {@inheritDoc}
     */
    public void setConsoleInside(final boolean consoleInside) {
        frameDelegate.setConsoleInside(consoleInside);
    }

    /**
     * {@inheritDoc}
     */
    public void setConsoleVisible(final boolean visible) {
        frameDelegate.setConsoleVisible(visible);
    }

    /**
     * Extra overload, without an inherited contract, forwarding an ExternalFrame parent to the
     * helper.
     */
    public void setParentFrame(ExternalFrame parentFrame) {
        frameDelegate.setParentFrame(parentFrame);
    }

    /**
     * {@inheritDoc}
     */
    public void setPropagateChildren(final boolean cascadeChildren) {
        frameDelegate.setPropagateChildren(cascadeChildren);
    }

    /**
     * {@inheritDoc}
     */
    public void setRootComponent(final JComponent comp, final boolean useScrollPane) {
        frameDelegate.setRootComponent(comp, useScrollPane);
    }

    /**
     * {@inheritDoc}
     */
    public void setRootComponent(final JComponent comp) {
        frameDelegate.setRootComponent(comp);
    }

    /**
     * {@inheritDoc}
     */
    public void setStatusBarVisible(final boolean visible) {
        frameDelegate.setStatusBarVisible(visible);
    }

    /**
     * {@inheritDoc}
     */
    public void setToolBar(final JToolBar toolBar) {
        frameDelegate.setToolBar(toolBar);
    }

    /**
     * {@inheritDoc}
     */
    public void setToolBar(final Object[] actionIDs) {
        frameDelegate.setToolBar(actionIDs);
    }

    /**
     * {@inheritDoc}
     */
    public void setVisible(boolean visible) {
        // Visibility is routed through the helper instead of straight to JDialog; showing a modal
        // JDialog blocks the calling thread until the dialog is hidden.
        frameDelegate.setVisible(visible);
    }

    /**
     * {@inheritDoc}
     */
    public Window getWindow() {
        // Returns the dialog itself, whereas InternalFrameImpl returns null for the same call.
        return getJDialog();
    }
}
