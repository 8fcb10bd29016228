package flipboard.service;

import android.content.ContentValues;

import flipboard.util.Log;

/**
 * Nulls out item storage in the sections table.
 */
class ClearItemsHandler extends DatabaseHandler {
    final User user;
    ClearItemsHandler(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        // set null to remove existing items column
        values.put("items", (byte [])null);
        // With no where clause, every row of the table is updated. Zero rows updated, as in an
        // empty table, is also logged.
        if (database.update(table, values, null, null) <= 0) {
            Log.main.warning("Unable to clear old item storage");
        }
    }
}
