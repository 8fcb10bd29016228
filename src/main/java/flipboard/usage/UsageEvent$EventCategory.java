/*
 * Categories of a UsageEvent; printed before the action, as in social.subscribe.
 */
package flipboard.usage;

public enum UsageEvent$EventCategory {
    section, social, general
}
