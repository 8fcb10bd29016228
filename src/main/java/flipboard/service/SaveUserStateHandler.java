/*
 * Serialises user.userState as JSON into the state column of the user's row, or stores null when
 * there is no state.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

/**
 * Writes the user's state. A pending state that has become the current one is no longer kept.
 */
class SaveUserStateHandler extends DatabaseHandler {

    final User user;

    SaveUserStateHandler(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("state", user.userState == null ? null : JsonSerializationWrapper.toJson(user.userState));
        // A reference check, not equals: the pending column is cleared only when there is no
        // pending state or it is the very same object as userState, so a different pending state
        // keeps its stored copy for the upload.
        if (user.pendingState == null || user.pendingState == user.userState) {
            values.putNull("pendingState");
        }
        updateOrInsert(values, "uid", user.uid);
    }
}
