/*
 * Wraps a Swing internal frame and satisfies the InternalFrame contract by handing almost every
 * frame operation (toolbars, console, status bar, root component, parent frame) to one FrameHelper
 * built in the constructor. The vetoable JInternalFrame setters are overridden so a
 * PropertyVetoException reaches the caller as an unchecked RuntimeException that keeps the
 * original as its cause. Closing runs through doDefaultCloseAction, which afterwards asks the
 * enclosing desktop pane to select another frame. setRootComponent adds a sizing step for frames
 * that have not been given a size yet.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.StatusBar;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;

/**
 * Default implementation of internal frame ({@link InternalFrame})
 */
public class InternalFrameImpl extends JInternalFrame implements InternalFrame {

    /**
     * Holds the frame's toolbar, console, status bar and root component state; assigned once in
     * the constructor and used by every delegating method below.
     */
    private FrameHelper frameDelegate;

    /**
     * Constructor with the {@link Console} object that will be contained in this frame.
     * 
     * @param console the console instance to use in this frame.
     */
    public InternalFrameImpl(final Console console) {
        // Chains to the two-argument constructor, so the helper receives null as its parent.
        this(null, console);
    }

    /**
     * Constructor with the parent frame, and the {@link Console} object that will be contained in this frame.
     * 
     * @param parent the parent frame.
     * @param console the console instance to use in this frame.
     */
    public InternalFrameImpl(final InternalFrame parent, final Console console) {
        // The helper gets this frame, the optional parent and the console; every delegating method
        // depends on it being set here.
        frameDelegate = new FrameHelper(this, parent, console);
    }

    /**
     * {@inheritDoc}
     */
    public JInternalFrame getJInternalFrame() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setClosed(final boolean b) {
        // Swing leaves the closed state unchanged when a listener vetoes, and the veto is rethrown
        // unchecked so callers of the interface need not declare PropertyVetoException.
        try {
            super.setClosed(b);
        } catch (PropertyVetoException e) {
            throw new RuntimeException("Could not set 'closed' property: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIcon(final boolean b) {
        try {
            // Same conversion for iconifying; a vetoed change leaves the frame in its previous
            // icon state.
            super.setIcon(b);
        } catch (PropertyVetoException e) {
            throw new RuntimeException("Could not set 'icon' property: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelected(final boolean selected) {
        try {
            // Same conversion for selection, including the message and cause.
            super.setSelected(selected);
        } catch (PropertyVetoException e) {
            throw new RuntimeException("Could not set 'selected' property: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaximum(final boolean b) {
        try {
            // Same conversion for maximising.
            super.setMaximum(b);
        } catch (PropertyVetoException e) {
            throw new RuntimeException("Could not set 'maximum' property: " + e.getMessage(), e);
        }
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
    public void close() {
        // Goes through the default close action so the configured close operation and internal
        // frame listeners apply, instead of forcing setClosed.
        doDefaultCloseAction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doDefaultCloseAction() {
        // The parent is read before closing because the close action may remove the frame from its
        // container, after which getParent would no longer return the desktop pane.
        Container c = getParent();
        super.doDefaultCloseAction();
        // selectFrame(true) selects another frame in the desktop so one of the remaining frames
        // becomes active; nothing happens when the frame was not inside a JDesktopPane.
        if (c instanceof JDesktopPane) {
            ((JDesktopPane) c).selectFrame(true);
        }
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
    public void setParentFrame(final AppFrame parentFrame) {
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
    public Window getWindow() {
        // An internal frame is not a java.awt.Window, so callers must accept null here, unlike
        // ModalFrameImpl which returns itself.
        return null;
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
     * {@inheritDoc}
     */
    public void setPropagateChildren(final boolean propagateChildren) {
        frameDelegate.setPropagateChildren(propagateChildren);
    }

    /**
     * {@inheritDoc}
     */
    public void setRootComponent(final JComponent comp, final boolean useScrollPane) {
        // Content is set on the helper first, so the preferred size read below already includes
        // the new component.
        frameDelegate.setRootComponent(comp, useScrollPane);
        Dimension size = getSize();
        // A frame that was never sized, such as a fresh one at 0x0, takes its preferred size and
        // is laid out at once; a frame already at 400x300 keeps that size.
        if ((size.width <= 0) || (size.height <= 0)) {
            super.setSize(getPreferredSize());
            this.validate();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setRootComponent(final JComponent comp) {
        // Routed through the two-argument version rather than straight to the helper, so the
        // sizing step also applies when no scroll pane is wanted.
        setRootComponent(comp, false);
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
}
