package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Class <code>WSBContainer</code> defines a container for the
 * <code>WheelSwitch</code> buttons.
 * 
 */
final class WSBContainer extends JPanel {

    /**
     * Starts as an empty array, so loops over the buttons do nothing until setFormat builds them.
     */
    private WSButton wheelSwitchButton[] = new WSButton[0];
    private WheelSwitch wheelSwitch;
    private int arrowType;
    private String format = "";
    private Dimension buttonDimension = new Dimension(1, 1);
    private WSButtonFocusTraversalPolicy focusTraversalPolicy;
    /**
     * The start values only feed the change check in setFormat. Double.MIN_VALUE is the smallest
     * positive double, not the most negative.
     */
    private double minValue = Double.MIN_VALUE;
    private double maxValue = Double.MAX_VALUE;

    /**
     * Constructor for <code>WSBContainer</code>.
     * 
     * @param wheelSwitch
     *            WheelSwitch to which these WSB belong to
     * @param arrowType
     *            arrowtype for this WSB
     */
    WSBContainer(final WheelSwitch wheelSwitch, final int arrowType) {

        // Initialize variables
        this.arrowType = arrowType;
        this.wheelSwitch = wheelSwitch;
        setOpaque(false);
        // Red shows only while the panel is opaque, which updateButtonsState sets when min is
        // greater than max.
        setBackground(Color.RED);
        // One row, with a column for every added button.
        setLayout(new GridLayout(1, 0, 0, 0));
        setFocusable(true);
        // As a focus cycle root, Tab moves only among the digit buttons given to the policy.
        setFocusCycleRoot(true);
        focusTraversalPolicy = new WSButtonFocusTraversalPolicy();
        setFocusTraversalPolicy(focusTraversalPolicy);
    }

    /**
     * Sets format to this container.
     * 
     * @param format
     *            Format to set
     */
    synchronized void setFormat(String format) {

        // 1st verify max and min values
        updateToolTipText();

        // Verify if modification is necessary
        if ((minValue == wheelSwitch.getMinValue())
                && (maxValue == wheelSwitch.getMaxValue()) && (this.format != null)
                && this.format.equals(format)) {
            // The same format and range mean the current buttons are still valid.
            return;
        }

        // Modification is necessary
        this.format = format;
        minValue = wheelSwitch.getMinValue();
        maxValue = wheelSwitch.getMaxValue();

        // Skip the sign character, it gets no digit button
        int arrayLength = format.length();
        String form = format;
        // The format must not be empty, since charAt(0) would throw.
        if (format.charAt(0) == '-') {
            form = format.substring(1);
            arrayLength--;
        }

        // Initialize variables
        int power = form.indexOf(".");
        if (power == -1) {
            power = form.length();
        } else {
            arrayLength--;
        }
        power--;
        double weight = Math.pow(10, power);

        // Create buttons
        removeAll();
        wheelSwitchButton = new WSButton[arrayLength];

        for (int i = 0, j = 0; i < format.length(); i++) {
            if (format.charAt(i) == '.' || format.charAt(i) == '-') {
                // The point and the sign get inert placeholder buttons with no arrow and weight
                // 0. They are kept out of the array.
                add(new WSButton(wheelSwitch, buttonDimension, WSButton.ARROW_NONE, 0));
            } else {
                wheelSwitchButton[j] = new WSButton(wheelSwitch, buttonDimension,
                        arrowType, weight);
                add(wheelSwitchButton[j]);
                weight /= 10;
                // New buttons take the container's current enabled state.
                wheelSwitchButton[j++].setEnabled(isEnabled());
            }
        }

        // Initialise policy of focus
        focusTraversalPolicy.setComponents(wheelSwitchButton);

        // The new buttons take the tooltip that was set above on the old ones.
        updateToolTipText();

        // Enabled all necessary
        updateButtonsState();
    }

    /**
     * Gets buttons array associated to the container.
     * 
     * @return WSButton[] buttons array associted to the container
     */
    WSButton[] getButtonArray() {
        return wheelSwitchButton;
    }

    /** 
     * Updates the tooltip text.
     */
    public void updateToolTipText() {
        // Containers without an up or down arrow show "???".
        String tooltip = "???";
        if (wheelSwitch.getMinValue() > wheelSwitch.getMaxValue()) {
            tooltip = "Problem: Min value " + wheelSwitch.getMinValue() + " > " + 
            "Max value: " + wheelSwitch.getMaxValue();
        }
        else if (arrowType == WSButton.ARROW_UP) {
            tooltip = "Max value: " + wheelSwitch.getMaxValue();
        }
        else if (arrowType == WSButton.ARROW_DOWN) {
            tooltip = "Min value: " + wheelSwitch.getMinValue();
        }
        
        setToolTipText(tooltip);
        // Every digit button shares the container's tooltip.
        WSButton[] wsButtons = getButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setToolTipText(tooltip);
                }
            }
        }
    }

    /**
     * Sets the mandatory component size for all buttons.
     */
    void setButtonDimension(Dimension buttonDimension) {

        // Verify if modification is necessary
        if (this.buttonDimension.equals(buttonDimension)) {
            return;
        }

        // Modification is necessary. The size is kept for the buttons that setFormat builds later.
        this.buttonDimension = buttonDimension;
        WSButton[] wsButtons = getButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    // Resizes the buttons already built.
                    WheelSwitch.setComponentSize(wsButtons[i], buttonDimension);
                }
            }
        }
    }

    /**
     * Set the buttons' background color.
     * 
     * @param color
     *            the new color for buttons' background
     * @see Component#setBackground(Color)
     */
    public void setBackground(Color color) {
        // The JPanel constructor may call this before field initializers run, so the array can
        // still be null here.
        super.setBackground(color);
        WSButton[] wsButtons = getButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setBackground(color);
                }
            }
        }

    }

    /**
     * Sets the buttons' foreground color.
     * 
     * @param color
     *            the new color for the foreground of buttons'
     * @see Component#setForeground(Color)
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        WSButton[] wsButtons = getButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setForeground(color);
                }
            }
        }
    }

    /**
     * Enables or disables wheel switch.
     * 
     * @param isEnabled
     *            if true, this component is enabled. Otherwise, the component
     *            is disabled.
     * @see Component#setEnabled(boolean)
     */
    public void setEnabled(boolean isEnabled) {

        super.setEnabled(isEnabled);

        // Enable/Disable all necessary buttons
        WSButton[] wsButtons = getButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    wsButtons[i].setEnabled(isEnabled);
                }
            }
        }
    }

    /**
     * Updates each button state which belong to the current container with
     * respect to the current value and the min and max values of the wheel
     * switch.
     */
    void updateButtonsState() {

        // Show the red background when min value is greater than max value
        setOpaque(wheelSwitch.getMinValue() > wheelSwitch.getMaxValue());

        // Scan all buttons
        WSButton[] wsButtons = getButtonArray();
        if (wsButtons != null) {
            for (int i = 0; i < wsButtons.length; i++) {
                if (wsButtons[i] != null) {
                    // Each button decides its own state from the current value and the min and max
                    // values.
                    wsButtons[i].updateButtonState(wheelSwitch.getValue(),
                            wheelSwitch.getMinValue(), wheelSwitch.getMaxValue());
                }
            }
        }
    }
}
