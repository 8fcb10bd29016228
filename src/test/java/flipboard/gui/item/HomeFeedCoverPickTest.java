/*
 * Checks how HomeFeedCoverView picks its cover item and its intro titles from a section's items.
 * post builds a square picture post, with side 0 meaning no picture; group wraps posts; cover sets
 * the high-density preference, inflates the view and calls updateItem with a fresh section. The
 * first test covers scoring by pixels, rejected entries and the 20-entry limit. The second covers
 * intro title scores and the hiding and showing of the intro views.
 */
package flipboard.gui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedCoverPickTest {

    static FeedItem post(String title, int side, String hints) {
        FeedItem item = new FeedItem();
        item.type = "post";
        item.title = title;
        // Square images make the pixel count the side squared, e.g. side 20 gives 400 against 100
        // for side 10.
        if (side > 0) {
            item.image = new Image();
            item.image.original_width = side;
            item.image.original_height = side;
            // The hints string carries the graphic and nocrop markers the tests use.
            item.image.original_hints = hints;
        }
        return item;
    }

    static FeedItem group(FeedItem... children) {
        FeedItem group = new FeedItem();
        group.type = "group";
        group.items = Arrays.asList(children);
        return group;
    }

    static HomeFeedCoverView cover(boolean highDensity, FeedItem... items) {
        // The preference is written before the view is built; apply updates the in-memory
        // preferences at once, so later reads see it.
        FlipboardManager.instance.prefs.edit().putBoolean("pref_key_force_high_density_home_feed_cover", highDensity).apply();
        HomeFeedCoverView view = (HomeFeedCoverView) View.inflate(RuntimeEnvironment.getApplication(), R.layout.home_feed_cover, null);
        Section section = new Section("pick", "Pick", null, null, false);
        // items is assigned directly, bypassing setItems, so no cache load or fetch takes part.
        section.items = new ArrayList<FeedItem>(Arrays.asList(items));
        view.updateItem(section);
        return view;
    }

    @Test
    public void coverIsTheBiggestCroppablePictureAmongTheFirstTwentyEntries() {
        FeedItem first = post("first", 30, null);
        FeedItem small = post("small", 10, null);
        FeedItem big = post("big", 20, null);
        // The first entry scores 0, so any later picture beats it; pixels decide.
        assertSame(big, cover(false, first, small, big).getItem());
        // A post without a picture cannot beat the first entry.
        assertSame(first, cover(false, first, post("no picture", 0, null)).getItem());
        // Pixels count up to the screen's, so two pictures larger than it tie: the earlier wins.
        FeedItem huge = post("huge", 2000, null);
        assertSame(huge, cover(false, first, huge, post("huger", 3000, null)).getItem());
        // Equal pixel counts, 100 each, also tie, and the earlier entry wins.
        assertSame(small, cover(false, first, small, post("same", 10, null)).getItem());
        // Hidden, adult, graphic, uncroppable and title-less entries are passed over.
        FeedItem hidden = post("hidden", 50, null);
        hidden.hideOnCover = true;
        FeedItem adult = post("adult", 50, null);
        adult.nsfw = 1;
        assertSame(small, cover(false, first, hidden, adult, post("graphic", 50, "graphic"),
                post("nocrop", 50, "nocrop"), post(null, 50, null), small).getItem());
        // Group children count one by one toward the 20 entries, and the scan stops there.
        FeedItem[] nineteen = new FeedItem[19];
        for (int i = 0; i < 19; i++) {
            nineteen[i] = post("child " + i, 5, null);
        }
        // The 19 children plus small make 20 entries, so big, the 21st, is never scanned; small
        // (100 pixels) beats the side-5 children (25 each).
        assertSame(small, cover(false, group(nineteen), small, big).getItem());
        // With every entry rejected the first is shown anyway, fitted when it is uncroppable.
        FeedItem nocrop = post("nocrop", 50, "nocrop");
        HomeFeedCoverView view = cover(false, nocrop, hidden);
        assertSame(nocrop, view.getItem());
        // Fitting instead of cropping keeps an uncroppable picture whole.
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.largeItemImageView.getScaleType());
    }

    @Test
    public void introPicksAreTheTwoBestTitlesBesideTheCover() {
        FeedItem big = post("big", 20, null);
        // Scores: position * 10 (doubled with a picture) less the title's length; a group takes a
        // position of its own after its children, and the later of a tie wins.
        FeedItem a = post("a", 0, null);
        FeedItem c = post("ccccccccccccccccccccc", 0, null);
        HomeFeedCoverView view = cover(true, big, group(a), c, post("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee", 0, null));
        assertSame(big, view.getItem());
        // a: 20 - 1; c: 40 - 21 ties with a and comes later; the last: 50 - 49.
        assertEquals(c.title, view.primaryTitleView.getText().toString());
        assertEquals("a", view.secondaryTitleView.getText().toString());
        // The secondary attribution is shown together with its title.
        assertEquals(View.VISIBLE, view.secondaryAttributionView.getVisibility());

        view = cover(true, big, a);
        // A single intro candidate fills only the primary slot, and both secondary views are
        // hidden.
        assertEquals("a", view.primaryTitleView.getText().toString());
        assertEquals(View.GONE, view.secondaryTitleView.getVisibility());
        assertEquals(View.GONE, view.secondaryAttributionView.getVisibility());

        view = cover(true, big);
        // With only the cover left, there is no intro candidate, so the primary views are hidden
        // as well.
        assertEquals(View.GONE, view.primaryTitleView.getVisibility());
        assertEquals(View.GONE, view.primaryAttributionView.getVisibility());

        // A later update that finds intro posts shows the hidden views again.
        Section later = new Section("pick", "Pick", null, null, false);
        later.items = new ArrayList<FeedItem>(Arrays.asList(big, a, c));
        // The same view is updated again, so the visibility set by the earlier update has to be
        // undone.
        view.updateItem(later);
        for (View intro : new View[]{view.primaryTitleView, view.primaryAttributionView, view.secondaryTitleView, view.secondaryAttributionView}) {
            // With a and c as candidates again, both slots are filled.
            assertEquals(View.VISIBLE, intro.getVisibility());
        }
    }
}
