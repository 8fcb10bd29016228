/*
 * Moves rows stored under uid "0", the uid FlipboardManager starts with when none is saved, to the
 * given uid in the table it runs against.
 */
package flipboard.service;

import android.content.ContentValues;

/**
 * Gives the sections saved while logged out the new uid.
 */
class AssignSectionsUidHandler extends DatabaseHandler {

    final User user;
    final String uid;

    AssignSectionsUidHandler(User user, String uid) {
        this.user = user;
        this.uid = uid;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // When no row is under "0", the update changes nothing.
        update(values, "uid = ?", new String[]{"0"});
    }
}
