/*
 * Keys of a UsageEvent's data map; the logged order follows the order of the set calls, not this
 * enum.
 */
package flipboard.usage;

public enum UsageEvent$CommonEventData {
    section_id, partner_id, nav_from, type, url
}
