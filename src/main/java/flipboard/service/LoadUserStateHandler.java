/*
 * Looks up the user's row in the userstate table and, when one exists, replaces user.userState
 * with its state column parsed as JSON.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserState;

/**
 * Reads the user's saved state.
 */
class LoadUserStateHandler extends DatabaseHandler {

    final User user;

    LoadUserStateHandler(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        query("SELECT state FROM userstate WHERE uid = ?", user.uid);
        // With no row, userState is left as it was; only the first matching row is read.
        if (cursor.moveToNext()) {
            user.userState = JsonSerializationWrapper.fromJson(getString("state"), UserState.class);
        }
    }
}
