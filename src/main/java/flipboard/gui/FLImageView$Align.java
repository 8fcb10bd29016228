/*
 * The two ways FLImageView places its image; setAlign picks one, and FILL is the default.
 */
package flipboard.gui;

/**
 * How FLImageView places its image: cropped to fill the view, or fitted whole inside it.
 */
public enum FLImageView$Align {
    FILL, FIT
}
