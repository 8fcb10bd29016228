/*
 * Sorts each result into one of two lists owned by the caller: a section already in
 * user.pendingSections goes to pendingToRemove, any other section to sectionsToDrop.
 */
package flipboard.service;

import flipboard.util.Callback;

import java.util.List;

/**
 * Sorts a service's private sections into pending ones and listed ones.
 */
class ServiceSectionsCallback implements Callback<Section> {

    final User user;
    final List<Section> pendingToRemove;
    final List<Section> sectionsToDrop;

    ServiceSectionsCallback(User user, List<Section> pendingToRemove, List<Section> sectionsToDrop) {
        this.user = user;
        this.pendingToRemove = pendingToRemove;
        this.sectionsToDrop = sectionsToDrop;
    }

    @Override
    public void onResult(Section section) {
        // Section does not override equals, so this matches the same Section object, not another
        // with the same remote id.
        if (user.pendingSections.contains(section)) {
            pendingToRemove.add(section);
        } else {
            sectionsToDrop.add(section);
        }
    }
}
