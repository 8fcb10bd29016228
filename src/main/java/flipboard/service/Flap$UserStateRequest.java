/*
 * Sends the user's state up or asks for it from a revision, and passes the reply or the error
 * message to the observer given with the call. The observer is held in a field, so a second call
 * made before the first reply arrives sends both replies to the second observer.
 */
package flipboard.service;

import flipboard.model.UserState;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches or uploads the user's state; the reply goes to the observer.
 */
public class Flap$UserStateRequest implements Callback<UserState> {
    final User user;
    Flap$TypedResultObserver observer;

    public Flap$UserStateRequest(Flap flap, User user) {
        this.user = user;
    }

    public void push(UserState state, Flap$TypedResultObserver observer) {
        this.observer = observer;
        FlapClient.getInstance().putUserState(user.uid, state, this);
    }

    public void fetch(int revision, Flap$TypedResultObserver observer) {
        this.observer = observer;
        FlapClient.getInstance().getUserState(user.uid, revision, this);
    }

    @Override
    public void success(UserState state, Response response) {
        observer.notifySuccess(state);
    }

    @Override
    public void failure(RetrofitError error) {
        observer.notifyFailure(error.getMessage());
    }
}
