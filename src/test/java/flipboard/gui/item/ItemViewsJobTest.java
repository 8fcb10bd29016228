/*
 * Runs the app from LaunchActivity into FeedActivity against FlapStubServer, then checks the home
 * feed's cover card and the item detail that a tap on it opens. The static find helper walks the
 * view tree to reach views by class. Drain.all and await let queued and background work finish
 * before each check. The server URL has to be in prefs before LaunchActivity starts, so that every
 * request the app makes goes to FlapStubServer.
 */
package flipboard.gui.item;

import static flipboard.Drain.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.Drain;
import flipboard.activities.FeedActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.stubs.FlapStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemViewsJobTest {

    /**
     * Depth-first, pre-order search. It returns the view itself if it matches, otherwise the first
     * match among its children in child order, otherwise null. For a view that is not a ViewGroup,
     * the instanceof check stops the loop before any child is read.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeFeedShowsItsCoverAndOpensTheItem() throws Exception {
        FlipboardManager.instance.prefs.edit().putString("server_url", FlapStubServer.start()).commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Drain.all();
        // LaunchActivity records the FeedActivity intent it started instead of showing that
        // screen, so the recorded intent is replayed through Robolectric to build the feed.
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        View screen = feed.getWindow().getDecorView();

        // The feed's pictures are all the same size, so the first after the opening entry is the
        // cover; its picture comes from the server.
        await(() -> find(screen, HomeFeedCoverView.class) != null
                && find(screen, HomeFeedCoverView.class).largeItemImageView.getDrawable() instanceof BitmapDrawable);
        // The cover is found again because the await lambda cannot hand its result out. Its
        // drawable being a BitmapDrawable shows that the picture has loaded.
        HomeFeedCoverView cover = find(screen, HomeFeedCoverView.class);
        FeedItem item = cover.getItem();
        assertEquals("cover-2", item.id);
        assertEquals("A new bridge opens across the river", cover.largeItemTitleView.getText().toString());
        assertEquals("Lena Ortiz · news.example", cover.largeItemAttributionView.getText().toString());
        assertEquals("Stories from Desk Editor, Lena Ortiz, Sam Reed", cover.summaryView.getText().toString());
        // A click on the attribution line opens the social card, which is found by its fragment
        // tag once the queued work has been drained.
        cover.largeItemAttributionView.performClick();
        Drain.all();
        assertNotNull(feed.getSupportFragmentManager().findFragmentByTag("social_card"));

        cover.performClick();
        // The click opens a dialog, so the detail view is searched in that dialog's window rather
        // than in the feed's window.
        ImageDetailTabletView detail = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageDetailTabletView.class);
        await(() -> detail.image.getDrawable() instanceof BitmapDrawable);
        assertEquals(item.title, detail.image.getContentDescription());
        assertEquals(item.title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("Lena Ortiz · news.example", ((TextView) detail.findViewById(R.id.subtitle)).getText().toString());
        // This item has no video, so its play button stays gone.
        assertEquals(View.GONE, detail.findViewById(R.id.video_button).getVisibility());
    }
}
