/*
 * Lists the JVM system properties as HTML in a scrollable label, one key=[value] line per
 * property, with a font colour chosen by the key's prefix. The constructor builds the label and a
 * Refresh button, then calls refresh so the text is there from the start. SysPropDialog holds one
 * panel and calls refresh again each time it is shown after the first.
 */
package cern.accsoft.gui.util.sys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * A panel that displays the system properties in a scrollable text area. The window can be reloaded
 * when the system properties change.
 * 
 */
public class SystemPropertiesPanel extends JPanel
{
	private static final Font TEXT_FONT = new Font("Arial,Verdana",	Font.PLAIN, 12);

	private JLabel textLabel;

	/**
	 * The constructor of the system properties panel.
	 */
	public SystemPropertiesPanel()
	{
		setLayout(new BorderLayout());
		textLabel = new JLabel();
		textLabel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEtchedBorder(),	BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		textLabel.setOpaque(true);
		textLabel.setFont(SystemPropertiesPanel.TEXT_FONT);
		textLabel.setBackground(Color.WHITE);
		add(new JScrollPane(textLabel), BorderLayout.CENTER);
		JButton refreshButton = new JButton("Refresh");
		refreshButton.setToolTipText("Refresh system properties");
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				refresh();
			}
		});
		add(refreshButton, BorderLayout.SOUTH);
		// Gives the dialog's pack() a fixed size to use, instead of one that grows with the
		// label's text.
		setPreferredSize(new Dimension(600, 400));
		// Must stay after textLabel is created, because refresh writes into it.
		refresh();

	}

	/**
	 * Gets the new information and updates the text, colored by key prefix
	 */
	void refresh()
	{
		StringBuffer sb = new StringBuffer("<HTML><BODY>");
		Properties pr = System.getProperties();
		// The TreeSet sorts the keys, so properties appear alphabetically; the cast below expects
		// every key to be a String.
		TreeSet<Object> propKeys = new TreeSet<Object>(pr.keySet());
		Iterator<Object> it = propKeys.iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			// The prefix tests run in order and the first match wins, so "java.version" and also
			// "javax.x" get the first colour, "sun.x" the second, "user.home" the third, and
			// "os.name" falls to the last branch.
			if ( key.startsWith("java"))
			{
				sb.append("<FONT COLOR='#1F9D69'>");
				sb.append(key);
				sb.append("=[");
				sb.append(pr.get(key));
				sb.append("]</FONT><BR>");
			}
			else if ( key.startsWith("sun"))
			{
				sb.append("<FONT COLOR='#3C4ACE'>");
				sb.append(key);
				sb.append("=[");
				sb.append(pr.get(key));
				sb.append("]</FONT><BR>");
			}
			else if ( key.startsWith("user"))
			{
				sb.append("<FONT COLOR='#C2AB5C'>");
				sb.append(key);
				sb.append("=[");
				sb.append(pr.get(key));
				sb.append("]</FONT><BR>");
			}
			else
			{
				sb.append("<FONT COLOR='#000000'>");
				sb.append(key);
				sb.append("=[");
				sb.append(pr.get(key));
				sb.append("]</FONT><BR>");
			}
		}
		// Replaces the whole text, so a refresh also drops properties that were removed.
		textLabel.setText(sb.toString());
	}

	public static void showDialog(final JFrame parentFrame)
	{
		SysPropDialog.showDialog(parentFrame);
	}
}
