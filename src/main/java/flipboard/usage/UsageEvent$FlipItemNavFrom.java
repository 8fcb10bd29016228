/*
 * Origin of a flip, passed to SocialHelper.flipItem as navFrom.
 */
package flipboard.usage;

public enum UsageEvent$FlipItemNavFrom {
    layout
}
