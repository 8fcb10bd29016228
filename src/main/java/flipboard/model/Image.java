/*
 * Public image fields plus tests on original_hints, which is searched as plain text.
 */
package flipboard.model;

public class Image {

    public String url;
    public String original_hints;
    public int original_width;
    public int original_height;

    public boolean isGraphic() {
        // A substring test, so any hint containing "graphic" matches; null hints give false.
        return original_hints != null && original_hints.contains("graphic");
    }

    public boolean noCrop() {
        return original_hints != null && original_hints.contains("nocrop");
    }

    public int getNumPixels() {
        // An int product: 1000 by 800 gives 800000, while very large sizes overflow int.
        return original_width * original_height;
    }
}
