/*
 * Drives the shared User against FlapStubServer under a fresh uid and checks each sync rule
 * through the messages SyncTestBase collects, using await for the asynchronous replies. Server
 * helpers such as saveSections, refuseNextRequests and needRelogin set up what the next requests
 * will meet, so they come before the User call that sends them. The server accepts an upload only
 * when its revision equals the one it holds. It marks a fetched state unmodified when the asked
 * revision is at least its own.
 */
package flipboard.service;

import static flipboard.Drain.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FLObject;
import flipboard.model.UserState;
import flipboard.stubs.FlapStubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the sync rests on, grouped: revisions, uploads, flags, the magazine counter, section
 * content and relogin.
 */
public class SyncRulesTest extends SyncTestBase {

    // Revisions

    @Test
    public void revisionsDecideWhoseStateWins() {
        assertFalse(user.isLoggedIn());
        // While not logged in, the new observer is expected to hear SYNC_FAILED right away.
        user.addObserver((sender, message, arg) -> messages.add("observer " + message));
        assertTrue(messages.contains("observer " + User$Message.SYNC_FAILED));

        user.setUid(uid);
        user.addSection(section("flipboard/topic/news", "flipboard"), null);
        // Cancelling the sync and clearing pendingState keep the news section from being uploaded.
        // The fresh state at revision 5 is ahead of the revision 1 that saveSections below gives
        // the server.
        user.syncTask.cancel();
        user.pendingState = null;
        user.userState = new UserState((UserState) null);
        user.userState.state.revision = 5;
        FlapStubServer.saveSections(uid, "flipboard/topic/science");
        // Adding an observer, even a null one, is relied on to start a sync. With the server at 1
        // behind the local 5, the local state is expected to be queued for upload, and science
        // must not appear.
        user.addObserver(null);
        await(() -> messages.contains(User$Message.SYNC_SUCCEEDED));
        assertNotNull("an older server state is answered with the local one", user.pendingState);
        assertNull(user.findSection("flipboard/topic/science"));

        // This second save moves the server to revision 2, still behind the local 5. The fetched
        // state must leave the sections alone while the local revision takes the server's number.
        FlapStubServer.saveSections(uid, "flipboard/topic/science");
        Heard info = new Heard();
        user.fetchUserInfo(info);
        info.awaitOne();
        assertEquals("an older unmodified state lends its revision", 2, user.userState.getRevision());
        assertNull(user.findSection("flipboard/topic/science"));
    }

    @Test
    public void emptyUserInfoChangesNothing() {
        // This uid has no accounts, magazines or state on the server, so userInfo answers an empty
        // object. The observer still hears success.
        user.setUid(uid);
        int sections = user.sections.size();
        Heard info = new Heard();
        user.fetchUserInfo(info);
        assertEquals("success", info.awaitOne().heard.get(0));
        assertTrue(user.accounts.isEmpty());
        assertNull(user.userState);
        assertEquals(sections, user.sections.size());
    }

    // Uploads

    @Test
    public void refusedUploadTakesTheServerUserInfo() {
        // Saved before login, the server holds revision 1 with only science and refuses any upload
        // with another revision. The user is expected to end on the server's state.
        FlapStubServer.saveSections(uid, "flipboard/topic/science");
        user.setUid(uid);
        user.addSection(section("flipboard/topic/news", "flipboard"), null);
        user.scheduleSync(0);
        await(() -> messages.contains(User$Message.SYNC_SUCCEEDED));
        assertEquals(1, user.userState.getRevision());
        assertNotNull(user.findSection("flipboard/topic/science"));
        assertNull(user.findSection("flipboard/topic/news"));
    }

    @Test
    public void failedUploadReportsSyncFailed() {
        user.setUid(uid);
        Section news = user.addSection(section("flipboard/topic/news", "flipboard"), null);
        // refuseNextRequests counts every request, so the section's own feed fetch must finish
        // first or it could take the single refusal meant for the upload.
        await(() -> !news.inProgress.get());
        FlapStubServer.refuseNextRequests(1);
        user.scheduleSync(0);
        await(() -> messages.contains(User$Message.SYNC_FAILED));
        assertNull(user.userState);
    }

    @Test
    public void pendingStateSavedBeforeARestartIsSentAfterIt() {
        user.setUid(uid);
        user.addSection(section("flipboard/topic/news", "flipboard"), null);
        // With this User's sync cancelled, the pending state can reach the server only through the
        // second User built from the same uid.
        user.syncTask.cancel();
        User again = new User(uid);
        assertNotNull(again.syncTask);
        again.scheduleSync(0);
        // The server starts this uid at revision 0. Only an upload carrying 0 is accepted, and the
        // server answers it with 1.
        await(() -> again.userState != null && again.userState.getRevision() == 1);
    }

    // Flags

