package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.spi.AbstractConsoleImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * String-keyed boolean and integer settings. A new object holds the console's defaults: all four
 * levels shown with a time stamp and no date, a stack trace depth of 1 and a buffer of 100
 * messages out of at most 5000.
 */
public class Settings {

    /** The values by key. */
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * Creates settings holding the console's defaults.
     */
    public Settings() {
        setBoolean(Console.DEBUG_ENABLED, true);
        setBoolean(Console.INFO_ENABLED, true);
        setBoolean(Console.WARNING_ENABLED, true);
        setBoolean(Console.ERROR_ENABLED, true);
        setBoolean(Console.TIMESTAMP_ENABLED, true);
        setBoolean(Console.DATE_ENABLED, false);
        setInt(Console.STACK_TRACE_DEPTH, AbstractConsoleImpl.INITIAL_STACKTRACE_SIZE);
        setInt(Console.BUFFER_SIZE, AbstractConsoleImpl.INITIAL_BUFFER_SIZE);
        setInt(Console.MAX_BUFFER_SIZE, AbstractConsoleImpl.MAX_BUFFER_SIZE);
    }

    /**
     * Returns the boolean under the given key, or <code>false</code> when there is none.
     * 
     * @param key the key
     * @return the value
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Returns the boolean under the given key, or the given default when there is none.
     * 
     * @param key the key
     * @param defaultValue the default
     * @return the value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    /**
     * Sets the boolean under the given key.
     * 
     * @param key the key
     * @param value the value
     */
    public void setBoolean(String key, boolean value) {
        values.put(key, Boolean.valueOf(value));
    }

    /**
     * Returns the integer under the given key, or the given default when there is none.
     * 
     * @param key the key
     * @param defaultValue the default
     * @return the value
     */
    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    /**
     * Sets the integer under the given key.
     * 
     * @param key the key
     * @param value the value
     */
    public void setInt(String key, int value) {
        values.put(key, Integer.valueOf(value));
    }
}
