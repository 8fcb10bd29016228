/*
 * Origin of a social card, passed to SocialHelper.showSocialCard as navFrom.
 */
package flipboard.usage;

public enum UsageEvent$SocialCardNavFrom {
    layout_button
}
