package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The text field component of the <code>WheelSwitch</code> bean.
 * Warning : This class is not intended for external use.
 * 
 */
@SuppressWarnings("serial")
final class WSTextField extends JPanel {

	private static final Log LOGGER = LogFactory.getLog(WSTextField.class); 

	/**
	 * The default background color
	 */
	private static final Color DEFAULT_BACKGROUND = new Color(240,240,240);

	/**
	 * The background color for edition mode
	 */
	private static final Color EDIT_BACKGROUND = Color.WHITE;

	/**
	 * The foreground color for edition mode
	 */
	private static final Color EDIT_FOREGROUND = Color.RED;

	/**
	 * The wheel switch which contains this panel
	 */
	WheelSwitch wheelSwitch;

	/**
	 * Contains the double value
	 */
	private double value = Double.NaN;


	/**
	 * The value saved on focus gain or Enter. It is restored on Escape and on focus loss.
	 */
	private double previousValue = Double.NaN;

	/**
	 * Edit buffer
	 */
	private String valueString = "";
	
	private JComponent lastFocusedComponent;	

	private DecimalFormat decimalFormat;
	
	/**
	 * While this timer runs, software updates are ignored so they do not overwrite a value the
	 * user is stepping.
	 */
	private DelayTimer delayTimer = new DelayTimer();
	
	/** shows whether an edit operation is running*/
	private boolean isEditionRunning = false;
	
