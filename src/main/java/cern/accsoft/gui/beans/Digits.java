package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.BeanUtilities;
import cern.accsoft.gui.beans.spi.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Digits component is a numeric display able to replace the common JLabel by adding:
 * <ul>
 * <li>a highly readable numeric font
 * <li>the ability to provide a suffix string (ex: Amp. , mA...)
 * <li>the ability to provide a prefix string (ex: name of the component)
 * <li>some default color themes
 * <li>max,min values for double (or float) automatically set (parsed) according to the provided format
 * </ul>
 */
public class Digits extends JPanel {
    /**
     * Shared by the prefix getter and setter: a null or empty prefix removes the title.
     */
    private static final String EMPTY_STRING = "";
    private static final Log LOGGER = LogFactory.getLog(Digits.class);
    private static final int MIN_FONTSIZE = 16;
    private static final int MIN_TITLE_FONTSIZE = 8;
    private static final int DEFAULT_TITLE_FONTSIZE = 11;
    /**
     * Static and shared by all instances. It is shown when no prefix is set.
     */
    private static final Border NULL_BORDER = BorderFactory.createEtchedBorder();
    
    /**
     * One per instance because TitledBorder is mutable (setTitle, setTitleFont). A shared one
     * would carry one display's title onto every other display.
     */
    private final Border titledBorder = BorderFactory.createTitledBorder(EMPTY_STRING);
    
    // ---------------- Color themes ----------------//
    public static final int UNDEFINED = 0;
    public static final int GREEN = 1;
    public static final int DARKGREEN = 2;
    public static final int BLUE = 3;
    public static final int DARKBLUE = 4;
    public static final int BROWN = 5;
    public static final int GRAY = 6;
    
    /**
     * Parallel to colorThemesStringArray: the name at index i belongs to the constant at index i.
     * DigitsColorChooser depends on this pairing.
     */
    protected static final int[] colorThemesIntArray = { UNDEFINED, GREEN, DARKGREEN, BLUE, DARKBLUE, BROWN, GRAY };
    
    protected static final String[] colorThemesStringArray = { "UNDEFINED", "GREEN", "DARKGREEN", "BLUE",
            "DARKBLUE", "BROWN", "GRAY" };
    private int colorTheme = GRAY;
    
    // ---------------- Global Data ----------------//
    private static Font DIGIT_FONT;
    /**
     * Starts as NaN, so a new display shows the error state until a value is set.
     */
    private double value = Double.NaN;
    private String stringValue = "NaN";
    
    private static final String DEFAULTFORMAT = "#####0.00";
    /**
     * -Double.MAX_VALUE here, and Double.MAX_VALUE below, mean "derive the limit from the format"
     * (see getMinValue/getMaxValue).
     */
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;
    
    private String format = DEFAULTFORMAT;
    private DecimalFormat decimalFormat;
    
    // ---------------- Components ----------------//
    private JLabel digitLabel = null;
    private JLabel suffixLabel = null;
    /**
     * Remembers the theme's text color so it can be restored after setError turns the digits red.
     */
    private Color foreground = Color.green;
    private String suffixString;
    
    private JPanel componentsPanel;
    
    private int titleFontSize = DEFAULT_TITLE_FONTSIZE;
    
    /** Creates a Digits with 40 points high font and default theme. */
    public Digits() {
        this(40, UNDEFINED);
    }
    
