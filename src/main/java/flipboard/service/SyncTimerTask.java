/*
 * Runs on the timer's thread and passes whatever pendingState holds at that moment, null included,
 * to sendUserState.
 */
package flipboard.service;

import java.util.TimerTask;

/**
 * Uploads the user's pending state when the sync timer fires.
 */
class SyncTimerTask extends TimerTask {
    final User user;

    SyncTimerTask(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        user.sendUserState(user.pendingState);
    }
}