	WSTextField(final WheelSwitch wheelSwitch, final double value, final Font font)  {

		super ();
		
		this.value = value; 
		this.wheelSwitch = wheelSwitch;
		
		this.setFont(font);
		
		lastFocusedComponent = null;
		decimalFormat = new DecimalFormat();
		
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setDefaultFocus();
			}
		});

		addFocusListener(new FocusListener () {
			public void focusGained(FocusEvent e) {
			    if(isEnabled()) {
				savePreviousState();
			    }
			}
			public void focusLost(FocusEvent e) {
			    if(isEnabled()) {
				// Losing focus discards an unfinished entry, restoring the saved value, then fires
				// a software update event.
				restorePreviousState();
				stopEditMode(WSEvent.SOFTWARE_UPDATE);
			    }
			}
		});
		
		addKeyListener(new KeyAdapter () {
			public void keyPressed(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {

			    if (!isEnabled()) {
				return;
			    }
			    char keyChar = e.getKeyChar();
			    
			    if (keyChar == '\u001B') { // ESCAPE
				restorePreviousState();
				stopEditMode(WSEvent.INTERACTIVE_UPDATE);
				return;
			    }

			    // Checks first and saves after, so the saved value is the rounded, clamped one and
			    // a later focus loss keeps it.
			    if (keyChar == '\n' || keyChar == '\r' || keyChar == '\u008d') {
				checkValue(WSTextField.this.value,true);
				savePreviousState();
				stopEditMode(WSEvent.INTERACTIVE_UPDATE);
				return;
			    }

			    // Backspace clears the whole entry to 0, not just the last character, and does not
			    // start edit mode.
			    if (keyChar == '\b') {
				WSTextField.this.valueString = "";
				WSTextField.this.value = 0.0;
				WSTextField.this.repaint();
				return;
			    }

			    if ((keyChar>='0' && keyChar<='9') || keyChar == WSTextField.getDecimalSeparator() || keyChar == '-') {

				// Keep only one '-'
				if (WSTextField.this.valueString.length() == 0) {
				    startEditMode();
				    WSTextField.this.valueString ="";
				    WSTextField.this.value = 0.0;
				    if (keyChar == '-') {
					// Smallest negative value, so that the sign is kept
					WSTextField.this.valueString += "-0";
					WSTextField.this.value = -Double.MIN_VALUE;
					WSTextField.this.repaint();
					return;
				    }
				} else {
				    // A '-' after the first key is ignored, and so is a second decimal separator.
				    if (keyChar == '-' || (keyChar == WSTextField.getDecimalSeparator()
				            && WSTextField.this.valueString.indexOf(keyChar) != -1)) {
					WSTextField.this.repaint();
					return;
				    }
				}
				
				WSTextField.this.valueString += String.valueOf(keyChar);
				double db = WSTextField.this.value;
				// If the buffer does not parse, as in ".", the value keeps its last number.
				try { db = Double.parseDouble(WSTextField.this.valueString); }
				catch (NumberFormatException ex) {
				    if (LOGGER.isErrorEnabled()) {
					LOGGER.error("WheelSwitch ", ex);
				    }
				}
				WSTextField.this.value = db;
				WSTextField.this.repaint();									
			    }
			}
		});
		
	}

	public Color getBackground() {
		return isEditionRunning ? EDIT_BACKGROUND : DEFAULT_BACKGROUND;
	}

	public Color getForeground() {
		return isEditionRunning ? EDIT_FOREGROUND : wheelSwitch != null ? wheelSwitch.getForeground() : super.getForeground();
	}
	
	private void startEditMode() {
		isEditionRunning = true;
		wheelSwitch.showWSButtons(false);
		setForeground(getForeground());
		setBackground(getBackground());
	}

	private void stopEditMode(final int updateType) {
		isEditionRunning = false;
		wheelSwitch.showWSButtons(true);
		setForeground(getForeground());
		setBackground(getBackground());
		wheelSwitch.fireWSEvent(value,updateType);
		setDefaultFocus();
		repaint();
	}

	/**
	 * Rounds a double according to the number of decimals provided in the format.
	 * @param value the value to round
	 * @return The rounded double
	 */
	private double roundDouble(final double value) {

		// Round double
		long scaledValue = 0;
		final String format = wheelSwitch.getFormat();
		// The number of digits after '.'. For "-00000.00": 9 - 6 - 1 = 2, so precision is 100.
		// With no '.', indexOf gives -1 and power equals the length, so 0 is used.
		int power = format.length() - format.indexOf(".") - 1;
		if (power== format.length()) {
			power = 0;
		}
		final int precision = (int)Math.pow(10.0, power);
		if (value > 0.0) {
			// Adds 0.5 before truncating: 1.236 gives 123.6 + 0.5, truncated to 124, so 1.24.
			scaledValue = (long)(value * precision + 0.5);
		}
		if (value < 0.0) {
			scaledValue = (long)(value * precision - 0.5);
		}
		return  (double)scaledValue / precision;
	}

	private void checkValue(double value,final boolean forceRepaint) {
		
		if (!Double.isNaN(value)) {
		
			// Round double
			value = roundDouble(value);		
			
			//Check min max
			if( value < getMinValue() ) {		
				value = getMinValue();
				//set error foreground
				if (wheelSwitch.getForeground() != WheelSwitch.ERROR_FOREGROUND && isEnabled()) {
					wheelSwitch.setForeground(WheelSwitch.ERROR_FOREGROUND);
				}
			} else if( value > getMaxValue() ) {
				value = getMaxValue();
				//set error foreground
				if (wheelSwitch.getForeground() != WheelSwitch.ERROR_FOREGROUND  && isEnabled()) {
					wheelSwitch.setForeground(WheelSwitch.ERROR_FOREGROUND);
				}
			} else {
				//set normal foreground
				if (wheelSwitch.getForeground() != wheelSwitch.foreground) {
					wheelSwitch.setForeground(wheelSwitch.foreground);
				}
			}
		}
		
		// NaN never equals itself, so a NaN value is always stored and repainted.
		if ((this.value != value) || forceRepaint) {
            this.value = value;
            wheelSwitch.updateButtonsState();
			repaint();
		}
		
	}
	
	private void restorePreviousState() {
		this.value = previousValue;
	}

	private void savePreviousState() {
		previousValue = value;
		valueString = "";
	}
	
	/**
	 * Sets the format of the wheel displayed.
	 * For instance, "-00000.00"
	 */
	synchronized void setFormat(final String newFormat) {
	  // A leading '-' is stripped before it reaches DecimalFormat. Painting still pads to the full
	  // format length.
	  String pattern = newFormat.charAt(0)=='-' ? newFormat.substring(1) : newFormat;
	  decimalFormat.applyPattern(pattern);
	}

	public void setFont(final Font font) {
		super.setFont(font);
	}

	public void setRepeatDelay(final int delay) {
		delayTimer.setRepeatDelay(delay);
	}
	
	double getValue() {
		return value;
	}

	void setValue(final double value,final int modifier) {

	    // Outside updates are ignored while the user is typing.
	    if (isEditionRunning) {
		return;
	    }
	    
	if (delayTimer.isRunning() && modifier == WSEvent.SOFTWARE_UPDATE) {
		return;
	}
	
		if (!Double.isNaN(value)) {
			
		if (wheelSwitch.getForeground() != wheelSwitch.foreground) {
			wheelSwitch.setForeground(wheelSwitch.foreground);
		}
		
		checkValue(value,modifier==WSEvent.INTERACTIVE_UPDATE);		
		// Interactive changes restart the delay timer instead of firing here. Software changes
		// fire at once.
		if (modifier == WSEvent.INTERACTIVE_UPDATE) {
			delayTimer.restart(this);
		} else {
			wheelSwitch.fireWSEvent(this.value,modifier);				
		}
				
		} else {
		
		// NaN leaves the value unchanged and only shows the error foreground.
		if (wheelSwitch.getForeground() != WheelSwitch.ERROR_FOREGROUND  && isEnabled()) {
			wheelSwitch.setForeground(WheelSwitch.ERROR_FOREGROUND);
		}
		}
	}

	void incrementValue(final double weight) {
		// The value is changed before setValue, so checkValue sees no difference. The forced
		// repaint of an interactive update is what refreshes the display and the buttons.
		setValue(value += weight,WSEvent.INTERACTIVE_UPDATE);
	}

	void decrementValue(final double weight) {
		setValue(value -= weight,WSEvent.INTERACTIVE_UPDATE);
	}
	
	/**
	 * Decimal separator accepted while editing.
	 */
	static char getDecimalSeparator() {
	    return '.';
	}

	double getMaxValue() {
		return wheelSwitch.getMaxValue();
	}

	double getMinValue() {
		return wheelSwitch.getMinValue();
	}

	void setDefaultFocus() {
		if( lastFocusedComponent == null ) {
			setLastFocusedComponent(wheelSwitch.getDefaultFocusComponent());
		}
		lastFocusedComponent.requestFocus();
	}

	void setLastFocusedComponent(final JComponent lastFocusedComponent ){
		this.lastFocusedComponent = lastFocusedComponent;
	}
	
	public boolean isFocusable() {
		return isEnabled();
	}

	public void setEnabled(final boolean isEnabled) {
		super.setEnabled(isEnabled);
		wheelSwitch.showWSButtons(isEnabled);
		setForeground(getForeground());
	}

	/**
	 * Paints this component.
	 * @param g the specified <code>Graphics</code> window 
	 */
	public void update(final Graphics g) {
		paint(g);
	}

	/**
	 * Paints the background and the formatted value string.
	 * @param g the specified <code>Graphics</code> window 
	 */
	public void paintComponent(final Graphics g) {

	    g.setColor(this.getBackground());

	    g.fillRect(0, 0, getWidth(), getHeight());

	    if (Double.isNaN(value)) {
		return;
	    }

	    g.setColor(isEnabled()? this.getForeground():WheelSwitch.DISABLE_COLOR);

	    String formatedValue = decimalFormat.format(this.value);
	    
	    // Right-align to the format width
	    for(int i=formatedValue.length();i<wheelSwitch.getFormat().length();i++) {
		formatedValue = " " + formatedValue;
	    }

	    // Draw formatted value
	    g.drawString(formatedValue, 0, getHeight()*3/4);
	    
	}	

}
