/*
 * Click listener for the cover's large-item attribution: it opens the social card for the chosen
 * cover item in its section, marked as opened from a layout button. The view's context is cast to
 * FlipboardActivity, so the view must live in one.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.usage.UsageEvent$SocialCardNavFrom;
import flipboard.util.SocialHelper;

class HomeFeedCoverView$3 implements View.OnClickListener {
    final HomeFeedCoverView view;
    final FeedItem largestItem;
    final Section section;

    HomeFeedCoverView$3(HomeFeedCoverView view, FeedItem largestItem, Section section) {
        this.view = view;
        this.largestItem = largestItem;
        this.section = section;
    }

    @Override
    public void onClick(View clicked) {
        SocialHelper.showSocialCard(largestItem, section, (FlipboardActivity) view.getContext(), UsageEvent$SocialCardNavFrom.layout_button);
    }
}
