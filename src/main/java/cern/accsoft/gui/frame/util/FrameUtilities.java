package cern.accsoft.gui.frame.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class FrameUtilities {

	/**
	 * Contains single screen bounds
	 */
	private static Rectangle[] SCREENS_BOUNDS;

	private FrameUtilities() {
	}

	/**
	 * Get a frame for an action event.
	 * 
	 * @param actionEvent
	 *            the action event to obtain the parent frame from
	 * @return Frame if any could be found, otherwise null
	 */
	public static Frame getFrameForActionEvent(final ActionEvent actionEvent) {
		// Walks up the parents, and from a popup menu jumps to its invoker, so an action fired
		// from a popup item still finds the frame of the component that opened it. Returns null if
		// the source is not a Component or has no Frame ancestor.
		if (actionEvent.getSource() instanceof Component) {
			Component c = (Component) actionEvent.getSource();
			while (c != null) {
				if (c instanceof Frame) {
					return (Frame) c;
				}
				if (c instanceof JPopupMenu) {
					c = ((JPopupMenu) c).getInvoker();
				} else {
					c = c.getParent();
				}
			}
		}
		return null;
	}

	/**
	 * Tell how many configured screen devices are avalaible
	 * 
	 * @return number of screen devices
	 */
	public static int getScreenCount() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
	}

	/**
	 * create bounds array for all screenes
	 * 
	 * @return rectangle array for all screenes
	 */
	public static Rectangle[] getScreensBounds() {
		// Bounds are computed once under the class lock and cached; later screen changes are not
		// seen. Callers get the cached array itself.
		synchronized (FrameUtilities.class) {
			if (SCREENS_BOUNDS == null) {
				final GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

				SCREENS_BOUNDS = new Rectangle[gs.length];

				for (int i = 0; i < gs.length; i++) {
					// Uses the first configuration of each device.
					SCREENS_BOUNDS[i] = gs[i].getConfigurations()[0].getBounds();
				}
			}

			return SCREENS_BOUNDS;
		}

	}

	/**
	 * get bounding box of a screen, or the united bounds of all connected
	 * screens if screenIndex is not a valid screen index
	 * 
	 * @param screenIndex
	 *            GraphicsDevice index [0..n]
	 * @return bounding box recangle
	 */
	public static Rectangle getScreenBounds(int screenIndex) {
		Rectangle virtualBounds = new Rectangle();
		Rectangle[] bounds = FrameUtilities.getScreensBounds();

		// Any index outside 0..n-1, e.g. -1, gives the union of all screens. The union starts from
		// an empty rectangle at the origin, so the origin is always inside. Two 1920x1080 screens
		// side by side give 0,0 3840x1080.
		if (screenIndex > -1 && screenIndex < bounds.length) {
			return bounds[screenIndex];
		} else {
			for (int i = 0; i < bounds.length; i++) {
				virtualBounds = virtualBounds.union(bounds[i]);
			}
			return virtualBounds;
		}

	}

	/**
	 * create string with all screen bounds
	 * 
	 * @return all screen bounds string
	 */
	public static String screenBoundsAsString() {
		StringBuffer sb = new StringBuffer("Global Screen resolution: ");
		final Rectangle screenBound = getScreenBounds(-1);
		sb.append(screenBound.width);
		sb.append("x");
		sb.append(screenBound.height);
		sb.append("\n");

		Rectangle[] r = getScreensBounds();
		for (int i = 0; i < r.length; i++) {
			sb.append("Screen ");
			sb.append(i);
			sb.append(": ");
			sb.append(r[i].width);
			sb.append("x");
			sb.append(r[i].height);
			sb.append(", x=");
			sb.append(r[i].x);
			sb.append("-");
			sb.append(r[i].x + r[i].width);
			sb.append(", y=");
			sb.append(r[i].y);
			sb.append("-");
			sb.append(r[i].y + r[i].height);
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * get window screen index, where you can usually get where
	 * window upper left corner is now.
	 * 
	 * @param window window object to check for screen index
	 * 
	 * @return return screen index
	 */
	public static int getWindowScreenIndex(Window window) {

		if (window != null) {
			// Only the x coordinate decides the screen, so screens are taken as arranged
			// horizontally. If no screen contains x, index 0 is returned.
			final Rectangle screenBounds = FrameUtilities.getScreenBounds(-1);
			int x = window.getX();

			if (x < screenBounds.x) {
				x = screenBounds.x;
			}

			if (x > screenBounds.width) {
				x = screenBounds.width;
			}

			Rectangle[] virtualBounds = FrameUtilities.getScreensBounds();

			for (int i = 0; i < virtualBounds.length; i++) {
				if (x >= virtualBounds[i].x && x < (virtualBounds[i].x + virtualBounds[i].width)) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * centering window on specific screen
	 * 
	 * if window is <code>null</code> you can't do anything...
	 * 
	 * @param window
	 *            wondow to centering
	 * @param screenIndex
	 *            screen index to center
	 */
	public static void centerWindow(Window window, int screenIndex) {
		if (window == null) {
			return;
		}

		Rectangle screenBounds = getScreenBounds(screenIndex);

		// Centres only when the window is strictly smaller in both directions; otherwise it goes
		// to the screen's top-left. A 800x600 window on a 1920x1080 screen at x=1920 lands at
		// 2480,240.
		if (window.getWidth() < screenBounds.width && window.getHeight() < screenBounds.height) {
			window.setLocation(screenBounds.x + ((screenBounds.width - window.getWidth()) / 2),
					screenBounds.y + ((screenBounds.height - window.getHeight()) / 2));
		} else {
			window.setLocation(screenBounds.x, screenBounds.y);
		}
	}

	/**
	 * centering window on the screen where it is.
	 * 
	 * @param window
	 *            window to centering
	 */
	public static void centerWindow(Window window) {
		if (window != null) {
			centerWindow(window, getWindowScreenIndex(window));
		}
	}

	/**
	 * centering window on parent window (if exists). If not just centering on the screen.
	 * 
	 * @param parentWindow
	 *            window on which centering
	 * @param window
	 *            window to centering
	 */
	public static void centerWindow(final Window parentWindow, final Window window) {
		if (parentWindow == null) {
			centerWindow(window);
		} else {
			final Point point = getLocation(parentWindow);
			// Works in coordinates relative to the screen, clamped to at least 1 so the window
			// never starts at or beyond the top or left edge.
			int x = point.x + ((parentWindow.getWidth() - window.getWidth()) / 2);
			if (x <= 0) {
				x = 1;
			}

			int y = point.y + ((parentWindow.getHeight() - window.getHeight()) / 2);
			if (y <= 0) {
				y = 1;
			}
			// Applied on the parent's screen, where the offset was measured.
			setLocation(window, getWindowScreenIndex(parentWindow), x, y);
		}

	}

	/**
	 * get window location on specific screen. Position
	 * [0..screen bounds width]
	 * 
	 * if window is <code>null</code> you get coordinates of upper left side
	 * of the screen bounds.
	 * 
	 * @param window
	 *            window to get location
	 * @param screenIndex
	 *            screen for getting location
	 * @return Point(x, y); position is relative to given screen bounds
	 */
	public static Point getLocation(Window window, int screenIndex) {
		Rectangle screenBounds = getScreenBounds(screenIndex);

		if (window != null) {
			Point location = window.getLocation();
			return new Point(location.x - screenBounds.x, location.y - screenBounds.y);
		} else {
			// With a null window the screen origin is returned in absolute coordinates, not as
			// 0,0.
			return new Point(screenBounds.x, screenBounds.y);
		}
	}

	/**
	 * get window location on current/screenIndex. Where current screen
	 * is looked by window upper left point of the window.
	 * 
	 * @param window
	 *            get window location
	 * @return window location
	 */
	public static Point getLocation(Window window) {
		if (window != null) {
			Rectangle screenBounds = getScreenBounds(getWindowScreenIndex(window));
			Point location = window.getLocation();
			return new Point(location.x - screenBounds.x, location.y - screenBounds.y);
		} else {
			return new Point(0, 0);
		}
	}

	/**
	 * setting window location on specific screen/point [0..screen bounds
	 * width]
	 * 
	 * @param window
	 *            window to set location
	 * @param screenIndex
	 *            screen index show the window
	 * @param x
	 *            x coordinate of the window location
	 * @param y
	 *            y coordinate of the window location
	 */
	public static void setLocation(Window window, int screenIndex, int x, int y) {
		if (window != null) {
			Rectangle screenBounds = getScreenBounds(screenIndex);
			// x and y are offsets from the top-left of the chosen screen.
			window.setLocation(screenBounds.x + x, screenBounds.y + y);
		}
	}

	/**
	 * setting window location on current/screenIndex. Where current screen is
	 * looked by window upper left point of the window.
	 * 
	 * @param window
	 *            window to set location
	 * @param x
	 *            x coordinate of the window location
	 * @param y
	 *            y coordinate of the window location
	 */
	public static void setLocation(Window window, int x, int y) {
		if (window != null) {
			setLocation(window, getWindowScreenIndex(window), x, y);
		}
	}

	/**
	 * just locate window where user can use it
	 * 
	 * @param window
	 *            to check
	 */
	public static void autoLocate(Window window) {
		if (window != null) {
			// testing upper left corner...
			Rectangle win = window.getBounds();
			Rectangle screenBounds = getScreenBounds(-1);

			int x = (int) win.getX();
			int y = (int) win.getY();

			// Clamps against the union of all screens, which starts left of or above 0 when a
			// screen lies there. With a global width of 3840, a 500-wide window at x=3500 moves to
			// x=3340.
			if (win.x < screenBounds.x) {
				x = screenBounds.x;
			} else if ((win.x + win.width) >= screenBounds.x + screenBounds.width) {
				x = screenBounds.x + screenBounds.width - win.width;
			}

			if (x >= screenBounds.x + screenBounds.width) {
				x = screenBounds.x + screenBounds.width - win.width;
			}

			if (win.y < screenBounds.y) {
				y = screenBounds.y;
			} else if ((win.y + win.height) >= screenBounds.y + screenBounds.height) {
				y = screenBounds.y + screenBounds.height - win.height;
			}

			window.setLocation(x, y);
		}
	}

	/**
	 * auto resizing window to fit on screen
	 * 
	 * @param window
	 *            window to check bounds
	 */
	public static void autoFitScreen(Window window) {
		if (window != null) {
			// testing upper left corner...
			Rectangle win = window.getBounds();
			Rectangle screenBounds = getScreenBounds(getWindowScreenIndex(window));

			int x = (int) win.getX();
			int y = (int) win.getY();

			if (win.x < 0) {
				x = 0;
			}

			if (win.y < 0) {
				y = 0;
			}

			int width = (int) win.getWidth();
			int height = (int) win.getHeight();
			// Oversized windows shrink to the screen width minus 10 and the height minus 50; a
			// 2000x1200 window on 1920x1080 becomes 1910x1030. The position is only clamped to
			// non-negative.
			if (width > screenBounds.width) {
				width = screenBounds.width - 10;
			}
			if (height > screenBounds.height) {
				height = screenBounds.height - 50;
			}

			window.setBounds(x, y, width, height);
		}
	}

}
