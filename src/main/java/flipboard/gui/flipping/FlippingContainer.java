/*
 * Wraps one page in a FrameLayout so FlipTransitionViews can hide or swap it. The page is child 0,
 * which getChild returns, and null once the container is emptied. refresh only invalidates, so the
 * page is drawn again on the next pass.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one page of a FlipTransitionViews.
 */
public class FlippingContainer extends FrameLayout {

    public FlippingContainer(Context context, View page) {
        super(context);
        addView(page);
    }

    public View getChild() {
        return getChildAt(0);
    }

    /**
     * Draws the page again, as after pages were added around it.
     */
    public void refresh() {
        invalidate();
    }
}
