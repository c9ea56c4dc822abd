package cern.accsoft.gui.frame;

import cern.accsoft.commons.core.StatusLine;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;

/**
 * This interface represents a main client's application window, implemented by different back-ends using various GUI
 * technologies.
 */
public interface AppFrame {

    /**
     * Sets the menu bar to be used by the frame.
     * 
     * @param menuBar
     *            menu bar.
     */
    void setJMenuBar(JMenuBar menuBar);

    /**
     * Returns the menu bar used by the frame.
     * 
     * @return menu bar.
     */
    JMenuBar getJMenuBar();

    /**
     * Sets tool bars. All previously set tool bars are removed. The first specified tool bar is related to the top
     * direction, second -- to the left direction, third -- to the bottom, fourth -- to the right. The rest of the tool
     * bars are assigned arbitrary directions.
     * 
     * @param toolBar
     *            a tool bar.
     */
    void setToolBar(Object[] toolBar);

    /**
     * Sets a tool bar. All previously set tool bars are removed.
     * 
     * @param toolBar
     *            a tool bar.
     */
    void setToolBar(JToolBar toolBar);

    /**
     * Adds the given tool bar. The rest of the tool bars are assigned arbitrary directions.
     * 
     * @param toolBar
     *            a tool bar.
     */
    void addToolBar(JToolBar toolBar);

    /**
     * Adds tool bars. All previously set tool bars are still in the frame. The first specified tool bar is related to
     * the top direction, second -- to the left direction, third -- to the bottom, fourth -- to the right. The rest of
     * the tool bars are assigned arbitrary directions.
     * 
     * @param toolBar
     *            a tool bar.
     */
    void addToolBar(Object[] toolBar);

    /**
     * Removes the specified tool bar.
     * 
     * @param toolBar
     *            tool bar.
     */
    void removeToolBar(JToolBar toolBar);

    /**
     * Returns the first tool bar in the list. Can return <code>null</code> if there are no tool bars.
     * 
     * @return a tool bar.
     */
    JToolBar getToolBar();

    /**
     * Returns all tool bars.
     * 
     * @return an array of tool bars.
     */
    JToolBar[] getToolBars();

    /**
     * Sets the visibility of the status bar.
     * 
     * @param isVisible
     *            a visibility of the status bar.
     */
    void setStatusBarVisible(boolean isVisible);

    /**
     * Returns the visibility of the status bar.
     * 
     * @return a visibility of the status bar.
     */
    boolean isStatusBarVisible();

    /**
     * Returns a console UI logger for advanced logging (debugging and error detection). Console displays the logs to
     * the console window and saves them to a console log file. The console is associated with this frame. Other frames
     * may have their own consoles.
     * 
     * @return a console logger.
     */
    Log getConsoleLogger();

    /**
     * Returns a UI wrapper of the status line component, which is used for short status messages that are briefly
     * flashed to the user. This, for example, can be implemented as a status panel in the center of the status bar.
     * 
     * @return a status line.
     */
    StatusLine getStatusLine();

    /**
     * Returns the status bar object, which contains specific information about this application frame.
     * 
     * @return a status bar.
     */
    StatusBar getStatusBar();

    /**
     * Shows or hides the console window.
     * 
     * @param isVisible
     *            visibility of the console.
     */
    void setConsoleVisible(boolean isVisible);

    /**
     * Sets new console height. Console can be resized by user, however this method allows to specify the initial height
     * of the console.
     * 
     * @param height
     *            a height of the console.
     */
    void setConsoleHeight(int height);

    /**
     * Changes the console mode to the integrated in the UI mode, when it is shown at the bottom of the application
     * frame's window or to the floating mode, when it represents an external ExternalFrame. In aby case the console
     * contents initially is empty.
     * 
     * @param isInternal
     *            <code>true</code> to set internal mode, <code>false</code> otherwise.
     */
    void setConsoleInside(boolean isInternal);

    /**
     * Returns <code>true</code>, if console is integrated in the UI, or <code>false</code>, if it is the floating
     * ExternalFrame.
     * 
     * @return <code>true</code>, if console is in the internal mode, <code>false</code> otherwise.
     */
    boolean isConsoleInside();