    /**
     * Creates a Digits.
     * 
     * @param fontSize
     *            the font size.
     * @param colorTheme
     *            the initial color theme.
     */
    public Digits(int fontSize, int colorTheme) {
        // The font is static, so it is loaded once and shared by all instances.
        if (DIGIT_FONT == null) {
            
            // createFont does not close the stream, so it is closed here.
            try (InputStream fontStream = Digits.class.getResourceAsStream("resources/Digits.ttf")) {
                DIGIT_FONT = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            } catch (FontFormatException ex) {
                // If the font resource cannot be read, the panel's look-and-feel font is used
                // instead.
                DIGIT_FONT = super.getFont();
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Digits, font creation error ", ex);
                }
                
            } catch (IOException ex) {
                DIGIT_FONT = super.getFont();
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Digits, font creation error ", ex);
                }
            }
        }
        
        digitLabel = new JLabel("???", SwingConstants.TRAILING);
        digitLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 2));
        digitLabel.setOpaque(true);
        
        suffixLabel = new JLabel("???", SwingConstants.LEADING);
        suffixLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 2));
        suffixLabel.setOpaque(true);
        
        componentsPanel = new JPanel();
        componentsPanel.setLayout(new BorderLayout());
        componentsPanel.add(digitLabel, BorderLayout.CENTER);
        componentsPanel.add(suffixLabel, BorderLayout.EAST);
        
        setLayout(new BorderLayout());
        add(componentsPanel, BorderLayout.CENTER);
        // Must exist before setFormat, which applies the pattern and re-renders the current value.
        decimalFormat = new DecimalFormat();
        // Routes the default pattern through setFormat so the stored format and the DecimalFormat
        // agree. Since the value is still NaN, this shows "Err.".
        setFormat(getFormat());
        setFontSize(fontSize);
        setColorTheme(colorTheme);
        // Installs the etched border through setPrefixString because this class's setBorder does
        // nothing.
        setPrefixString(EMPTY_STRING);
        
    }
    
    /**
     * Gets the color theme of this Digits.
     * 
     * @return the color theme.
     * @see Digits#colorThemesStringArray for values.
     */
    public int getColorTheme() {
        return colorTheme;
    }
    
    /**
     * Sets the color theme of this Digits.
     * 
     * @param colorTheme
     *            to be set.
     */
    public void setColorTheme(int colorTheme) {
        switch (colorTheme) {
        case GREEN:
            setBackground(new Color(182, 210, 135));
            setForeground(new Color(92, 131, 68));
            break;
        case DARKGREEN:
            setBackground(new Color(175, 185, 177));
            setForeground(new Color(80, 100, 80));
            break;
        case BLUE:
            setBackground(new Color(160, 212, 234));
            setForeground(new Color(94, 146, 168));
            break;
        case DARKBLUE:
            setBackground(new Color(2, 0, 192));
            setForeground(new Color(149, 169, 255));
            break;
        case BROWN:
            setBackground(new Color(231, 224, 178));
            setForeground(new Color(193, 186, 144));
            break;
        case GRAY:
            setBackground(new Color(220, 220, 220));
            setForeground(new Color(160, 160, 160));
            break;
        case UNDEFINED:
        default:
            setBackground(Color.black);
            setForeground(Color.green);
            break;
        }
        // Kept so checkValue and setStringValue can restore this color after an error.
        foreground = getForeground();
        // Stored last, since setting the colors above marks the theme as UNDEFINED.
        this.colorTheme = colorTheme;
    }
    
    /**
     * Sets the background color of this panel.
     * 
     * @param backgroundColor
     *            the background color.
     */
    public void setBackground(Color backgroundColor) {
        // JPanel's constructor installs look-and-feel colors through these overrides before the
        // labels are assigned, so they may still be null.
        if (digitLabel != null) {
            digitLabel.setBackground(backgroundColor);
        }
        if (suffixLabel != null) {
            suffixLabel.setBackground(backgroundColor);
        }
        
        // Any direct color change marks the theme as UNDEFINED. Only the two labels are recolored
        // here.
        colorTheme = UNDEFINED;
    }
    
    /**
     * Sets the foreground color of this panel.
     * 
     * @param foregroundColor
     *            the foreground color.
     */
    public void setForeground(Color foregroundColor) {
        super.setForeground(foregroundColor);
        if (digitLabel != null) {
            digitLabel.setForeground(foregroundColor);
        }
        if (suffixLabel != null) {
            suffixLabel.setForeground(foregroundColor);
        }
        // Any direct color change marks the theme as UNDEFINED.
        colorTheme = UNDEFINED;
    }
    
    /**
     * Sets the error color or restores the theme's one, keeping the color theme.
     * 
     * @param foregroundColor
     *            the foreground color.
     */
    private void setThemeForeground(Color foregroundColor) {
        int theme = colorTheme;
        setForeground(foregroundColor);
        colorTheme = theme;
    }
    
    /**
     * Gets the font.
     * 
     * @return the special Digit numeric font.
     */
    public Font getFont() {
        return DIGIT_FONT;
    }
    
    /**
     * Can not set a font other than the Digits font.
     * 
     * @param font
     */
    public void setFont(Font font) {
        // The argument is ignored; the labels always get the shared digit font.
        if (digitLabel != null) {
            digitLabel.setFont(DIGIT_FONT);
        }
        if (suffixLabel != null) {
            suffixLabel.setFont(DIGIT_FONT);
        }
    }
    
    /**
     * Gets the font size of the numeric part.
     * 
     * @return the font size.
     */
    public int getFontSize() {
        // The font is shared, so this reflects the last setFontSize call made on any instance.
        return DIGIT_FONT.getSize();
    }
    
    /**
     * Sets the font size of the numeric part.
     * 
     * @param fontSize
     *            to be set.
     */
    public void setFontSize(int fontSize) {
        // Sizes below 16 are raised to 16.
        if (fontSize < Digits.MIN_FONTSIZE) {
            fontSize = Digits.MIN_FONTSIZE;
        }
        // Replaces the shared static font. Displays created later start with this size. Existing
        // ones keep their labels' font until their own setFont runs.
        DIGIT_FONT = DIGIT_FONT.deriveFont((float) fontSize);
        setFont(DIGIT_FONT);
    }
    
    /**
     * Useless here (use setPrefixString instead).
     * 
     * @param border
     */
    public void setBorder(Border border) {
    }
    
    /**
     * Gets the prefix title font size.
     * 
     * @return the prefix title font size.
     */
    public int getTitleFontSize() {
        return this.titleFontSize;
    }
    
    /**
     * Sets the prefix title font size. A prefix title must be set first (setPrefix(string);
     * 
     * @param titleFontSize
     *            to bet set.
     */
    public void setTitleFontSize(int titleFontSize) {
        
        // Stores the requested size before clamping. Asking for 5 stores 5 but applies 8.
        this.titleFontSize = titleFontSize;
        if (titleFontSize < Digits.MIN_TITLE_FONTSIZE) {
            titleFontSize = Digits.MIN_TITLE_FONTSIZE;
        }
        // With no titled border (no prefix yet), the size is only stored. setPrefixString applies
        // it when it installs the border.
        if (this.getBorder() instanceof TitledBorder) {
            ((TitledBorder) this.getBorder()).setTitleFont(((TitledBorder) this.getBorder()).getTitleFont().deriveFont(
                    (float) titleFontSize));
        }
        
    }
    
    /**
     * Gets the suffix string.
     * 
     * @return the suffix string.
     */
    public String getSuffixString() {
        return this.suffixString;
    }
    
    /**
     * Sets the suffix string ("Amp.", "mA"...).
     * 
     * @param suffixString
     *            the suffix string to bet set.
     */
    public void setSuffixString(String suffixString) {
        this.suffixString = suffixString;
        // setError clears this label; the stored suffixString is what gets restored on the next
        // valid value.
        suffixLabel.setText(suffixString);
    }
    
    /**
     * Gets the prefix string.
     * 
     * @return the prefix string.
     */
    public String getPrefixString() {
        if (this.getBorder() instanceof TitledBorder) {
            // The title is returned trimmed, so " toto" comes back as "toto".
            return ((TitledBorder) this.getBorder()).getTitle().trim();
        }
        return EMPTY_STRING;
    }
    
    /**
     * Sets the prefix string (the name typically). Set to null or empty to remove.
     * 
     * @param prefixString
     *            the prefix string.
     */
    public void setPrefixString(String prefixString) {
        if (prefixString == null || EMPTY_STRING.equals(prefixString)) {
            // Calls super because this class's setBorder ignores its argument.
            super.setBorder(NULL_BORDER);
        } else {
            if (!(getBorder() instanceof TitledBorder)) {
                // Installed only once, so the titled border is reused and its font size is kept.
                super.setBorder(titledBorder);
                // Applies the stored title font size to the newly installed border.
                setTitleFontSize(this.getTitleFontSize());
            }
            ((TitledBorder) this.getBorder()).setTitle(prefixString);
        }
    }
    
    /**
     * Gets the numeric value.
     * 
     * @return the value.
     */
    public double getValue() {
        return value;
    }
    
    /**
     * Sets the numeric value to show. The value will be written on the Digits respecting the layout format
     * (scale...).
     * 
     * @param value
     *            the numeric value to show.
     */
    public void setValue(double value) {
        this.value = value;
        // May round and clamp this.value, or switch to the error display when the value is NaN.
        checkValue();
        // Takes the text actually shown: the padded number, or "Err." for NaN.
        stringValue = digitLabel.getText();
    }
    
    /**
     * Gets the string value as it appears in the Digits.
     * 
     * @return the string value.
     */
    public String getStringValue() {
        return stringValue;
    }
    
    /**
     * Sets the string value to show. If the string parses as a number, the numeric value is updated too. No
     * limit check or formatting is applied to the shown string.
     * 
     * @param stringValue
     *            the string value to show.
     */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
        
        try {
            // Text that does not parse leaves the previous numeric value unchanged. The raw text
            // is still shown.
            value = Double.parseDouble(this.stringValue);
        } catch (Exception ex) {
            // not a double
        }
        // Restores the theme color if an earlier error turned the digits red.
        if (!foreground.equals(getForeground())) {
            setThemeForeground(foreground);
        }
        String formatedValue = stringValue;
        // Left-pads with spaces to the format length. "1.5" under "#####0.00" (9 chars) gets 6
        // spaces.
        for (int i = stringValue.length(); i < getFormat().length(); i++) {
            formatedValue = " " + formatedValue;
        }
        digitLabel.setText(formatedValue);
        // An empty suffix means setError cleared it, so it is put back.
        if(EMPTY_STRING.equals(suffixLabel.getText())){
        	suffixLabel.setText(getSuffixString());
        }
    }
    
    /**
     * Shows the error state: the digits turn red, "Err." is shown and the suffix is cleared.
     * 
     * @param error
     *            string.
     */
    public void setError(String error) {
        // The argument is not displayed; the label always reads "Err.". Red differs from the
        // remembered color, so the next valid value restores the theme.
        setThemeForeground(Color.red);
        digitLabel.setText("Err.");
        suffixLabel.setText("");
    }
    
    /**
     * Rounds the value to the number of decimals of the format property.
     * 
     * @param value
     *            to be rounded.
     * @return the rounded value.
     */
    private double roundDouble(double value) {
        long scaledValue = 0;
        // Counts the digits after '.'. For "#####0.00": 9 - 6 - 1 = 2.
        int power = format.length() - format.indexOf(".") - 1;
        // With no '.', indexOf gives -1 and power equals the length, so the value is rounded to
        // a whole number.
        if (power == format.length()) {
            power = 0;
        }
        int precision = (int) Math.pow(10, power);
        if (value > 0) {
            // The cast truncates, so the scaled value rounds up when its fraction is at least 0.5.
            // 1.237 gives 124.2, so 1.24. 1.234 gives 123.9, so 1.23.
            scaledValue = (long) (value * precision + 0.5);
        }
        if (value < 0) {
            scaledValue = (long) (value * precision - 0.5);
        }
        // Zero, and anything that scales to under 0.5 in magnitude, yields 0.
        return ((double) scaledValue / precision);
    }
    
    /**
     * Check limits, compute format, set string.
     */
    private void checkValue() {
        String formatedValue = EMPTY_STRING;
        
        if (!Double.isNaN(value)) {
            // Rounds before clamping, so a clamped limit is shown as set, not rounded.
            value = roundDouble(value);
            if (value < getMinValue()) {
                value = getMinValue();
            }
            if (value > getMaxValue()) {
                value = getMaxValue();
            }
            formatedValue = decimalFormat.format(value);
            // Pads to this.format's length. "1.23" under "#####0.00" gets 5 leading spaces.
            for (int i = formatedValue.length(); i < getFormat().length(); i++) {
                formatedValue = " " + formatedValue;
            }
            if (!foreground.equals(getForeground())) {
                setThemeForeground(foreground);
            }
            digitLabel.setText(formatedValue);
            if(EMPTY_STRING.equals(suffixLabel.getText())){
            	suffixLabel.setText(getSuffixString());
            }
        } else {
            // Builds one '?' per format character, but setError ignores its argument.
            for (int i = 0; i < getFormat().length(); i++) {
                formatedValue = "?" + formatedValue;
            }
            setError(formatedValue);
        }
    }
    
    /**
     * Sets the format pattern that decides how the numbers are formatted (and the number precision) it uses a
     * DecimalFormat system. It must be set according to the value and it always can include a minus (-)
     * prefix. Default is "#####0.00".
     * 
     * @param format
     *            String.
     */
    public void setFormat(String format) {
        format = StringUtilities.removeBlank(format);
        StringBuffer sbFormat = new StringBuffer();
        // When both limits are still derived, or the minimum is 0, the caller's pattern is kept.
        // Otherwise the integer width is rebuilt from the limits.
        if ((minValue == -Double.MAX_VALUE && maxValue == Double.MAX_VALUE)
                || (minValue == 0.0)) {
            if (isNegative(format)) {
                // Drops the first character whenever the pattern contains '-', which assumes the
                // minus leads.
                sbFormat.append(format.substring(1));
            } else {
                sbFormat.append(format);
            }
            
        } else {
            // These getters read this.format, which is still the previous pattern here. Width
            // comes from Double.toString. For min -50 and max 1234.5, "50.0" and "1234.5" give
            // max(2, 4) = 4, so the result is "###0". From 1e7 upward Double.toString uses E
            // notation, so only one integer digit is counted.
            int intPart = Math.max(getIntPartSize(getMinValue()), getIntPartSize(getMaxValue()));
            for (int i = 1; i < intPart; i++) {
                sbFormat.append("#");
            }
            sbFormat.append("0");
            
            if (getDecimalSeparatorPosition(format) != -1) {
                sbFormat.append(".");
                // The count includes the '.', hence the loop starts at 1. "#0.00" gives 3, so two
                // zeros are appended.
                int decimalPart = getDecimalPartSize(format);
                for (int i = 1; i < decimalPart; i++) {
                    sbFormat.append("0");
                }
            }
        }
        // The rebuilt pattern drives padding, rounding and derived limits. DecimalFormat gets the
        // caller's cleaned pattern instead, without its leading minus, which DecimalFormat would
        // print as a literal prefix.
        this.format = sbFormat.toString();
        decimalFormat.applyPattern(isNegative(format) ? format.substring(1) : format);
        // Re-renders the current value under the new pattern and limits.
        setValue(getValue());
    }
    
    /**
     * Gets the decimal format pattern.
     * 
     * @return the format.
     */
    public String getFormat() {
        return format;
    }
    
    private int getIntPartSize(double value) {
        // For finite values Double.toString always contains '.', so this is the number of
        // characters before it: 123.4 gives 3.
        return getDecimalSeparatorPosition(Double.toString(Math.abs(value)));
    }
    
    private int getDecimalPartSize(String format) {
        if (getDecimalSeparatorPosition(format) == -1) {
            return 0;
        }
        // The count includes the '.' itself. For "-#0.00": 6 - 2 - 1 = 3.
        return (format.length() - getDecimalSeparatorPosition(format) - (isNegative(format) ? 1 : 0));
    }
    
    /**
     * Gets the position of the decimal separator in the format string.
     * 
     * @param format
     *            -> ###0.00
     * @return 4
     */
    private int getDecimalSeparatorPosition(String format) {
        if (format.indexOf(".") == -1) {
            return -1;
        }
        // Discounts a '-', giving the index as if the minus were absent. "-###0.00" gives 4.
        return (format.indexOf(".") - (isNegative(format) ? 1 : 0));
    }
    
    private boolean isNegative(String format) {
        return (format.indexOf("-") != -1);
    }
    
    /**
     * Sets the max value to show.
     * 
     * @param maxValue
     *            to be set.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        // Rebuilds the stored pattern from the new limit. Passing Double.MAX_VALUE returns to the
        // limit derived from the format.
        setFormat(format);
    }
    
    /**
     * The max value (positive part). Can be set manually using setMaxValue except at the beginning it should
     * be parsed using the provided layout properties (ex: format="###.00" -> 999.99).
     * 
     * @return the max value.
     */
    public double getMaxValue() {
        // Double.MAX_VALUE is the sentinel for "not set", so the limit is derived from the current
        // format.
        if (maxValue == Double.MAX_VALUE) {
            return getFormatedMaxValue(format);
        }
        return maxValue;
    }
    
    /**
     * The format pattern must be valid.
     * 
     * @param format
     *            -> DecimalFormat
     * @return a coherent max value, ex: format="###.00" -> 999.99
     */
    private double getFormatedMaxValue(String format) {
        if (format == null) {
            return 0.00;
        }
        format = format.trim();
        StringBuffer sbFormat = new StringBuffer();
        
        // Every character other than '.' and '-' becomes a 9. "##0.00" gives 999.99.
        for (int i = 0; i < format.length(); i++) {
            if (format.charAt(i) == '.') {
                sbFormat.append(".");
            } else if (format.charAt(i) != '-') {
                sbFormat.append("9");
            }
        }
        return Double.valueOf(sbFormat.toString()).doubleValue();
    }
    
    /**
     * Sets the min value to show.
     * 
     * @param minValue
     *            to be set.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
        // Rebuilds the stored pattern from the new limit. Passing -Double.MAX_VALUE returns to the
        // limit derived from the format.
        setFormat(format);
    }
    
    /**
     * Gets the min value (typically negative part), can be set manually using setMinValue except at the
     * beginning it should be parsed using the format property.
     * 
     * @return the min value (negative).
     */
    public double getMinValue() {
        // -Double.MAX_VALUE is the sentinel for "not set"; the result mirrors the derived maximum,
        // e.g. -999.99.
        if (minValue == -Double.MAX_VALUE) {
            return -getFormatedMaxValue(format);
        }
        return minValue;
    }
    
    /**
     * Just an example of use.
     * 
     * @param args
     */
    public static void main(String[] args) {
        JPanel panel = new JPanel();
        final int fontsize = 20;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final Digits digits1 = new Digits();
        final Digits digits2 = new Digits(fontsize, GRAY);
        digits2.setPrefixString(" toto titi tata");
        
        final Digits digits3 = new Digits(fontsize, BROWN);
        
        final Digits digits11 = new Digits(fontsize, BLUE);
        final Digits digits12 = new Digits(fontsize, DARKBLUE);
        final Digits digits13 = new Digits(fontsize, DARKGREEN);
        
        JButton reset = new JButton("Reset");
        reset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                digits1.setValue(0.0);
                digits2.setValue(0.0);
                digits3.setValue(0.0);
                
                digits11.setValue(0.0);
                digits12.setValue(0.0);
                digits13.setValue(0.0);
            }
        });
        
        JButton setNaN = new JButton("Set NaN/error");
        setNaN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                digits1.setValue(Double.NaN);
                digits2.setValue(Double.NaN);
                digits3.setValue(Double.NaN);
                
                digits11.setValue(Double.NaN);
                digits12.setValue(Double.NaN);
                digits13.setValue(Double.NaN);
            }
        });
        
        JComboBox<String> formatCombo = new JComboBox<String>();
        formatCombo.addItem("#0");
        formatCombo.addItem("##0");
        formatCombo.addItem("###0");
        formatCombo.addItem("####0");
        formatCombo.addItem("#####0");
        formatCombo.addItem("######0");
        formatCombo.addItem("#0.00");
        formatCombo.addItem("##0.00");
        formatCombo.addItem("###0.00");
        formatCombo.addItem("####0.00");
        formatCombo.addItem("#####0.00");
        formatCombo.addItem("######0.00");
        formatCombo.addItem("#0.0");
        formatCombo.addItem("##0.00");
        formatCombo.addItem("###0.000");
        formatCombo.addItem("####0.0000");
        formatCombo.addItem("#####0.00000");
        formatCombo.addItem("######0.000000");
        // Starts on the format that the displays use.
        formatCombo.setSelectedItem(DEFAULTFORMAT);
        
        // Item events fire on both deselection and selection, so the guard skips events without a
        // usable selection.
        formatCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                JComboBox<String> comboBox = (JComboBox<String>) evt.getSource();
                if (comboBox.getSelectedItem() != null && comboBox.getSelectedIndex() >= 0) {
                    digits1.setFormat(comboBox.getSelectedItem().toString());
                    digits2.setFormat(comboBox.getSelectedItem().toString());
                    digits3.setFormat(comboBox.getSelectedItem().toString());
                    
                    digits11.setFormat(comboBox.getSelectedItem().toString());
                    digits12.setFormat(comboBox.getSelectedItem().toString());
                    digits13.setFormat(comboBox.getSelectedItem().toString());
                }
            }
        });
        
        digits1.setSuffixString("Amp.");
        digits2.setSuffixString("Amp.");
        digits3.setSuffixString("Amp.");
        
        digits11.setSuffixString("Amp.");
        digits12.setSuffixString("Amp.");
        digits13.setSuffixString("Amp.");
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(setNaN);
        buttonPanel.add(reset);
        panel.add(buttonPanel);
        
        panel.add(formatCombo);
        panel.add(digits1);
        panel.add(digits2);
        panel.add(digits3);
        
        panel.add(digits11);
        panel.add(digits12);
        panel.add(digits13);
        
        // Swing Timer callbacks run on the event thread. Each counter stops at the maximum derived
        // from its format.
        Timer timer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                digits1.setValue(digits1.getValue() + 1.01);
                digits2.setValue(digits2.getValue() + 10.01);
                digits3.setValue(digits3.getValue() + 100.001);
                
                digits11.setValue(digits11.getValue() + 1.1);
                digits12.setValue(digits12.getValue() + 10.01);
                digits13.setValue(digits13.getValue() + 100.001);
            }
        });
        timer.start();
        BeanUtilities.showInFrame(panel, "Digits test", new Dimension(300, 400), JFrame.EXIT_ON_CLOSE);
    }
}
