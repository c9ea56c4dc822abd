package cern.accsoft.gui.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultFocusManager;
import javax.swing.JButton;

/**
 * The up/down button of a <code>WheelSwitch</code>.
 * Warning : This class is not intended for external use.
 * 
 */
@SuppressWarnings("serial")
final class WSButton extends JButton {

	
	/**
	 * Up-arrow type.
	 */
	public static final int ARROW_UP = 1;

	/**
	 * Down-arrow type.
	 */
	public static final int ARROW_DOWN = 2;
	
	/**
	 * do not display any arrow
	 */
	public static final int ARROW_NONE = 0;

	/**
	 * arrrow displayed by this button.
	 */
	private int arrowType;

	/**
	 * associated weight
	 */
	private double weight;

	/**
	 * The wheel switch associated with this bean
	 */
	private WheelSwitch wheelSwitch;

	/**
	 * The other button of the same digit; its focus border is shown and hidden together with this
	 * one. Null means only this button's border changes.
	 */
	private WSButton pairedWSButton = null;

	/**
	 * Create a new <code>WSButton</code> object.
	 * @param wheelSwitch The associated wheel switch bean
	 * @param buttonDimension The button dimension
	 * @param arrowType The type of the arrow displayed (UP or DOWN)
	 * @param weight The weight value associated with the button
	 */
	WSButton(final WheelSwitch wheelSwitch, final Dimension buttonDimension, final int arrowType, final double weight)  {
		super();
		this.arrowType = arrowType;
		this.weight = weight; 
		this.wheelSwitch = wheelSwitch;
		WheelSwitch.setComponentSize(this,buttonDimension);

		setOpaque(false);
		setBorderPainted(false);
		setFocusPainted(false);
		
		// A button with no arrow is hidden and gets no listeners, so it never reacts to focus,
		// keys or clicks.
		if(arrowType == ARROW_NONE) {
			this.setVisible(false);
			return;
		}

		this.addFocusListener(new FocusListener () {
			public void focusGained(FocusEvent e) {
			    if(isEnabled()) {
				setBorderPainted(true);
				if (pairedWSButton != null) {
				    pairedWSButton.setBorderPainted(true);
				}
				wheelSwitch.wsTextField.setLastFocusedComponent(WSButton.this);	
			    }
			}
			public void focusLost(FocusEvent e) {
			    if(isEnabled()) {
				setBorderPainted(false);
				if (pairedWSButton != null) {
				    pairedWSButton.setBorderPainted(false);
				}
			    }
			}
		});
		this.addKeyListener(new KeyListener () {
			public void keyTyped(KeyEvent e) {
				char keyChar = e.getKeyChar();
				// Editing keys typed on a button go to the text field so that typing starts an
				// entry there. Focus is requested first so the field owns focus when the reposted
				// event arrives.
				if( keyChar=='\n' || keyChar=='\r' || keyChar=='\b' ||
					(keyChar>='0' && keyChar<='9') || keyChar=='.' || keyChar=='-') {
										
					wheelSwitch.wsTextField.requestFocus();
					e.setSource(wheelSwitch.wsTextField);
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
				}
			}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// The Up and Down keys step by this button's weight whatever its arrow type, so
				// the down button also increments on VK_UP.
				if( e.getKeyCode()==KeyEvent.VK_UP ) {
					wheelSwitch.wsTextField.incrementValue(WSButton.this.weight);
				}
				if( e.getKeyCode()==KeyEvent.VK_DOWN ) {
					wheelSwitch.wsTextField.decrementValue(WSButton.this.weight);
				}
				if( e.getKeyCode()==KeyEvent.VK_LEFT ) {
					DefaultFocusManager.getCurrentManager().focusPreviousComponent(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
				}
				if( e.getKeyCode()==KeyEvent.VK_RIGHT ) {
					DefaultFocusManager.getCurrentManager().focusNextComponent(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
				}
			}
		});

		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch( WSButton.this.arrowType ){
					case ARROW_UP:
						wheelSwitch.wsTextField.incrementValue(WSButton.this.weight);
						break;
					case ARROW_DOWN:
						wheelSwitch.wsTextField.decrementValue(WSButton.this.weight);
						break;
				}
				wheelSwitch.wsTextField.setLastFocusedComponent(WSButton.this);	
			}
		});

		if (arrowType == ARROW_UP) {
			// The tool tip holds the limits as they are at construction time.
			this.setToolTipText("Max value: " + wheelSwitch.getMaxValue());
		} else if (arrowType == ARROW_DOWN) {
			this.setToolTipText("Min value: " + wheelSwitch.getMinValue());
		}
	}	

	/**
	 * Paints this button.
	 * @param g the specified <code>Graphics</code> window 
	 */
	public void update(Graphics g) {
	super.paint(g);
	}

	/**
	 * Paints the background and the arrow image for this component.
	 * @param g the specified <code>Graphics</code> window 
	 */
	public void paintComponent(Graphics g) {

		// Uses the preferred size, not the current size. For 20x10 the up arrow points are (10,1),
		// (2,9) and (18,9).
		int arrowWidth = (int)getPreferredSize().getWidth(); 
		int arrowHeight = (int)getPreferredSize().getHeight(); 

		// Fill background
		g.setColor(getBackground());
		g.fillRect(0,0,arrowWidth,arrowHeight);

		// Draw arrow icon
		g.setColor(isEnabled()?getForeground():WheelSwitch.DISABLE_COLOR);
		int[] xArrow = new int[3];
		int[] yArrow = new int[3];

		// With ARROW_NONE all three points stay at the origin.
		switch( arrowType ) {

			case ARROW_UP:
				xArrow[0] = (int)(arrowWidth * 0.5f);
				xArrow[1] = (int)(arrowWidth * 0.1f);
				xArrow[2] = (int)(arrowWidth * 0.9f);

				yArrow[0] = (int)(arrowHeight * 0.1f);
				yArrow[1] = (int)(arrowHeight * 0.9f);
				yArrow[2] = (int)(arrowHeight * 0.9f);

				break;

			case ARROW_DOWN:
				xArrow[0] = (int)(arrowWidth * 0.1f);
				xArrow[1] = (int)(arrowWidth * 0.9f);
				xArrow[2] = (int)(arrowWidth * 0.5f);

				yArrow[0] = (int)(arrowHeight * 0.1f);
				yArrow[1] = (int)(arrowHeight * 0.1f);
				yArrow[2] = (int)(arrowHeight * 0.9f);

				break;
		}

		g.fillPolygon(xArrow,yArrow,xArrow.length);

	}

	/**
	 * Updates the state of this button
	 * @param value the current weel switch value
	 * @param minVal the minimum weel switch value
	 * @param maxVal the maximum weel switch value
	 */
	void updateButtonState(final double value, final double minVal, final double maxVal) {
	
		// Allows ArrowType == ARROW_NONE
			
		// Change arrow button state

		if( arrowType==ARROW_UP ) {
			// At the limit the button is hidden. Otherwise it is shown only if a full step still
			// fits: value 9.5, weight 1, max 10 hides it although 0.5 remains.
			if (value == maxVal) {
				setVisible(false);
			} else {
				setVisible( (value + weight) <= maxVal);
			}
		} else if( arrowType==ARROW_DOWN ) {
			if (value == minVal) {
				setVisible(false);
			} else {
				setVisible( (value - weight) >= minVal );
			}
		}
		
		this.repaint();

	}

	void setPairedWSButton(WSButton pairedWSButton) {
		this.pairedWSButton = pairedWSButton;
	}
	
	/**
	 * Disabled buttons drop out of focus traversal.
	 */
	public boolean isFocusable() {
		return isEnabled();
	}
	
}
