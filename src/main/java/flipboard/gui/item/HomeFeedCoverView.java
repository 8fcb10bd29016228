/*
 * Shows a section's cover: from the first twenty feed entries, counting group children one by one,
 * it picks the best-scoring image item and shows it as a large image with title and attribution,
 * beside a logo and either a social summary or, under a high-density preference, two extra
 * headline items. onFinishInflate picks one of two layouts and binds the children;
 * onAttachedToWindow registers with section and calls updateItem, which fills them. onMeasure and
 * onLayout stack the text from the bottom up and size the image by layout, and section END_UPDATE
 * notifications come back through the main thread.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.SocialFormatter;
import flipboard.gui.section.AttributionSmall;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HomeFeedCoverView extends ViewGroup implements ItemView, Observer {

    /**
     * Read in onFinishInflate and applied to the large title whenever setLayout changes the
     * layout.
     */
    private int titleColor;
    /**
     * Screen width times height, so a 1080 by 1920 screen gives 2,073,600; coverScore caps each
     * image's pixel count at this value.
     */
    private int screenPixels;
    /**
     * True when either of two preferences is set; decides which layout is inflated and which
     * children are measured, laid out, filled and given click listeners.
     */
    private boolean highDensity;
    private SocialFormatter socialFormatter;
    /**
     * Starts as FULL_BLEED; onMeasure and onLayout read it to decide how much height the large
     * image leaves to text.
     */
    public HomeFeedCoverView$Layout layout = HomeFeedCoverView$Layout.FULL_BLEED;

    /**
     * These seven views are bound as optional and may be null; the code uses the primary and
     * secondary title and attribution views and the divider only when highDensity is true, and the
     * social text and summary only when it is false.
     */
    protected FLStaticTextView primaryTitleView;
    protected FLStaticTextView secondaryTitleView;
    protected AttributionSmall primaryAttributionView;
    protected AttributionSmall secondaryAttributionView;
    protected View divider;
    protected FLTextView primarySocialTextView;
    protected FLTextView summaryView;
    /**
     * Bound as required, so both layouts must contain these four ids.
     */
    protected FLTextView largeItemTitleView;
    protected FLImageView largeItemImageView;
    protected ImageView logoImageView;
    protected AttributionSmall largeItemAttributionView;

    /**
     * Does nothing when the layout is unchanged. FULL_BLEED sets willNotDraw so this group's own
     * drawing is skipped, and the other layouts turn it back on; the attribution is inverted for
     * every layout but IMAGE_MIDDLE.
     */
    public void setLayout(HomeFeedCoverView$Layout layout) {
        if (this.layout != layout) {
            this.layout = layout;
            setWillNotDraw(layout == HomeFeedCoverView$Layout.FULL_BLEED);
            largeItemTitleView.setTextColor(titleColor);
            largeItemAttributionView.setInverted(layout != HomeFeedCoverView$Layout.IMAGE_MIDDLE);
        }
    }

    @Override
    public final void setItem(Section section, FeedItem item) {

    }

    /**
     * The item chosen by updateItem and returned by getItem; null until updateItem has run with a
     * non-empty item list.
     */
    private FeedItem coverItem;

    @Override
    public FeedItem getItem() {
        return coverItem;
    }

    public HomeFeedCoverView(Context context) {
        super(context);
        this.socialFormatter = new SocialFormatter(context);
    }

    public HomeFeedCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.socialFormatter = new SocialFormatter(context);
    }

    public HomeFeedCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.socialFormatter = new SocialFormatter(context);
    }

    @Override
    protected void onFinishInflate() {
        this.titleColor = getResources().getColor(R.color.white);
        this.screenPixels = AndroidUtil.getScreenWidth() * AndroidUtil.getScreenHeight(getContext());
        this.highDensity = FlipboardManager.instance.prefs.getBoolean("pref_key_high_density_home_feed_cover_experiment", false);
        this.highDensity = this.highDensity || FlipboardManager.instance.prefs.getBoolean("pref_key_force_high_density_home_feed_cover", false);
        if (this.highDensity) {
            LayoutInflater.from(getContext()).inflate(R.layout.home_feed_cover_high_density_view, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.home_feed_cover_view, this);
        }
        ButterKnife.inject(this);
        if (this.highDensity) {
            this.primaryAttributionView.setOneLine();
            this.secondaryAttributionView.setOneLine();
        }
        this.largeItemAttributionView.setOneLine();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int imageHeightUsed = 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChild(this.logoImageView, widthMeasureSpec, heightMeasureSpec, 0, false);
        int topHeight;
        if (!this.highDensity) {
            int socialHeight = measureChild(this.primarySocialTextView, widthMeasureSpec, heightMeasureSpec, 0, false);
            topHeight = socialHeight + measureChild(this.summaryView, widthMeasureSpec, heightMeasureSpec, socialHeight, false);
        } else {
            // In high-density mode the social text and summary are not measured, so nothing is
            // counted above the bottom stack.
            topHeight = 0;
        }
        int bottomHeight = measureChild(this.largeItemTitleView, widthMeasureSpec, heightMeasureSpec, topHeight, false);
        bottomHeight += measureChild(this.largeItemAttributionView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
        if (this.highDensity) {
            bottomHeight += measureChild(this.primaryTitleView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
            bottomHeight += measureChild(this.secondaryTitleView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
            bottomHeight += measureChild(this.primaryAttributionView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
            bottomHeight += measureChild(this.secondaryAttributionView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
            bottomHeight += measureChild(this.divider, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
        }
        int backgroundTop = Math.max(topHeight, this.logoImageView.getMeasuredHeight() + getPaddingTop());
        switch (layout) {
            case IMAGE_MIDDLE:
                imageHeightUsed = backgroundTop + bottomHeight;
                break;
            case IMAGE_BOTTOM:
                imageHeightUsed = backgroundTop;
                break;
            default:
                break;
        }
        measureChild(this.largeItemImageView, widthMeasureSpec, heightMeasureSpec, imageHeightUsed, true);
    }

    private int measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec, int heightUsed, boolean largeItemChild) {
        // Measures one child and returns its height plus vertical margins, or 0 for a GONE child,
        // which is not measured. Ordinary children lose the padding and their margins on both axes
        // plus heightUsed vertically; the large image ignores padding and margins and loses only
        // heightUsed. For example a 1000-pixel height spec, padding 16 on each side, margins of 8
        // and heightUsed 100 leave the child 852 pixels.
        int verticalUsed;
        int childHeight = 0;
        if (child.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int horizontalUsed = largeItemChild ? 0 : getPaddingLeft() + getPaddingRight() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            if (largeItemChild) {
                verticalUsed = 0;
            } else {
                verticalUsed = getPaddingTop() + getPaddingBottom() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            }
            child.measure(getChildMeasureSpec(parentWidthMeasureSpec, horizontalUsed, marginLayoutParams.width), getChildMeasureSpec(parentHeightMeasureSpec, verticalUsed + heightUsed, marginLayoutParams.height));
            childHeight = child.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        }
        return childHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int width = r - l;
        int contentWidth = width - paddingLeft - getPaddingRight();
        int paddingTop = getPaddingTop();
        // The logo sits top-left, and the social text and summary are stacked on the right from the
        // top padding.
        int logoBottom = layoutChildGravity(this.logoImageView, contentWidth, paddingLeft, paddingTop, Gravity.LEFT);
        if (!this.highDensity) {
            int socialBottom = layoutChildGravity(this.primarySocialTextView, contentWidth, paddingLeft, paddingTop, Gravity.RIGHT);
            paddingTop = layoutChildGravity(this.summaryView, contentWidth, paddingLeft, socialBottom, Gravity.RIGHT);
        }
        // Outside high-density paddingTop now holds the bottom of the summary, so the image starts
        // below whichever of the summary and the logo ends lower.
        int imageTop = Math.max(paddingTop, logoBottom);
        int imageBottom = b - t;
        int scratchBottom = imageBottom - getPaddingBottom();
        // Reading downward this gives the large title and attribution, the primary title and
        // attribution, the divider, then the secondary title and attribution at the bottom.
        if (this.highDensity) {
            scratchBottom = layoutChildBottomUp(this.secondaryAttributionView, paddingLeft, scratchBottom);
            scratchBottom = layoutChildBottomUp(this.secondaryTitleView, paddingLeft, scratchBottom);
            scratchBottom = layoutChildBottomUp(this.divider, paddingLeft, scratchBottom);
            scratchBottom = layoutChildBottomUp(this.primaryAttributionView, paddingLeft, scratchBottom);
            scratchBottom = layoutChildBottomUp(this.primaryTitleView, paddingLeft, scratchBottom);
        }
        int titleBottom = layoutChildBottomUp(this.largeItemAttributionView, paddingLeft, scratchBottom);
        layoutChildBottomUp(this.largeItemTitleView, paddingLeft, titleBottom);
        // FULL_BLEED lets the image run behind the top text up to the view's top edge.
        if (layout == HomeFeedCoverView$Layout.FULL_BLEED) {
            imageTop = 0;
        }
        if (this.highDensity) {
            // The image starts at the top edge and is shortened by the measured heights of the
            // four intro views, without their margins or the divider.
            int introHeight = this.primaryTitleView.getMeasuredHeight() + this.secondaryTitleView.getMeasuredHeight() + this.primaryAttributionView.getMeasuredHeight() + this.secondaryAttributionView.getMeasuredHeight();
            imageTop = 0;
            imageBottom -= introHeight;
        }
        this.largeItemImageView.layout(0, imageTop, width, imageBottom);
    }

    /**
     * Places a measured child at top plus its top margin and returns the y below its bottom
     * margin, where the next child starts; a GONE child is skipped and top returned unchanged. The
     * mask 7 keeps the horizontal gravity bits: 1 centres within width ignoring margins, 5 (RIGHT)
     * aligns to the right margin, and 3 (LEFT) and any other value align to the left margin. For
     * example width 1000, left 16, child width 300 and right margin 10 give childLeft 706.
     */
    private static int layoutChildGravity(View child, int width, int left, int top, int horizontalGravity) {
        int childLeft;
        if (child.getVisibility() == View.GONE) {
            return top;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childWidth = child.getMeasuredWidth();
        switch (horizontalGravity & 7) {
            case 1:
                childLeft = ((width - childWidth) / 2) + left;
                break;
            case 2:
            case 4:
            default:
                childLeft = left + lp.leftMargin;
                break;
            case 3:
                childLeft = left + lp.leftMargin;
                break;
            case 5:
                childLeft = ((width - childWidth) - lp.rightMargin) + left;
                break;
        }
        int childTop = top + lp.topMargin;
        int childHeight = child.getMeasuredHeight();
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        return childTop + childHeight + lp.bottomMargin;
    }

    /**
     * Stacks upward: the child's bottom margin rests on bottom, it is left-aligned with its left
     * margin, and the return value is its top less its top margin, the bottom for the next child
     * above. For example bottom 1904, bottom margin 8, height 60 and top margin 4 place the child
     * from 1836 to 1896 and return 1832.
     */
    private static int layoutChildBottomUp(View child, int left, int bottom) {
        if (child.getVisibility() == View.GONE) {
            return bottom;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childBottom = bottom - lp.bottomMargin;
        int childTop = childBottom - child.getMeasuredHeight();
        int childLeft = left + lp.leftMargin;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childBottom);
        return childTop - lp.topMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // section must be set before attaching. register on attach is paired with unregister on
        // detach, and updateItem rebuilds the content at attach time.
        if (this.section != null) {
            this.section.register(this);
            updateItem(this.section);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.section != null) {
            this.section.unregister(this);
        }
    }

    @Override
    public void notify(Object sender, Object message, Object arg) {
        Section section = (Section) sender;
        // Only END_UPDATE is handled, and sender is assumed to be a Section. The work is handed to
        // FlipboardManager.instance.postOnMain and is not done on the calling thread.
        if ((Section$Message) message == Section$Message.END_UPDATE) {
            FlipboardManager.instance.postOnMain(new HomeFeedCoverView$1(this, arg, section));
        }
    }

    /**
     * Assigned by the owner and read only when attaching and detaching; updateItem works on the
     * section it is given.
     */
    public Section section;

    /**
     * Picks the cover item and fills the children; a null section does nothing, and an empty item
     * list leaves the current content in place.
     */
    final void updateItem(Section section) {
        if (section != null) {
            List<FeedItem> items = section.items;
            if (items == null) {
                // When items is null, HomeFeedCoverView$2 calls section.loadItems() and then reruns
                // updateItem.
                FlipboardManager.instance.runTask("InterstitialView:updateItem", new HomeFeedCoverView$2(this, section));
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            // Scores at most twenty entries, counting each group child instead of the group; the
            // strict comparison keeps the earliest of equal scores, and a score of -1 never wins.
            FeedItem largestItem = null;
            int largestScore = -1;
            int count = 0;
            Iterator<FeedItem> itemIterator = items.iterator();
            while (itemIterator.hasNext() && count < 20) {
                FeedItem item = itemIterator.next();
                if (item.isGroup()) {
                    Iterator<FeedItem> childIterator = item.items.iterator();
                    while (childIterator.hasNext() && count < 20) {
                        FeedItem childItem = childIterator.next();
                        int currentScore = coverScore(childItem, count);
                        if (currentScore > largestScore) {
                            largestItem = childItem;
                            largestScore = currentScore;
                        }
                        count++;
                    }
                } else {
                    int currentScore = coverScore(item, count);
                    if (currentScore > largestScore) {
                        largestItem = item;
                        largestScore = currentScore;
                    }
                    count++;
                }
            }
            // With no eligible item the first entry is used, even if it is a group or has no
            // image.
            if (largestItem == null) {
                largestItem = items.get(0);
            }
            setTag(largestItem);
            this.coverItem = largestItem;
            // Chooses two headline posts, skipping the cover item and anything not typed post.
            // position starts at 1 and advances for every group child and every top-level entry,
            // groups included, so a group of three children moves it by four. Because of >=, a
            // later post with an equal score takes the primary slot and pushes the old primary to
            // secondary.
            if (this.highDensity) {
                this.largeItemImageView.setTag(this.coverItem);
                FeedItem primaryIntroItem = null;
                FeedItem secondaryIntroItem = null;
                int primaryScore = Integer.MIN_VALUE;
                int secondaryScore = Integer.MIN_VALUE;
                int position = 1;
                for (FeedItem item : items) {
                    if ("group".equals(item.type)) {
                        for (FeedItem childItem : item.items) {
                            if ("post".equals(childItem.type) && !childItem.equals(this.coverItem)) {
                                int score = titleScore(childItem, position);
                                if (score >= primaryScore) {
                                    secondaryIntroItem = primaryIntroItem;
                                    primaryIntroItem = childItem;
                                    secondaryScore = primaryScore;
                                    primaryScore = score;
                                } else if (score >= secondaryScore) {
                                    secondaryIntroItem = childItem;
                                    secondaryScore = score;
                                }
                            }
                            position++;
                        }
                    } else if ("post".equals(item.type) && !item.equals(this.coverItem)) {
                        int score = titleScore(item, position);
                        if (score >= primaryScore) {
                            secondaryIntroItem = primaryIntroItem;
                            primaryIntroItem = item;
                            secondaryScore = primaryScore;
                            primaryScore = score;
                        } else if (score >= secondaryScore) {
                            secondaryIntroItem = item;
                            secondaryScore = score;
                        }
                    }
                    position++;
                }
                // Without a primary headline all four intro views are hidden; the secondary pair
                // shows only when a second post was found.
                if (primaryIntroItem != null) {
                    this.primaryAttributionView.setVisibility(View.VISIBLE);
                    this.primaryTitleView.setVisibility(View.VISIBLE);
                    this.primaryAttributionView.setItem(section, primaryIntroItem);
                    this.primaryTitleView.setText(primaryIntroItem.title);
                    this.primaryTitleView.setTag(primaryIntroItem);
                    if (secondaryIntroItem != null) {
                        this.secondaryAttributionView.setVisibility(View.VISIBLE);
                        this.secondaryTitleView.setVisibility(View.VISIBLE);
                        this.secondaryAttributionView.setItem(section, secondaryIntroItem);
                        this.secondaryTitleView.setText(secondaryIntroItem.title);
                        this.secondaryTitleView.setTag(secondaryIntroItem);
                    } else {
                        this.secondaryAttributionView.setVisibility(View.GONE);
                        this.secondaryTitleView.setVisibility(View.GONE);
                    }
                } else {
                    this.primaryTitleView.setVisibility(View.GONE);
                    this.secondaryTitleView.setVisibility(View.GONE);
                    this.primaryAttributionView.setVisibility(View.GONE);
                    this.secondaryAttributionView.setVisibility(View.GONE);
                }
            } else {
                String summary;
                if (items != null && items.size() != 0) {
                    StringBuilder builder = new StringBuilder();
                    // One builder and seen set are shared by every addAuthor call, so the summary
                    // holds whatever all calls up to the stopping one appended.
                    HashSet<String> seen = new HashSet<>();
                    // Stops at the first item the formatter accepts, looking inside groups
                    itemLoop:
                    for (FeedItem item : items) {
                        if (item.isGroup()) {
                            for (FeedItem childItem : item.items) {
                                if (this.socialFormatter.addAuthor(childItem, builder, seen)) {
                                    break itemLoop;
                                }
                            }
                        } else if (this.socialFormatter.addAuthor(item, builder, seen)) {
                            break;
                        }
                    }
                    summary = builder.toString();
                } else {
                    summary = "";
                }
                this.summaryView.setText(summary);
            }
            // The image is hidden when the cover item has none; a nocrop hint switches alignment
            // to FIT, and the placeholder is sized from the original dimensions before the image
            // is set.
            if (largestItem == null || !largestItem.hasImage()) {
                this.largeItemImageView.setVisibility(View.GONE);
            } else {
                Image imageMeta = largestItem.getImage();
                if (imageMeta != null) {
                    if (imageMeta.original_hints != null && imageMeta.original_hints.contains("nocrop")) {
                        this.largeItemImageView.setAlign(FLImageView$Align.FIT);
                    }
                    this.largeItemImageView.showPlaceholder(imageMeta.original_width, imageMeta.original_height);
                    this.largeItemImageView.setImage(largestItem.getImage());
                }
                this.largeItemImageView.setVisibility(View.VISIBLE);
            }
            String title = null;
            if (largestItem != null) {
                title = largestItem.getStrippedTitle();
            }
            // A null or empty stripped title hides the title view, so measureChild counts it as 0
            // and layout skips it.
            if (title != null && title.length() > 0) {
                this.largeItemTitleView.setText(title);
                this.largeItemTitleView.setVisibility(View.VISIBLE);
            } else {
                this.largeItemTitleView.setVisibility(View.GONE);
            }
            this.largeItemAttributionView.setItem(section, largestItem);
            this.largeItemAttributionView.setClickable(true);
            this.largeItemAttributionView.setOnClickListener(new HomeFeedCoverView$3(this, largestItem, section));
        }
    }

    // -1 marks items that can't be shown on the cover
    private int coverScore(FeedItem item, int index) {
        // Eligible items are not hidden on cover, not nsfw, allowed on the cover, with an image
        // neither graphic nor noCrop. The first entry scores 0 and loses to any later eligible
        // entry with a positive score. Later entries score their pixel count capped at
        // screenPixels; index stays below 20, so index / 20 is 0 in integer division and the
        // factor is 1. For example a 1200 by 800 image scores 960,000, while every image at least
        // screen-sized scores the cap and the earliest wins.
        if (!(item.hideOnCover || item.nsfw > 0 || !item.canShowOnCover() || !item.hasImage() || item.getImage().isGraphic() || item.getImage().noCrop())) {
            if (index != 0) {
                Image imageMeta = item.getImage();
                int score = Math.min(this.screenPixels, imageMeta.getNumPixels()) * (1 - (index / 20));
                if (imageMeta.noCrop()) {
                    return score / 2;
                }
                return score;
            }
            return 0;
        }
        return -1;
    }

    /**
     * 10 per position, doubled with an image, less the title length, so later and illustrated
     * posts rank higher. For example position 3 with an image and a 40-character title gives 60
     * minus 40, 20.
     */
    private static int titleScore(FeedItem item, int pos) {
        int score = pos * 10;
        if (item.hasImage()) {
            score *= 2;
        }
        return score - item.title.length();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (this.highDensity) {
            this.largeItemImageView.setOnClickListener(listener);
            this.primaryTitleView.setOnClickListener(listener);
            this.primaryAttributionView.setOnClickListener(listener);
            this.secondaryTitleView.setOnClickListener(listener);
            this.secondaryAttributionView.setOnClickListener(listener);
            return;
        }
        super.setOnClickListener(listener);
    }
}
