/*
 * Deletes the database row of each listed section, one delete per section matched by databaseId.
 * loadSections passes in the private sections it dropped for lacking an account.
 */
package flipboard.service;

import java.util.List;

class DeleteSectionsHandler extends DatabaseHandler {
    final User user;
    final List staleSections;

    DeleteSectionsHandler(User user, List staleSections) {
        this.user = user;
        this.staleSections = staleSections;
    }

    @Override
    public final void execute() {
        for (Object staleSection : staleSections) {
            Section section = (Section) staleSection;
            delete("id = ?", new String[]{String.valueOf(section.databaseId)});
        }
    }
}
