/*
 * Builds a modal About dialog with an optional picture on the left, an HTML block describing the
 * application, and a bar of buttons along the bottom. The constructor lays out the panels, picks a
 * picture by the current hour and places the window. Callers then fill the text with setText, may
 * replace the picture with setIcon, and may add buttons with addButton. Those buttons go into the
 * same toolbar as the JAR, SYS and ENV buttons, and each of those three opens a separate dialog
 * over the parent frame. The Ok button only hides the dialog.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.JarInfo;
import cern.accsoft.gui.beans.panel.BrushedMetalPanel;
import cern.accsoft.gui.frame.util.FrameUtilities;
import cern.accsoft.gui.util.sys.ClassLoaderJarInfoViewer;
import cern.accsoft.gui.util.sys.EnvironmentVariablesPanel;
import cern.accsoft.gui.util.sys.SystemPropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The <code>AboutBox</code> class is used to display some info about an application
 * 
 */
public class AboutBox extends JDialog {

	private static final Font BUTTON_FONT = new Font("Arial,Verdana", Font.PLAIN, 12);
	private static final Font TEXT_FONT = new Font("Arial,Verdana", Font.PLAIN, 11);

	/**
	 * Both labels exist as soon as the object does, so setIcon, called from the constructor, can
	 * size them before they are placed in the layout.
	 */
	private JLabel imageLabel = new JLabel();
	private JLabel textLabel = new JLabel();
	/**
	 * Stays null until the constructor builds it; getToolBar, and so addButton, read it.
	 */
	private JPanel northToolBar;

	/**
	 * Class constructor
	 */
	public AboutBox(final JFrame parentFrame) {
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden. parentFrame may
		// be null, which the positioning code at the end handles.
		super(parentFrame, "About...", true);

		this.setResizable(false);

		//
		// BOrder layout with a center panel
		//
		this.getContentPane().setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel(new BorderLayout());

		// ********************************************* //
		// ********************************************* //
		// Creation of the image label //
		imageLabel.setIconTextGap(0);
		// Stays hidden until setIcon runs, which shows it only for a non-null icon.
		imageLabel.setVisible(false);
		Calendar cal = new GregorianCalendar();
		// Calendar.HOUR is the 12-hour field, 0 to 11, so the path runs from about00.jpg to
		// about11.jpg. At 15:20 the value is 3, giving resources/about03.jpg; 11 needs no padding
		// and gives about11.jpg.
		int hourOfDay = cal.get(Calendar.HOUR);
		String imagePath = "resources/about" +
			(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ".jpg";
		// The path is resolved relative to this class's package. If building the hourly icon
		// throws, the plain about.jpg is tried. If that throws too, the icon is set to null, which
		// hides the picture and gives the text label a fixed 350x180 size.
		try {
			this.setIcon(new ImageIcon(this.getClass().getResource(imagePath)));
		} catch (Exception ex) {
			try {
				this.setIcon(new ImageIcon(this.getClass().getResource("resources/about.jpg")));
			} catch (Exception ex1) {
                this.setIcon(null);
			}
		}
		centerPanel.add(imageLabel, BorderLayout.WEST);

		// ********************************************* //
		// ********************************************* //
		// Creation of the text label //
		textLabel.setVerticalTextPosition(SwingConstants.TOP);
		textLabel.setFont(TEXT_FONT);
		textLabel.setOpaque(true);
		textLabel.setBackground(Color.white);
		textLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		centerPanel.add(textLabel, BorderLayout.CENTER);

		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		// ********************************************* //
		// ********************************************* //
		// Creation of the button panel (bottom) //
		BrushedMetalPanel buttonPanel = new BrushedMetalPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));

		// Creation of the north button panel (for the ENV, SYS & JAR buttons) //
		northToolBar = new JPanel();
		northToolBar.setOpaque(false);
		northToolBar.setLayout(new BoxLayout(northToolBar, BoxLayout.LINE_AXIS));

