/*
 * Completion handler for User.unfollowAuthor's request. Success needs nothing because the flag was
 * already cleared. Failure restores the earlier following flag and sends FOLLOWING_CHANGED.
 */
package flipboard.service;

class UnfollowAuthorCallback extends FlapCallback {
    final User user;
    final Section section;
    final boolean wasFollowing;

    UnfollowAuthorCallback(User user, Section section, boolean wasFollowing) {
        this.user = user;
        this.section = section;
        this.wasFollowing = wasFollowing;
    }

    @Override
    public final void onSuccess(Object data) {
    }

    @Override
    public final void onFailure(String errorMessage) {
        section.tocSection.isFollowingAuthor = wasFollowing;
        user.notifyObservers(User$Message.FOLLOWING_CHANGED, section);
    }
}
