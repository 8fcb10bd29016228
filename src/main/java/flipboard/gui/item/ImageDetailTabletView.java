/*
 * Tablet detail view that shows one feed item as a fitted, fading image with a title, an
 * attribution subtitle and, for video items, a video button. onFinishInflate finds the children by
 * id and configures the image; setItem writes into those children, so it must come after
 * inflation, and getItem returns the last item given.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextIntf;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;

public class ImageDetailTabletView extends FLRelativeLayout implements DetailView {

    private FeedItem item;

    FLImageView image;

    private FLTextIntf titleView;

    private FLTextIntf subtitleView;

    private ImageButton videoButton;

    String title;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.image = (FLImageView) findViewById(R.id.large_item_image);
        this.image.setListener(new ImageDetailTabletView$1(this));
        this.image.setFade(true);
        this.image.setScaling(false);
        this.image.setAlign(FLImageView$Align.FIT);
        this.titleView = (FLTextIntf) findViewById(R.id.title);
        this.subtitleView = (FLTextIntf) findViewById(R.id.subtitle);
        this.videoButton = (ImageButton) findViewById(R.id.video_button);
    }

    public ImageDetailTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The title field is null when the item or its title is null; the image carries the item as
     * its tag.
     */
    public void setItem(FeedItem item) {
        String title;
        this.item = item;
        if (item != null && item.title != null) {
            title = item.title;
        } else {
            title = null;
        }
        this.title = title;
        this.image.setImage(item.getImage());
        this.titleView.setText(this.title);
        this.image.setTag(item);
        this.subtitleView.setText(ItemDisplayUtil.getAttribution(item));
        // Only video items make the video button visible and tag it with the item.
        if (item.type.equals("video")) {
            this.videoButton.setVisibility(View.VISIBLE);
            this.videoButton.setTag(item);
        }
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }
}
