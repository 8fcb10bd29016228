/*
 * Deletes the one row whose id equals the section's databaseId, as queued by
 * User.removeSectionInternal.
 */
package flipboard.service;

class DeleteSectionHandler extends DatabaseHandler {
    final User user;
    final Section section;

    DeleteSectionHandler(User user, Section section) {
        this.user = user;
        this.section = section;
    }

    @Override
    public final void execute() {
        delete("id = ?", new String[]{String.valueOf(section.databaseId)});
    }
}
