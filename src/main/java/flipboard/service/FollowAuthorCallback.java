/*
 * Completion handler for the follow request that User.followAuthor sends. The author section's
 * following flag is set before the request goes out. On failure this handler restores the earlier
 * value and sends FOLLOWING_CHANGED. The base class gets the user id list and the section, and
 * reads the follow origin through getFollowFrom.
 */
package flipboard.service;

import flipboard.usage.UsageEvent$FollowFrom;

import java.util.List;

class FollowAuthorCallback extends FollowUsageCallBack {
    private final User user;
    private final Section authorSection;
    private final boolean wasFollowing;
    private final UsageEvent$FollowFrom from;

    FollowAuthorCallback(User user, List userIds, Section section, Section authorSection, boolean wasFollowing, UsageEvent$FollowFrom from) {
        super(userIds, section);
        this.user = user;
        this.authorSection = authorSection;
        this.wasFollowing = wasFollowing;
        this.from = from;
    }

    @Override
    public final void onFailure(String errorMessage) {
        authorSection.tocSection.isFollowingAuthor = wasFollowing;
        user.notifyObservers(User$Message.FOLLOWING_CHANGED, authorSection);
    }

    @Override
    public final UsageEvent$FollowFrom getFollowFrom() {
        return from;
    }
}
