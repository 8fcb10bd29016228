/*
 * State change that takes one section out of user.sections, stops the user's sectionObserver from
 * watching it, and optionally logs an unsubscribe usage event. A section missing from the list
 * logs an error and reports no change. In that case pushStateChange skips syncing and
 * removeSectionInternal skips its follow-up work.
 */
package flipboard.service;

import flipboard.usage.UsageEvent;
import flipboard.usage.UsageEvent$CommonEventData;
import flipboard.usage.UsageEvent$EventAction;
import flipboard.usage.UsageEvent$EventCategory;
import flipboard.usage.UsageEvent$FollowFrom;

class RemoveSectionStateChanger implements User$StateChanger {
    final User user;
    final Section section;
    final boolean notifyUsage;
    final UsageEvent$FollowFrom from;

    RemoveSectionStateChanger(User user, Section section, boolean notifyUsage, UsageEvent$FollowFrom from) {
        this.user = user;
        this.section = section;
        this.notifyUsage = notifyUsage;
        this.from = from;
    }

    @Override
    public final boolean apply() {
        int position = user.sections.indexOf(section);
        if (position < 0) {
            User.log.error("failed to find section for deleting: %s", section.tocSection.remoteid);
            return false;
        }
        user.sections.remove(position);

        section.unregister(user.sectionObserver);

        // The event carries the section's remote id, partner id, follow origin and feed type.
        // applyUserState's removals pass false here, so they log nothing.
        if (this.notifyUsage) {
            UsageEvent usage = new UsageEvent(UsageEvent$EventAction.unsubscribe, UsageEvent$EventCategory.section);
            usage.set(UsageEvent$CommonEventData.section_id, section.tocSection.remoteid);
            usage.set(UsageEvent$CommonEventData.partner_id, section.metaData.partnerId);
            usage.set(UsageEvent$CommonEventData.nav_from, from);
            usage.set(UsageEvent$CommonEventData.type, section.tocSection.feedType);
            usage.submit();
        }
        return true;
    }
}
