/*
 * Moves one section within user.sections using the runnable's indexes, then renumbers every
 * position through updateSectionPositions.
 */
package flipboard.service;

class MoveSectionStateChanger implements User$StateChanger {
    final MoveSectionRunnable owner;

    MoveSectionStateChanger(MoveSectionRunnable task) {
        owner = task;
    }

    @Override
    public final boolean apply() {
        boolean doPush = false;
        // Both indexes must be below the list size. toIndex counts after the removal: for example,
        // [c,A,B,C] moved from 1 to 3 gives [c,B,C,A].
        if (owner.fromIndex < owner.user.sections.size() && owner.toIndex < owner.user.sections.size()) {
            Section section = owner.user.sections.remove(owner.fromIndex);
            owner.user.sections.add(owner.toIndex, section);
            doPush = true;
            owner.user.updateSectionPositions(owner.user.sections, true);
        }
        return doPush;
    }
}
