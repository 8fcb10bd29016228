/*
 * Drops every section through User.dropSection. It walks from the end so removals don't shift
 * entries it has yet to visit. removeSectionInternal refuses the cover section, so it stays.
 */
package flipboard.service;

class RemoveAllSectionsStateChanger implements User$StateChanger {
    final User user;

    RemoveAllSectionsStateChanger(User user) {
        this.user = user;
    }

    @Override
    public final boolean apply() {
        for (int i = user.sections.size() - 1; i >= 0; i--) {
            Section section = user.sections.get(i);
            user.dropSection(section);
        }
        return true;
    }
}
