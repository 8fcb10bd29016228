/*
 * Writes each listed section's position into its pos column, matching rows by databaseId.
 * owner.sections holds only the sections whose positions SortSectionsStateChanger changed.
 */
package flipboard.service;

import android.content.ContentValues;

class SavePositionsHandler extends DatabaseHandler {
    final SavePositionsRunnable owner;

    SavePositionsHandler(SavePositionsRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        for (Object element : owner.sections) {
            Section section = (Section) element;

            ContentValues values = new ContentValues();
            values.put("pos", section.position);
            if (update(values, "id = ?", new String[]{String.valueOf(section.databaseId)})) {
                Object[] objects = {section.getSectionId(), section.position};
            }
        }
    }
}
