package cern.accsoft.gui.beans.spi;

/**
 * Something that shows a text.
 */
public interface TextOutput {

    /**
     * Shows the text.
     * 
     * @param text the text
     */
    void setText(String text);
}
