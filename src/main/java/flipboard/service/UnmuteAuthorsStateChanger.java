/*
 * Removes the given authors from the mute list in UserState, scoped by sectionId. It returns
 * unmuteAuthors' result, so pushStateChange syncs only on a reported change. Without a UserState
 * it logs a warning and reports no change.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.List;

class UnmuteAuthorsStateChanger implements User$StateChanger {
    final User user;
    final List authors;
    final String sectionId;

    UnmuteAuthorsStateChanger(User user, List authors, String sectionId) {
        this.user = user;
        this.authors = authors;
        this.sectionId = sectionId;
    }

    @Override
    public final boolean apply() {
        boolean result = false;
        if (user.userState != null) {
            result = user.userState.unmuteAuthors(authors, sectionId);
        } else {
            Log.main.warning("Can't unmute user, currentState is null");
        }

        return result;
    }
}
