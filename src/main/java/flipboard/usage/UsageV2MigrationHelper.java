/*
 * Builds a UsageEvent for a social action, adding only what is given: section_id when there is a
 * section, url when there is an item, and nav_from always.
 */
package flipboard.usage;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * Part of the usage stand-in (see UsageManagerV1): builds the usage events of social actions,
 * which are kept on the device, not uploaded.
 */
public class UsageV2MigrationHelper {

    /**
     * An event about a social action on an item, with its section's id.
     */
    public static UsageEvent getSocialActionEvent(UsageEvent$EventCategory category, UsageEvent$EventAction action, Section section, FeedItem item, Object navFrom) {
        UsageEvent event = new UsageEvent(action, category);
        if (section != null) {
            event.set(UsageEvent$CommonEventData.section_id, section.tocSection.remoteid);
        }
        if (item != null) {
            event.set(UsageEvent$CommonEventData.url, item.sourceURL);
        }
        // nav_from is set even when navFrom is null, so the data then holds a null value.
        return event.set(UsageEvent$CommonEventData.nav_from, navFrom);
    }
}
