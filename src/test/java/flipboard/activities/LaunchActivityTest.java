/*
 * Starts LaunchActivity under Robolectric, drains its queued work, and checks that user 0 exists
 * with the cover section first and that the next activity is FeedActivity. Building that activity
 * from the captured intent then shows it opens the cover section.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import flipboard.Drain;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launchCreatesTheUserAndOpensTheHomeFeed() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets the launch's queued work finish before the user is read.
        Drain.all();

        User user = FlipboardManager.instance.user;
        assertEquals("0", user.uid);
        assertEquals(user.coverSection, user.sections.get(0));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities and does not run them, so the captured
        // intent is used to build the activity.
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
        assertNotNull(feed.section);
        assertEquals(user.coverSection, feed.section);
    }
}
