package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.UrlSupport;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A panel that shows the page at an URL and follows the links clicked in it. A page that can't be
 * loaded shows why.
 */
public class HtmlReaderPanel extends JPanel implements UrlSupport {

    private static final long serialVersionUID = -2800574036007219402L;

    /** The page. */
    private final JEditorPane editorPane = new JEditorPane();

    /** The URL shown. */
    private String url;

    /**
     * Creates an empty panel.
     */
    public HtmlReaderPanel() {
        super(new BorderLayout());
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    setUrl(e.getURL().toString());
                }
            }
        });
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }

    /**
     * Loads and shows the page at the URL.
     * 
     * @param url the URL
     */
    public void setUrl(String url) {
        this.url = url;
        try {
            // A plain text document is loaded synchronously, so setPage throws for a page that
            // can't be loaded, also after an HTML page was shown.
            editorPane.setContentType("text/plain");
            editorPane.setPage(url);
        } catch (IOException | RuntimeException e) {
            editorPane.setContentType("text/plain");
            editorPane.setText("The page " + url + " can't be loaded: " + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getUrl() {
        return url;
    }
}
