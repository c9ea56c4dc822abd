package cern.accsoft.gui.frame.spi;

import cern.accsoft.commons.core.LogSource;
import cern.accsoft.commons.core.StatusLine;
import cern.accsoft.gui.frame.AppFrame;
import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.Init;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.ModalFrame;
import cern.accsoft.gui.frame.StatusBar;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.spi.comp.BottomArea;
import cern.accsoft.gui.frame.spi.util.PrintUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionManager;

/**
 * Wraps one JFrame, JDialog or JInternalFrame and builds its shared layout: toolbars at the top, a
 * vertical split pane in the centre holding the root component above the console area, and the
 * status bar at the bottom. Only one of frame, dialog and internalFrame is ever set.
 */
public class FrameHelper {

    /** Contained Frame. */
    private JFrame frame;

    /** Contained dialog. */
    private JDialog dialog;

    /** Internal Frame instance. */
    private JInternalFrame internalFrame;

    /** Status line. */
    private StatusBarImpl statusBar;

    /** Parent frame. */
    private AppFrame parentFrame;

    /** SplitPane dividing the root component from the Console. */
    private JSplitPane splitPane;

    /** Scroll pane wrapping the root component, if one is used. */
    private JScrollPane scrollPane;

    /** Area holding the console. */
    private BottomArea bottomArea;

    /** Console reference. */
    private final Console console;

    /** Location of the split pane divider; negative until the console was first shown or hidden. */
    private int divLocation = -1;

    /** Divider size -- constant. */
    private static final int DIVIDER_SIZE = 10;

    /** Initial console height in pixels. */
    private static final int INITIAL_CONSOLE_HEIGHT = 150;

    /** Resize weight of the split pane. */
    private static final double SCROLL_RESIZE_WEIGHT = 0.7;

    /** Height taken by the title bar of an internal frame. */
    private static final int INTERNAL_FRAME_TITLE_HEIGHT = 25;

    /** The panel that stores all toolbar components. */
    private JPanel pnlToolBars;

    /**
     * When true, showing or hiding the console takes space from the root component. When false,
     * the window grows or shrinks by the console height plus the divider.
     */
    private boolean consoleInside = false;

    private boolean consoleVisible = false;

    /**
     * Console height to restore on the next show. Hiding the console stores the height it had
     * last, so a height the user dragged to is kept.
     */
    private int consoleHeight = INITIAL_CONSOLE_HEIGHT;

    private boolean propagateChildren = false;

    /** The delegating object. */
    private AppFrame frameOrDialog;

    /**
     * Floating console. Non-null only if console is floating
     */
    private ModalFrame floatingConsoleFrame;

    /**
     * Constructor.
     * 
     * @param frameOrDialog the frame to contain
     * @param console the console to use
     */
    public FrameHelper(final AppFrame frameOrDialog, final Console console) {
        this(frameOrDialog, null, console);
    }

    /**
     * Constructor.
     * 
     * @param frameOrDialog The frame to contain.
     * @param parentFrame The parent frame.
     * @param console the cosole to use
     */
    public FrameHelper(AppFrame frameOrDialog, AppFrame parentFrame, Console console) {

        // init the applocation
        Init.init();

        this.console = console;
        this.frameOrDialog = frameOrDialog;

        // The wrapped type picks which of the three fields is set. Any AppFrame that is neither a
        // ModalFrame nor an ExternalFrame must be an InternalFrame, or this cast throws
        // ClassCastException.
        if (frameOrDialog instanceof ModalFrame) {
            dialog = ((ModalFrame) frameOrDialog).getJDialog();
        } else if (frameOrDialog instanceof ExternalFrame) {
            frame = ((ExternalFrame) frameOrDialog).getJFrame();
        } else {
            internalFrame = ((InternalFrame) frameOrDialog).getJInternalFrame();
        }

        // The listener needs the wrapped field set above, so this must come after the type
        // dispatch.
        getFrameContainer().addComponentListener(new VisibilityListener());

        setParentFrame(parentFrame);

        // initComponent creates statusBar, and initActions registers a listener on it, so this
        // order is required.
        initComponent();
        initActions();
    }

