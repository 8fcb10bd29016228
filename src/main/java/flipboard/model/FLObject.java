/*
 * HashMap subclass whose getters convert whatever value is stored under a key.
 */
package flipboard.model;

import java.util.HashMap;

/**
 * A loosely typed JSON object.
 */
public class FLObject extends HashMap<String, Object> {

    public boolean getBoolean(String key) {
        Object value = get(key);
        // A non-Boolean value is parsed from its text, so "TRUE" gives true. A missing key becomes
        // the text "null" and so gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public String getString(String key) {
        Object value = get(key);
        // Any value other than null is turned into text, so 3 gives "3".
        return value == null ? null : String.valueOf(value);
    }
}