		addButton("JAR", new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				ClassLoaderJarInfoViewer.showDialog(parentFrame);
			}
		});

		northToolBar.add(Box.createHorizontalStrut(2));

		addButton("SYS", new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				SystemPropertiesPanel.showDialog(parentFrame);
			}
		});

		northToolBar.add(Box.createHorizontalStrut(2));

		addButton("ENV", new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				EnvironmentVariablesPanel.showDialog(parentFrame);
			}
		});

		northToolBar.add(Box.createHorizontalStrut(4));

		buttonPanel.add(northToolBar, BorderLayout.NORTH);

		// Leaves a 10-pixel gap between the toolbar row and the Ok row.
		buttonPanel.add(Box.createVerticalStrut(10), BorderLayout.CENTER);

		// Create south button panel (OK button) //
		JPanel southToolBar = new JPanel(new BorderLayout());
		southToolBar.setOpaque(false);

		JButton okButton = new JButton("Ok");
		okButton.setMargin(new Insets(0, 10, 0, 10));
		okButton.setFont(BUTTON_FONT);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog without disposing of it, so the same instance can be shown
				// again with its text and icon kept.
				AboutBox.this.setVisible(false);
			}
		});

		southToolBar.add(okButton, BorderLayout.EAST);

		buttonPanel.add(southToolBar, BorderLayout.SOUTH);

		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// ********************************************* //
		// ********************************************* //
		// Pack and position the dialog
		pack();

		// With a parent, the dialog opens 10 pixels right of and below the parent's top-left
		// corner. Without one, FrameUtilities centres it. pack runs first so the dialog has its
		// final size before it is placed.
		if (parentFrame != null) {
			setLocation((int)(parentFrame.getLocation().getX() + 10),
					(int)(parentFrame.getLocation().getY() + 10));
		} else {
			FrameUtilities.centerWindow(this);
		}

	}

	/**
	 * Method addButton
	 * 
	 * @param caption
	 *            - button text
	 * @param actionListener
	 *            - button action listener
	 */
	public JButton addButton(String caption, ActionListener actionListener) {
		JButton button = new JButton(caption);
		button.setMargin(new Insets(0, 10, 0, 10));
		button.setFont(BUTTON_FONT);
		button.addActionListener(actionListener);
		this.getToolBar().add(button);
		return button;
	}

	/**
	 * Method getTextLabel
	 * 
	 * @return description label
	 */
	public JLabel getTextLabel() {
		return textLabel;
	}

	/**
	 * Method setText ( Application name, Product name, (c), Comments )
	 * 
	 * @param applicationName
	 *            - the name of the application
	 * @param productName
	 *            - the name of the product
	 * @param authorCopyRight
	 *            - the name of the author & copyright
	 * @param comments
	 *            - some comments
	 */
	public void setText(String applicationName, String productName,
			String authorCopyRight, String comments) {
		StringBuffer sb = new StringBuffer("<HTML><BODY>");

		sb.append("<FONT SIZE=5><B>");
		sb.append(applicationName != null ? applicationName : "???");
		sb.append("<BR>");
		// The lookup is keyed by productName. A null result, or a null vendor, version or version2
		// field, shows ??? in the Vendor, Build or Build date row.
		JarInfo jarInfo = ClassLoaderJarInfo.getJarInfo(productName, this);

		sb.append("</FONT></B><TABLE cellSpacing=0 cellPadding=0 border=0>");
		sb.append("<TR><TD><b>Product: </b></TD><TD>&nbsp;");
		sb.append(productName != null ? productName : "???");
		sb.append("</TD></TR>");

		sb.append("<TR><TD><b>Vendor: </b></TD><TD>&nbsp;");
		sb.append((jarInfo != null) && (jarInfo.vendor != null) ? jarInfo.vendor : "???");
		sb.append("</TD></TR>");

		sb.append("<TR><TD><b>Build: </b></TD><TD>&nbsp;");
		sb.append((jarInfo != null) && (jarInfo.version != null) ? jarInfo.version : "???");
		sb.append("</TD></TR>");

		sb.append("<TR><TD><b>Build date: </b></TD><TD>&nbsp;");
		sb.append((jarInfo != null) && (jarInfo.version2 != null) ? jarInfo.version2 : "???");
		sb.append("</TD></TR>");

		sb.append("</TABLE><BR>");
		if (authorCopyRight != null) {
			sb.append(authorCopyRight);
			sb.append("<BR>");
		}
		if (comments != null) {
			sb.append(comments);
			sb.append("<BR>");
		}

		sb.append("</BODY></HTML>");
		this.textLabel.setText(sb.toString());
	}

	/**
	 * Method setIcon
	 * 
	 * @param icon
	 *            - the icon to be displayed in the about box
	 */
	public void setIcon(ImageIcon icon) {
        // The picture label is fixed to the icon's exact size, and the text label gets twice the
        // icon's width and the same height: a 200x150 icon gives a 400x150 text area. A null icon
        // hides the picture and sets the text area to 350x180. pack then resizes the dialog to
        // fit.
        imageLabel.setVisible(icon != null);
		imageLabel.setIcon(icon);
		if (imageLabel.getIcon() != null) {
			imageLabel.setPreferredSize(new Dimension(
					imageLabel.getIcon().getIconWidth(),
					imageLabel.getIcon().getIconHeight()));
			imageLabel.setMaximumSize(imageLabel.getPreferredSize());
			imageLabel.setMinimumSize(imageLabel.getPreferredSize());
		}
		if (imageLabel.getIcon() != null) {
			textLabel.setPreferredSize(new Dimension(imageLabel.getIcon().getIconWidth() * 2, imageLabel.getIcon().getIconHeight()));
		} else {
			textLabel.setPreferredSize(new Dimension(350, 180));
		}
		this.pack();
	}

	/**
	 * Method getToolBar
	 * 
	 * @return tool bar (for additional buttons)
	 */
	public final JPanel getToolBar() {
		return this.northToolBar;
	}

	/**
	 * Launches a test about box.
	 */
	public static void main(String[] args) {
		// setVisible blocks because the dialog is modal, so System.exit runs only after Ok hides
		// it.
		AboutBox aboutBox = new AboutBox(null);
		aboutBox.setText("About Box", "accsoft-commons-core",
				"(C) Copyright CERN 2007,2008 <br> John Smith AB/CO/AP",
				null);
		aboutBox.setVisible(true);
		System.exit(0);
	}
}
