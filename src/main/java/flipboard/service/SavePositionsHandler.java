package flipboard.service;

import android.content.ContentValues;

class SavePositionsHandler extends DatabaseHandler {
    final SavePositionsRunnable owner;

    SavePositionsHandler(SavePositionsRunnable savePositionsRunnable) {
        this.owner = savePositionsRunnable;
    }

    @Override
    public final void execute() {
        // Only the pos column is updated, matched by database id.
        for (Object section1 : owner.sections) {
            Section section = (Section) section1;

            ContentValues values = new ContentValues();
            values.put("pos", section.position);
            if (update(values, "id = ?", new String[]{String.valueOf(section.databaseId)})) {
                Object[] objects = {section.getSectionId(), section.position};
            }
        }
    }
}
