/*
 * The two directions FlipTransitionViews flips in; NEXT raises the page index by one, PREVIOUS
 * lowers it by one.
 */
package flipboard.gui.flipping;

/**
 * Which way a flip goes: to the next page or back to the previous one.
 */
public enum FlipTransitionBase$Direction {
    NEXT, PREVIOUS
}
