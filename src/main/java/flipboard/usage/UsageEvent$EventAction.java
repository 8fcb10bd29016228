/*
 * Actions a UsageEvent can record; each is printed by name in the submitted line.
 */
package flipboard.usage;

public enum UsageEvent$EventAction {
    subscribe, unsubscribe, mute, hint, invite_contributor
}
