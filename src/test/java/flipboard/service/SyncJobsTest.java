/*
 * Drives each part of the user's sync with the server through SyncTestBase's user, uid and
 * helpers: downloading and uploading state, user info, magazines, following an author, section
 * feeds, unread counts and the relogin dialog. Each test sets up state on FlapStubServer, calls
 * User or FlapClient methods, and then awaits observer messages or field changes. Heard collects
 * callback results, and count reads the user messages already recorded.
 */
package flipboard.service;

import static flipboard.Drain.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import flipboard.Drain;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.SectionDataCache;
import flipboard.io.UsageManagerV1;
import flipboard.model.FLObject;
import flipboard.model.UserService;
import flipboard.stubs.FlapStubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Each job of the sync with the server, through the app's user, against the stand-in server.
 */
public class SyncJobsTest extends SyncTestBase {

    @Test
    public void syncDownAppliesTheServerState() {
        user.setUid(uid);
        FlapStubServer.saveSections(uid, "flipboard/topic/science", "twitter");
        List<Object> heard = new ArrayList<Object>();
        // Records every user message in order, so the first and last ones can be checked.
        user.addObserver((sender, message, arg) -> heard.add(message));
        await(() -> heard.contains(User$Message.SYNC_SUCCEEDED));

        assertEquals(User$Message.SYNC_STARTED, heard.get(0));
        user.notifyObservers(User$Message.SECTIONS_CHANGED, null);
        assertEquals(User$Message.SYNC_SUCCEEDED, heard.get(heard.size() - 1));
        // The first saved state has revision 1, and the twitter section arrives as a placeholder.
        assertEquals(1, user.userState.getRevision());
        assertEquals(1, user.findSection("flipboard/topic/science").position);
        assertTrue(user.findSection("twitter").metaData.isPlaceHolder);

        // A later state may list a section by its unread id: the section stays, once.
        FlapStubServer.saveSections(uid, "flipboard/topic/design");
        // awaitOne blocks until the callback has reported one result.
        Heard first = new Heard();
        user.fetchUserInfo(first);
        first.awaitOne();
        Section design = user.findSection("flipboard/topic/design");
        // The same section listed by its unread id maps to the existing object, so there are still
        // two sections and design keeps index 1.
        FlapStubServer.saveSections(uid, "unread/design");
        Heard second = new Heard();
        user.fetchUserInfo(second);
        second.awaitOne();
        assertEquals(2, user.sections.size());
        assertSame(design, user.sections.get(1));
    }

    @Test
    public void syncUpUploadsThePendingStateOnceAfterTheLastChange() {
        user.setUid(uid);
        user.addSection(section("flipboard/topic/news", "flipboard"), null);
        // Each change replaces the pending sync task. The earlier task can no longer run, so
        // cancel() returns false.
        TimerTask first = user.syncTask;
        user.addSection(section("flipboard/topic/travel", "flipboard"), null);
        assertNotSame(first, user.syncTask);
        assertFalse(first.cancel());

        // Runs the pending sync now. A single upload gives revision 1, holding both sections.
        user.scheduleSync(0);
        await(() -> user.userState != null && user.userState.getRevision() == 1);
        assertEquals(2, user.userState.state.data.tocSections.size());
        assertTrue(messages.contains(User$Message.SYNC_SUCCEEDED));
    }

    @Test
    public void fetchUserInfoTakesAccountsMagazinesAndState() {
        user.setUid(uid);
        FlapStubServer.addAccount(uid, "twitter");
        FlapStubServer.addMagazine(uid, "Weekend reads");
        FlapStubServer.saveSections(uid, "flipboard/topic/travel");
        Heard result = new Heard();
        user.fetchUserInfo(result);
        result.awaitOne();

        assertEquals("success", result.heard.get(0));
        assertTrue(user.hasAccount("twitter"));
        assertEquals("Weekend reads", user.magazines.get(0).title);
        assertNotNull(user.findSection("flipboard/topic/travel"));
    }

