/*
 * Calls the section fragment's lower-level rules directly: how nextGroup fills a page from an item
 * list, how a container item splits into pages, where ad pages go, how inserts at the top move
 * currentIndex, and when the refresh page is added. Each test opens a section first so that the
 * fragment and its groups exist, then feeds it items built with item() and waits for updating to
 * clear. The list and ids helpers build mutable input lists and turn groups into id lists for
 * comparison.
 */
package flipboard.gui.section;

import static flipboard.Drain.await;
import static flipboard.gui.flipping.FlipTransitionBase$Direction.NEXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Section;
import flipboard.service.Section$Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the section screen's jobs rest on.
 */
public class SectionRulesTest extends SectionTestBase {

    /**
     * Arrays.asList is fixed-size, so the items are copied into an ArrayList that nextGroup can
     * remove taken items from.
     */
    static ArrayList<FeedItem> list(FeedItem... items) {
        return new ArrayList<FeedItem>(Arrays.asList(items));
    }

    static List<String> ids(Group group) {
        List<String> ids = new ArrayList<String>();
        group.items.forEach(item -> ids.add(item.id));
        return ids;
    }

    @Test
    public void itemsAreGroupedToFitThePage() throws Exception {
        open("flipboard/topic/science");
        // 320 by 470 dp hold two items; a part page waits for more items unless allowed.
        ArrayList<FeedItem> items = list(item("a"), item("b"), item("c"));
        ArrayList<FeedItem> deferred = new ArrayList<FeedItem>();
        // Sizes are in dp. At 320 by 470, a and b fit, and both are removed from the list, leaving
        // c.
        assertEquals(Arrays.asList("a", "b"), ids(fragment.nextGroup(items, fragment.groups, deferred, 320, 470, true)));
        // With only c left and the last flag false, a part page is refused: null is returned and c
        // stays in the list.
        assertNull(fragment.nextGroup(items, fragment.groups, deferred, 320, 470, false));
        assertEquals(Arrays.asList("c"), ids(fragment.nextGroup(items, fragment.groups, deferred, 320, 470, true)));
        // 640 by 470 dp hold four; a hidden item is held back and a "group" item ends the page.
        FeedItem hidden = item("h");
        user.hideItem(hidden);
        FeedItem group = item("g");
        group.type = "group";
        group.items = list(item("g1"), item("g2"), item("g3"));
        items = list(hidden, item("d"), group, item("e"));
        // The hidden item moves to deferred and d is taken. The "group" item ends the page and
        // stays at the head of the list for the next call.
        assertEquals(Arrays.asList("d"), ids(fragment.nextGroup(items, fragment.groups, deferred, 640, 470, true)));
        assertEquals(list(hidden), deferred);
        assertSame(group, items.get(0));
        // A "group" item becomes pages of its own items, each knowing the item.
        List<Group> pages = SectionFragment.getContainerGroups(fragment, group, fragment.groups);
        assertEquals(Arrays.asList("g1", "g2"), ids(pages.get(0)));
        assertEquals(Arrays.asList("g3"), ids(pages.get(1)));
        assertSame(group, pages.get(1).container.item);
    }

