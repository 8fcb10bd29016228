/*
 * Stamps the section's descriptor with the current time and saves the descriptor as JSON into the
 * section's row, found by databaseId. It then queues a ClearSectionItemsRunnable for the owner's
 * user under the task name User:refreshLibrarySection.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

/**
 * Marks a stale library section as updated now and queues its refresh.
 */
class UnreadSectionRefreshTask extends DatabaseHandler {

    final LoadSectionsHandler owner;
    final Section section;

    UnreadSectionRefreshTask(LoadSectionsHandler owner, Section section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public final void execute() {
        // The time is set before serialising, so the stored descriptor carries it.
        section.tocSection.lastUpdated = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("descriptor", JsonSerializationWrapper.toJson(section.tocSection));
        update(values, "id = ?", new String[]{String.valueOf(section.databaseId)});
        FlipboardManager.instance.runTask("User:refreshLibrarySection", new ClearSectionItemsRunnable(owner.user, section));
    }
}
