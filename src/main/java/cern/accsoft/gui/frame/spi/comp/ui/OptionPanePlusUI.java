package cern.accsoft.gui.frame.spi.comp.ui;

import cern.accsoft.gui.frame.spi.comp.OptionPanePlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * <p>
 * UI for the OptionPanePlus. With possibility to show message of arbitrary type
 * (usually Exception) or just about anything...
 * </p>
 * 
 * <p>
 * You could visualize Exception, by passing Exception as <code>optionPane.setDetails()</code> method.
 * </p>
 * 
 * <p>
 * Example 1:
 * 
 * <pre>
 * 
 * try
 * {
 *    // do something
 * } catch(Exception e)
 * {
 *    OptionPanePlus opp = new OptionPanePlus();
 *    opp.setMessageType(OptionPanePlus.ERROR_MESSAGE);
 *    opp.setMessage(&quot;Some Error happened&quot;);
 *    opp.setDetails(e);
 * 
 *    JOptionPane.showOptionDialog(frame, opp, &quot;Some Error&quot;, JOptionPane.DEFAULT_OPTION,
 *          JOptionPane.ERROR_MESSAGE, null, null, null);
 * }
 * 
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * This is just quick workaround...
 * </p>
 * 
 * 
 */
public class OptionPanePlusUI extends BasicOptionPaneUI {
	/**
	 * Used as both minimum and preferred size, so pack() leaves a 450x150 area for the details
	 * when they are shown.
	 */
	private static final Dimension DETAILS_DIMENSION = new Dimension(450, 150);

	/**
	 * button visualizing details state
	 */
	private JButton btnDetails;

	/**
	 * panel where details area is
	 */
	private JPanel pnlDetails;

	/**
	 * get OptionPane for this UI
	 */
	protected OptionPanePlus getOptionPane() {
		return (OptionPanePlus) optionPane;
	}

	/**
	 * installing UI
	 */
	@Override
	public void installUI(JComponent c) {
		// optionPane must be set before the install steps, because getOptionPane() and
		// installComponents read it.
		optionPane = (JOptionPane) c;
		installDefaults();
		optionPane.setLayout(createLayoutManager());
		installComponents();
		installListeners();
		installKeyboardActions();

	}

	/**
	 * installing details area
	 */
	@Override
	protected void installComponents() {
		Container c;
		c = createMessageArea();
		optionPane.add(c);

		c = createSeparator();
		if (c != null) {
			optionPane.add(c);
		}

		c = createButtonArea();
		optionPane.add(c);

		// The details panel is added only when details are non-null, the same test getButtons
		// uses, so the Details button and its panel always exist together.
		if (getOptionPane().getDetails() != null) {
			optionPane.add(createDetailsArea());
		}

		optionPane.applyComponentOrientation(optionPane.getComponentOrientation());
	}

	/**
	 * adding details button
	 */
	@Override
	protected Object[] getButtons() {
		Object[] buttons = super.getButtons();

		if (getOptionPane().getDetails() != null) {
			// A new button and action are made on each call; the Details button is appended after
			// the standard options.
			btnDetails = new JButton(new DetailsAction());
			Object[] newButtons = new Object[buttons.length + 1];
			System.arraycopy(buttons, 0, newButtons, 0, buttons.length);
			newButtons[buttons.length] = btnDetails;
			return newButtons;
		} else {
			return buttons;
		}
	}

	/**
	 * create details area
	 */
	protected Container createDetailsArea() {
		pnlDetails = new JPanel(new BorderLayout());

		final JTextArea taDetails = new JTextArea();
		taDetails.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		taDetails.setEditable(false);
		taDetails.setBackground(Color.white);
		final JScrollPane spDetails = new JScrollPane(taDetails);

		// The text is filled once, at creation, so later changes to the details are not shown.
		addObjectToArea(taDetails, getOptionPane().getDetails());

		pnlDetails.add(spDetails, BorderLayout.CENTER);

		pnlDetails.setMinimumSize(DETAILS_DIMENSION);
		pnlDetails.setPreferredSize(DETAILS_DIMENSION);
		// Hidden until the Details button toggles it.
		pnlDetails.setVisible(false);

		return pnlDetails;
	}

	/**
	 * filling area
	 */
	private void addObjectToArea(JTextArea ta, Object details) {
		// Null details, null array elements and a null cause write nothing. Strings get a trailing
		// newline, arrays are flattened recursively, and any other object is written through
		// toString().
		if (details != null) {
			if (details instanceof String) {
				ta.append(details.toString() + "\n");
			} else if (details instanceof Object[]) {
				Object[] det = (Object[]) details;
				for (int i = 0; i < det.length; i++) {
					addObjectToArea(ta, det[i]);
				}
			} else if (details instanceof Throwable) {
				// Prints toString(), then one "  at" line per stack frame, then the cause chain
				// recursively under "Caused by:".
				Throwable t = (Throwable) details;
				addObjectToArea(ta, t.toString());

				StackTraceElement[] ste = t.getStackTrace();
				for (int i = 0; i < ste.length; i++) {
					addObjectToArea(ta, "  at " + ste[i].toString());
				}

				if (t.getCause() != null) {
					// The leading "\n" plus the appended newline leave a blank line before the
					// header.
					addObjectToArea(ta, "\nCaused by:");
					addObjectToArea(ta, t.getCause());
				}
			} else {
				addObjectToArea(ta, details.toString());
			}
		}
	}

	/**
	 * action for switching details area
	 * 
	 */
	private class DetailsAction extends AbstractAction {
		private static final long serialVersionUID = -5458253425305877228L;

		private boolean detailsShown = false;

		public DetailsAction() {
			super("Details >>");
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Switches the label and panel visibility, then packs the enclosing window so it grows
			// or shrinks to fit.
			if (detailsShown) {
				putValue(Action.NAME, "Details >>");
				pnlDetails.setVisible(false);
				SwingUtilities.getWindowAncestor(getOptionPane()).pack();
			} else {
				putValue(Action.NAME, "<< Details");
				pnlDetails.setVisible(true);
				SwingUtilities.getWindowAncestor(getOptionPane()).pack();
			}
			detailsShown = !detailsShown;
		}
	}

}
