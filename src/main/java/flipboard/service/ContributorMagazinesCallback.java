/*
 * Handles the contributor-magazines reply that User.fetchMagazines starts. It stores the list on
 * the user, using an empty list when the reply has none, and persists it as contributor rows. It
 * then counts down the shared pendingRequests, and whichever magazine callback reaches zero on
 * success sends MAGAZINES_CHANGED.
 */
package flipboard.service;

import flipboard.model.MagazineListResult;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ContributorMagazinesCallback implements Callback {
    private final User user;

    ContributorMagazinesCallback(User user) {
        this.user = user;
    }

    @Override
    public void success(Object result, Response response) {
        user.contributorMagazines = ((MagazineListResult) result).magazines;
        if (user.contributorMagazines == null) {
            user.contributorMagazines = Collections.emptyList();
        }

        user.saveMagazines(user.contributorMagazines, true);

        if (user.pendingRequests.decrementAndGet() == 0) {
            user.notifyObservers(User$Message.MAGAZINES_CHANGED, user.magazines);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // A failure still counts down, so a later fetchMagazines can start a new pair, but it
        // never notifies.
        user.pendingRequests.decrementAndGet();
    }
}
