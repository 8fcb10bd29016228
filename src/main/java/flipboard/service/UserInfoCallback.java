/*
 * Applies a user-info reply. Unless the reply is empty, it refreshes accounts from the listed
 * services and replaces the magazines when the reply's list is non-null. It then applies a
 * UserState built from the same reply. The optional observer hears success after any reply, empty
 * ones included, and failure when the request fails.
 */
package flipboard.service;

import flipboard.model.UserInfo;
import flipboard.model.UserState;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserInfoCallback implements Callback {
    private final User user;
    private final Flap$TypedResultObserver observer;

    UserInfoCallback(User user, Flap$TypedResultObserver observer) {
        this.user = user;
        this.observer = observer;
    }

    @Override
    public void success(Object result, Response response) {
        final UserInfo userInfo = ((UserInfo) result).get();
        if (!userInfo.empty()) {
            user.updateAccounts(userInfo.myServices, userInfo.myReadLaterServices);
            user.setMagazines(userInfo.magazines);
            user.applyUserState(new UserState(userInfo));
        }

        if (observer != null) {
            observer.notifySuccess(null);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (observer != null) {
            observer.notifyFailure(null);
        }
    }
}
