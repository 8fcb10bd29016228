/*
 * Collects an action, a category and keyed data, then hands one line of text to UsageManagerV1 on
 * submit. Because set returns the event, calls can be chained.
 */
package flipboard.usage;

import flipboard.io.UsageManagerV1;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the usage reporting service: events are kept and logged on the device, not
 * uploaded.
 */
public class UsageEvent {

    public final UsageEvent$EventAction action;
    public final UsageEvent$EventCategory category;
    /**
     * LinkedHashMap keeps keys in the order they are first set; setting a key again replaces its
     * value but keeps its place.
     */
    public final Map<UsageEvent$CommonEventData, Object> data = new LinkedHashMap<UsageEvent$CommonEventData, Object>();

    public UsageEvent(UsageEvent$EventAction action, UsageEvent$EventCategory category) {
        this.action = action;
        this.category = category;
    }

    public UsageEvent set(UsageEvent$CommonEventData key, Object value) {
        data.put(key, value);
        return this;
    }

    public void submit() {
        // The line looks like social.subscribe {section_id=x, nav_from=section}, built from the
        // enum names and the map's own toString.
        UsageManagerV1.instance.record(category + "." + action + " " + data);
    }
}
