/*
 * Picks the slot for a new section and puts it in either the library list or the main list. It
 * then records that slot on the section and always reports a change to pushStateChange.
 */
package flipboard.service;

class AddSectionStateChanger implements User$StateChanger {
    final User user;
    final Section section;
    final int index;

    AddSectionStateChanger(User user, Section section, int index) {
        this.user = user;
        this.section = section;
        this.index = index;
    }

    @Override
    public final boolean apply() {
        int position;
        if (section == user.coverSection) {
            position = 0;
        } else if (index > 0) {
            position = index;
        } else { // add new sections to the end
            position = user.sections.size();
        }
        if (section.tocSection.isLibrarySection) {
            user.librarySections.add(section);

        } else {
            user.sections.add(position, section);
        }
        section.position = position;

        return true;
    }
}
