package cern.accsoft.gui.frame;

import cern.accsoft.gui.beans.spi.SplashScreen;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.spi.ConsoleImpl;
import cern.accsoft.gui.frame.spi.FrameImpl;
import cern.accsoft.gui.frame.spi.HtmlConsoleImpl;
import cern.accsoft.gui.frame.spi.InternalFrameImpl;
import cern.accsoft.gui.frame.spi.ModalFrameImpl;
import cern.accsoft.gui.frame.spi.actions.ActionsHandler;
import cern.accsoft.gui.frame.util.FrameUtilities;
import cern.accsoft.gui.frame.util.Settings;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A singleton-like helper object for creating and managing application frames. Allows to specify some global properties.
 */
public class FrameManager {
    /**
     * A ExternalFrame implementation class property name. Can be specified to override the default kind of the frame
     * implementation.
     */
    private static final String FRAME_IMPL_CLASS_PROPERTY = "cern.accsoft.gui.frame.ExternalFrame";

    /**
     * A context frame class.
     */
    private static final String CONTEXT_FRAME_CLASS = "cern.japc.gui.ascbeans.support.ContextFrame";

    /**
     * A default value for the HTML console mode.
     */
    private static final boolean DEFAULT_USE_HTML_IN_CONSOLE = false;

    /**
     * Frame managers map.
     */
    private static Map<Object, FrameManager> managersMap;

    /**
     * The application's main frame.
     */
    private ExternalFrame mainFrame;

    /**
     * A default actions handler for this frame manager.
     */
    private ActionsHandler actionsHandler = new ActionsHandler();

    /**
     * Registered frames list.
     */
    private List<AppFrame> framesList;

    /**
     * HTML console mode flag.
     */
    private boolean useHtmlInConsole = DEFAULT_USE_HTML_IN_CONSOLE;

    /**
     * Private constructor.
     * 
     * @param key
     *            an instance key.
     */
    private FrameManager(final Object key) {
        // The key is not stored; it only selects this instance in managersMap. Init.init() runs
        // once for every new key, not once per process.
        framesList = new LinkedList<AppFrame>();
        Init.init();
    }

    /**
     * Returns this frame manager's instance.
     * 
     * @return this frame manager's instance.
     */
    public static FrameManager getInstance() {
        // All callers that pass no key share the manager stored under this fixed key.
        return getInstance("theone");
    }

    /**
     * Returns a managers map.
     * 
     * @return a managers map.
     */
    private static Map<Object, FrameManager> getManagersMap() {
        // Created lazily. Its only caller is getInstance, which already holds the class lock, so
        // the map is never created twice.
        if (managersMap == null) {
            managersMap = new HashMap<Object, FrameManager>();
        }
        return managersMap;
    }

    /**
     * Returns a frame manager's instance for the given key.
     * 
     * @param key
     *            a key.
     * @return a frame manager's instance for the given key.
     */
    public static FrameManager getInstance(final Object key) {
        // The class lock makes sure concurrent callers get exactly one manager per key. Keys are
        // matched with equals and hashCode, and a null key is a valid entry.
        synchronized (FrameManager.class) {
            FrameManager instance = getManagersMap().get(key);
            if (instance == null) {
                instance = new FrameManager(key);
                // The field is non-null here because getManagersMap() has just been called.
                managersMap.put(key, instance);
            }
            return instance;
        }
    }

    /**
     * Returns the application's main frame. If the main frame were not yet created, than the specified frame class is
     * used for the frame instance creation.
     * 
     * @param frameClass
     *            a frame class.
     * @return the application's main frame.
     */
    public ExternalFrame getMainFrame(final Class<?> frameClass) {
        // The frame class matters only on the first call. Once the main frame exists, it is
        // returned whatever class is passed. Configuring it as a main frame gives it EXIT_ON_CLOSE
        // and the "exit" action.
        synchronized (this) {
            if (mainFrame == null) {
                mainFrame = findInstance(frameClass);
                configureFrame(mainFrame, true);
                registerFrame(mainFrame);
            }
            return mainFrame;
        }
    }

