/*
 * Formats with the US locale, so the output does not depend on the device's locale.
 */
package flipboard.util;

import java.util.Locale;

public class Format {

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
