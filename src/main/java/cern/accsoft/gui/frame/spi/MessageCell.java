package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.util.Settings;

/**
 * One message of a console: its level, its text and the throwable attached to it.
 */
public interface MessageCell {

    /**
     * Prints the message as the console shows it.
     * 
     * @param output where the text goes
     * @param settings the console's settings
     * @return <code>true</code> when something was printed
     */
    boolean print(StringBuffer output, Settings settings);

    /**
     * Prints the message as an XML element named by its level.
     * 
     * @param output where the text goes
     * @param settings the console's settings
     */
    void printXML(StringBuffer output, Settings settings);

    /**
     * Returns the number of characters of the message's text that the last print wrote.
     * 
     * @return the length
     */
    int getLength();

    /**
     * Tells whether the settings show messages of this level.
     * 
     * @param settings the settings
     * @return <code>true</code> when shown
     */
    boolean isEnabled(Settings settings);

    /**
     * Returns the opening or closing XML tag of this level.
     * 
     * @param opening <code>true</code> for the opening tag
     * @return the tag
     */
    String getXMLTag(boolean opening);

    /**
     * Returns the level, one of the TYPE_ constants of AbstractConsoleImpl.
     * 
     * @return the level
     */
    int getType();
}