    /**
     * Returns the application's main frame.
     * 
     * @return the application's main frame.
     */

    public ExternalFrame getMainFrame() {
        synchronized (this) {
            if (mainFrame == null) {
                mainFrame = findInstance(null);
                configureFrame(mainFrame, true);
                registerFrame(mainFrame);
            }
            return mainFrame;
        }
    }

    /**
     * Returns the application's main frame.
     * 
     * @param title
     *            a title for the main frame.
     * @param rootComponent
     *            a root component.
     * 
     * @return the application's main frame.
     */
    public ExternalFrame getMainFrame(final String title, final JComponent rootComponent) {
        synchronized (this) {
            // Java locks are re-entrant, so this nested synchronized call cannot deadlock. The
            // title is set after the root component and overrides the empty title that
            // configureFrame gives a new frame.
            ExternalFrame frame = getMainFrame();
            frame.setRootComponent(rootComponent);
            frame.setTitle(title);
            return frame;
        }
    }

    /**
     * Creates a ExternalFrame instance.
     * 
     * @return a ExternalFrame instance.
     */
    public ExternalFrame createExternalFrame() {
        return createExternalFrame(null);
    }

    /**
     * Creates a child ExternalFrame instance for the given parent frame and a given frame implementation class.
     * 
     * @param parentFrame
     *            parent frame.
     * @param frameClass
     *            a frame implementation class.
     * 
     * @return a ExternalFrame instance.
     */
    public ExternalFrame createExternalFrame(AppFrame parentFrame, final Class<?> frameClass) {
        // Without a parent, the main frame becomes the parent, and it is created from frameClass
        // if it does not exist yet.
        if (parentFrame == null) {
            parentFrame = getMainFrame(frameClass);
        }
        // The parent must be set before configureFrame, because configuring a non-main frame
        // centers it on getParentFrame().getWindow(). The cast requires the instance to be a
        // FrameImpl or a subclass of it.
        ExternalFrame frame = findInstance(frameClass);
        ((FrameImpl) frame).setParentFrame(parentFrame);
        // The propagation flag is copied once, when the child is created. Changing the parent's
        // flag later does not affect existing children.
        frame.setPropagateChildren(parentFrame.isPropagateChildren());
        configureFrame(frame, false);
        registerFrame(frame);
        return frame;
    }

    /**
     * Creates a child ExternalFrame instance for the given parent frame.
     * 
     * @param parentFrame
     *            parent frame.
     * 
     * @return a ExternalFrame instance.
     */
    public ExternalFrame createExternalFrame(AppFrame parentFrame) {
        if (parentFrame == null) {
            parentFrame = getMainFrame();
        }
        // The parent is set before configureFrame for the same reason as in the overload above.
        ExternalFrame frame = findInstance(null);
        ((FrameImpl) frame).setParentFrame(parentFrame);
        frame.setPropagateChildren(parentFrame.isPropagateChildren());
        configureFrame(frame, false);
        registerFrame(frame);
        return frame;
    }

    /**
     * Creates a modal dialog for the given parent and a modality flag. If parent is not specified, then the main frame
     * is used as a parent.
     * 
     * @param isModal
     *            <code>true</code> if dialog is modal, <code>false</code> otherwise.
     * 
     * @return a modal dialog.
     */
    public ModalFrame createModalFrame(boolean isModal) {
        return createModalFrame(getMainFrame(), isModal);
    }

