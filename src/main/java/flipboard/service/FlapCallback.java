/*
 * Adapts Retrofit's callback to two methods and treats a reply that reports failure the same as a
 * network error.
 */
package flipboard.service;

import flipboard.model.FLObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Takes a reply of the form {"success": ..., "errormessage": ...}: an accepted request goes to
 * onSuccess with the reply, a refused or failed one to onFailure.
 */
public abstract class FlapCallback implements Callback<FLObject> {

    public abstract void onSuccess(Object result);

    public abstract void onFailure(String message);

    @Override
    public void success(FLObject result, Response response) {
        // Only this flag decides; the rest of the reply reaches onSuccess unread.
        if (result.getBoolean("success")) {
            onSuccess(result);
        } else {
            onFailure(result.getString("errormessage"));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        onFailure(error.getMessage());
    }
}
