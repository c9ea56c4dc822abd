package cern.accsoft.gui.beans.spi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JWindow;

/**
 * Displays a GUI splash screen with progress bar, while your application is
 * launching, if triggered upon execution of the static main() method. This is
 * useful to show that something is actually happening while intialisation of
 * classes is taking place.
 * 
 * <pre>
 *  public static void main(String args[])
 *  {
 *    SplashScreen splash = new SplashScreen(); // Splash screen is started
 *  }
 * </pre>
 * 
 */
public final class SplashScreen implements TextOutput {

	private static final Color DEFAULT_PROGRESS_COLOR = Color.black; // Default

	private static final int FONTSIZE = 11;

	private static final int X_OFFSET = 5;

	private static final int Y_OFFSET = 5;

	private static final Font BOLD_FONT = new Font("Dialog", Font.BOLD, FONTSIZE);

	private static final Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, FONTSIZE);

	private int progressIncrement = 5; // Progress bar increment in

	// pixels.

	private int width = 10;

	private int height = 10;

	private final Image image;

	private String messageString = "Please wait during class loading...";

	private JWindow window;

	private WindowAdapter windowAdapter = null;

	private Window parentWindow = null;

	private int progressIndex = 0;

	private ProgressTimer progressTimer;

	private String text = "Launching application: ";

	/**
	 * Create a splash screen.
	 */
	public SplashScreen() {

		this(null, null, null);
	}

	public SplashScreen(Frame frame) {
		this(frame, null, null);
	}

	public SplashScreen(Frame frame, Image splashImage) {
		this(frame, splashImage, null);
	}

	public SplashScreen(Frame frame, Image splashImage, final Color progressColor) {
		final Color progressBarColor = (progressColor == null) ? DEFAULT_PROGRESS_COLOR
				: progressColor;
		// With no owner frame, Swing's shared hidden frame owns the window; it is disposed once
		// none of its windows is left.
		window = new JWindow(frame) {
			public synchronized void paint(Graphics g) {
				g.drawImage(image, 0, 0, this);
				g.setColor(Color.WHITE);
				// Clears the band below the image where the bar is drawn.
				g.fillRect(0, height, width, height);
				g.setColor(progressBarColor);
				// Bar is progressIndex pixels wide and FONTSIZE + 5 = 16 pixels tall.
				g.fillRect(0, height, progressIndex, FONTSIZE + 5);
				// The bold line uses the bar colour only while the bar is empty and the background
				// colour otherwise.
				if (progressIndex == 0) {
					g.setColor(progressBarColor);
				} else {
					g.setColor(this.getBackground());
				}
				g.setFont(BOLD_FONT);

				g.drawString(messageString, X_OFFSET, height + FONTSIZE);

				g.setColor(Color.BLACK);

				g.setFont(PLAIN_FONT);

				// Second line baseline is height + 5 + 22 = height + 27, inside the window height
				// set below.
				g.drawString(text, X_OFFSET, height + Y_OFFSET + 2 * FONTSIZE);

			} // end paint
		};
		// set message so that the frame's title is properly shown
		if (frame != null) {
			text += frame.getTitle();
		}

		// Add a frame listener.
		setFrame(frame);

		if (splashImage == null) {

			// Display default splash screen
			URL imageURL = getClass().getResource("splash.jpg");
			this.image = Toolkit.getDefaultToolkit().getImage(imageURL);

		} else {

			this.image = splashImage;

		}

		// Wait until the image is loaded before we display.
		MediaTracker tracker = new MediaTracker(window);

		tracker.addImage(image, 0);

		try {
			// Blocks until the image is loaded, so the width and height read below are the real
			// size.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait ends the whole JVM.
			System.exit(-1);
		}

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		width = image.getWidth(window);

		height = image.getHeight(window);

		// Adds 2 * 5 + 2 * 11 = 32 pixels under the image for the bar and the two text lines.
		window.setSize(width, height + 2 * Y_OFFSET + 2 * FONTSIZE);

		// Centres on the image size, e.g. screen 1280 and image 400 gives x = 440.
		window.setLocation((d.width - width) / 2, // Center window in
				// screen
				(d.height - height) / 2);

		window.setVisible(true);

		window.toFront();

		// Set the progress bar step to 1/40 of display width.
		progressIncrement = (width / 40 < 1) ? 1 : width / 40;

		// Start the progress bar thread.
		progressTimer = new ProgressTimer();

	}

	/**
	 * Set the text message on the splash screen.
	 * 
	 * @param message the message to be displayed.
	 */
	public void setText(String message) {
		setMessage(message);
	}

	/**
	 * Set the text message on the splash screen.
	 * 
	 * @param messageString the message to be displayed.
	 */
	public void setMessage(String messageString) {
		// Replaces the plain second line, including the frame title, not the bold messageString.
		text = messageString;

	}

	/**
	 * Add a frame for SplashScreen to listen for WindowActivated events from.
	 * When this event occurs, the splash screen disappears.
	 * 
	 * @param parent the frame to listen to.
	 */
	public void setFrame(Window parent) {

		if (parent != null) {

			windowAdapter = new WindowAdapter() {
				public void windowActivated(WindowEvent evt) {
					killSplash();
				}
			};
			parent.addWindowListener(windowAdapter);
			parentWindow = parent;
		}

	}

	/**
	 * Thread class for performing an artificial 'progressbar'.
	 */
	class ProgressTimer extends Thread {

		volatile boolean loop = true;

		/** Kept, since killSplash sets the window field to null while a pass may still run. */
		private final JWindow splashWindow = window;

		public ProgressTimer() {
			start();
		}

		public void run() {

			while (loop) {

				try {

					progressIndex += progressIncrement;

					// Past the right edge the bar restarts from empty and its whole area is
					// repainted.
					if (progressIndex > width) {

						progressIndex = 0;

						splashWindow.repaint(1, // clean up the area of the bar
								height, width - 1, FONTSIZE + 4);

					}
					// Repaints only the slice just added to the bar.
					splashWindow.repaint(progressIndex - progressIncrement,
							height, progressIncrement,
							FONTSIZE + 4); // draw progress bar only in bar
					// area.

					// Now paint the text message under the bar
					splashWindow.repaint(0, Y_OFFSET + height + FONTSIZE, width, FONTSIZE + 4);

					sleep(150);

				} catch (InterruptedException e) {
				}

			}

		}

		public void stopProgress() {
			loop = false;
		}

	}

	private void killSplash() {
		// A null window means the splash is already gone, so a later activation does nothing.
		if (window != null) {
			// The timer is stopped before the window is disposed, since it keeps repainting that
			// window.
			progressTimer.stopProgress();
			progressTimer = null;
			window.setVisible(false);
			if (windowAdapter != null) {
				parentWindow.removeWindowListener(windowAdapter);
			}
			window.dispose();
			window = null;
		}
	}

}