    /**
     * Creates a modal dialog for the given parent and a modality flag. If parent is not specified, then the main frame
     * is used as a parent.
     * 
     * @param parentFrame
     *            parent frame.
     * @param isModal
     *            <code>true</code> if dialog is modal, <code>false</code> otherwise.
     * 
     * @return a modal dialog.
     */
    public ModalFrame createModalFrame(AppFrame parentFrame, boolean isModal) {
        if (parentFrame == null) {
            parentFrame = getMainFrame();
        }
        ModalFrame dialog = null;
        // Any parent that is not an ExternalFrame is cast to ModalFrame. A parent of any other
        // kind, such as an InternalFrame, fails with a ClassCastException.
        if (parentFrame instanceof ExternalFrame) {
            // Every dialog gets its own new console, created in the HTML mode that is current at
            // this moment.
            dialog = new ModalFrameImpl(((ExternalFrame) parentFrame).getJFrame(), parentFrame, createConsole(), isModal);

        } else {
            dialog = new ModalFrameImpl(((ModalFrame) parentFrame).getJDialog(), parentFrame, createConsole(), isModal);
        }
        dialog.setPropagateChildren(parentFrame.isPropagateChildren());
        configureFrame(dialog, false);
        registerFrame(dialog);

        return dialog;
    }

    /**
     * Creates a modal dialog for the given parent and a modality flag. If parent is not specified, then the main frame
     * is used as a parent.
     * 
     * @param parentFrame
     *            parent frame.
     * @param isModal
     *            <code>true</code> if dialog is modal, <code>false</code> otherwise.
     * @param rootComponent
     *            a root component.
     * 
     * @return a modal dialog.
     */
    public ModalFrame createModalFrame(AppFrame parentFrame, boolean isModal, JComponent rootComponent) {
        ModalFrame dialog = createModalFrame(parentFrame, isModal);
        dialog.setRootComponent(rootComponent);
        return dialog;
    }

    /**
     * Creates a child ExternalFrame instance for the given parent frame and root component.
     * 
     * @param parentFrame
     *            parent frame.
     * @param rootComponent
     *            a root component.
     * 
     * @return a ExternalFrame instance.
     */
    public ExternalFrame createExternalFrame(AppFrame parentFrame, JComponent rootComponent) {
        ExternalFrame f = createExternalFrame(parentFrame);
        f.setRootComponent(rootComponent);
        return f;
    }

    /**
     * Creates an internal frame instance.
     * 
     * @return an internal frame instance.
     */
    public InternalFrame createInternalFrame() {
        return createInternalFrame(null, null, null);
    }

    /**
     * Creates an internal frame instance for the given title and parent frame.
     * 
     * @param title
     *            a title.
     * @param parentFrame
     *            a parent internal frame.
     * 
     * @return an internal frame instance.
     */
    public InternalFrame createInternalFrame(String title, InternalFrame parentFrame) {
        return createInternalFrame(title, parentFrame, null);
    }

    /**
     * Creates an internal frame instance for the given title and root component.
     * 
     * @param title
     *            a title.
     * @param rootComponent
     *            a root component.
     * 
     * @return an internal frame instance.
     */
    public InternalFrame createInternalFrame(String title, JComponent rootComponent) {
        return createInternalFrame(title, null, rootComponent);
    }

    /**
     * Creates an internal frame instance for the given title, parent frame and root component.
     * 
     * @param title
     *            a title.
     * @param parentFrame
     *            a parent internal frame.
     * @param rootComponent
     *            a root component.
     * 
     * @return an internal frame instance.
     */
    public InternalFrame createInternalFrame(String title, InternalFrame parentFrame, JComponent rootComponent) {
        // Internal frames skip configureFrame, so they get no window listener and no
        // parent-centering. A null title or root component leaves the implementation's own value
        // in place.
        InternalFrameImpl f = new InternalFrameImpl(parentFrame, createConsole());
        if (rootComponent != null) {
            f.setRootComponent(rootComponent);
        }
        if (title != null) {
            f.setTitle(title);
        }
        configureInternalFrame(f);
        registerFrame(f);
        return f;
    }

