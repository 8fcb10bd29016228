/*
 * Stores user.lastUpdateTime in the lastUpdated column of the user's row, through updateOrInsert
 * keyed on uid.
 */
package flipboard.service;

import android.content.ContentValues;

/**
 * Writes the time of the user's last update.
 */
class MarkUpdatedRunnable extends DatabaseHandler {

    final User user;

    MarkUpdatedRunnable(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("lastUpdated", user.lastUpdateTime);
        updateOrInsert(values, "uid", user.uid);
    }
}