    @Test
    public void refusedFollowAndUnfollowRestoreTheFlag() {
        user.setUid(uid);
        Section self = section("flipboard/user/self", "flipboard");
        self.tocSection.feedType = "profile";
        // With the section's userid set to the test's own uid, the follow names the user themself,
        // which the server's follow case refuses.
        self.tocSection.userid = uid;
        user.followAuthor(self, null);
        // Two FOLLOWING_CHANGED per call are expected: one when the flag flips ahead of the reply,
        // one when the refusal restores it.
        await(() -> count(User$Message.FOLLOWING_CHANGED) == 2);
        assertFalse(self.isFollowingAuthor());

        self.tocSection.isFollowingAuthor = true;
        // The server holds no follow for this uid, so the unfollow is refused too, and the flag
        // comes back after the reply.
        user.unfollowAuthor(self, null);
        assertFalse(self.isFollowingAuthor());
        await(() -> count(User$Message.FOLLOWING_CHANGED) == 4);
        assertTrue(self.isFollowingAuthor());
    }

    // The magazine counter

    @Test
    public void refusedMagazineRequestsOnlyReleaseTheCounter() {
        user.setUid(uid);
        // The test takes two refusals to cover every request of one fetchMagazines call. The idle
        // lets any late MAGAZINES_CHANGED arrive before the count is checked.
        FlapStubServer.refuseNextRequests(2);
        user.fetchMagazines();
        await(() -> user.pendingRequests.get() == 0);
        idle(50);
        assertEquals(0, count(User$Message.MAGAZINES_CHANGED));
        user.fetchMagazines();
        await(() -> count(User$Message.MAGAZINES_CHANGED) == 1);
    }

    // Section content

    @Test
    public void offlinePausedOrMeteredRequestsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) FlipboardManager.instance.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Section cover = user.coverSection;
        // Three blocked cases follow in turn: no network, paused on Wi-Fi, and unpaused on mobile.
        // None may start a request for the cover.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        user.sync(false);
        FlipboardManager.instance.setPaused(true);
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        user.sync(false);
        assertFalse(user.syncIfStale(0));
        FlipboardManager.instance.setPaused(false);
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertFalse(user.syncIfStale(0));
        assertFalse(cover.inProgress.get());
        assertNull(cover.items);

        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        // A limit of 0 starts a sync. The call right after, with 60000, is expected to decline
        // because that sync has only just begun.
        assertTrue(user.syncIfStale(0));
        assertFalse(user.syncIfStale(60000));
        await(() -> cover.items != null);
    }

    /**
     * Builds a connected, available NetworkInfo of the given type with subtype 0, for the shadowed
     * ConnectivityManager.
     */
    static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void refreshOfAnUnchangedFeedHasNoNewItems() {
        // FlapStubServer answers this id with the same items from feeds.json every time, so the
        // refresh finds nothing new after the first fetch.
        Section tech = fetch(section("flipboard/topic/technology", "flipboard"), false);
        assertTrue(tech.hasNewItems());
        List<Object> updates = new ArrayList<Object>();
        tech.register((section, message, arg) -> updates.add(arg));
        tech.refresh(null);
        await(() -> updates.size() == 1);
        assertTrue(((FLObject) updates.get(0)).getBoolean("refresh"));
        assertFalse(tech.hasNewItems());
    }

    @Test
    public void failedUpdateGoesToTheCallbackWithoutEndUpdate() {
        Section tech = section("flipboard/topic/technology", "flipboard");
        List<Object> heard = new ArrayList<Object>();
        tech.register((section, message, arg) -> heard.add(message));
        // The single refusal goes to the update itself. The idle gives any section message time to
        // show up, and none may.
        FlapStubServer.refuseNextRequests(1);
        tech.fetchUpdate(false, result -> heard.add("callback"), null);
        await(() -> !heard.isEmpty());
        idle(50);
        assertEquals("[callback]", heard.toString());
        assertNull(tech.items);
    }

    // Relogin

    @Test
    public void reloginDialogShowsOnceUntilAButtonClearsIt() {
        FlipboardActivity activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        user.setUid(uid);
        // FlapStubServer refuses feeds whose service is in the uid's relogin set and names it in
        // reloginService. No login request follows, so every fetch below is refused.
        FlapStubServer.needRelogin(uid, "twitter");
        Section twitter = user.addSection(section("twitter", "twitter"), null);
        await(() -> dialog(activity) != null);
        FLAlertDialogFragment first = dialog(activity);
        first.dismiss();

        // needsUpdate is cleared so that its turning true again proves the refused reply came
        // back, while no dialog may reappear after a plain dismiss.
        twitter.needsUpdate = false;
        fetch(twitter, false);
        await(() -> twitter.needsUpdate);
        idle(50);
        assertNull(dialog(activity));

        // Only after a button click is the next refused fetch expected to show the dialog again.
        first.listener.onNegativeButtonClicked(first);
        fetch(twitter, false);
        await(() -> dialog(activity) != null);
    }

    /**
     * Finds the dialog by its "relogin" tag, null when none is added.
     */
    static FLAlertDialogFragment dialog(FlipboardActivity activity) {
        return (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("relogin");
    }
}
