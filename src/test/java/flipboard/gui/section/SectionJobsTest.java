/*
 * Checks what the section screen does over time: building pages on open, flipping and loading more
 * pages, marking items read on the server, reacting to Section messages, the empty and failed
 * cases, and the final refresh page. Each test opens a section through SectionTestBase and then
 * sends Section$Message notifications by hand. It drains or awaits until fragment.updating is
 * false before reading groups, currentIndex or the scrubber text. The refresh helper builds the
 * END_UPDATE payload, whose flag decides between a full rebuild and a merge.
 */
package flipboard.gui.section;

import static flipboard.Drain.await;
import static flipboard.gui.flipping.FlipTransitionBase$Direction.NEXT;
import static flipboard.gui.flipping.FlipTransitionBase$Direction.PREVIOUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import flipboard.Drain;
import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.gui.item.HomeFeedCoverView;
import flipboard.io.UsageManagerV1;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.FlapCallback;
import flipboard.service.FlapClient;
import flipboard.service.Section;
import flipboard.service.Section$Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The section screen's jobs, each from the app's start on the stand-in server.
 */
public class SectionJobsTest extends SectionTestBase {

    /**
     * Builds the END_UPDATE payload. In the tests below, true rebuilds every page starting from
     * the first, and false merges new items while keeping the page that is shown.
     */
    static FLObject refresh(boolean refresh) {
        FLObject data = new FLObject();
        data.put("refresh", refresh);
        return data;
    }

    @Test
    public void openingTheHomeFeedMakesItsPages() throws Exception {
        // With no section id, the home feed opens.
        open(null);
        // The cover item's group comes first, as the cover card of the section.
        assertTrue(fragment.groups.get(0).cover);
        assertEquals(fragment.section, ((HomeFeedCoverView) page(0).getChildAt(1)).section);
        // The "group" item became a page of its own items, which knows it.
        Group expanded = fragment.groups.get(2);
        assertEquals("cover-4", expanded.container.item.id);
        assertEquals(expanded.container.item.items, expanded.items);
        assertEquals("Page 1 of 3", fragment.scrubber.getText().toString());
        // Usage events are logged as a name, a space and then the parameters, so the prefix match
        // finds the section-open timing event.
        assertTrue(UsageManagerV1.instance.events.stream().anyMatch(e -> e.startsWith("timing.section_open ")));
    }

    @Test
    public void flippingMovesThePageAndLoadsMore() throws Exception {
        open(null);
        // Accessibility is turned on so that the flip view's content description can be checked
        // against the scrubber text.
        AccessibilityManager manager = (AccessibilityManager) feed.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        fragment.accessibilityManager = manager;
        flip(NEXT);
        assertEquals(1, fragment.currentIndex);
        // Only forward flips are counted, so the backward flip later leaves the count at 1.
        assertEquals(1, BundledHomeFeedOnboarding.getFlips());
        // Within 3 pages of the end, more pages are made of the items left.
        await(() -> fragment.groups.size() == 4 && !fragment.updating.get());
        // The new group starts with cover-5, the first item that had not yet been paged.
        assertEquals("cover-5", fragment.groups.get(3).items.get(0).id);
        assertEquals("Page 2 of 4", fragment.scrubber.getText().toString());
        assertEquals("Page 2 of 4", fragment.flipTransitionViews.getContentDescription());
        flip(PREVIOUS);
        assertEquals(0, fragment.currentIndex);
        assertEquals(1, BundledHomeFeedOnboarding.getFlips());
    }

