package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.usage.UsageEvent$FlipItemNavFrom;
import flipboard.util.SocialHelper;

/**
 * Flips the item stored as the view's tag. The tag must be a FeedItem and the activity a
 * FlipboardActivity.
 */
class SectionFragment$30 implements android.view.View.OnClickListener {
    final ViewGroup itemView;
    final SectionFragment fragment;

    SectionFragment$30(SectionFragment fragment, ViewGroup itemView)
    {
        this.fragment = fragment;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view)
    {
        SocialHelper.flipItem((FlipboardActivity)fragment.getActivity(), itemView, fragment.section, (FeedItem)itemView.getTag(), UsageEvent$FlipItemNavFrom.layout);
    }
}
