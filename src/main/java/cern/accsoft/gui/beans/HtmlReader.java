package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.UrlSupport;

import javax.swing.JFrame;

/**
 * A window that shows the page at an URL; setting an URL shows the window.
 */
public class HtmlReader extends JFrame implements UrlSupport {

    private static final long serialVersionUID = 5920460327567233839L;

    /** The panel showing the page. */
    private final HtmlReaderPanel readerPanel = new HtmlReaderPanel();

    /**
     * Creates an empty reader.
     */
    public HtmlReader() {
        super("HTML Reader");
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        getContentPane().add(readerPanel);
        setSize(800, 600);
    }

    /**
     * Creates a reader showing the page at the URL.
     * 
     * @param url the URL
     */
    public HtmlReader(String url) {
        this();
        setUrl(url);
    }

    /**
     * Loads the page at the URL and shows the window.
     * 
     * @param url the URL
     */
    public void setUrl(String url) {
        setTitle(url);
        readerPanel.setUrl(url);
        setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    public String getUrl() {
        return readerPanel.getUrl();
    }
}
