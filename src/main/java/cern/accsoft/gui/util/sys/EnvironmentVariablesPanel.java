/*
 * Shows the key/value pairs returned by OSEnvironment.get() as HTML text in a scrollable label,
 * with a Refresh button that rebuilds the text. The constructor builds the label and button, then
 * calls refresh once so the panel is filled when created. EnvPropDialog holds one panel and calls
 * refresh again each time it is shown after the first.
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
 * A panel that displays the environment variables in a scrollable text area. The window can be
 * reloaded when the environment variables are modified.
 * 
 */
public class EnvironmentVariablesPanel extends JPanel
{

	private static final Font TEXT_FONT = new Font("Arial,Verdana", Font.PLAIN, 12);

	private JLabel textLabel;

	/**
	 * The constructor of the environment variables panel.
	 */
	public EnvironmentVariablesPanel()
	{
		setLayout(new BorderLayout());
		textLabel = new JLabel();
		textLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		textLabel.setOpaque(true);
		textLabel.setFont(EnvironmentVariablesPanel.TEXT_FONT);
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
	 * Gets the new information and updates the text
	 */
	void refresh()
	{
		StringBuffer sb = new StringBuffer("<HTML><BODY>");
		Properties pr = OSEnvironment.get();
		// Copying the keys into a TreeSet lists them in sorted order, and the cast below expects
		// every key to be a String.
		TreeSet<Object> propKeys = new TreeSet<Object>(pr.keySet());
		Iterator<Object> it = propKeys.iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			sb.append(key);
			sb.append("=[<FONT COLOR='#2986E0'>");
			sb.append(pr.get(key));
			sb.append("]</FONT><BR>");
		}
		// JLabel renders this as HTML because the text starts with the HTML tag, so each BR gives
		// one line per variable.
		textLabel.setText(sb.toString());
	}

	public static void showDialog(final JFrame parentFrame)
	{
		EnvPropDialog.showDialog(parentFrame);
	}
}
