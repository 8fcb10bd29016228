/*
 * Receives the server's answer to an uploaded UserState. An accepted upload makes the sent state
 * current with the server's revision, saves it, reports SYNC_SUCCEEDED and sets each section's
 * position to its list index. A rejected upload fetches user info and lets SyncResultObserver
 * report the result. Any reply clears the sync_social_follow_on_launch preference, and a request
 * failure reports SYNC_FAILED.
 */
package flipboard.service;

import flipboard.model.UserState;

class UserStateObserver implements Flap$TypedResultObserver {
    final User user;
    final UserState state;

    UserStateObserver(User user, UserState userState) {
        this.user = user;
        this.state = userState;
    }

    @Override
    public void notifySuccess(Object result) {
        UserState newState = (UserState) result;
        FlipboardManager.instance.prefs.edit().putBoolean("sync_social_follow_on_launch", false).apply();
        if (newState.success) {
            this.user.userState = this.state;
            this.user.userState.state.revision = newState.revision;
            this.user.saveUserState();
            this.user.setSyncStatus(User$Message.SYNC_SUCCEEDED);
            for (int i = this.user.sections.size() - 1; i >= 0; i--) {
                Section section = this.user.sections.get(i);
                if (section.position != i) {
                    section.position = i;
                }
            }
        } else {
            // the state was not accepted: fetch the current user info instead
            this.user.fetchUserInfo(new SyncResultObserver(this));
        }
    }

    @Override
    public void notifyFailure(final String errorMessage) {
        this.user.setSyncStatus(User$Message.SYNC_FAILED);
    }
}