    /**
     * Unregisters a closed frame and removes its message manager.
     * 
     * @param frame
     *            frame to close.
     */
    public void closeFrame(AppFrame frame) {
        // Called from the closing listeners. Once the frame is unregistered, it no longer shows up
        // in getChildFrames.
        unregisterFrame(frame);
        MessageManager.removeManagerForFrame(frame);
    }

    /**
     * Returns an array of all direct child frames of the given parent frame.
     * 
     * @param parentFrame
     *            parent frame.
     * 
     * @return an array of all direct child frames.
     */
    public AppFrame[] getChildFrames(final AppFrame parentFrame) {
        List<AppFrame> childFrames = new ArrayList<AppFrame>();
        // Parents are compared by identity. A null parent matches every registered frame whose
        // getParentFrame() returns null.
        for (AppFrame frame : framesList) {
            if (frame.getParentFrame() == parentFrame) {
                childFrames.add(frame);
            }
        }
        return childFrames.toArray(new AppFrame[childFrames.size()]);
    }

    /**
     * Returns the ancestor ExternalFrame to which the given Component is added, if there is such one.
     * 
     * @param container
     *            container to start the search from.
     * 
     * @return an ExternalFrame instance, if the given component is added to a ExternalFrame, or <code>null</code>,
     *         otherwise.
     */
    public static ExternalFrame getExternalFrameAncestor(Container container) {
        // Only a frame implementation that is itself a Container in the parent chain can be found.
        // The nearest such ancestor wins.
        while (container != null) {
            if (container instanceof ExternalFrame) {
                return (ExternalFrame) container;
            }
            container = container.getParent();
        }
        return null;
    }

    /**
     * Returns the frame to which the given graphical component belongs.
     * 
     * @param c
     *            a component to start the search from.
     * 
     * @return a application frame instance, if the given component is added to a frame, or <code>null</code>, otherwise.
     */
    public static AppFrame getFrame(Container c) {
        while (c != null) {
            if (c instanceof AppFrame) {
                return (AppFrame) c;
            }
            c = c.getParent();
        }
        return null;
    }