    /**
     * Handles the checkbox for the console.
     */
    public void showConsoleActionPerformed(Boolean selected) {
        if (selected) {
            showConsole();
        } else {
            hideConsole();
        }

    }

    /**
     * Asks the console from the status bar, so it works only after initComponent.
     */
    boolean isConsoleFloating() {
        return statusBar.getConsole().isFloating();
    }

    Console getConsole() {
        return this.statusBar.getConsole();
    }

    /**
     * method taking care of showing console (calls internal method)
     */
    private void showConsole() {
        if (isConsoleFloating()) {
            showFloatingConsole();
        } else {
            showInternalConsole();
        }
    }

    /**
     * method taking care of hiding console (calls internal method)
     */
    private void hideConsole() {
        if (isConsoleFloating()) {
            hideFloatingConsole();
        } else {
            hideInternalConsole();
        }
    }

    /**
     * Show console.
     */
    private void showInternalConsole() {
        // While the container is hidden, the real sizes are unknown. The VisibilityListener calls
        // this again once the container is shown.
        if (!getFrameContainer().isVisible()) {
            return;
        }

        // A preferred height of 0 is the marker set in initComponent for a console that was never
        // sized. The first show gives it consoleHeight.
        if (bottomArea.getPreferredSize().height == 0) {
            bottomArea.setPreferredSize(new Dimension(1, consoleHeight));
            bottomArea.setSize(1, consoleHeight);
        }

        bottomArea.setVisible(true);
        splitPane.setDividerSize(DIVIDER_SIZE);

        // Window grows to make room. For example, with consoleHeight 150 and the 10-pixel divider,
        // a 600-pixel-high frame becomes 760. A maximized window or an inside console keeps its
        // size.
        if (!consoleInside && !isMaximized()) {
            JComponent rootComponent = getRootComponent();
            if (rootComponent != null) {
                divLocation = rootComponent.getHeight();
            } else {
                divLocation = 1;
            }

            Dimension size = getSize();
            setSize(size.width, size.height + consoleHeight + DIVIDER_SIZE);
            this.invalidate();
            getFrameContainer().validate();
        }

        // set the splitter 
        divLocation = getContentPaneHeight() - consoleHeight - DIVIDER_SIZE;
        splitPane.setDividerLocation(divLocation);

        // select the first tab, if there is one
        JTabbedPane pane = getConsoleTabbedPane();
        if (pane.getTabCount() > 0) {
            pane.setSelectedIndex(0);
        }
    }

    /**
     * Hide the console.
     */
    private void hideInternalConsole() {
        // Setting the divider size to 0 together with hiding bottomArea makes the split pane show
        // only the root component.
        splitPane.setDividerSize(0);
        bottomArea.setVisible(false);
        divLocation = splitPane.getDividerLocation();

        if (!consoleInside && !isMaximized() && getFrameContainer().isShowing()) {
            // The console height is stored one pixel below the current area height, for example
            // 150 from 151. The window then shrinks by that plus the divider (160). This happens
            // only while the container is showing, so an early hide does not resize it.
            consoleHeight = bottomArea.getHeight() - 1;
            Dimension size = getSize();
            setSize(size.width, size.height - consoleHeight - DIVIDER_SIZE);
            this.invalidate();
        }
    }

    /**
     * method takes care of showing the floating console frame
     */
    private void showFloatingConsole() {

        // A floating console has a fixed preferred width of 400 and takes its height from
        // consoleHeight.
        if (getConsoleTabbedPane().getPreferredSize().height != consoleHeight) {
            getConsoleTabbedPane().setPreferredSize(new Dimension(400, consoleHeight));
        }
        getFloatingConsoleFrame().setVisible(true);
    }

    /**
     * method hiding the floating console frame)
     */
    private void hideFloatingConsole() {
        getFloatingConsoleFrame().setVisible(false);
    }

