/*
 * After a rejected state upload, turns the result of the follow-up user-info fetch into
 * SYNC_SUCCEEDED or SYNC_FAILED on the owning observer's user.
 */
package flipboard.service;

class SyncResultObserver implements Flap$TypedResultObserver {
    final UserStateObserver owner;

    SyncResultObserver(UserStateObserver observer) {
        this.owner = observer;
    }

    @Override
    public void notifySuccess(Object extra) {
        this.owner.user.setSyncStatus(User$Message.SYNC_SUCCEEDED);
    }

    @Override
    public void notifyFailure(String errorMessage) {
        this.owner.user.setSyncStatus(User$Message.SYNC_FAILED);
    }
}
