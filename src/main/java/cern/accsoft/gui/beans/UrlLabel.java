package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.StringUtilities;
import cern.accsoft.gui.beans.spi.UrlSupport;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>UrlLabel</code> is a <code>javax.swing.JLabel</code> with an URL
 * configurable, supporting ToolTipText, and allowing programmatic and GUI
 * activation of associated URL.
 * 
 * By default the <code>UrlLabel</code> uses <code>UrlLabel.PSCO_URL</code>
 * as its URL.
 * 
 */
public class UrlLabel extends JLabel implements UrlSupport {

    private final static Log LOGGER = LogFactory.getLog(UrlLabel.class);

    // Constants
    /**
     * <code>PSCO_URL</code> is an <code>UrlLabel</code> constant representing
     * the platform home page URL. This web page contains information about the
     * tools available on this platform.
     */
    public final static String PSCO_URL = UrlUtilities.PSCO_URL;

    /**
     * <code>DEFAULT_ICON</code> is an <code>UrlLabel</code> constant containing
     * the Enabled <code>UrlLabel</code> icon.
     */
    public final static ImageIcon DEFAULT_ICON = new ImageIcon(UrlLabel.class
            .getResource("resources/UrlLabelEnabled.gif"));

    /**
     * <code>DEFAULT_DISABLED_ICON</code> is an <code>UrlLabel</code> constant
     * containing the Disabled <code>UrlLabel</code> icon.
     */
    public final static ImageIcon DEFAULT_DISABLED_ICON = new ImageIcon(
            HtmlReaderPanel.class.getResource("resources/UrlLabelDisabled.gif"));

    /**
     * The HTML prefix makes JLabel render the text blue and underlined. It must be paired with
     * END_UNDERLINE.
     */
    private static final String START_UNDERLINE = "<HTML><FONT COLOR=\"#0000FF\"><U>";

    private static final String END_UNDERLINE = "</U></FONT></HTML>";

    // Attributes
    private URL url;

    private String text;

    private LocalMouseAdapter localMouseAdapter;

    /**
     * One reader is shared by all labels without a UrlSupport. It is created on the first click.
     */
    private static HtmlReader htmlReader = null;

    private UrlSupport urlSupport;

    private EventListenerList listenerList;

    private UrlLabelEvent urlLabelEvent = null;

    /**
     * Constructor for the <code>UrlLabel</code>.
     */
    public UrlLabel() {
        // With null text, the label shows the URL string.
        this(null, PSCO_URL);
    }

    /**
     * Constructor for the <code>UrlLabel</code>.
     * 
     * @param text
     *            String UrlLabel text
     * @param url
     *            String UrlLabel URL
     */
    public UrlLabel(final String text, final String url) {

        // The adapter must exist before setEnabled registers it. setUrl runs before setText so
        // that null text can fall back to the URL.
        localMouseAdapter = new LocalMouseAdapter();
        this.setOpaque(true);

        setUrl(url);
        setText(text);
        // Adds the click listener and tooltip and renders the text with link markup.
        this.setEnabled(true);
    }

    /**
     * Attach an UrlSupport to the UrlLabel
     */
    public void setUrlSupport(UrlSupport urlSupport) {
        this.urlSupport = urlSupport;
    }

    /**
     * Gets URL associated to the <code>UrlLabel</code>.
     * 
     * @return String Associated URL
     */
    public String getUrl() {
        // Returns an empty string when no URL is set or the last one failed to parse.
        return (url != null ? url.toString() : "");
    }

