/*
 * Inserts the user's cover section through addSectionWithOptions, with no subscribe usage event
 * but with observer notification.
 */
package flipboard.service;

class LoadCoverStoriesRunnable implements Runnable {
    final User user;

    LoadCoverStoriesRunnable(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        user.addSectionWithOptions(user.coverSection, false, true, null);
    }
}
