/*
 * Checks User's local bookkeeping with FlapStubServer behind it: sections, accounts, magazines,
 * muting, hidden items and state changes. Many tests call restart(), which builds a second User
 * for the same uid between Drain.all calls, so their assertions read what the first User stored
 * rather than what it holds in memory. messages keeps each User message with its argument as a
 * pair, which observersHearEachChange inspects.
 */
package flipboard.service;

import static flipboard.Drain.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.otto.Subscribe;

import flipboard.Drain;
import flipboard.gui.section.SectionFragment$ItemHidden;
import flipboard.io.UsageManagerV1;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.model.UserService;
import flipboard.model.UserState;
import flipboard.stubs.FlapStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    FlipboardManager manager;
    User user;
    final List<Object[]> messages = new ArrayList<Object[]>();

    @Before
    public void start() throws Exception {
        manager = FlipboardManager.instance;
        manager.prefs.edit().putString("server_url", FlapStubServer.start()).commit();
        user = manager.user;
        Drain.all();
        user.register((sender, message, arg) -> messages.add(new Object[]{message, arg}));
    }

    static Section section(String id) {
        return new Section(id, id, "flipboard", null, false);
    }

    static UserService service(String name, String userid, boolean subscribed, boolean entitled) {
        UserService service = new UserService();
        service.service = name;
        service.userid = userid;
        service.subscribed = subscribed;
        service.entitled = entitled;
        return service;
    }

    User restart() {
        Drain.all();
        User again = new User(user.uid);
        Drain.all();
        return again;
    }

    static List<String> ids(List<Section> sections) {
        List<String> ids = new ArrayList<String>();
        for (Section section : sections) {
            ids.add(section.getSectionId());
        }
        return ids;
    }

    /**
     * Gives the user uid 42, an empty state and sections a and b after the cover.
     */
    User loggedIn() {
        user.setUid("42");
        user.userState = new UserState((UserState) null);
        user.addSection(section("a"), null);
        user.addSection(section("b"), null);
        return user;
    }

    @Test
    public void startUpKeepsTheCoverFirstAndDropsStaleSections() {
        assertEquals("auth/flipboard/coverstories", user.sections.get(0).getSectionId());
        assertEquals(0, user.coverSection.position);
        assertTrue(manager.prefs.getBoolean("has_cleared_old_item_storage", false));
        Section privateSection = new Section("p", "p", "twitter", null, true);
        user.addSection(privateSection, null);
        TocSection library = new TocSection();
        library.remoteid = "lib";
        library.isLibrarySection = true;
        // Eight days back: 8 × 24 × 3600 × 1000 = 691,200,000 ms before now.
        library.lastUpdated = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        user.addSection(new Section(library), null);
        user.addAccount(new Account(service("flipboard", "7", false, false)));

        // Only the cover is expected after the restart, still under the same databaseId. Neither
        // the section built with a final true nor the eight-day-old library section is kept.
        User again = restart();
        assertEquals(Arrays.asList("auth/flipboard/coverstories"), ids(again.sections));
        assertEquals(user.coverSection.databaseId, again.coverSection.databaseId);
        assertTrue(again.librarySections.isEmpty());
        assertNotNull(again.notificationsSection);
        assertTrue(restart().librarySections.size() == 1);
    }

    @Test
    public void setUidLogsInOnce() {
        user.addSection(section("a"), null);
        user.setUid("42");
        assertEquals("42", manager.prefs.getString("uid", null));
        assertEquals(manager.deviceId, UsageManagerV1.instance.deviceId);
        // A section added before setUid is expected to survive a restart.
        assertTrue(restart().findSection("a") != null);
        // Once 42 is set, any other uid, 0 included, must throw IllegalArgumentException, while
        // setting 42 again passes.
        for (String uid : new String[]{"0", "43"}) {
            try {
                user.setUid(uid);
                fail(uid);
            } catch (IllegalArgumentException expected) {
            }
        }
        user.setUid("42");
    }

    @Test
    public void sectionsAreAddedReplacedMovedAndRemoved() {
        loggedIn();
        user.addSection(section("c"), null);
        Section replacement = section("b");
        // An existing id is replaced in place: the replacement sits at index 2 where the first b
        // was, not at the end, and findSection also finds it under auth/b.
        user.addSection(replacement, null);
        assertEquals(Arrays.asList("auth/flipboard/coverstories", "a", "b", "c"), ids(user.sections));
        assertSame(replacement, user.sections.get(2));
        assertSame(replacement, user.findSection("auth/b"));
        Section pending = section("c");
        // A pending section is found ahead of the added one with the same id until
        // clearPendingSections.
        user.addPendingSection(pending);
        assertSame(pending, user.findSection("c"));
        user.clearPendingSections();

        // Indices count from the first section after the cover: from [a, b, c], moving 2 to 0
        // gives [c, a, b]. That order also shows the first call moved nothing, since after [b, a,
        // c] the second would give [c, b, a].
        assertFalse(user.moveSection(1, 0, false));
        assertTrue(user.moveSection(2, 0, true));
        Drain.all();
        assertEquals(Arrays.asList("auth/flipboard/coverstories", "c", "a", "b"), ids(user.sections));
        // One past the last index is out of range and leaves the list as it is.
        assertTrue(user.moveSection(1, 4, false));
        Drain.all();
        assertEquals(Arrays.asList("auth/flipboard/coverstories", "c", "a", "b"), ids(user.sections));
        assertTrue(user.removeSectionById("a"));
        // The cover is expected to stay even when dropped. After the 1300 ms wait, the restart
        // reads a stored list with only a removed.
        user.dropSection(user.coverSection);
        sleep(1300);
        assertEquals(Arrays.asList("auth/flipboard/coverstories", "c", "b"), ids(restart().sections));
        user.removeAllSections();
        // removeAllSections keeps the cover, so hasSections stays true.
        assertEquals(Arrays.asList("auth/flipboard/coverstories"), ids(user.sections));
        assertTrue(user.hasSections());
    }

    @Test
    public void accountsFollowTheServerLists() {
        user.addAccount(new Account(service("old", "1", false, false)));
        // Pocket, from the second list, is expected to come back as read-later, and old, in
        // neither list, to be gone.
        user.updateAccounts(Arrays.asList(service("flipboard", "7", false, false), service("nytimes", "8", true, false)),
                Collections.singletonList(service("pocket", "9", false, false)));
        User again = restart();
        assertFalse(again.hasAccount("old"));
        assertTrue(again.hasAccount("pocket") && again.getAccount("pocket").readLater);
        assertFalse(again.isFlipboardAccountMissing());
        // Subscribed but not entitled gives needsUpgrade. Flipboard, with neither flag, has no
        // subscription status, and twitter, with no account, is unauthenticated.
        assertEquals("needsUpgrade", again.getSubscriptionStatus("nytimes"));
        assertNull(again.getSubscriptionStatus("flipboard"));
        assertEquals("subscribed", again.getAccountStatus("nytimes"));
        assertEquals("authenticated", again.getAccountStatus("flipboard"));
        assertEquals("unauthenticated", again.getAccountStatus("twitter"));
        // Three names, flipboard, nytimes and pocket, are expected, joined by ", ".
        assertEquals(3, again.getServiceNames().split(", ").length);
        // getFirstServiceName is expected to be null while there is no user state and flipboard
        // once one exists.
        assertNull(again.getFirstServiceName());
        again.userState = new UserState((UserState) null);
        assertEquals("flipboard", again.getFirstServiceName());
    }

    @Test
    public void firstRunAddsTheConfiguredSections() {
        assertTrue(user.needsFirstRunSetup());
        user.addFirstRunSections(manager.getConfig().firstLaunch, 1, null);
        assertEquals(Arrays.asList("auth/flipboard/coverstories", "flipboard/topic/science", "twitter", "flipboard/topic/news"),
                ids(user.sections));
        // The configured twitter entry is expected to be added only as a placeholder.
        assertTrue(user.findSection("twitter").metaData.isPlaceHolder);
        assertFalse(User.isOutsideTopicLocale());
        // Locale.setDefault changes the whole JVM, so the test puts US back before ending.
        Locale.setDefault(Locale.FRANCE);
        assertTrue(User.isOutsideTopicLocale());
        Locale.setDefault(Locale.US);
    }

    /**
     * An Otto subscriber that keeps the last SectionFragment$ItemHidden posted on the user's bus.
     */
    public static class HiddenListener {
        SectionFragment$ItemHidden event;

        @Subscribe
        public void hidden(SectionFragment$ItemHidden event) {
            this.event = event;
        }
    }

    @Test
    public void mutedAuthorsAndHiddenItems() {
        loggedIn();
        FeedItem item = new FeedItem();
        item.type = "post";
        item.sourceURL = "http://example.com/1";
        // item is a post whose original is by u1 on flipboard, and byAuthor is u1's own post.
        // Muting through byAuthor is expected to hide item by its original's author.
        item.original = new FeedItem();
        item.original.userid = "u1";
        item.original.service = "flipboard";
        FeedItem byAuthor = new FeedItem();
        byAuthor.type = "post";
        byAuthor.userid = "u1";
        byAuthor.service = "flipboard";
        assertFalse(user.isItemHidden(byAuthor, "a"));
        user.muteAuthor(byAuthor, user.findSection("a"));
        // Muting is scoped to the section it was made in: item is hidden in a but not in b.
        assertTrue(user.isItemHidden(item, "a"));
        assertFalse(user.isItemHidden(item, "b"));
        // Unmuting takes the entry stored in the user state's mutedAuthors.
        user.unmuteAuthors(Collections.singletonList(user.userState.state.data.mutedAuthors.get(0)), "a");
        assertFalse(user.isItemHidden(item, "a"));

        HiddenListener listener = new HiddenListener();
        user.bus.register(listener);
        // hideItem is expected to post ItemHidden with the item, hide it whatever the section, and
        // record its sourceURL in pendingState.
        user.hideItem(item);
        assertSame(item, listener.event.item);
        assertTrue(user.isItemHidden(item, null));
        assertTrue(user.pendingState.isHiddenURL(item.sourceURL));

        manager.prefs.edit().putBoolean("show_status_updates", false).commit();
        // With show_status_updates off, a status item is hidden whatever its author.
        byAuthor.type = "status";
        assertTrue(user.isItemHidden(byAuthor, null));
    }

    @Test
    public void stateSettingsArePushed() {
        loggedIn();
        FLObject settings = new FLObject();
        settings.put("likes", true);
        user.setPushNotificationSettings(settings);
        assertTrue(user.getPushNotificationSettings().getBoolean("likes"));
        assertTrue(user.pushStateChange(new SetProminenceStateChanger(user, "low")));
        assertTrue(user.pushStateChange(new SetBugReportEmailsStateChanger(user, Arrays.asList("a@b"))));
        assertEquals("low", user.copyState().state.data.prominenceOverrideType);
        // pendingState is expected to list a and b without the cover.
        assertEquals(Arrays.asList("a", "b"), ids(sectionsOf(user.pendingState)));
        // Without a user state the prominence change is refused, but the bug-report change is
        // still accepted, even with a null list.
        user.userState = null;
        assertFalse(user.pushStateChange(new SetProminenceStateChanger(user, "high")));
        assertTrue(user.pushStateChange(new SetBugReportEmailsStateChanger(user, null)));
    }

    /**
     * Wraps each TocSection of the state in a Section so ids() can list them.
     */
    static List<Section> sectionsOf(UserState state) {
        List<Section> sections = new ArrayList<Section>();
        for (TocSection toc : state.state.data.tocSections) {
            sections.add(new Section(toc));
        }
        return sections;
    }

    static Magazine magazine(String target) {
        Magazine magazine = new Magazine();
        magazine.magazineTarget = target;
        return magazine;
    }

    @Test
    public void magazinesAreKeptOnTheDevice() {
        // The boolean picks the list: false stores owned magazines, true contributor ones. Both
        // are read back after the restart.
        user.saveMagazines(Arrays.asList(magazine("m1"), magazine("m2")), false);
        user.saveMagazines(Arrays.asList(magazine("c1")), true);
        User again = restart();
        assertEquals(2, again.magazines.size());
        assertEquals("c1", again.contributorMagazines.get(0).magazineTarget);
        again.addMagazine(magazine("m0"));
        Magazine updated = magazine("m2");
        // updateMagazine replaces the entry with the same magazineTarget.
        again.updateMagazine(updated);
        assertSame(updated, again.getMagazine("m2"));
        // getAllMagazines is expected to put the added m0 first and count four: m0, m1 and m2
        // owned plus c1 as contributor. setMagazines(null) then leaves the three owned in place.
        assertEquals("m0", again.getAllMagazines().get(0).magazineTarget);
        assertEquals(4, again.getAllMagazines().size());
        again.setMagazines(null);
        assertEquals(3, again.getMagazines().size());
    }

    @Test
    public void itemsAreClearedAndRefreshed() {
        Section tech = user.addSection(section("flipboard/topic/technology"), null);
        await(() -> tech.tocItem != null);
        // clearItems empties every section and drops its tocItem. refreshEmptySection then refills
        // the cover but not tech.
        user.clearItems();
        for (Section section : user.sections) {
            assertTrue(section.items.isEmpty());
            assertNull(section.tocItem);
        }
        user.refreshEmptySection();
        await(() -> user.coverSection.tocItem != null);
        assertNull(tech.tocItem);
        new ClearSectionItemsRunnable(user, tech).run();
        await(() -> !tech.items.isEmpty());
        // 3 is the number of items FlapStubServer's feed case returns for this id from feeds.json.
        assertEquals(3, tech.items.size());
    }

    @Test
    public void observersHearEachChange() {
        Section a = section("a");
        user.addSection(a, null);
        user.muteAuthor(new FeedItem(), null);
        user.addMagazine(magazine("m"));
        user.setUid("42");
        user.userState = new UserState((UserState) null);
        user.addSection(section("b"), null);
        user.dropSection(a);
        // Only the presence of each message kind is checked, not order or count. Added and removed
        // sections must arrive as the message argument.
        List<Object> seen = new ArrayList<Object>();
        for (Object[] message : messages) {
            seen.add(message[0]);
            if (message[0] == User$Message.SECTION_ADDED || message[0] == User$Message.SECTION_REMOVED) {
                assertTrue(message[1] instanceof Section);
            }
        }
        assertTrue(seen.containsAll(Arrays.asList(User$Message.SECTION_ADDED, User$Message.SECTIONS_CHANGED,
                User$Message.MUTED_AUTHORS_CHANGED, User$Message.MAGAZINES_CHANGED, User$Message.SECTION_REMOVED)));
    }

    /**
     * Sleeps, then calls Drain.all. An interrupt fails the test.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Drain.all();
    }
}