    /**
     * Sets URL to the <code>UrlLabel</code>.
     * 
     * <p>
     * The <code>UrlLabel</code> will display the URL if no text has been set to
     * the <code>UrlLabel</code> first.
     * </p>
     * 
     * @param url
     *            URL to be displayed
     */
    public void setUrl(final String url) {
        if (url != null) {
            try {
                // A malformed URL throws MalformedURLException, which is an IOException and is
                // caught below.
                this.url = new URL(url);
                // Only while no text is set. setText(null) then shows the URL.
                if (getUnformatedText() == null) {
                    setText(getUnformatedText());
                }
            } catch (IOException e) {
                // An unparseable URL clears the previous one, so getUrl returns "".
                this.url = null;
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("", e);
                }
            }
        } else {
            this.url = null;
        }
    }

    /**
     * Gets text associated to the UrlLabel without HTML tags.
     * 
     * @return String Text displayed by the UrlLabel
     */
    public String getUnformatedText() {
        return text;
    }

    /**
     * Gets text associated to the UrlLabel with HTML tags.
     * 
     * @return String Text displayed by the UrlLabel
     */
    public String getText() {
        return super.getText();
    }

    /**
     * Sets text associated to the UrlLabel.
     * 
     * <p>
     * By default, if no text is set, the URL will be considered as text.
     * </p>
     * 
     * @param text
     *            String Text to be displayed
     */
    public void setText(final String text) {
        // Null text falls back to the URL string, which is "" when there is no URL.
        if (text == null) {
            this.text = getUrl();
        } else {
            this.text = text;
        }
        if (isEnabled()) {
            StringBuffer sb = new StringBuffer(START_UNDERLINE);
            // HTML ignores raw newlines, so each one becomes <BR> to keep line breaks.
            sb.append(StringUtilities.replace(this.text, "\n", "<BR>"));
            sb.append(END_UNDERLINE);
            super.setText(sb.toString());
        } else {
            // When disabled, the text is plain and carries no link markup.
            super.setText(this.text);
        }

        // The size is fixed from the text, so it is recomputed on every change.
        updateComponentSize();
    }

    /**
     * Sets the normal Icon for the UrlLabel. If an other icon is already used,
     * the new icon will replace it. A null icon is ignored.
     * 
     * <p>
     * When the default icon is set, its disabled version is set as the
     * disabled icon.
     * </p>
     * 
     * @param icon
     *            Icon The normal icon for the UrlLabel
     */
    public void setIcon(final Icon icon) {
        if (icon != null) {
            // ImageIcon keeps Object identity, so only the shared DEFAULT_ICON instance gets the
            // matching disabled icon.
            if (icon.equals(UrlLabel.DEFAULT_ICON)) {
                setDisabledIcon(UrlLabel.DEFAULT_DISABLED_ICON);
            }
            super.setIcon(icon);
            updateComponentSize();
        }
    }

    /**
     * Sets whether the <code>UrlLabel</code> is enabled.
     * 
     * <p>
     * When the <code>UrlLabel</code> is enabled, its text is shown as an
     * underlined link, the cursor is changed when entering/exiting the
     * <code>UrlLabel</code>, a tooltiptext is set, and the URL is browsed when
     * the <code>UrlLabel</code> is clicked.
     * </p>
     * 
     * <p>
     * When the <code>UrlLabel</code> is disabled, its text is shown as plain
     * text, and any mouse actions and/or cursor shape are not taken into
     * account. The tooltiptext is removed in such case.
     * </p>
     * 
     * @param enabled
     *            boolean Enables this component if TRUE
     */
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Removed first, so that enabling an enabled label does not register the adapter twice.
            removeMouseListener(localMouseAdapter);
            addMouseListener(localMouseAdapter);
            setToolTipText("Click me to view the related web page...");
        } else {
            this.removeMouseListener(localMouseAdapter);
            setToolTipText(null);
        }
        // Re-renders the text with or without link markup to match the new state.
        setText(getUnformatedText());
    }

    /** 
     * Adjust the component size based on its attributes (text, icon, ...).
     */
    private void updateComponentSize() {

        // Compute text size
        int textWidth = 0;
        int textHeight = 0;
        // Empty text or no font gives a zero text size.
        if ((text != null) && !text.equals("") && getFont() != null) {
            FontMetrics fm = getFontMetrics(getFont());
            // numCR starts at 1 and grows once per line. Example: "a\nb" loops twice, so the
            // height is 3 font lines.
            int numCR = 1;
            for (int start = 0; start != -1;) {
                int end = text.indexOf("\n", start);
                String temp = text.substring(start, end != -1 ? end : text
                        .length());
                // Adds 20% to the widest line as a margin.
                textWidth = Math.max((int) (1.2 * fm.stringWidth(temp)),
                        textWidth);
                // This finds the newline that ended the current line. The step below moves past
                // it.
                start = text.indexOf("\n", start);
                if (start != -1) {
                    start += "\n".length();
                }
                numCR++;
            }
            textHeight = fm.getHeight() * numCR;
        }

        // Compute icon size
        int iconWidth = 0;
        int iconHeight = 0;
        if (getIcon() != null) {
            // The icon-text gap is counted on both sides of the icon.
            iconWidth = getIcon().getIconWidth() + 2 * getIconTextGap();
            iconHeight = getIcon().getIconHeight();
        }

        // Set the preferred size
        setPreferredSize(new Dimension(textWidth + iconWidth, Math.max(
                iconHeight, textHeight)));

        // Initialize min and max size
        setMaximumSize(getPreferredSize());
        // Minimum, preferred and maximum are the same, so layouts cannot stretch or shrink the
        // label.
        setMinimumSize(getPreferredSize());
    }

    /**
     * 
     * Class <code>LocalMouseAdapter</code> defines a mouse adapter to handle
     * locally UrlLabel mouse events.
     * 
     */
    class LocalMouseAdapter extends MouseAdapter {

        public void mouseEntered(MouseEvent e) {
            ((JLabel) e.getSource())
                    .setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent e) {
            ((JLabel) e.getSource())
                    .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Only reached while enabled, since setEnabled(false) removes this adapter.
         */
        public void mouseClicked(MouseEvent mouseEvent) {
            doClick();
        }
    }

    // EVENT HANDLING

    /**
     * Fires an UrlLabelEvent.
     */
    protected void fireUrlLabelEvent() {
        // A disabled label notifies nobody, although doClick still hands over the URL.
        if (!isEnabled()) {
            return;
        }
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // The array holds (class, listener) pairs. Walking it backwards notifies the most recently
        // added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == UrlLabelListener.class) {
                // One event instance is created on first use and reused for every notification.
                if (urlLabelEvent == null) {
                    urlLabelEvent = new UrlLabelEvent(this);
                }
                ((UrlLabelListener) listeners[i + 1])
                        .urlActivated(urlLabelEvent);
            }
        }
    }

    public synchronized void addUrlLabelListener(UrlLabelListener urlLabelListener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(UrlLabelListener.class, urlLabelListener);
    }

    public synchronized void removeUrlLabelListener(
            UrlLabelListener urlLabelListener) {
        listenerList.remove(UrlLabelListener.class, urlLabelListener);
    }

    // END EVENT HANDLING

    /**
     * Activates URL associated to the UrlLabel programmatically.
     */
    public void doClick() {
        // Without a UrlSupport, the shared HtmlReader shows the URL.
        if (urlSupport == null) {
            if (htmlReader == null) {
                htmlReader = new HtmlReader();
            }
            htmlReader.setUrl(getUrl());
        } else {
            urlSupport.setUrl(getUrl());
        }

        // Listeners are notified only after the URL has been handed over.
        fireUrlLabelEvent();
    }
}
