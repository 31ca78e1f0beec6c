package resources.bundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates the UI strings through the bundle resources/bundle/strings; a key
 * missing there shows as itself with '_' read as a space.
 */
public class StringUtil {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

    public static String tran(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key.replace('_', ' ');
        }
    }
}