    @Test
    public void magazinesComeFromTheServerOncePerPairOfRequests() {
        user.setUid(uid);
        FlapStubServer.addMagazine(uid, "Own");
        String shared = FlapStubServer.addMagazine("someone", "Shared");
        FlapStubServer.invite(uid, shared);
        Heard accepted = new Heard();
        FlapClient.getInstance().acceptInvite(shared, accepted);
        accepted.awaitOne();
        // With magazines cleared, getMagazines returns an empty list at once, and findMagazine
        // gives null until the server replies.
        user.magazines = null;
        assertTrue(user.getMagazines().isEmpty());
        assertNull(user.findMagazine("1"));
        // Own and contributor magazines come from two requests. MAGAZINES_CHANGED is sent once,
        // after both, when pendingRequests is back to zero.
        await(() -> count(User$Message.MAGAZINES_CHANGED) == 1 && user.pendingRequests.get() == 0);

        assertEquals("Own", user.magazines.get(0).title);
        assertEquals("Shared", user.contributorMagazines.get(0).title);
        // A new User with the same uid also gets the contributor magazine once queued work has
        // drained.
        User again = new User(uid);
        Drain.all();
        assertEquals("Shared", again.contributorMagazines.get(0).title);
    }

    @Test
    public void followAndUnfollowAnAuthor() {
        user.setUid(uid);
        Section author = section("flipboard/user/" + uid, "flipboard");
        author.tocSection.feedType = "profile";
        author.tocSection.userid = "anna";
        // Following sets the flag at once and logs a social.subscribe event with a null nav_from.
        user.followAuthor(author, null);
        assertTrue(author.isFollowingAuthor());
        await(() -> UsageManagerV1.instance.events.contains("social.subscribe {section_id=" + author.getSectionId() + ", nav_from=null}"));

        user.unfollowAuthor(author, null);
        assertFalse(author.isFollowingAuthor());
        // After 300 ms the unfollow still holds, and each change has sent FOLLOWING_CHANGED once.
        idle(300);
        assertFalse(author.isFollowingAuthor());
        assertEquals(2, count(User$Message.FOLLOWING_CHANGED));
    }

    @Test
    public void syncFetchesTheFeedsOfTheSections() {
        Section tech = user.addSection(section("flipboard/topic/technology", "flipboard"), null);
        await(() -> !tech.inProgress.get());
        List<Object> updates = new ArrayList<Object>();
        // Records the arg of each cover-section notification; the first is an FLObject whose
        // refresh flag is false.
        user.coverSection.register((section, message, arg) -> updates.add(arg));
        user.sync(false);
        await(() -> updates.size() == 1);

        assertFalse(((FLObject) updates.get(0)).getBoolean("refresh"));
        // The sync fills the cover section with six items and chooses cover-1 as its cover item.
        assertEquals(6, user.coverSection.items.size());
        assertEquals("cover-1", user.coverSection.coverItem.id);
        assertTrue(user.coverSection.hasNewItems());
        assertFalse(user.coverSection.needsUpdate);
        assertTrue(user.lastUpdateTime > 0);
        assertEquals("tech-header", tech.headerItem.id);
        assertEquals("tech-1", tech.tocItem.id);
        // The technology section's header, table-of-contents item and three cached items all come
        // from the same sync.
        assertEquals(3, SectionDataCache.load(tech).size());
    }

    @Test
    public void unreadCountGoesIntoTheNotificationsSection() {
        // One pending invite gives the notifications section an unread count of one, once a
        // flipboard account and the uid are set.
        FlapStubServer.invite(uid, FlapStubServer.addMagazine("someone", "Shared"));
        UserService flipboard = new UserService();
        flipboard.service = "flipboard";
        flipboard.userid = uid;
        user.addAccount(new Account(flipboard));
        user.setUid(uid);
        await(() -> user.getNotificationsSection().unreadCount == 1);
    }

    @Test
    public void reloginDialogLeadsToSigningInAgain() {
        FlipboardActivity activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        user.setUid(uid);
        // The server asks for a twitter sign-in, and adding the twitter section leads to the
        // "relogin" dialog on the running activity.
        FlapStubServer.needRelogin(uid, "twitter");
        Section twitter = user.addSection(section("twitter", "twitter"), null);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("relogin") != null);

        FLAlertDialogFragment dialog = (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("relogin");
        assertEquals("Please sign in to Twitter again", dialog.title);
        assertTrue(twitter.needsUpdate);
        assertTrue(FlipboardManager.instance.reloginDialogShown);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to signing in again. The account returns, the dialog flag
        // clears, and a fetch then yields two items.
        await(() -> user.hasAccount("twitter"));
        assertFalse(FlipboardManager.instance.reloginDialogShown);
        assertEquals(2, fetch(twitter, false).items.size());
    }
}