    /**
     * Asks the server for the unread count of unreadId and waits until the callback fills it in.
     * Here -1 means no answer yet, and onFailure leaves it at -1, so the wait only ends on a
     * success.
     */
    int unreadCount(String unreadId) {
        int[] count = {-1};
        FlapClient.getInstance().unreadCount(uid, unreadId, new FlapCallback() {
            @Override
            public void onSuccess(Object result) {
                // The reply is an FLObject. Its unreadCount is read through Number, so any boxed
                // numeric type works.
                count[0] = ((Number) ((FLObject) result).get("unreadCount")).intValue();
            }

            @Override
            public void onFailure(String message) {
            }
        });
        await(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void flippingPastPagesMarksTheirItemsReadOnTheServer() throws Exception {
        open("flipboard/topic/design");
        assertEquals(12, unreadCount("unread/design"));
        // Pages of two items: the pages left are the first, the second, then the third.
        flip(NEXT);
        flip(NEXT);
        flip(PREVIOUS);
        // The drop from twelve to seven means five items of the pages flipped past were marked
        // read.
        await(() -> unreadCount("unread/design") == 7);
    }

    @Test
    public void sectionUpdatesChangeThePages() throws Exception {
        open(null);
        Section section = fragment.section;
        // The screen leaves page 0 first, so that returning to the cover page after NEW_COVER_ITEM
        // can be seen.
        flip(NEXT);
        // A new cover item replaces the cover page and shows it.
        SectionPage cover = page(0);
        section.notifyObservers(Section$Message.NEW_COVER_ITEM, null);
        Drain.all();
        // NEW_COVER_ITEM builds a new cover page rather than reusing the old one.
        assertNotSame(cover, page(0));
        assertTrue(page(0).getChildAt(1) instanceof HomeFeedCoverView);
        assertEquals(0, fragment.currentIndex);
        assertEquals("Page 1 of " + fragment.groups.size(), fragment.scrubber.getText().toString());
        // New items go in front, and the page shown keeps its place.
        FeedItem fresh = item("fresh");
        List<FeedItem> items = new ArrayList<FeedItem>(section.getItems());
        items.add(0, fresh);
        section.setItems(items);
        section.newItems = true;
        section.notifyObservers(Section$Message.END_UPDATE, refresh(false));
        await(() -> fragment.groups.get(0).items.contains(fresh));
        // The page shown stays at index 1 in both the fragment and the flip view, so the merge did
        // not move the view.
        assertEquals(1, fragment.currentIndex);
        assertEquals(1, fragment.flipTransitionViews.getCurrentViewIndex());
        // A new cover item with pages before the cover page goes in front and shows.
        section.notifyObservers(Section$Message.NEW_COVER_ITEM, null);
        Drain.all();
        assertTrue(fragment.groups.get(0).cover);
        assertEquals(0, fragment.flipTransitionViews.getCurrentViewIndex());
        assertEquals(0, fragment.currentIndex);
        assertEquals("Page 1 of " + fragment.groups.size(), fragment.scrubber.getText().toString());
        // A full refresh makes the pages again, from the first.
        section.notifyObservers(Section$Message.END_UPDATE, refresh(true));
        // After the full rebuild the cover group is first, and the fresh item lands in group 1.
        await(() -> fragment.groups.get(1).items.contains(fresh) && !fragment.updating.get());
        assertEquals(0, fragment.currentIndex);
        assertEquals(0, fragment.flipTransitionViews.getCurrentViewIndex());
        assertEquals("Page 1 of " + fragment.groups.size(), fragment.scrubber.getText().toString());
        // A reload asked for while the section updates waits for the update's end.
        section.newItems = false;
        // inProgress is true only while reload runs. Reload therefore sees an update in progress
        // and sets reloadOnUpdateEnd instead of reloading, and the next END_UPDATE clears the
        // flag.
        section.inProgress.set(true);
        fragment.reload();
        section.inProgress.set(false);
        assertTrue(fragment.reloadOnUpdateEnd);
        section.notifyObservers(Section$Message.END_UPDATE, null);
        Drain.all();
        assertFalse(fragment.reloadOnUpdateEnd);
    }

    @Test
    public void anEmptySectionSaysSoAndAFailedFetchShowsTheError() throws Exception {
        // start is used, not open, because settle waits for a non-empty group list and this
        // section never gets one.
        start("flipboard/topic/empty");
        await(() -> "You're up to date".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> fragment.loadingView.getVisibility() == View.GONE);
        assertTrue(fragment.groups.isEmpty());
        // Finishes the screen and builds a new one from the same intent, with a server URL where
        // the fetch fails; an "error" dialog is expected.
        feed.finish();
        user.manager.prefs.edit().putString("server_url", "http://127.0.0.1:1").commit();
        feed();
        await(() -> feed.getSupportFragmentManager().findFragmentByTag("error") != null);
    }

    @Test
    public void theFeedEndsWithOneRefreshPage() throws Exception {
        open(null);
        // There is one page per group, plus the trailing refresh page, whose tag is listed in
        // groupTags.
        assertEquals(fragment.groups.size() + 1, pages());
        assertTrue(fragment.groupTags.contains("synthetic-action-refresh"));
        // The first-use hint showed once, with its usage event.
        assertEquals("Swipe to flip, tap a story to read it", ShadowToast.getTextOfLatestToast());
        assertTrue(UsageManagerV1.instance.events.contains("general.hint {type=flipOrTapHintToast}"));
        // This call adds one group, which makes five pages with the refresh page. The toast count
        // stays at one, so the hint does not repeat.
        fragment.loadPages(3, false, false);
        await(() -> fragment.groups.size() == 4 && !fragment.updating.get());
        assertEquals(5, pages());
        assertEquals(1, ShadowToast.shownToastCount());
        // The refresh page's row asks for newer items from the first page.
        flip(NEXT);
        // Page 4 is the refresh page. A click on its row sets section.prepending until the newer
        // items arrive, and the screen then returns to page 0.
        page(4).getChildAt(0).performClick();
        assertTrue(fragment.section.prepending);
        await(() -> !fragment.section.prepending);
        assertEquals(0, fragment.currentIndex);
    }
}
