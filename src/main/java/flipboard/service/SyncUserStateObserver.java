/*
 * Writes user.pendingState as JSON into the pendingState column of the user's row, keyed by uid.
 * UserStateLoadObserver reads it back on load and schedules the upload.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

/**
 * Keeps the pending state until it is uploaded, so a restart still sends it.
 */
class SyncUserStateObserver extends DatabaseHandler {

    final User user;

    SyncUserStateObserver(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("pendingState", JsonSerializationWrapper.toJson(user.pendingState));
        updateOrInsert(values, "uid", user.uid);
    }
}
