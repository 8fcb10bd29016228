/*
 * A section page that holds an ad view. setAdView makes this page the view's click listener, and
 * prepare replaces the page's children with the ad view. A click opens item through the hosting
 * FeedActivity. setAdView must run before prepare, or prepare has no view to add.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.gui.item.AdItemView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A page holding one ad; a tap on the ad opens the item it leads to.
 */
class SectionAdPage extends SectionPage implements View.OnClickListener {
    final FeedItem item;
    AdItemView adView;
    boolean isAd;

    SectionAdPage(Context context, Group group, Section section, FeedItem item)
    {
        super(context, group, null);
        setSection(section);
        this.item = item;
    }

    void setAdView(AdItemView adView)
    {
        this.adView = adView;
        adView.setOnClickListener(this);
    }

    @Override
    void prepare()
    {
        // Clears whatever the page held, so the ad is its only child.
        removeAllViews();
        addView(adView);
    }

    @Override
    public void onClick(View view)
    {
        ((FeedActivity)getContext()).openItem(item);
    }
}