    /**
     * Shows a root component in a modal dialog. Dialog is shown modally within a given parent frame and can have a
     * hierarchy by using parent frames.
     * 
     * @param parentFrame
     *            a parent frame.
     * @param isModal
     *            a modality flag.
     * @param rootComponent
     *            a root component.
     * @param title
     *            a title for the dialog.
     * @param dimension
     *            a dimension of the root component.
     * @param position
     *            a position to show. If <code>null</code>, the dialog is centered.
     * @param defaultCloseOperation
     *            a default close operation.
     * @param splashScreen
     *            a splash screen to hide once the application frame appears.
     * @param showConsoleButton
     *            a show console button flag to specify, if that button should be added to the status bar.
     * 
     * @return a new modal dialog shown on the screen.
     */
    public static ModalFrame showInModalFrame(AppFrame parentFrame, boolean isModal, JComponent rootComponent,
            String title, Dimension dimension, Point position, int defaultCloseOperation, SplashScreen splashScreen,
            boolean showConsoleButton) {
        ModalFrame dialog = getInstance().createModalFrame(parentFrame, isModal, rootComponent);
        JDialog jdialog = dialog.getJDialog();
        if (splashScreen != null) {
            splashScreen.setFrame(jdialog);
        }
        dialog.setTitle(title);
        // JDialog accepts only the DO_NOTHING, HIDE and DISPOSE close operations, so EXIT_ON_CLOSE
        // is emulated here. Exiting on both events covers a user close as well as a dispose() call
        // from code.
        if (defaultCloseOperation == JFrame.EXIT_ON_CLOSE) {
            jdialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }

                public void windowClosed(WindowEvent e) {
                    System.exit(0);
                }
            });
            jdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        } else {
            jdialog.setDefaultCloseOperation(defaultCloseOperation);
        }

        // to make sure stack trace can be read.

        Settings s = dialog.getConsole().getSettings();
        // A depth of 10 is written into this dialog's console settings on every call, replacing
        // whatever value they held.
        s.setInt(Console.STACK_TRACE_DEPTH, 10);

        dialog.getStatusBar().getFrameStatusLine().setFadeDelay(5);
        dialog.getStatusBar().getTaskProgressBar().setHideDelay(0);
        dialog.getStatusBar().setConsoleButtonVisible(showConsoleButton);
        // Setting the same dimension as preferred, minimum and maximum fixes the root pane size.
        // This has to happen before pack(), which sizes the window around it.
        if (dimension != null && jdialog.getRootPane() != null) {
            jdialog.getRootPane().setPreferredSize(dimension);
            jdialog.getRootPane().setMinimumSize(dimension);
            jdialog.getRootPane().setMaximumSize(dimension);
        }
        // The window is packed first so that its size is final before it is centered or placed.
        jdialog.pack();
        if (position == null) {
            FrameUtilities.centerWindow(jdialog);
        } else {
            FrameUtilities.setLocation(jdialog, (int) position.getX(), (int) position.getY());
        }
        // With a null root component, the dialog is built but not shown, and the caller has to
        // show it. For a modal dialog, setVisible(true) blocks until the dialog closes, so this
        // method returns only afterwards.
        if (rootComponent != null) {
            jdialog.setVisible(true);
        }
        return dialog;
    }

    /**
     * Shows a root component in a frame window. If parent frame is not specified, then the main frame is used.
     * 
     * @param parentFrame
     *            a parent frame (can be <code>null</code>).
     * @param rootComponent
     *            a root component.
     * @param title
     *            a title for the dialog.
     * @param dimension
     *            a dimension of the root component.
     * @param position
     *            a position to show. If <code>null</code>, the frame is centered.
     * @param defaultCloseOperation
     *            a default close operation.
     * @param frameInstance
     *            not used.
     * @param splashScreen
     *            a splash screen to hide once the application frame appears.
     * 
     * @return a new frame shown on the screen.
     */
    public static ExternalFrame showInExternalFrame(AppFrame parentFrame, JComponent rootComponent, String title,
            Dimension dimension, Point position, int defaultCloseOperation, final String frameInstance,
            SplashScreen splashScreen) {
        ExternalFrame frame;
        if (parentFrame == null) {
            // Without a parent, the existing main frame is reused and reconfigured.
            // FrameImpl.class is used only if that frame does not exist yet, and frameInstance is
            // never read.
            frame = getInstance().getMainFrame(FrameImpl.class);
        } else {
            frame = getInstance().createExternalFrame(parentFrame, FrameImpl.class);
        }

        if (splashScreen != null) {
            splashScreen.setFrame(frame.getJFrame());
        }
        frame.setTitle(title);
        if (rootComponent != null) {
            frame.setRootComponent(rootComponent);
        }
        // Here EXIT_ON_CLOSE is valid as it is, because the target is a JFrame; this replaces the
        // close operation set by configureFrame.
        frame.setDefaultCloseOperation(defaultCloseOperation);

        // to make sure stack trace can be read.

        Settings s = frame.getConsole().getSettings();
        s.setInt(Console.STACK_TRACE_DEPTH, 10);

        frame.getStatusBar().getFrameStatusLine().setFadeDelay(5);
        frame.getStatusBar().getTaskProgressBar().setHideDelay(0);
        if (dimension != null && frame.getJFrame().getRootPane() != null) {
            frame.getJFrame().getRootPane().setPreferredSize(dimension);
            frame.getJFrame().getRootPane().setMinimumSize(dimension);
            frame.getJFrame().getRootPane().setMaximumSize(dimension);
        }
        frame.getJFrame().pack();
        if (position == null) {
            FrameUtilities.centerWindow(frame.getJFrame());
        } else {
            FrameUtilities.setLocation(frame.getJFrame(), (int) position.getX(), (int) position.getY());
        }
        if (rootComponent != null) {
            frame.setVisible(true);
        }
        return frame;
    }

    /**
     * Sets HTML console mode.
     * 
     * @param useHtmlInConsole
     *            <code>true</code>, if console logger must use HTML, <code>false</code> otherwise.
     */
    public void setUseHtmlInConsole(boolean useHtmlInConsole) {
        // Only consoles created afterwards use the new mode; existing frames keep their consoles.
        // Frames created by class name get no console from this manager.
        this.useHtmlInConsole = useHtmlInConsole;
    }

    /**
     * Returns a frame, which has active status line. This is the main frame.
     * 
     * @return a frame with an active status bar and status line.
     */
    ExternalFrame getFrameWithActiveStatusBar() {
        return getMainFrame();
    }

    /**
     * Returns a frame, which has active status line, searching the given frame and its parents. Falls back to the main
     * frame.
     * 
     * @param frame
     *            a frame to start the search from.
     * 
     * @return a frame with an active status bar and status line.
     */
    AppFrame getFrameWithActiveStatusBar(AppFrame frame) {
        // The search climbs the parent chain and stops at the first frame whose status bar is
        // visible. Reaching a null parent falls back to the main frame, creating it if needed.
        if (frame != null) {
            if (frame.isStatusBarVisible()) {
                return frame;
            }
            AppFrame parentFrame = frame.getParentFrame();
            return getFrameWithActiveStatusBar(parentFrame);
        }
        return getFrameWithActiveStatusBar();
    }

    /**
     * Returns a frame, which has active status line, starting from the frame the given component belongs to.
     * 
     * @param c
     *            a component to start the search from.
     * 
     * @return a frame with an active status bar and status line.
     */
    AppFrame getFrameWithActiveStatusBar(Container c) {
        // Only the nearest enclosing AppFrame in the container chain is used. From there the
        // search follows frame parents, not containers.
        while (c != null) {
            if (c instanceof AppFrame) {
                return getFrameWithActiveStatusBar((AppFrame) c);
            }
            c = c.getParent();
        }
        return getFrameWithActiveStatusBar();
    }

    /**
     * Returns an instance of a ExternalFrame implementation.
     * 
     * @param frameClass
     *            a given frame class.
     * 
     * @return an implementation object.
     */
    private ExternalFrame findInstance(final Class<?> frameClass) {
        // Lookup order: the explicit class, then the system property, then the context frame
        // class, and finally FrameImpl. If the property is set but cannot be instantiated, the
        // context frame class is skipped. Any class found must implement ExternalFrame, or the
        // cast below fails.
        Object o = null;
        if (frameClass != null) {
            o = createInstance(frameClass.getName());
            if (o != null) {
                return (ExternalFrame) o;
            }
        }
        String className = System.getProperty(FRAME_IMPL_CLASS_PROPERTY);
        if (className != null) {
            o = createInstance(className);
        } else {
            o = createInstance(CONTEXT_FRAME_CLASS);
        }
        if (o == null) {
            o = new FrameImpl(createConsole());
        }
        return (ExternalFrame) o;
    }

    /**
     * Returns a new instance of a Console implementation depeding on the HTML console mode selection.
     * 
     * @return a new instance of a Console implementation.
     */
    private Console createConsole() {
        // Each call returns a new console, so consoles are never shared between frames.
        return useHtmlInConsole ? new HtmlConsoleImpl() : new ConsoleImpl();
    }

    /**
     * Creates and returns an instance of an object by its class name string.
     * 
     * @param classname
     *            class name string.
     * 
     * @return an instance of an object, or <code>null</code> if it cannot be created.
     */
    private static Object createInstance(final String classname) {
        // If asking for the context loader throws, the loader of this class is used instead. A
        // null context loader makes loadClass throw, and the catch below turns that into a null
        // result.
        ClassLoader classLoader = null;
        try {
            classLoader = Thread.currentThread().getContextClassLoader();
        } catch (final Exception e) {
            classLoader = FrameManager.class.getClassLoader();
        }
        try {
            final Class<?> spiClass = classLoader.loadClass(classname);
            // The class needs an accessible no-argument constructor. Any Exception, including one
            // thrown by the constructor, yields null; Errors such as NoClassDefFoundError are not
            // caught.
            return spiClass.newInstance();
        } catch (final Exception e) {
        }
        return null;
    }

    /**
     * Configures the given frame.
     * 
     * @param frame
     *            frame to be configured.
     * @param mainFrame
     *            a frame type (<code>true</code>, if frame should be configured as a main frame, <code>false</code>
     *            otherwise).
     */
    private void configureFrame(final AppFrame frame, final boolean mainFrame) {
        // On closing, children are handled first and the frame unregisters itself afterwards. The
        // listener keeps a reference to the frame.
        frame.getWindow().addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent evt) {
                propagateChildFrames(frame, evt);
                closeFrame(frame);
            }

            public void windowIconified(final WindowEvent evt) {
                propagateChildFrames(frame, evt);
            }
        });
        setDefaultCloseOperation(frame, mainFrame);
        setExitAction(frame, mainFrame);
        // Every new frame starts with an empty title, so callers must set their title after this
        // method runs.
        frame.setTitle("");
    }

    /**
     * Sets default close operation of a frame based on its type: main or child.
     * 
     * @param frame
     *            frame to configure.
     * @param mainFrame
     *            a frame type (<code>true</code>, if frame is a main frame, <code>false</code> otherwise).
     */
    private static void setDefaultCloseOperation(final AppFrame frame, final boolean mainFrame) {
        // The main frame exits the application when closed; child frames are only disposed.
        int closeOperation;
        if (mainFrame) {
            closeOperation = JFrame.EXIT_ON_CLOSE;
        } else {
            closeOperation = JFrame.DISPOSE_ON_CLOSE;
        }
        frame.setDefaultCloseOperation(closeOperation);
        if (!mainFrame) {
            // A child is centered on its parent's window, which requires the parent to be set
            // already.
            FrameUtilities.centerWindow(frame.getParentFrame().getWindow(), frame.getWindow());
        }
    }

    /**
     * Sets an exit action for a main frame.
     * 
     * @param frame
     *            a frame to configure.
     * @param mainFrame
     *            a frame type (<code>true</code>, if frame is a main frame, <code>false</code> otherwise).
     */
    private void setExitAction(final AppFrame frame, final boolean mainFrame) {
        // Only main frames get the "exit" action. A main frame that is not an ExternalFrame is
        // assumed to be a ModalFrame.
        if (mainFrame) {
            ActionMap actionMap = null;
            if (isExternalFrame(frame)) {
                actionMap = getJFrame(frame).getRootPane().getActionMap();
            } else { // modal frame
                actionMap = getJDialog(frame).getRootPane().getActionMap();
            }
            actionMap.put("exit", ActionUtils.createHandlerAction(actionsHandler, "exit"));
        }
    }

    /**
     * Returns <code>true</code>, if the frame object is of the ExternalFrame type.
     * 
     * @param frame
     *            frame object.
     * 
     * @return <code>true</code>, if the frame object is of the ExternalFrame type,<code>false</code> otherwise.
     */
    private static boolean isExternalFrame(AppFrame frame) {
        return frame instanceof ExternalFrame;
    }

    /**
     * Casts the frame to a ExternalFrame object and returns its JFrame.
     * 
     * @param frame
     *            a frame object to cast.
     * 
     * @return a JFrame of a frame object.
     */
    private static JFrame getJFrame(AppFrame frame) {
        return ((ExternalFrame) frame).getJFrame();
    }

    /**
     * Casts the frame to a ModalFrame object and returns its JDialog.
     * 
     * @param frame
     *            a frame object to cast.
     * 
     * @return a JDialog of a frame object.
     */
    private static JDialog getJDialog(AppFrame frame) {
        return ((ModalFrame) frame).getJDialog();
    }

    /**
     * Configures the internal frame.
     * 
     * @param frame
     *            frame to be configured.
     */
    private void configureInternalFrame(final InternalFrame frame) {
        // Internal frames start at the origin with every decoration enabled: they can be resized,
        // closed, iconified and maximized.
        frame.getJInternalFrame().setLocation(0, 0);
        frame.getJInternalFrame().setResizable(true);
        frame.getJInternalFrame().setClosable(true);
        frame.getJInternalFrame().setIconifiable(true);
        frame.getJInternalFrame().setMaximizable(true);
        frame.getJInternalFrame().addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(final InternalFrameEvent evt) {
                propagateChildInternalFrames(frame, evt);
                closeFrame(frame);
            }

            public void internalFrameIconified(InternalFrameEvent evt) {
                propagateChildInternalFrames(frame, evt);
            }
        });
        frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Propagates window events down the frame hierarchy.
     * 
     * @param frame
     *            a parent frame.
     * @param evt
     *            a window event.
     */
    private void propagateChildFrames(final AppFrame frame, final WindowEvent evt) {
        if (frame.isPropagateChildren()) {
            AppFrame[] children = getChildFrames(frame);

            for (int i = 0; i < children.length; i++) {
                // Children must be Window subclasses. getChildFrames returns a copy, so children
                // unregistering themselves during this loop do not disturb the iteration.
                Window w = (Window) children[i];

                if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
                    // The dispatched event runs the child's own closing listener, which passes the
                    // close on to its children and unregisters the child.
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                }
                else if (evt.getID() == WindowEvent.WINDOW_ICONIFIED) {
                    // Only JFrame children are iconified. Dialog children stay as they are.
                    if (children[i] instanceof JFrame) {
                        ((JFrame) children[i]).setExtendedState(Frame.ICONIFIED);
                    }
                }
            }
        }
    }

    /**
     * Propagates internal frame events down the frame hierarchy.
     * 
     * @param frame
     *            a parent frame.
     * @param evt
     *            an internal frame event.
     */
    private void propagateChildInternalFrames(final AppFrame frame, final InternalFrameEvent evt) {
        if (frame.isPropagateChildren()) {
            AppFrame[] children = getChildFrames(frame);

            for (int i = 0; i < children.length; i++) {
                // Every child of an internal frame must be a JInternalFrame, or this cast fails.
                JInternalFrame f = (JInternalFrame) children[i];

                if (evt.getID() == InternalFrameEvent.INTERNAL_FRAME_CLOSING) {
                    // doDefaultCloseAction fires the child's closing event, so its listener passes
                    // the close down the hierarchy.
                    f.doDefaultCloseAction();
                }
                else if (evt.getID() == InternalFrameEvent.INTERNAL_FRAME_ICONIFIED) {
                    // A veto becomes an unchecked exception, and the remaining children are not
                    // iconified.
                    try {
                        f.setIcon(true);
                    } catch (PropertyVetoException ex) {
                        throw new RuntimeException("Could not iconify internal frame '" + children[i].getTitle() + "'",
                                ex);
                    }
                }
            }
        }
    }

    /**
     * Adds a newly created frame to the list.
     * 
     * @param frame
     *            a frame to add.
     */
    private void registerFrame(final AppFrame frame) {
        // Duplicates are not checked. A frame stays in the list until closeFrame removes its first
        // occurrence.
        framesList.add(frame);
    }

    /**
     * Removes a frame from the list.
     * 
     * @param frame
     *            a frame to remove.
     */
    private void unregisterFrame(final AppFrame frame) {
        framesList.remove(frame);
    }
}
