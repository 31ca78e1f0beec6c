/*
 * Extends Properties so settings can be loaded from a stream or copied from another Properties,
 * read back as typed values with fallbacks, and stored again through write. Each defaulting getter
 * trims the text and returns the default when the key is absent or cannot be parsed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties with typed getters (booleans as T/F or true/false) for the
 * options, settings and filter files.
 */
public class PropertiesWrapper extends Properties {
    public PropertiesWrapper(Properties properties) {
        putAll(properties);
    }

    public PropertiesWrapper(InputStream in) throws IOException {
        load(in);
    }

    public String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * @throws NumberFormatException
     *             if the key is absent or not a number
     */
    public int getInt(String key) {
        return Integer.parseInt(getProperty(key).trim());
    }

    public int getInt(String key, int defaultValue) {
        // A missing key makes getProperty return null, so trim throws NullPointerException;
        // catching Exception turns that and NumberFormatException into the default.
        try {
            return Integer.parseInt(getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public short getShort(String key, short defaultValue) {
        try {
            return Short.parseShort(getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        if (value == null)
            return defaultValue;
        value = value.trim();
        if (value.equalsIgnoreCase("T") || value.equalsIgnoreCase("true"))
            return true;
        if (value.equalsIgnoreCase("F") || value.equalsIgnoreCase("false"))
            return false;
        // Any other text, such as "yes" or "1", falls back to the default rather than to false.
        return defaultValue;
    }

    public void write(OutputStream out, String comment) throws IOException {
        store(out, comment);
    }
}
