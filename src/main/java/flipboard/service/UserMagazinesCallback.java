/*
 * Handles the user's own magazines reply from fetchMagazines. It stores the list, using an empty
 * list when absent, saves it as non-contributor rows and counts down pendingRequests. For example,
 * if the contributor reply already took the count from 2 to 1, this success takes it to 0 and
 * sends MAGAZINES_CHANGED.
 */
package flipboard.service;

import flipboard.model.MagazineListResult;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserMagazinesCallback implements Callback {
    private final User user;

    UserMagazinesCallback(User user) {
        this.user = user;
    }

    @Override
    public void success(Object result, Response response) {
        user.magazines = ((MagazineListResult) result).magazines;
        if (user.magazines == null) {
            user.magazines = Collections.emptyList();
        }

        user.saveMagazines(user.magazines, false);

        if (user.pendingRequests.decrementAndGet() == 0) {
            user.notifyObservers(User$Message.MAGAZINES_CHANGED, user.magazines);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        user.pendingRequests.decrementAndGet();
    }
}
