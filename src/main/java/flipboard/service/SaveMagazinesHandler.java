/*
 * Replaces this uid's stored magazines of one kind. It deletes the rows matching the contributor
 * flag, then inserts one row per magazine with the magazine serialized to JSON as descriptor. For
 * example, saving 3 regular magazines removes every contributor = 0 row for the uid and writes 3
 * new ones, leaving contributor rows alone. Without a magazines table it only logs an error.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;

import java.util.List;

class SaveMagazinesHandler extends DatabaseHandler {
    final User user;
    final boolean contributor;
    final List magazines;

    SaveMagazinesHandler(User user, boolean contributor, List magazines) {
        this.user = user;
        this.contributor = contributor;
        this.magazines = magazines;
    }

    @Override
    protected final void execute() {
        if (tableExists("magazines")) {
            delete("uid = ? AND contributor = ?", new String[]{user.uid, contributor ? "1" : "0"});

            for (int i = 0; i < magazines.size(); i++) {
                Magazine magazine = (Magazine) magazines.get(i);

                ContentValues values = new ContentValues();
                values.put("uid", user.uid);
                values.put("contributor", contributor);
                values.put("descriptor", JsonSerializationWrapper.toJson(magazine));
                insert(values);
            }
        } else {
            User.log.error("Unable to save magazines because table doesn't exist");
        }
    }
}
