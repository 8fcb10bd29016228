/*
 * Shared setup for the section tests. start points the app at FlapStubServer, runs LaunchActivity,
 * gives the user a fresh uid and, when asked, saves a followed section on the server. feed then
 * builds FeedActivity from the launch intent and finds its SectionFragment. The fields set here
 * are read by every helper, so start or open must run first. page, pages and flip all go through
 * the fragment's flip view.
 */
package flipboard.gui.section;

import static flipboard.Drain.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import flipboard.Drain;
import flipboard.activities.FeedActivity;
import flipboard.activities.LaunchActivity;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.stubs.FlapStubServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app against the stand-in server, as a new user, and opens a section in FeedActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SectionTestBase {

    /**
     * nanoTime gives each test instance its own uid, so server state saved by other tests is not
     * mixed in.
     */
    final String uid = "s" + System.nanoTime();
    User user;
    Intent intent;
    ActivityController<FeedActivity> controller;
    FeedActivity feed;
    SectionFragment fragment;

    /**
     * Starts the app and opens the section, the home feed for null.
     */
    void start(final String sectionId) throws Exception {
        FlipboardManager.instance.prefs.edit().putString("server_url", FlapStubServer.start()).commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Drain.all();
        user = FlipboardManager.instance.user;
        user.setUid(uid);
        intent = shadowOf(launch).getNextStartedActivity();
        if (sectionId != null) {
            // The user follows the section through a state that the server holds.
            FlapStubServer.saveSections(uid, sectionId);
            user.addObserver((sender, message, arg) -> { });
            // Waits until the saved section reaches the local user before the intent names it.
            await(() -> user.findSection(sectionId) != null);
            intent.putExtra(FeedActivity.EXTRA_SECTION_ID, sectionId);
        }
        feed();
    }

    /**
     * Builds the screen from the stored intent, so it can run again after finish. The fragment is
     * the one placed in android.R.id.content.
     */
    void feed() {
        controller = Robolectric.buildActivity(FeedActivity.class, intent).setup();
        feed = controller.get();
        fragment = (SectionFragment) feed.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Starts the app on the section and waits for its pages.
     */
    void open(String sectionId) throws Exception {
        start(sectionId);
        settle();
    }

    /**
     * Ready means the fragment has at least one group and no update is running.
     */
    void settle() throws InterruptedException {
        await(() -> !fragment.groups.isEmpty() && !fragment.updating.get());
    }

    SectionPage page(int index) {
        // The index counts the flip view's pages, which include ad and refresh pages, not entries
        // in groups.
        return (SectionPage) fragment.flipTransitionViews.getPage(index);
    }

    int pages() {
        return fragment.flipTransitionViews.getNumberOfPages();
    }

    void flip(FlipTransitionBase$Direction direction) {
        // Drains so that work posted by the flip runs before the caller checks anything.
        fragment.flipTransitionViews.flip(direction);
        Drain.all();
    }

    /**
     * Builds a minimal post item whose source URL includes its id, so each item is distinct.
     */
    static FeedItem item(String id) {
        FeedItem item = new FeedItem();
        item.type = "post";
        item.id = id;
        item.sourceURL = "https://news.example/" + id;
        return item;
    }
}
