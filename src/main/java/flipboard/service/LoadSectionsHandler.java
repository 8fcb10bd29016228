/*
 * Builds a Section from each of this uid's rows in the sections table. The first cover-stories
 * section is recorded as coverSection, and rows are routed into the main list, the library list or
 * the caller's stale list. Sections that are kept get needsUpdate from the stale flag and are
 * registered with the user's sectionObserver, which must already exist.
 */
package flipboard.service;

import java.util.List;

class LoadSectionsHandler extends DatabaseHandler {
    final User user;
    final List staleSections;
    final boolean stale;

    LoadSectionsHandler(User user, List staleSections, boolean stale) {
        this.user = user;
        this.staleSections = staleSections;
        this.stale = stale;
    }

    @Override
    public final void execute() {
        query("SELECT descriptor," +
                "sectionId," +
                "title," +
                "service," +
                "image," +
                "tocItem," +
                 "id," +
                "pos," +
                "remoteId," +
                "private," +
                "unreadRemoteId," +
                "metaData" +
            " FROM sections WHERE uid = ?", user.uid);

        while (cursor.moveToNext()) {
            Section section = new Section(this);
            if (section.isCoverStories()) {
                // Only the first cover-stories row is kept, and later duplicates are skipped
                // entirely. The kept one also falls through to the list routing below.
                if (user.coverSection != null) {
                    continue;
                }
                user.coverSection = section;
            } else if (!section.metaData.isPlaceHolder && section.tocSection._private
                    && !user.hasAccount(section.tocSection.service)) {
                // saved non-placeholder private section without a valid account
                staleSections.add(section);
                continue;
            }

            if (section.tocSection.isLibrarySection) {
                // Library sections updated within the last 7 days (604800000 ms) are listed. Older
                // ones get a queued refresh task instead of a list entry, though they are still
                // flagged and registered below.
                if (System.currentTimeMillis() - section.tocSection.lastUpdated < 604800000L) {
                    user.librarySections.add(section);
                } else {
                    FlipboardManager.instance.runDatabase("sections", true,
                            new UnreadSectionRefreshTask(this, section));
                }
            } else {
                user.sections.add(section);
            }
            section.needsUpdate = stale;
            section.register(user.sectionObserver);
        }
    }
}
