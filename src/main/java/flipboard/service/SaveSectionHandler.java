/*
 * Inserts a new row for a section with the uid, its position, and JSON forms of its TocSection and
 * metadata. The returned row id is stored as the section's databaseId, which later row updates and
 * deletes match on.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.usage.UsageEvent;
import flipboard.usage.UsageEvent$CommonEventData;
import flipboard.usage.UsageEvent$EventAction;
import flipboard.usage.UsageEvent$EventCategory;
import flipboard.usage.UsageEvent$FollowFrom;

class SaveSectionHandler extends DatabaseHandler {
    final User user;
    final Section section;
    final boolean notifySubscribe;
    final UsageEvent$FollowFrom from;

    SaveSectionHandler(User user, Section section, boolean notifySubscribe, UsageEvent$FollowFrom from) {
        this.user = user;
        this.section = section;
        this.notifySubscribe = notifySubscribe;
        this.from = from;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("pos", section.position);
        values.put("descriptor", JsonSerializationWrapper.toJson(section.tocSection));
        values.put("metaData", JsonSerializationWrapper.toJson(section.metaData));
        section.databaseId = insert(values);
        // A negative id means no row was written. Only a non-negative id with notifySubscribe set
        // submits a subscribe usage event, carrying the remote id, follow origin and feed type.
        if (section.databaseId >= 0) {
            if (this.notifySubscribe) {
                UsageEvent usage = new UsageEvent(UsageEvent$EventAction.subscribe, UsageEvent$EventCategory.section);
                usage.set(UsageEvent$CommonEventData.section_id, section.tocSection.remoteid);
                usage.set(UsageEvent$CommonEventData.nav_from, from);
                usage.set(UsageEvent$CommonEventData.type, section.tocSection.feedType);
                usage.submit();
            }
        }
    }
}
