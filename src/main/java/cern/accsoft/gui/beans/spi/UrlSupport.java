package cern.accsoft.gui.beans.spi;

/**
 * Something that holds, or shows, an URL.
 */
public interface UrlSupport {

    /**
     * Sets the URL.
     * 
     * @param url the URL
     */
    void setUrl(String url);

    /**
     * Returns the URL.
     * 
     * @return the URL
     */
    String getUrl();
}
