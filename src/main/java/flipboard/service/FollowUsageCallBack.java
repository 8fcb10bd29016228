/*
 * Turns a successful follow reply into a subscribe usage event in the social category. The event
 * carries the section's remote id and the follow's origin, which each subclass supplies through
 * getFollowFrom.
 */
package flipboard.service;

import flipboard.usage.UsageEvent;
import flipboard.usage.UsageEvent$CommonEventData;
import flipboard.usage.UsageEvent$EventAction;
import flipboard.usage.UsageEvent$EventCategory;
import flipboard.usage.UsageEvent$FollowFrom;

import java.util.List;

/**
 * A follow request's callback: a follow the server accepts is recorded as a usage event.
 */
abstract class FollowUsageCallBack extends FlapCallback {
    /**
     * Read only in onSuccess, where its tocSection is dereferenced, so that descriptor must be set
     * by then.
     */
    final Section section;

    FollowUsageCallBack(List userIds, Section section) {
        this.section = section;
    }

    /**
     * Asked anew on every success; its value becomes the event's nav_from entry.
     */
    public abstract UsageEvent$FollowFrom getFollowFrom();

    @Override
    public void onSuccess(Object result) {
        new UsageEvent(UsageEvent$EventAction.subscribe, UsageEvent$EventCategory.social)
                .set(UsageEvent$CommonEventData.section_id, section.tocSection.remoteid)
                .set(UsageEvent$CommonEventData.nav_from, getFollowFrom())
                .submit();
    }
}
