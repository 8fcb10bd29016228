/*
 * The page decides which views to inflate and leaves the binding to its fragment, through
 * bindHeader and bindItemView. The header, scrubber, section and third-party setters only take
 * effect on the next prepare or layoutItems call. prepare can be called again at any time, since
 * it first removes all child views.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.item.HomeFeedCoverView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * One page: the section's header when it shows, then the cover card of the home feed or a row for
 * each item of its group. It is made off the main thread; prepare() builds its views on the main
 * thread.
 */
class SectionPage extends LinearLayout {
    final Group group;
    final SectionFragment fragment;
    Section section;
    SectionScrubber scrubber;
    boolean header;
    boolean openedFromThirdParty;

    SectionPage(Context context, Group group, SectionFragment fragment)
    {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        this.group = group;
        this.fragment = fragment;
        // Starts as the group's section; setSection can replace it.
        section = group.section;
    }

    void enableCoverHeader()
    {
        showHeader();
    }

    void showHeader()
    {
        header = true;
    }

    void setSection(Section section)
    {
        this.section = section;
    }

    void setScrubber(SectionScrubber scrubber)
    {
        this.scrubber = scrubber;
    }

    /**
     * Opened from another app, the items offer no flip.
     */
    void setIsOpenedFromThirdParty(boolean openedFromThirdParty)
    {
        this.openedFromThirdParty = openedFromThirdParty;
    }

    void prepare()
    {
        // Old children are removed first, so repeated calls, such as after an item is hidden,
        // leave no stale rows.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (header)
        {
            TextView title = (TextView)inflater.inflate(R.layout.section_header, this, false);
            fragment.bindHeader(title);
            addView(title);
        }
        // The cover card needs both a cover group and a cover-stories section. Otherwise there is
        // one row per item, and none for an empty group.
        if (group.cover && section.isCoverStories())
        {
            HomeFeedCoverView cover = (HomeFeedCoverView)inflater.inflate(R.layout.home_feed_cover, this, false);
            cover.section = section;
            // The card and its views are tagged with the items they show; a tap opens that item.
            cover.setOnClickListener(fragment);
            addView(cover);
        } else
        {
            for (FeedItem item : group.items)
            {
                // Inflated against this page without being attached, so the row takes this
                // layout's params; addView attaches it.
                ViewGroup row = (ViewGroup)inflater.inflate(group.layout, this, false);
                fragment.bindItemView(row, item, !openedFromThirdParty);
                addView(row);
            }
        }
    }

    /**
     * Keeps the items clear of the scrubber, which lies over the bottom of the pages.
     */
    void layoutItems()
    {
        // Without a scrubber there is no bottom padding.
        setPadding(0, 0, 0, scrubber != null ? scrubber.getLayoutParams().height : 0);
    }
}
