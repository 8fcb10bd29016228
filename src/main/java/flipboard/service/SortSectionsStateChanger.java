/*
 * Renumbers the given sections in list order and collects those whose position changed. When any
 * did, it re-sorts user.sections and reports a change.
 */
package flipboard.service;

import java.util.List;

class SortSectionsStateChanger implements User$StateChanger {
    final User user;
    final List sections;
    final List changed;

    SortSectionsStateChanger(User user, List sections, List changed) {
        this.user = user;
        this.sections = sections;
        this.changed = changed;
    }

    @Override
    public final boolean apply() {
        // Numbering starts at 0 only when the first section is cover stories, otherwise at 1. For
        // example, [cover 0, A 2, B 1] sets A to 1 and B to 2, so changed holds A and B.
        int newIndex = ((Section) sections.get(0)).isCoverStories() ? 0 : 1;
        for (Object element : sections) {
            Section section = (Section) element;

            if (section.position != newIndex) {
                section.position = newIndex;
                changed.add(section);
            }
            newIndex++;
        }
        if (changed.size() > 0) {
            user.sortSections();
            return true;
        }
        return false;
    }
}
