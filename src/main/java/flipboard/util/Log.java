/*
 * Each Log carries a tag; its three methods format the message through Format and write it at
 * info, warning or error level.
 */
package flipboard.util;

/**
 * A named log that writes through android.util.Log.
 */
public class Log {

    public static final Log main = new Log("flipboard");

    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(String name) {
        // Creates a new instance on every call; instances are not cached.
        return new Log(name);
    }

    public void info(String format, Object... args) {
        android.util.Log.i(name, Format.format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(name, Format.format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e(name, Format.format(format, args));
    }
}
