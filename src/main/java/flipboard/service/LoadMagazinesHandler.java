/*
 * Reads this uid's stored magazines and splits them into the two caller-supplied lists by the
 * contributor column. Rows come ordered by contributor and then id, so each list is filled in id
 * order. A missing magazines table only logs an error and leaves both lists untouched.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.List;

class LoadMagazinesHandler extends DatabaseHandler {
    final User user;
    final List regulars;
    final List contributors;

    LoadMagazinesHandler(User user, List contributors, List regulars) {
        this.user = user;
        this.contributors = contributors;
        this.regulars = regulars;
    }

    @Override
    public final void execute() {
        if (tableExists("magazines")) {
            query("SELECT * FROM MAGAZINES WHERE uid = ? ORDER BY contributor ASC, id ASC", user.uid);
            while (cursor.moveToNext()) {
                Magazine magazine = Magazine.magazineFromDatabaseHandler(this);

                // SaveMagazinesHandler writes this column from a boolean; rows that read back as 1
                // are contributor magazines.
                if (getInt("contributor") == 1) {
                    contributors.add(magazine);
                } else {
                    regulars.add(magazine);
                }
            }
        } else {
            User.log.error("Unable to load magazines because table doesn't exist");
        }
    }
}