    /**
     * Gets the ContentPane's height.
     * 
     * @return The content pane's height.
     */
    private int getContentPaneHeight() {
        // An internal frame's content height is estimated from its own height minus a fixed
        // 25-pixel title bar. For example, 500 gives 475. Other containers use the split pane's
        // real height.
        return internalFrame != null ? getSize().height - INTERNAL_FRAME_TITLE_HEIGHT : splitPane.getHeight();
    }

    /**
     * Creates the floating dialog lazily, once, and then reuses it. Returns null whenever the
     * console is not floating. Internal frames cannot own one.
     */
    synchronized ModalFrame getFloatingConsoleFrame() {
        if (isConsoleFloating()) {

            if (floatingConsoleFrame == null) {
                if (frameOrDialog instanceof InternalFrame) {
                    throw new UnsupportedOperationException(
                            "Floating console frame is not supported for internal frames");
                }
                floatingConsoleFrame = FrameManager.getInstance().createModalFrame(frameOrDialog, false);

                // Closing the dialog is routed through setConsoleVisible(false). That clears the
                // console button, and the button's listener then hides the dialog, so the button
                // and the dialog stay in step.
                floatingConsoleFrame.getJDialog().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

                floatingConsoleFrame.getJDialog().addWindowListener(new WindowAdapter() {
                    /** Hides the console when the dialog is closed. */
                    @Override
                    public void windowClosing(WindowEvent e) {
                        setConsoleVisible(false);
                    }
                });

                floatingConsoleFrame.setTitle("Console");

                floatingConsoleFrame.getStatusBar().setVisible(false);
                // The console's tabbed pane is moved into the dialog, so it is no longer shown in
                // the frame's own bottom area.
                floatingConsoleFrame.setRootComponent(getConsoleTabbedPane());
            }

            return floatingConsoleFrame;
        }

        return null;
    }

    /**
     * Sets the parentFrame.
     * 
     * @param parentFrame The parentFrame to set.
     */
    public void setParentFrame(AppFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * Gets the status bar.
     * 
     * @return Status bar.
     */
    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Gets the console's tabbed panel. Method can be used when some custom tab should be added to the console
     * 
     * @return the tabbed pane which represents console content
     */
    public JTabbedPane getConsoleTabbedPane() {
        return bottomArea.getTabbedPane();
    }

    /**
     * Gets the parent frame if set.
     * 
     * @return The wrapped parent frame if set, else null.
     */
    public AppFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * Sets the toolbar.
     * 
     * @param actionIDs The action IDs of the toolbar.
     */
    public void setToolBar(Object[] actionIDs) {
        // Replaces the toolbars, as setToolBar(JToolBar) does.
        pnlToolBars.removeAll();
        addToolBar(actionIDs);
    }

    /**
     * Sets the toolbar.
     * 
     * @param toolBar The toolbar.
     */
    public void setToolBar(JToolBar toolBar) {
        pnlToolBars.removeAll();
        if (toolBar != null) {
            pnlToolBars.add(toolBar);
        }
    }

    /**
     * Adds the toolbar to the top of this frame. You might call this method multiple times to add more toolbars.
     * 
     * @param toolBar the toolbar to add
     */
    public void addToolBar(JToolBar toolBar) {
        pnlToolBars.add(toolBar);
    }

    /**
     * Adds the toolbar to the top of this frame. You might call this method multiple times to add more toolbars.
     * 
     * @param actionIDs an array of Action's IDs (strings registered with actionManager) or null values for separators
     */
    public void addToolBar(Object[] actionIDs) {
        if (actionIDs == null) {
            throw new IllegalArgumentException("Action IDs must be non-null!");
        }

        // Null entries in actionIDs become separators. Each ID must be registered with the
        // ActionManager.
        ActionContainerFactory factory = new ActionContainerFactory(ActionManager.getInstance());

        JToolBar toolBar = factory.createToolBar(actionIDs);
        Component[] comps = toolBar.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton) {
                JButton btn = (JButton) comps[i];
                Action action = btn.getAction();
                // Buttons hide their text by default. An action with SHOW_ACTION_TEXT_IN_TOOLBAR
                // set to TRUE gets its name shown on the button.
                if (action != null && Boolean.TRUE.equals(action.getValue(ActionUtils.SHOW_ACTION_TEXT_IN_TOOLBAR))) {
                    btn.putClientProperty("hideActionText", Boolean.FALSE);
                    btn.setText((String) action.getValue(Action.NAME));
                }
            }
        }