    @Test
    public void pagesGoWhereTheirGroupsAre() throws Exception {
        open(null);
        flip(NEXT);
        // An ad goes after the page shown; the other pages are made again in their groups' places.
        FLAdManager$AdAsset ad = new FLAdManager$AdAsset();
        ad.ad = "Buy one";
        ad.item = item("ad");
        FLAdManager.ad = ad;
        flip(NEXT);
        // Waits until there is one page per group plus the refresh page.
        await(() -> pages() == fragment.groups.size() + 1 && !fragment.updating.get());
        // The screen shows index 2 after two flips, so the ad page is at 3. The other groups keep
        // matching their pages by index, and the refresh page is last at 5.
        assertTrue(page(3) instanceof SectionAdPage);
        for (int i : new int[] {0, 1, 2, 4}) {
            assertSame(fragment.groups.get(i), page(i).group);
        }
        assertTrue(page(5).group.tag.equals("synthetic-action-refresh"));
        assertEquals(2, fragment.flipTransitionViews.getCurrentViewIndex());
        // The scrubber hides on the ad page.
        flip(NEXT);
        // INVISIBLE hides the scrubber but keeps its layout space.
        assertEquals(View.INVISIBLE, fragment.scrubber.getVisibility());
        flip(NEXT);
        assertEquals(View.VISIBLE, fragment.scrubber.getVisibility());
        // Withdrawn ads (the new one and the one shown before) make no pages.
        ad.ad = null;
        FLAdManager.ad = ad;
        fragment.flipTransitionViews.flipToFirst();
        await(() -> fragment.groups.get(1) instanceof Group$AdGroup && pages() == fragment.groups.size() - 2);
        assertSame(fragment.groups.get(2), page(1).group);
    }

    @Test
    public void topInsertsGoAfterAProfilePageAndMoveTheIndex() throws Exception {
        open("flipboard/topic/science");
        Section section = fragment.section;
        // The profile item is tracked as a group of its own ahead of the others, and inserts go
        // after it.
        FeedItem profile = item("profile");
        profile.type = "synthetic-client-profile-page";
        fragment.trackGroup(new Group(section, SectionFragment.getPageLayout(), profile, true));
        flip(NEXT);
        List<FeedItem> items = list(item("new-1"), item("new-2"), item("new-3"));
        items.addAll(section.getItems());
        section.setItems(items);
        section.newItems = true;
        FLObject data = new FLObject();
        // The empty payload has no refresh flag, so END_UPDATE merges the new items instead of
        // rebuilding.
        section.notifyObservers(Section$Message.END_UPDATE, data);
        await(() -> fragment.groups.size() == 4 && !fragment.updating.get());
        // new-1 and new-2 fill group 1 and new-3 fills group 2, both after the profile group. The
        // shown page moves from index 1 to 3 because two groups were inserted before it.
        assertEquals(Arrays.asList("new-1", "new-2"), ids(fragment.groups.get(1)));
        assertEquals(Arrays.asList("new-3"), ids(fragment.groups.get(2)));
        assertEquals(3, fragment.currentIndex);
        // While prepending, inserts that end after the page shown leave the index alone.
        fragment.flipTransitionViews.flipToFirst();
        items.add(0, item("new-4"));
        // While prepending, an insert that ends after page 0 leaves currentIndex at 0.
        section.prepending = true;
        section.notifyObservers(Section$Message.END_UPDATE, data);
        await(() -> fragment.groups.size() == 5 && !fragment.updating.get());
        assertEquals(0, fragment.currentIndex);
    }

    @Test
    public void theRefreshPageNeedsTheFeedsEndOrNoItemsLeft() throws Exception {
        open("flipboard/topic/science");
        assertEquals(fragment.groups.size() + 1, pages());
        // Before the feed's end it needs refresh pages on, a fully loaded section and no items left.
        Section section = fragment.section;
        // With eof false the feed's end has not been reached, so the refresh page depends on the
        // other conditions.
        section.eof = false;
        // Seven items at two per page give three full groups, and the seventh item waits for more.
        // With an item left, no refresh page is added, so there are three pages.
        section.setItems(list(item("1"), item("2"), item("3"), item("4"), item("5"), item("6"), item("7")));
        fragment.reload();
        await(() -> fragment.groups.size() == 3 && !fragment.updating.get());
        assertEquals(3, pages());
        // With refresh pages turned on, paging the last item leaves none, so the refresh page
        // appears: four groups and five pages.
        fragment.showRefreshPage = true;
        fragment.loadPages(3, false, false);
        await(() -> fragment.groups.size() == 4 && !fragment.updating.get());
        assertEquals(5, pages());
    }
}
