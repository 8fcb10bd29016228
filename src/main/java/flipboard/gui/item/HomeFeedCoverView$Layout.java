/*
 * The three places the home feed cover card can give its image.
 */
package flipboard.gui.item;

/**
 * Where the cover's image sits: under the whole card, between the top text and the titles, or
 * below the top text.
 */
public enum HomeFeedCoverView$Layout {
    FULL_BLEED, IMAGE_MIDDLE, IMAGE_BOTTOM
}
