/*
 * Reconciles a fetched UserState with the local one. If the server has no state while the user has
 * one, or has an older revision, the local state is pushed back with pushStateChange(null).
 * Otherwise the remote state is applied and SYNC_SUCCEEDED follows. A reply marked unsuccessful is
 * handled as a failure.
 */
package flipboard.service;

import flipboard.model.UserState;

class UserStateSyncObserver implements Flap$TypedResultObserver {
    private final User user;

    UserStateSyncObserver(User user) {
        this.user = user;
    }

    @Override
    public void notifySuccess(Object result) {
        UserState newState = (UserState) result;
        if (newState.success) {
            if (newState.empty()) {
                if (user.userState != null) {
                    user.pushStateChange(null);
                }
            } else if (newState.getRevision() < user.getRevision()) {
                user.pushStateChange(null);
            } else {
                user.applyUserState(newState);
            }
            user.setSyncStatus(User$Message.SYNC_SUCCEEDED);
        } else {
            notifyFailure(String.valueOf(newState.errormessage));
        }
    }

    @Override
    public void notifyFailure(String errorMessage) {
        user.setSyncStatus(User$Message.SYNC_FAILED);
    }
}