        addToolBar(toolBar);
    }

    /**
     * Gets all toolbars that are registered with this frame.
     * 
     * @return an array containing all toolbars registered with this frame (empty if there are none)
     */
    public JToolBar[] getToolBars() {
        ArrayList<Component> toolBars = new ArrayList<Component>(pnlToolBars.getComponentCount());
        int cnt = pnlToolBars.getComponentCount();
        for (int i = 0; i < cnt; i++) {
            Component c = pnlToolBars.getComponent(i);
            // Components in the toolbar panel that are not JToolBars are left out. The result is
            // never null.
            if (c instanceof JToolBar) {
                toolBars.add(c);
            }
        }
        return toolBars.toArray(new JToolBar[toolBars.size()]);
    }

    /**
     * Removes the toolbar.
     * 
     * @param toolBar the toolbar to be removed
     */
    public void removeToolBar(JToolBar toolBar) {
        pnlToolBars.remove(toolBar);
    }

    /**
     * Gets the first toolbar. Usually, you want to use {@link #getToolBars()} method.
     * 
     * @return the toolbar
     */
    public JToolBar getToolBar() {
        JToolBar[] toolBars = getToolBars();
        if (toolBars.length > 0) {
            return toolBars[0];
        } else {
            return null;
        }
    }

    /**
     * Checks if console is to be added into bottom factory area of the contentPane.
     * 
     * @return true if console is to be added into factory area
     */
    public boolean isConsoleInside() {
        return consoleInside;
    }

    /**
     * Sets the consoleInside.
     * 
     * @param consoleInside The consoleInside to set.
     */
    public void setConsoleInside(boolean consoleInside) {
        this.consoleInside = consoleInside;
    }

    /**
     * Checks if properties should be propagated to children frames / dialogs.
     * 
     * @return true if properties should be propagated to children
     */
    public boolean isPropagateChildren() {
        return propagateChildren;
    }

    /**
     * Sets the propagateChildren.
     * 
     * @param cascadeChildren The propagateChildren to set.
     */
    public void setPropagateChildren(boolean cascadeChildren) {
        this.propagateChildren = cascadeChildren;
    }

    /**
     * Sets root component.
     * 
     * @param comp The root component to display.
     */
    public void setRootComponent(JComponent comp) {
        setRootComponent(comp, false);
    }

    /**
     * Sets the root component.
     * 
     * @param comp The root component to display.
     * @param useScrollPane Whether to use a scroll pane.
     */
    public void setRootComponent(JComponent comp, boolean useScrollPane) {
        // Log source injection runs first, on the new component only, before it is placed in the
        // split pane.
        injectLogSource(comp);
        if (useScrollPane) {
            installScrollPane(comp);
        } else {
            uninstallScrollPane(comp);
        }
    }

    /**
     * Places the root component inside a scroll pane.
     */
    private void installScrollPane(JComponent comp) {
        // One scroll pane is created on first use and then reused. Its viewport is emptied so that
        // it holds at most the new component.
        if (scrollPane == null) {
            scrollPane = createScrollPane();
            splitPane.setTopComponent(scrollPane);
        }

        scrollPane.getViewport().removeAll();
        if (comp != null) {
            scrollPane.getViewport().add(comp);
        }
    }

    /**
     * Removes and clears the scroll pane.
     */
    private void uninstallScrollPane(JComponent comp) {
        // Dropping the scroll pane makes getRootComponent read the split pane's top component
        // again. A null comp leaves the top of the split pane empty.
        if (scrollPane != null) {
            scrollPane.getViewport().removeAll();
            scrollPane = null;
        }
        if (comp != null) {
            splitPane.setTopComponent(comp);
        } else {
            Component c = splitPane.getTopComponent();
            if (c != null) {
                splitPane.remove(c);
            }
        }
    }

    /**
     * Gets the root component.
     * 
     * @return The root component.
     */
    public JComponent getRootComponent() {
        // In scroll pane mode, the root component is the viewport's only child, or null if the
        // viewport is empty.
        if (scrollPane != null) {
            int compCount = scrollPane.getViewport().getComponentCount();
            if (compCount > 0) {
                return (JComponent) scrollPane.getViewport().getComponent(0);
            }
            return null;
        }
        return (JComponent) splitPane.getTopComponent();
    }

    /**
     * Sets the current status line state.
     * 
     * @param visible The current status line state.
     */
    public void setStatusBarVisible(boolean visible) {
        statusBar.setVisible(visible);
        // Injects the status line again, so the root component's LogSource members get the current
        // logger and status line after the toggle.
        injectLogSource(getRootComponent());
    }

    /**
     * Determines if the status line will be shown.
     * 
     * @return True if the status line will be shown, false otherwise.
     */
    public boolean isStatusBarVisible() {
        return statusBar.isVisible();
    }

    /**
     * Gets console as Log for message type dispatching.
     * 
     * @return Console logger.
     */
    public Log getConsoleLogger() {
        return statusBar.getConsoleLogger();
    }

    /**
     * Gets this frame's status line instance.
     * 
     * @return The status line.
     */
    public StatusLine getStatusLine() {
        return statusBar.getStatusLine();
    }

    /**
     * Sets the visibility of this frame's console.
     * 
     * @param visible whether the console shall be visible.
     */
    public void setConsoleVisible(boolean visible) {
        // The button's item listener does the actual show or hide. It fires only when the
        // selection really changes. If the container is still hidden, the stored flag lets
        // VisibilityListener show the console later.
        this.consoleVisible = visible;
        statusBar.getConsoleButton().setSelected(visible);
    }

    /**
     * Sets the height of this frame's console.
     * 
     * @param newHeight the new height in pixels
     * @throws IllegalArgumentException if height is negative
     */
    public void setConsoleHeight(int newHeight) {
        // Zero is accepted. Only negative heights are rejected.
        if (newHeight < 0) {
            throw new IllegalArgumentException("height must be > 0");
        }
        consoleHeight = newHeight;
    }

    /**
     * Makes the frame visible on the screen.
     * 
     * @param visible The visible parameter.
     */
    public void setVisible(final boolean visible) {
        // Dialogs are shown on the calling thread. Frames and internal frames are shown later on
        // the event dispatch thread, so the call returns before they appear.
        if (dialog != null) {
            setVisibleInternal(visible);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setVisibleInternal(visible);
                }
            });
        }
    }

    private void setVisibleInternal(boolean visible) {
        if (visible) {
            // The maximized state is read before pack, because pack changes the size. It is then
            // set again. Only a container with no size yet is packed.
            Dimension size = getSize();
            boolean maximized = isMaximized();
            if (size.width <= 0 || size.height <= 0) {
                pack();
            }
            if (maximized) {
                setMaximized();
            }
        }

        // show() and hide() are used rather than setVisible, because FrameImpl overrides
        // setVisible to call back into this helper and that would recurse.
        if (visible) {
            getFrameContainer().show();
        } else {
            getFrameContainer().hide();
        }
    }

    /*
     * ------------------------------------------------------------ Init world
     * ------------------------------------------------------------
     */

    /**
     * Initializes all possible actions.
     */
    private final void initActions() {

        statusBar.addConsoleButtonListner(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                JToggleButton btnShowConsole = (JToggleButton) evt.getSource();
                showConsoleActionPerformed(btnShowConsole.isSelected());
            }

        });

        ActionUtils.bindActionToComponent(getRootPane(), "print", this, "printComponent");
    }

    /**
     * Initializes the frame's contents.
     */
    private final void initComponent() {

        // The menu bar starts out empty.
        setJMenuBar(new JMenuBar());

        statusBar = new StatusBarImpl(console);
        getRootPane().getContentPane().add("South", statusBar);

        bottomArea = statusBar.getBottomArea();
        // Zero preferred height marks the console as never sized, and the area starts hidden.
        bottomArea.setPreferredSize(new Dimension(1, 0));
        bottomArea.setVisible(false);

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setBottomComponent(bottomArea);
        // When the split pane is resized, 70 percent of any extra space goes to the root
        // component.
        splitPane.setResizeWeight(SCROLL_RESIZE_WEIGHT);

        getRootPane().getContentPane().add("Center", splitPane);

        // hide console
        showConsoleActionPerformed(Boolean.FALSE);

        pnlToolBars = new JPanel(new ToolbarLayout());
        getRootPane().getContentPane().add(pnlToolBars, "North");
    }

    /*
     * ------------------------------------------------------------
     * Utilities ------------------------------------------------------------
     */

    /**
     * Creates a default scroll pane.
     * 
     * @return A default scroll pane.
     */
    private JScrollPane createScrollPane() {
        return new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Injects the current console logger into the specified container.
     * 
     * @param container The container to inject the console to.
     */
    private void injectLogSource(Container container) {
        if (container != null) {
            Log consoleLog = MessageManager.getConsoleLogger(frameOrDialog);
            StatusLine statusLine = MessageManager.getStatusLine(frameOrDialog);
            injectLogSource(container, consoleLog, statusLine);
        }
    }

    /**
     * Injects the specified console into the specified container.
     * 
     * @param container The container to inject the console to.
     * @param consoleLog The console to use.
     * @param statusLine The status line to use.
     */
    private void injectLogSource(Container container, Log consoleLog, StatusLine statusLine) {
        // A LogSource gets the logger and status line of the nearest enclosing frame. A nested
        // AppFrame switches to its own logger and status line for the components below it. The
        // walk goes on into every child container, including LogSource ones.
        if (container instanceof LogSource) {
            LogSource logSource = (LogSource) container;
            logSource.setLogger(consoleLog);
            logSource.setStatusLine(statusLine);
        } else if (container instanceof AppFrame) {
            AppFrame f = (AppFrame) container;
            consoleLog = MessageManager.getConsoleLogger(f);
            statusLine = MessageManager.getStatusLine(f);
        }
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof Container) {
                injectLogSource(((Container) components[i]), consoleLog, statusLine);
            }
        }
    }

    /**
     * Determines if a the frame is maximized.
     * 
     * @return True if the frame is maximized, false otherwise.
     */
    private boolean isMaximized() {
        // A dialog is never reported as maximized.
        if (frame != null) {
            return frame.getExtendedState() == JFrame.MAXIMIZED_BOTH;
        } else if (internalFrame != null) {
            return internalFrame.isMaximum();
        } else {
            return false;
        }
    }

    /**
     * Maximize the frame.
     */
    public void setMaximized() {
        if (frame != null) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else if (internalFrame != null) {
            ((InternalFrame) internalFrame).setMaximum(true);
        }
    }

    /*
     * ------------------------------------------------------------ Internal
     * Proxy methods ------------------------------------------------------------
     */

    /**
     * Prints the root component through the print dialog.
     */
    public void printComponent() {
        PrintUtilities.printComponent(getRootComponent());
    }

    /**
     * Gets the size of this frame.
     * 
     * @return The size of this frame.
     * @see java.awt.Window#getSize()
     */
    private Dimension getSize() {
        return getFrameContainer().getSize();
    }

    /**
     * Sets the size of this frame.
     * 
     * @param w The width.
     * @param h The height.
     * @see java.awt.Window#setSize(int, int)
     */
    private void setSize(int w, int h) {
        getFrameContainer().setSize(w, h);
    }

    /**
     * Marks this frame to require a validation.
     * 
     * @see java.awt.Container#invalidate()
     */
    private void invalidate() {
        getFrameContainer().invalidate();
    }

    /**
     * Packs this frame.
     * 
     * @see java.awt.Window#pack()
     */
    private void pack() {

        if (frame != null) {
            frame.pack();
        } else if (internalFrame != null) {
            internalFrame.pack();
        } else {
            dialog.pack();
        }
    }

    /**
     * Gets the root pane.
     * 
     * @return The root pane.
     * @see javax.swing.RootPaneContainer#getRootPane()
     */
    private JRootPane getRootPane() {
        if (frame != null) {
            return frame.getRootPane();
        } else if (internalFrame != null) {
            return internalFrame.getRootPane();
        } else {
            return dialog.getRootPane();
        }

    }

    /**
     * Sets the menu bar.
     * 
     * @param menuBar The menuBar.
     */
    private void setJMenuBar(JMenuBar menuBar) {
        if (frame != null) {
            frame.setJMenuBar(menuBar);
        } else if (internalFrame != null) {
            internalFrame.setJMenuBar(menuBar);
        } else {
            dialog.setJMenuBar(menuBar);
        }
    }

    /**
     * Gets the containing frame or dialog.
     * 
     * @return The containing frame or dialog.
     */
    private Container getFrameContainer() {

        if (frame != null) {
            return frame;
        } else if (internalFrame != null) {
            return internalFrame;
        } else {
            return dialog;
        }
    }

    /**
     * Visibility change listener.
     */
    private class VisibilityListener extends ComponentAdapter {

        /**
         * Shows the console when the frame is shown, if it should be visible and was not shown yet.
         * 
         * @param e The component event.
         */
        @Override
        public void componentShown(ComponentEvent e) {
            // A negative divLocation means the console has not been laid out yet. This catches a
            // console set visible before the container was shown.
            if (consoleVisible && divLocation < 0) {
                showConsole();
            }
        }

    }

    /**
     * This class provides a layout manager specialized for a toolbar.
     */
    private class ToolbarLayout extends FlowLayout {
        /** Serial UID. */
        private static final long serialVersionUID = 7150189293771399926L;

        /**
         * Creates a left aligned ToolbarLayout object without gaps.
         */
        public ToolbarLayout() {
            super(FlowLayout.LEFT, 0, 0);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension preferredLayoutSize(Container target) {
            // The tree lock is held while reading child sizes, as AWT layout managers do.
            synchronized (target.getTreeLock()) {
                Dimension dim = super.preferredLayoutSize(target);

                Dimension targetSize = target.getSize();

                // Before the first layout the width is 0, so the single-row size is kept. The wrap
                // is computed only when one row would not fit.
                if (targetSize.width != 0) {
                    if (dim.width > targetSize.width) {
                        Insets insets = target.getInsets();
                        int hgap = getHgap();
                        int vgap = getVgap();

                        // Gaps are 0 in this layout. For a 300-pixel target holding toolbars 200
                        // and 150 wide, the second one wraps, and the height becomes both row
                        // heights added together.
                        int maxWidth = target.getWidth()
                                - (insets.left + insets.right + (hgap * 2));
                        int compCount = target.getComponentCount();

                        dim = new Dimension(0, 0);

                        int rowWidth = 0;
                        int rowHeight = 0;
                        int height = 0;
                        int x = 0;

                        for (int i = 0; i < compCount; i++) {
                            Component m = target.getComponent(i);

                            if (m.isVisible()) {
                                Dimension d = m.getPreferredSize();

                                // A component that does not fit starts a new row, unless it is the
                                // first in its row. A single component wider than maxWidth stays
                                // on its own row without being split.
                                if (x != 0) {
                                    if (x + d.width > maxWidth) {
                                        height += rowHeight + vgap;
                                        rowHeight = d.height;
                                        rowWidth = Math.max(rowWidth, x);
                                        x = d.width;
                                    } else {
                                        if (x > 0) {
                                            x += getHgap();
                                        }

                                        x += d.width;
                                        rowHeight = Math.max(rowHeight, d.height);
                                    }
                                } else {
                                    if (x > 0) {
                                        x += getHgap();
                                    }

                                    x += d.width;
                                    rowHeight = Math.max(rowHeight, d.height);
                                }
                            }
                        }

                        height += rowHeight;

                        dim.width = Math.max(rowWidth, x);
                        dim.height += height;
                        dim.width += insets.left + insets.right + (hgap * 2);
                        dim.height += insets.top + insets.bottom + (vgap * 2);
                    }
                }

                return dim;
            }
        }
    }

}
