/*
 * Reads lastUpdated and pendingState from the user's userstate row. A stored pending state, as
 * written by SyncUserStateObserver, becomes user.pendingState and a sync is scheduled.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserState;

/**
 * Reads the time of the last update and resumes the upload of a pending state saved before.
 */
class UserStateLoadObserver extends DatabaseHandler {

    final User user;

    UserStateLoadObserver(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        query("SELECT pendingState, lastUpdated FROM userstate WHERE uid = ?", user.uid);
        if (cursor.moveToNext()) {
            // lastUpdateTime is taken from the row even when no pending state is stored.
            user.lastUpdateTime = getLong("lastUpdated");
            UserState pending = JsonSerializationWrapper.fromJson(getString("pendingState"), UserState.class);
            // Only a non-null result replaces the in-memory pending state, so an empty column
            // leaves user.pendingState as it was.
            if (pending != null) {
                user.pendingState = pending;
                user.scheduleSync(5000);
            }
        }
    }
}
