package cern.accsoft.gui.frame.util;

/**
 * A component that edits settings; shown by the {@link SettingsDialog}.
 */
public interface SettingsSource {

    /**
     * Returns the settings with the edits applied.
     * 
     * @return the settings
     */
    Settings getSettings();

    /**
     * Sets the settings to edit.
     * 
     * @param settings the settings
     */
    void setSettings(Settings settings);
}