    /**
     * Returns the tabbed pane of the console.
     * 
     * @return a tabbed pane in the console.
     */
    JTabbedPane getConsoleTabbedPane();

    /**
     * Returns the console component.
     * 
     * @return a console component.
     */
    Console getConsole();

    /**
     * Sets the contents of the application frame. The specified component is placed in the central part of the client
     * window, when its available space is partially or fully occupied.
     * 
     * @param component
     *            component to place on the application frame.
     */

    void setRootComponent(JComponent component);

    /**
     * Sets the contents of the application frame and shows it.
     * 
     * @param component
     *            component to place on the application frame.
     * @param isVisible
     *            <code>true</code> to show the application frame, <code>false</code>, otherwise.
     */
    void setRootComponent(JComponent component, boolean isVisible);

    /**
     * Returns the component which acts as a contents panel of this application frame.
     * 
     * @return a component which acts as the application frame's contents panel.
     */
    JComponent getRootComponent();

    /**
     * Shows or hides the application frame.
     * 
     * @param isVisible
     *            a visibility of the application frame.
     */
    void setVisible(boolean isVisible);

    /**
     * Returns the visibility of the application frame.
     * 
     * @return a visibility of the application frame.
     */
    boolean isVisible();

    /**
     * Sets the location of the application frame.
     * 
     * @param x
     *            a location coordinate X.
     * @param y
     *            a location coordinate Y.
     */
    void setLocation(int x, int y);

    /**
     * Returns the location of the application frame.
     * 
     * @return a location of the application frame.
     */
    Point getLocation();

    /**
     * Sets a size of the application frame.
     * 
     * @param w
     *            a width in pixels.
     * @param h
     *            a height in pixels.
     */
    void setSize(int w, int h);

    /**
     * Sets a geometry of the application frame.
     * 
     * @param x
     *            a location coordinate X.
     * @param y
     *            a location coordinate Y.
     * @param w
     *            a width in pixels.
     * @param h
     *            a height in pixels.
     */
    void setBounds(int x, int y, int w, int h);

    /**
     * Sets a geometry of the application frame.
     * 
     * @param bounds
     *            a geometry of the application frame.
     */
    void setBounds(Rectangle bounds);

    /**
     * Returns a geometry of the application frame.
     * 
     * @return a geometry of the application frame.
     */
    Rectangle getBounds();

    /**
     * Returns a size of the application frame.
     * 
     * @return a size of the application frame.
     */
    Dimension getSize();

    /**
     * Sets a title of the window.
     * 
     * @param title
     *            a window title.
     */
    void setTitle(String title);

    /**
     * Returns a title of the window.
     * 
     * @return a window title.
     */
    String getTitle();

    /**
     * Sets a resizability of the application frame.
     * 
     * @param isResizable
     *            a resizability mode.
     */
    void setResizable(boolean isResizable);

    /**
     * Returns a resizability of the application frame.
     * 
     * @return <code>true</code>, if the application frame can be resized by user, <code>false</code> otherwise.
     */
    boolean isResizable();

    /**
     * Returns a parent application frame. If this application frame is a main frame, than this method returns
     * <code>null</code>.
     * 
     * @return a parent application frame of this application frame.
     */
    AppFrame getParentFrame();

    /**
     * Sets a parent application frame. If this application frame is a main frame, than this method shouldn't be called
     * at all. If it has different parent than the one being set, it should be changed.
     * 
     * @param parentFrame
     *            a parent application frame for this application frame.
     */
    void setParentFrame(AppFrame parentFrame);

    /**
     * Returns whether events are propagated to the child frames.
     * 
     * @return <code>true</code>, if child frames are propagated, <code>false</code>, otherwise.
     */
    boolean isPropagateChildren();

    /**
     * Sets the propagation of the child frames.
     * 
     * @param isPropagateChildren
     *            a propagate children parameter.
     */
    void setPropagateChildren(boolean isPropagateChildren);

    /**
     * Closes the application frame.
     */
    void close();

    /**
     * Returns the root Window container of this application frame.
     * 
     * @return the root window of this application frame.
     */
    Window getWindow();

    /**
     * Sets the operation that will happen by default when the user initiates a ExternalFrame close on this application
     * frame.
     * 
     * @param operation
     *            a default close operation.
     */
    void setDefaultCloseOperation(int operation);
}
