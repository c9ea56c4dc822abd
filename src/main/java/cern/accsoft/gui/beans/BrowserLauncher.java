package cern.accsoft.gui.beans;

import java.io.IOException;

/**
 * Opens an URL in the system's browser. The browser command is the "cern.accsoft.gui.browser"
 * system property, or xdg-open when it is not set; it is run with the URL as its argument.
 */
public class BrowserLauncher {

    /** The system property naming the browser command. */
    public static final String BROWSER_PROPERTY = "cern.accsoft.gui.browser";

    private BrowserLauncher() {
    }

    /**
     * Opens the URL in the browser.
     * 
     * @param url the URL
     * @throws IOException when the browser could not be started
     */
    public static void openURL(String url) throws IOException {
        String command = System.getProperty(BROWSER_PROPERTY, "xdg-open");
        new ProcessBuilder(command, url).inheritIO().start();
    }
}
