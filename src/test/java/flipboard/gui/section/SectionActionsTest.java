/*
 * Exercises the section screen's actions after SectionTestBase has started the app: accepting an
 * invite, sharing and invite links, the header, flipping an item into a magazine, dismissing the
 * popup and hiding an item. Small helpers find dialog fragments by tag, read the share intent that
 * was started, and choose popup entries by calling the popup's click listener with the item of a
 * given id. Every helper reads feed or fragment, so start or open must run first.
 */
package flipboard.gui.section;

import static flipboard.Drain.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import flipboard.Drain;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.stubs.FlapStubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The section screen's actions, from the app's start, against the stand-in server.
 */
public class SectionActionsTest extends SectionTestBase {

    /**
     * Returns null until a fragment with this tag has been added. The cast fails if the tag holds
     * a fragment of another type.
     */
    FLAlertDialogFragment dialog(String tag) {
        return (FLAlertDialogFragment) feed.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The one-element array lets the lambda keep the intent it finds. The short-circuit stops a
     * later poll from overwriting a found intent, because each getNextStartedActivity call
     * consumes the intent it returns. The started intent carries the share intent under
     * EXTRA_INTENT.
     */
    Intent shared() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(feed).getNextStartedActivity()) != null);
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Acts on the most recent popup shown anywhere, so the menu must have been opened just before
     * this call.
     */
    static void pick(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /**
     * Opens the section's actions popup, then picks the entry whose menu item id equals the string
     * resource id passed in.
     */
    void menu(int action) {
        fragment.getView().findViewById(R.id.section_actions).performClick();
        pick(action);
    }

    @Test
    public void anAcceptedInviteMakesTheUserAContributor() throws Exception {
        // The magazine belongs to another user and the invite goes to uid, so accepting it makes
        // this user a contributor.
        String magazine = FlapStubServer.addMagazine("owner" + uid, "Shared");
        FlapStubServer.invite(uid, magazine);
        start(magazine);
        await(() -> dialog("invite") != null);
        FLAlertDialogFragment ask = dialog("invite");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the contributor list to fill after the positive button has been clicked.
        await(() -> user.contributorMagazines != null && !user.contributorMagazines.isEmpty());
        assertEquals(magazine, user.contributorMagazines.get(0).remoteid);
        assertEquals("You can now flip stories into Shared.", dialog("invite").message);
        // Accepting again is refused: the invite is used.
        ask.listener.onPositiveButtonClicked(ask);
        // The listener is called a second time on the same fragment. The server refuses the used
        // invite, and the dialog's message changes to the failure text.
        await(() -> "The invite could not be accepted. Please try again later.".equals(dialog("invite").message));
    }

    @Test
    public void theSectionLinkIsSharedOrSentAsAnInvite() throws Exception {
        open("flipboard/topic/news");
        // The base URL returned here is what every share link is expected to start with.
        String server = FlapStubServer.start();
        menu(R.string.share_section);
        Intent share = shared();
        assertEquals("flipboard/topic/news", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the prefix is checked; the path after /s/ is not fixed here.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(server + "/s/"));
        menu(R.string.invite_contributors);
        // The section id is percent-encoded in the invite link, so each slash becomes %2F.
        assertEquals("Help me build my magazine: " + server + "/section/flipboard%2Ftopic%2Fnews", shared().getStringExtra(Intent.EXTRA_TEXT));
        // Without the server the user is told; without the activity the replies are dropped.
        user.manager.prefs.edit().putString("server_url", "http://127.0.0.1:1").commit();
        // With the server URL pointing where requests fail, sharing ends in a dialog tagged
        // "error".
        menu(R.string.share_section);
        await(() -> dialog("error") != null);
        // Restores the working URL, then sends two requests whose replies can only arrive after
        // the screen has been destroyed.
        user.manager.prefs.edit().putString("server_url", server).commit();
        menu(R.string.share_section);
        menu(R.string.invite_contributors);
        controller.pause().stop().destroy();
        // The sleep gives the replies time to come back before draining. No activity may start
        // from them, since the screen that asked is gone.
        Thread.sleep(200);
        Drain.all();
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void theHeaderOpensTheSectionsHeaderItem() throws Exception {
        open("flipboard/topic/technology");
        // Child 0 of the first page is the header. It shows the section id, followed by a
        // middle-dot suffix while a header item exists.
        TextView header = (TextView) page(0).getChildAt(0);
        assertEquals("flipboard/topic/technology · About", header.getText().toString());
        header.performClick();
        Drain.all();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals(fragment.section.headerItem.title, title.getText().toString());
        // New sidebar data shows on the first page.
        fragment.section.headerItem = null;
        fragment.section.notifyObservers(Section$Message.NEW_SIDEBAR_DATA, null);
        Drain.all();
        assertEquals("flipboard/topic/technology", ((TextView) page(0).getChildAt(0)).getText().toString());
    }

    @Test
    public void anItemIsFlippedIntoAMagazine() throws Exception {
        // The magazine is owned by uid, so after the refresh it is the user's only magazine and
        // the first entry of the flip menu.
        String magazine = FlapStubServer.addMagazine(uid, "Mine");
        open("flipboard/topic/science");
        user.refresh();
        await(() -> user.getAllMagazines().size() == 1);
        View row = page(0).getChildAt(1);
        row.findViewById(R.id.item_flip).performClick();
        pick(0);
        await(() -> "Flipped into Mine".equals(ShadowToast.getTextOfLatestToast()));
        // A new Section object fetches the magazine from the server, which shows the flip was
        // stored there and not only locally.
        Section flips = new Section(magazine, "Mine", "flipboard", null, false);
        flips.fetch(false, null, null);
        await(() -> flips.getItems().size() == 1);
        // A row's tag holds the FeedItem shown in that row.
        assertEquals(((FeedItem) row.getTag()).id, flips.getItems().get(0).id);
    }

    @Test
    public void aTouchClosesThePopupAndAHiddenItemLeavesItsPage() throws Exception {
        open("flipboard/topic/science");
        fragment.getView().findViewById(R.id.section_actions).performClick();
        PopupMenu popup = fragment.popup;
        assertTrue(shadowOf(popup).isShowing());
        // A down touch on the flip view dismisses the popup and clears the fragment's reference to
        // it.
        fragment.flipTransitionViews.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(fragment.popup);
        assertFalse(shadowOf(popup).isShowing());
        View row = page(0).getChildAt(1);
        FeedItem item = (FeedItem) row.getTag();
        // A long click hides the item. The page then holds the header plus one row per remaining
        // item, so its child count is one more than the group's item count.
        row.performLongClick();
        Drain.all();
        assertEquals("This story is now hidden.", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.groups.get(0).items.contains(item));
        assertEquals(1 + fragment.groups.get(0).items.size(), page(0).getChildCount());
        // After a reload, no group holds the hidden item's id.
        fragment.reload();
        settle();
        assertTrue(fragment.groups.stream().noneMatch(group -> group.items.stream().anyMatch(shown -> shown.id.equals(item.id))));
    }
}
