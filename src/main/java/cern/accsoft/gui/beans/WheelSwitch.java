package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WheelSwitch extends JPanel {

	// ---------------------------------------------------------------------
	// static fields
	// ---------------------------------------------------------------------

	/** Default Color used for disabled state */
	static final Color DISABLE_COLOR = new Color(153, 153, 153);

	/** Default Color used for incorrect value state */
	static final Color ERROR_FOREGROUND = new Color(250, 128, 114);

	/** Stores the foreground color when it is set */
	Color foreground;

	private static final int MINFONTSIZE = 10;

	private int fontSize = MINFONTSIZE;
	private static final float FONTREDUCTION = 0.8f;
	private static final Font defaultFont = new Font("Monospaced", Font.BOLD, MINFONTSIZE);

	/** Default format used when the WheelSwitch is instentiated */
	static final String DEFAULTFORMAT = "##0.00";

	// ---------------------------------------------------------------------
	// private fields
	// ---------------------------------------------------------------------

	// Labels
	private JLabel deviceNameLabel;
	private JLabel unitLabel;

	// Text field
	WSTextField wsTextField;

	// Wheel Switch buttons
	private WSBContainer wsbContainerUp;
	private WSBContainer wsbContainerDown;

	// WSListener list
	private Vector<WSListener> wsListenersVector = null;

	// Minimum value
	private double minValue = Double.NaN;

	// Maximum value
	private double maxValue = Double.NaN;

	// Format for the text field
	private String format = DEFAULTFORMAT;

	private String actionCommand = "";

	// ---------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------
	/**
	 * The simplest constructor containing mainly the layout
	 */
	public WheelSwitch() {

		// Default value, range, format and font size
		this(Double.NaN, Double.NaN, Double.NaN, DEFAULTFORMAT, 18);
	}

	/*
	 * Constructor with initial value, range, format and font size
	 */
	public WheelSwitch(double value, double minValue, double maxValue, String format, int fontSize) {
		// Default font
		setFont(defaultFont);

		// Wheel Switch text field module
		wsTextField = new WSTextField(this, value, defaultFont);

		// Button containers for the Up and Down buttons
		wsbContainerUp = new WSBContainer(this, WSButton.ARROW_UP);
		wsbContainerDown = new WSBContainer(this, WSButton.ARROW_DOWN);

		// This uses the field, still MINFONTSIZE, not the parameter, so labels start at 8 points
		// until setFontSize below re-derives them.
		final Font fontLabel = defaultFont.deriveFont(this.fontSize * FONTREDUCTION);

		// The name label
		deviceNameLabel = new JLabel("", SwingConstants.LEFT);
		deviceNameLabel.setFont(fontLabel);

		// The unit label
		unitLabel = new JLabel("", SwingConstants.LEFT);
		unitLabel.setFont(fontLabel);

		final JPanel internalPanel = new JPanel(new BorderLayout(0, 0));
		internalPanel.setOpaque(false);
		internalPanel.add("North", wsbContainerUp);
		internalPanel.add("Center", wsTextField);
		internalPanel.add("South", wsbContainerDown);
		
		setLayout(new GridBagLayout());
		// Only the glue column has weight, so spare width goes to the left and the rest sits
		// right-aligned. One constraints object is reused because GridBagLayout copies it on add.
		GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0);
		add(Box.createGlue(), gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 0.0;
		add(deviceNameLabel, gridBagConstraints);
		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = 0.0;
		add(internalPanel, gridBagConstraints);
		gridBagConstraints.gridx = 3;
		gridBagConstraints.weightx = 0.0;
		add(unitLabel, gridBagConstraints);

		setForeground(Color.black);
		setFontSize(fontSize);
		setMinMaxFormat(minValue, maxValue, format);
		// The field first takes the lower limit, then the requested value. The no-argument
		// constructor passes NaN as the value.
		wsTextField.setValue(getMinValue(), WSEvent.SOFTWARE_UPDATE);
		setValue(value);
	}

	public void setFocus() {
		wsTextField.setDefaultFocus();
	}

	public void setRepeatDelay(int delay) {
		wsTextField.setRepeatDelay(delay);
	}

	// ---------------------------------------------------------------------
	// package visible methods
	// ---------------------------------------------------------------------
	/**
	 * Sets the dimensions needed for the non-editable label shown next to the wheel switch
	 * 
	 * @param charNum
	 *            number of characters that the unit label will display
	 */
	public void setUnitLabelFormat(int charNum) {
		FontMetrics fm = unitLabel.getFontMetrics(unitLabel.getFont());

		// One extra 'M' of room. Two characters with a 10-pixel 'M' give 30 pixels. Fixing min and
		// max keeps the layout from resizing it.
		unitLabel.setPreferredSize(new Dimension((charNum + 1) * fm.charWidth('M'), fm.getHeight()));
		unitLabel.setMinimumSize(unitLabel.getPreferredSize());
		unitLabel.setMaximumSize(unitLabel.getPreferredSize());
	}

	/*
	 * Get the component which be sets as the default one for the focus requirement
	 */
	JComponent getDefaultFocusComponent() {
		WSButton[] buttons = wsbContainerUp.getButtonArray();

		// Stops before index 0. Focus goes to the rightmost visible up button, then the rightmost
		// visible down button.
		for (int i = buttons.length - 1; i > 0; i--) {
			if (buttons[i] != null) {
				if (buttons[i].isVisible()) {
					return buttons[i];
				}
			}
		}

		buttons = wsbContainerDown.getButtonArray();

		for (int i = buttons.length - 1; i > 0; i--) {
			if (buttons[i] != null) {
				if (buttons[i].isVisible()) {
					return buttons[i];
				}
			}
		}

		// The fallback ignores visibility and throws if the up container has no buttons.
		return wsbContainerUp.getButtonArray()[0];
	}

	/**
	 * Pair button Up(Down) with button Down(Up) to be able to disable both if the maximum (minimum) value has been reached.
	 */
	private synchronized void setPairedWSButtons() {
		final WSButton[] wheelSwitchButtonUp = wsbContainerUp.getButtonArray();
		final WSButton[] wheelSwitchButtonDown = wsbContainerDown.getButtonArray();
		for (int i = 0; i < wheelSwitchButtonUp.length; i++) {
			wheelSwitchButtonUp[i].setPairedWSButton(wheelSwitchButtonDown[i]);
			wheelSwitchButtonDown[i].setPairedWSButton(wheelSwitchButtonUp[i]);
		}
	}

	/**
	 * Enable or disable buttons
	 */
	void showWSButtons(final boolean show) {
		final WSButton[] wheelSwitchButtonUp = wsbContainerUp.getButtonArray();
		final WSButton[] wheelSwitchButtonDown = wsbContainerDown.getButtonArray();

		final int arrayLength = wheelSwitchButtonUp.length;
		for (int i = 0; i < arrayLength; i++) {
			wheelSwitchButtonUp[i].setEnabled(show);
			wheelSwitchButtonDown[i].setEnabled(show);
		}
	}

	/**
	 * Method used to notify the listeners about the new value.
	 */
	void fireWSEvent(double value, int modifier) {
		// A disabled switch notifies no one.
		if (!this.isEnabled()) {
			return;
		}

		if (wsListenersVector == null) {
			return;
		}

		// Dispatch works on a copy, so listeners may add or remove listeners while being notified.
		// Each listener gets its own event clone.
		@SuppressWarnings("unchecked")
		final Vector<WSListener> vect = (Vector<WSListener>) wsListenersVector.clone();

		WSEvent wSEvent = new WSEvent(this, value, modifier);

		for (int i = 0; i < vect.size(); i++) {
			WSEvent wse = (WSEvent) wSEvent.clone();
			vect.elementAt(i).valueChanged(wse);
		}
	}

	// ---------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	public String getActionCommand() {
		return this.actionCommand;
	}

	/**
	 * The list is created lazily. A listener added twice is called twice, and removeElement drops
	 * only the first entry.
	 */
	public synchronized void addWSListener(WSListener l) {
		if (wsListenersVector == null) {
			wsListenersVector = new Vector<WSListener>();
		}

		wsListenersVector.addElement(l);
	}

	public synchronized void removeWSListener(WSListener l) {
		if (wsListenersVector == null) {
			return;
		}

		wsListenersVector.removeElement(l);
	}

	// ------------------ Bean properties -------------------

	/**
	 * Gets the name label displayed near the Wheel Switch
	 * 
	 * @return label name
	 */
	public String getText() {
		return deviceNameLabel.getText();
	}

	/**
	 * Sets the name label displayed near the Wheel Switch
	 * 
	 * @param txt
	 *            label name
	 */
	public void setText(String txt) {
		deviceNameLabel.setText(txt);
		deviceNameLabel.setToolTipText(txt);
	}

	/**
	 * Gets the unit name label displayed next to the Wheel Switch field
	 * 
	 * @return unit label
	 */
	public String getUnit() {
		return unitLabel.getText();
	}

	/**
	 * Sets the unit name label displayed next to the Wheel Switch field
	 * 
	 * @param txt
	 *            unit name label
	 */
	public void setUnit(String txt) {
		// A null txt is ignored while the label holds text. Identical text skips the relabel and
		// resize.
		if (unitLabel.getText() == null || (unitLabel.getText() != null && txt != null && !unitLabel.getText().equals(txt))) {
			unitLabel.setText(txt);
			unitLabel.setToolTipText(txt);

			setUnitLabelFormat(txt.length());
		}
	}

	/**
	 * Sets the range limits for the Wheel Switch fields.
	 * 
	 * @param minValue
	 *            is the min value for the field, and maxValue is the max one. NaN uses the largest value the format can show.
	 * @param format
	 *            is a string describing the Wheel Switch format: blanks are removed, "#" is treated as "0", "-" marks the sign. A null format
	 *            uses the default format.
	 */
	public void setMinMaxFormat(double minValue, double maxValue, String format) {
		// NaN never equals NaN, so NaN limits always fall through. This is why the constructor's
		// first call always builds the format.
		if (this.minValue == minValue && this.maxValue == maxValue && this.format != null && this.format.equals(format)) {
			return;
		}

		if (format == null) {
			format = DEFAULTFORMAT;
		}

		// NaN limits become ± the largest value the raw format can show. "##0.00" gives -999.99 to
		// 999.99.
		this.minValue = Double.isNaN(minValue) ? -getFormatedMaxValue(format) : minValue;
		this.maxValue = Double.isNaN(maxValue) ? getFormatedMaxValue(format) : maxValue;

		format = StringUtilities.removeBlank(format);

		// Replace any possible "#" with "0"
		format = format.replace('#', '0');

		final StringBuffer sbFormat = new StringBuffer();
		if ((this.minValue < 0) || (this.maxValue < 0)) {
			sbFormat.append("-");
		}

		// Unbounded limits (±Double.MAX_VALUE or infinite) keep the caller's digit layout. If the
		// format holds a '-', its first character is dropped, since the sign was already added
		// above.
		if ((this.minValue == -Double.MAX_VALUE) || Double.isNaN(this.minValue) || Double.isInfinite(this.minValue) || (this.maxValue == Double.MAX_VALUE)
				|| Double.isNaN(this.maxValue) || Double.isInfinite(this.maxValue)) {
			if (isNegative(format)) {
				sbFormat.append(format.substring(1));
			} else {
				sbFormat.append(format);
			}
		} else {
			// Bounded range: integer digits come from the wider of the two limits, with '.' as
			// separator. For limits -5 and 120, "5.0" and "120.0" give 3, so "-##0" is built.
			final int intPart = Math.max(getIntPartSize(getMinValue()), getIntPartSize(getMaxValue()));
			for (int i = 1; i < intPart; i++) {
				sbFormat.append("#");
			}
			sbFormat.append("0");
			
			if (getDecimalSeparatorPosition(format) != -1) {
				sbFormat.append(WSTextField.getDecimalSeparator());

				// This count includes the separator itself, so the loop from 1 appends exactly the
				// decimal digits. For "000.00" it is 3, giving ".00" and the final "-##0.00".
				final int decimalPart = getDecimalPartSize(format);

				for (int i = 1; i < decimalPart; i++) {
					sbFormat.append("0");
				}
			}
		}

		this.format = sbFormat.toString();

		// Must follow the format assignment: limits that are still unbounded are replaced by the
		// largest value of the new format.
		this.minValue = getMinValue();
		this.maxValue = getMaxValue();

		wsbContainerUp.setFormat(this.format);
		wsTextField.setFormat(this.format);
		wsbContainerDown.setFormat(this.format);

		// Up and down buttons are paired by index. Both containers were just given the same
		// format, so their arrays are walked together.
		setPairedWSButtons();
		getDefaultFocusComponent().requestFocus();

		updatePreferredSize();

		// Re-applies the current value once the format and limits have changed.
		setValue(getValue());
	}

	// ------------------------------------------------------

	/**
	 * Number representation for the Wheel Switch.
	 * 
	 * @return format used by the Wheel Switch
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Maximum value for the Wheel Switch.
	 * 
	 * @return Maximum value for the Wheel Switch
	 */
	public double getMaxValue() {
		// If maximum value has been set
		if (maxValue != Double.MAX_VALUE && !Double.isNaN(maxValue) && !Double.isInfinite(maxValue)) {
			// MAX_VALUE, NaN and infinity mean no limit, so the bound follows the current format.
			return maxValue;
		}
		// Otherwise return the maximum posible value
		return getFormatedMaxValue(format);
	}

	/*
	 * Returns the largest value that can be represented by the Wheel Switch format
	 */
	private double getFormatedMaxValue(String format) {
		if (format == null) {
			return 0;
		}
		format = format.trim();
		final StringBuffer sbFormat = new StringBuffer("");

		for (int i = 0; i < format.length(); i++) {
			if (format.charAt(i) == '.') {
				sbFormat.append(".");
			} else if (format.charAt(i) != '-') {
				sbFormat.append("9");
			}
		}
		// Every character except '.' and '-' becomes 9, so '#' counts as a digit. "-##0.00" yields
		// 999.99.
		return Double.valueOf(sbFormat.toString()).doubleValue();
	}

	public double getMinValue() {
		if (minValue != -Double.MAX_VALUE && !Double.isNaN(minValue) && !Double.isInfinite(minValue)) {
			return minValue;
		}

		return -getFormatedMaxValue(format);
	}

	/**
	 * Sets the value of the WheelSwitch interactively
	 * 
	 * @param value
	 *            to be set
	 */
	public void setInterractiveValue(double value) {
		if (wsTextField != null) {
			wsTextField.setValue(value, WSEvent.INTERACTIVE_UPDATE);
		}
	}

	/**
	 * Sets the value of the WheelSwitch
	 * 
	 * @param value
	 *            to be set
	 */
	public void setValue(double value) {
		if (wsTextField != null) {
			wsTextField.setValue(value, WSEvent.SOFTWARE_UPDATE);
		}
	}

	/**
	 * Gets the value from the WheelSwitch
	 * 
	 * @return contained value
	 */
	public double getValue() {
		return wsTextField.getValue();
	}

	public int getFontSize() {
		// Reports the current font's size, not the fontSize field.
		return getFont().getSize();
	}

	public void setFontSize(int fontSize) {
		// Sizes below 10 are raised to 10. Labels use 80 percent, so 18 gives 14.4.
		if (fontSize < MINFONTSIZE) {
			fontSize = MINFONTSIZE;
		}

		setFont(getFont().deriveFont((float) fontSize));

		wsTextField.setFont(getFont());
		deviceNameLabel.setFont(getFont().deriveFont(fontSize * FONTREDUCTION));
		unitLabel.setFont(deviceNameLabel.getFont());

		setUnitLabelFormat(getUnit().length());

		updatePreferredSize();
	}

	// reset preferred size when changing Font
	private void updatePreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());

		// First resize the text field
		setComponentSize(wsTextField, new Dimension(fm.charWidth('8'), fm.getHeight()));

		// Then resize the buttons
		final Dimension buttonDimension = new Dimension(fm.charWidth('8'), fm.charWidth('8'));

		// Each format character, including sign and separator, gets one square slot as wide as an
		// '8'. Seven characters at 11 pixels give 77 pixels.
		final Dimension wsDimension = new Dimension(buttonDimension.width * format.length(), buttonDimension.height);

		setComponentSize(wsbContainerUp, wsDimension);
		wsbContainerUp.setButtonDimension(buttonDimension);
		setComponentSize(wsbContainerDown, wsDimension);
		wsbContainerDown.setButtonDimension(buttonDimension);
	}

	// --------------------------------------------------------------------------
	// static methods
	// --------------------------------------------------------------------------
	static void setComponentSize(Component component, Dimension dimension) {
		component.setPreferredSize(dimension);
		component.setMinimumSize(component.getPreferredSize());
		component.setMaximumSize(component.getPreferredSize());
	}

	// ---------------------------------------------------------------------
	// public overriden methods
	// ---------------------------------------------------------------------

	@Override
	public void setBackground(Color c) {
		super.setBackground(c);

		// Same null guards as setForeground, for calls made during JPanel construction.
		if (wsTextField != null) {
			wsTextField.setBackground(c);
		}

		if (deviceNameLabel != null) {
			deviceNameLabel.setBackground(c);
		}

		if (unitLabel != null) {
			unitLabel.setBackground(c);
		}
	}

	@Override
	public Color getForeground() {
		// While disabled, the reported colour is always DISABLE_COLOR, whatever was set.
		return isEnabled() ? super.getForeground() : DISABLE_COLOR;
	}

	@Override
	public void setForeground(Color c) {
		Color buttonColor = c;

		super.setForeground(c);

		// Identity comparison: only the shared error and disabled constants pass through to the
		// buttons and are not remembered. Any other colour is stored, and buttons are forced to
		// black.
		if ((c != ERROR_FOREGROUND) && (c != DISABLE_COLOR)) {
			this.foreground = c;
			buttonColor = Color.BLACK;
		}

		// These null checks matter because the JPanel constructor can call this override before
		// this class's fields are assigned.
		if (wsbContainerUp != null) {
			wsbContainerUp.setForeground(buttonColor);
		}

		if (wsbContainerDown != null) {
			wsbContainerDown.setForeground(buttonColor);
		}

		if (wsTextField != null) {
			wsTextField.setForeground(c);
		}

		if (deviceNameLabel != null) {
			deviceNameLabel.setForeground(c);
		}

		if (unitLabel != null) {
			unitLabel.setForeground(c);
		}
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// A repeated call with the same state does nothing.
		if (isEnabled != super.isEnabled()) {
			super.setEnabled(isEnabled);

			if (wsbContainerUp != null) {
				wsbContainerUp.setEnabled(isEnabled);
			}

			if (wsbContainerDown != null) {
				wsbContainerDown.setEnabled(isEnabled);
			}

			if (wsTextField != null) {
				wsTextField.setEnabled(isEnabled);
			}

			if (deviceNameLabel != null) {
				deviceNameLabel.setEnabled(isEnabled);
			}

			if (unitLabel != null) {
				unitLabel.setEnabled(isEnabled);
			}
		}
	}

	void updateButtonsState() {
		wsbContainerDown.updateButtonsState();
		wsbContainerUp.updateButtonsState();
	}

	// Returns the size of the integer part of the parameter value
	private int getIntPartSize(double value) {
		return getDecimalSeparatorPosition(Double.toString(Math.abs(value)));
	}

	// Returns the size of the decimal part of the parameter value
	private int getDecimalPartSize(String value) {
		if (getDecimalSeparatorPosition(value) == -1) {
			return 0;
		}
		// Subtracting one for '-' matches getDecimalSeparatorPosition. "-00.0" and "00.0" both
		// give 2, the separator plus one digit.
		return value.length() - getDecimalSeparatorPosition(value) - (isNegative(value) ? 1 : 0);
	}

	// Returns the position of the decimal separator for the parameter value
	private static int getDecimalSeparatorPosition(String value) {
		// Double.toString switches to exponent form for large values. "1.0E7" counts 1 leading
		// digit plus 7, which is 8 digits for 10000000. The loop skips the exponent's sign, so
		// only its magnitude is added.
		if ((value != null) && (value.toUpperCase().indexOf("E") != -1)) {
			String intPart = value.substring(0, value.toUpperCase().indexOf("E")).trim();

			if (intPart.indexOf(WSTextField.getDecimalSeparator()) != -1) {
				intPart = intPart.substring(0, intPart.indexOf(WSTextField.getDecimalSeparator())).trim();
			}

			int scientificNumOfDigits = 0;
			try {
				String exponent = value.substring(value.toUpperCase().indexOf("E") + 1).trim();

				while (!Character.isDigit(exponent.charAt(0))) {
					exponent = exponent.substring(1);
				}

				scientificNumOfDigits = Math.abs(Integer.parseInt(exponent));
				// A negative exponent, as in 1.0E-4, is a value below 1, whose one integer digit is
				// the leading one.
				if (value.toUpperCase().indexOf("E-") != -1) {
					scientificNumOfDigits = 0;
				}
			} catch (NumberFormatException e) {
			}

			return intPart.length() + scientificNumOfDigits;
		} else {
			// A separator in last place counts as no decimal part. The position excludes a leading
			// '-'.
			if (value.indexOf(WSTextField.getDecimalSeparator()) != -1 && (value.indexOf(WSTextField.getDecimalSeparator()) != value.length() - 1)) {
				return (value.indexOf(WSTextField.getDecimalSeparator()) - (isNegative(value) ? 1 : 0));
			}
			return -1;
		}
	}

	private static boolean isNegative(String format) {
		return format.indexOf("-") != -1;
	}

	@Override
	public Insets getInsets() {
		// Fixed 2-pixel margin on every side, whatever border is set.
		return new Insets(2, 2, 2, 2);
	}
}
