/*
 * onCreateView wires the flip view, scrubber and listeners, then starts the first load. Items wait
 * in remainingItems, and load() hands copies of groups and items to a background task, guarded by
 * the updating flag so that only one batch of pages is built at a time. groups is indexed
 * alongside the flip view's pages: onItemHidden rebuilds page i for group i, and onPageChanged
 * inserts at the page index. onStart and onStop pair the section observer and bus registrations,
 * so events arrive only while the fragment is started. reload postpones itself while the section
 * updates or pages are still being made.
 */
package flipboard.gui.section;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

/**
 * Shows the section of its FeedActivity as pages to flip through. The section's items become
 * groups, one a page, made off the main thread and added to the flip view; the scrubber tells the
 * page. A swipe flips, a tap on an item opens it, a long press hides it, its flip button flips it
 * into a magazine, and the actions button offers to invite contributors or share the section.
 */
public class SectionFragment extends Fragment implements FlipTransitionViews.Listener, View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Hears that an update of the section ended with nothing to add.
     */
    public interface UpdateListener {
        void onUpdateFinished();
    }

    /**
     * Shared singleton; its user and bus are read at each use.
     */
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Created once per fragment, so the same instance is registered in onStart and unregistered in
     * onStop.
     */
    final SectionFragment$2 sectionObserver = new SectionFragment$2(this);
    Section section;
    /**
     * Set when reload is asked for while the section's own update is still in progress.
     */
    boolean reloadOnUpdateEnd;
    UpdateListener updateListener;
    Group topGroup;
    /**
     * Made in onCreateView only for cover-stories sections, and null otherwise.
     */
    Group firstPageGroup;
    /**
     * One entry per page, in page order.
     */
    final List<Group> groups = new ArrayList<Group>();
    PopupMenu popup;
    SectionScrubber scrubber;
    View loadingView;
    boolean openedFromThirdParty;
    FlipTransitionViews flipTransitionViews;
    boolean bundledOnboarding;
    /**
     * Index last passed to onPageShown or onPageChanged.
     */
    int currentIndex;
    /**
     * Null when accessibility is off, so updateAccessibility does nothing.
     */
    AccessibilityManager accessibilityManager;
    boolean markAsReadOnFlip;
    FeedItem coverItem;
    FeedItem headerItem;
    /**
     * load sets this atomically and does no work while it is already true.
     */
    final AtomicBoolean updating = new AtomicBoolean();
    /**
     * Filled by trackGroup and read by hasGroupTag.
     */
    final Set<Object> groupTags = new HashSet<Object>();
    SectionFragment$FLipHintType flipHintType;
    boolean showRefreshPage;
    /**
     * Filled by addItems and emptied by reload.
     */
    final List<FeedItem> remainingItems = new ArrayList<FeedItem>();
    /**
     * Reset whenever the pages are built again, and set through setRefreshPageAdded.
     */
    boolean refreshPageAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The host must be a FeedActivity; it supplies the section and also acts as the update
        // listener.
        FeedActivity activity = (FeedActivity)getActivity();
        section = activity.section;
        updateListener = activity;
        View view = inflater.inflate(R.layout.section_fragment, container, false);
        flipTransitionViews = (FlipTransitionViews)view.findViewById(R.id.flip_views);
        flipTransitionViews.listener = this;
        flipTransitionViews.setOnTouchListener(new SectionFragment$14(this));
        flipTransitionViews.getViewTreeObserver().addOnPreDrawListener(new SectionFragment$18(this, System.currentTimeMillis()));
        scrubber = (SectionScrubber)view.findViewById(R.id.scrubber);
        loadingView = view.findViewById(R.id.section_loading);
        view.findViewById(R.id.section_actions).setOnClickListener(this);
        AccessibilityManager manager = (AccessibilityManager)activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Kept only when enabled, so later code can test for null.
        accessibilityManager = manager.isEnabled() ? manager : null;
        // The first-use hint shows until the user has flipped in the home feed.
        int flips = BundledHomeFeedOnboarding.getFlips();
        bundledOnboarding = section.isCoverStories() && flips == 0;
        // Example: a cover-stories section with zero flips gets bundled onboarding and
        // flipOrTapToast, any other section with zero flips gets flipToast, and any flip count
        // above zero gives none.
        flipHintType = flips > 0 ? SectionFragment$FLipHintType.none : section.isCoverStories() ? SectionFragment$FLipHintType.flipOrTapToast : SectionFragment$FLipHintType.flipToast;
        // Marking items read on flip applies only when the table-of-contents entry carries an
        // unread id.
        markAsReadOnFlip = section.tocSection.unreadRemoteid != null;
        showRefreshPage = section.isCoverStories();
        if (section.isCoverStories())
        {
            firstPageGroup = new Group(section, getPageLayout(), null, true);
        }
        // Reads the header item before any page binds its header.
        refreshSidebar();
        // No scheduler is set, so the callable runs on this thread during subscribe, before the
        // view is returned.
        Observable.fromCallable(new SectionFragment$16(this)).subscribe(new SectionFragment$15(this));
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the unregister calls in onStop, so onItemHidden only receives events between
        // start and stop.
        section.register(sectionObserver);
        flipboardManager.user.bus.register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        section.unregister(sectionObserver);
        flipboardManager.user.bus.unregister(this);
    }

    void addGroup(int index, Group group)
    {
        // The index must lie between 0 and groups.size(); otherwise List.add throws.
        groups.add(index, group);
    }

    FlipTransitionViews getFlipTransitionViews()
    {
        return flipTransitionViews;
    }

    /**
     * Queues the items for pages and builds the first pages of them; reset then shows the first
     * page.
     */
    void addItems(List items, boolean reset)
    {
        remainingItems.addAll(items);
        // Batches of three pages, with no animation.
        loadPages(3, reset, false);
    }

    SectionPage createPage(Context context, Group group)
    {
        return new SectionPage(context, group, this);
    }

    void loadPages(int count, boolean reset, boolean animate)
    {
        load(count, remainingItems, false, reset, animate);
    }

    /**
     * Makes up to count pages of the items off the main thread, unless pages are being made
     * already. The pages take their items out of the given list.
     */
    private void load(int count, List<FeedItem> items, boolean atTop, boolean reset, boolean animate)
    {
        // getAndSet returns the old value, so only the call that turns false into true starts a
        // task; any other call returns at once and does nothing with its items.
        if (!updating.getAndSet(true))
        {
            // Copies of groups and items go to the task so that it does not read lists the main
            // thread may change; the live list is passed as the last argument.
            flipboardManager.execute("SectionFragment:load", new SectionFragment$24(this, count, new ArrayList<Group>(groups), new ArrayList<FeedItem>(items), atTop, new ArrayList<FeedItem>(), reset, animate, items));
        }
    }

    /**
     * Puts the section's items that no page or queue holds yet in front of the pages.
     */
    void insertNewItems()
    {
        // Collects the ids of every item on a page, every group's container item and every queued
        // item.
        Set<String> known = new HashSet<String>();
        for (Group group : groups)
        {
            for (FeedItem item : group.items)
            {
                known.add(item.id);
            }
            if (group.container != null)
            {
                known.add(group.container.item.id);
            }
        }
        for (FeedItem item : remainingItems)
        {
            known.add(item.id);
        }
        List<FeedItem> fresh = new ArrayList<FeedItem>();
        // Example: the section holds ids a, b and c, and pages show b and c, so only a is loaded,
        // with count 0 and atTop set. fresh is local, so if a load is already running these items
        // wait until a later call works them out again.
        for (FeedItem item : section.getItems())
        {
            if (!known.contains(item.id))
            {
                fresh.add(item);
            }
        }
        load(0, fresh, true, false, false);
    }

    /**
     * Makes all pages again from the section's items: after the section's update when one runs,
     * after the pages being made otherwise.
     */
    void reload()
    {
        // While the section's own update runs, only the flag is set.
        if (section.inProgress.get())
        {
            reloadOnUpdateEnd = true;
        } else
        if (updating.get())
        {
            // Pages are still being built, so SectionFragment$21 is posted to run after 200 ms.
            flipboardManager.postDelayed(200L, new SectionFragment$21(this));
        } else
        {
            reloadOnUpdateEnd = false;
            // Groups, queue and refresh-page flag are cleared together, so the new pages start
            // from the section's full item list.
            groups.clear();
            remainingItems.clear();
            refreshPageAdded = false;
            flipTransitionViews.removePagesExcept(-1);
            refreshSidebar();
            addItems(section.getItems(), true);
        }
    }

    @Override
    public void onFlip(int runningFlips, int index, FlipTransitionBase$Direction direction)
    {
        // Both runnables are posted to the main thread rather than run inside the flip callback.
        flipboardManager.postOnMain(new SectionFragment$20(this));
        flipboardManager.postOnMain(new SectionFragment$19(this, runningFlips, index, direction));
    }

    /**
     * The scrubber and currentIndex follow the page shown.
     */
    @Override
    public void onPageShown(int index)
    {
        currentIndex = index;
        scrubber.setCurrentPosition(index);
        // The count is pushed again because groups may have grown since the last page was shown.
        updatePageCount(groups.size());
    }

    /**
     * Tells accessibility services which page shows.
     */
    void onFlipCompleted(int index)
    {
        // Example: index 0 with 5 groups is described as position 1 of 5.
        flipTransitionViews.setContentDescription(getString(R.string.section_page_position, index + 1, groups.size()));
    }

    void updateAccessibility(AccessibilityManager manager)
    {
        if (manager != null)
        {
            onFlipCompleted(currentIndex);
        }
    }

    /**
     * An ad handed to the ad manager goes on a page after the one shown: the other pages are made
     * again around it, and the refresh page comes back with the next pages.
     */
    void onPageChanged(int index)
    {
        currentIndex = index;
        FLAdManager$AdAsset ad = FLAdManager.takeAd();
        if (ad != null)
        {
            // Example: with page 2 shown, the ad group goes in at index 3 and every later group
            // moves up by one.
            groups.add(index + 1, new Group$AdGroup(section, ad));
            // All pages except the one shown are dropped, so those after it can be made again from
            // the updated groups.
            flipTransitionViews.removePagesExcept(index);
            refreshPageAdded = false;
            flipboardManager.execute("SectionFragment:addAd", new SectionFragment$17(this, new ArrayList<Group>(groups), index, index));
        }
    }

    void onCurrentIndexChanged(int index)
    {
        flipTransitionViews.setCurrentViewIndex(index);
    }

    void updatePageCount(int count)
    {
        scrubber.setNumberOfPages(count);
    }

    void beforeAddingPages()
    {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The pages that show the section's newest items are in.
     */
    void onPagesAdded()
    {
        section.prepending = false;
    }

    void logPages(String what)
    {
        Log.main.info("%s: %d pages of %d groups in %s", what, flipTransitionViews.getNumberOfPages(), groups.size(), section);
    }

    void trackGroup(Group group)
    {
        groupTags.add(group.tag);
    }

    /**
     * Takes the section's header item, to which the first page's header links.
     */
    void refreshSidebar()
    {
        headerItem = section.headerItem;
    }

    static int getPageLayout()
    {
        return R.layout.section_item;
    }

    /**
     * Page sizes in dp.
     */
    int getPageWidth()
    {
        return getResources().getConfiguration().screenWidthDp;
    }

    int getPageHeight()
    {
        return getResources().getConfiguration().screenHeightDp;
    }

    /**
     * The group of the next page: as many items as fit (one for each 320 by 160 dp, at least one),
     * up to the next "group" item. Items the user hid go to deferred. A part page is made only when
     * partial is true.
     */
    Group nextGroup(ArrayList items, List groups, ArrayList deferred, int width, int height, boolean partial)
    {
        // Example: 720 by 640 dp gives 2 times 4, which is 8 items a page. Below 320 dp wide or
        // 160 dp high the product is 0, and max raises it to 1.
        int perPage = Math.max(1, (width / 320) * (height / 160));
        if (!partial && items.size() < perPage)
        {
            return null;
        }
        Group group = new Group(section, getPageLayout(), null, false);
        // Stops at a group item, so that item always starts its own page. Hidden items go to
        // deferred and do not count toward perPage.
        while (group.items.size() < perPage && !items.isEmpty() && !((FeedItem)items.get(0)).isGroup())
        {
            FeedItem item = (FeedItem)items.remove(0);
            (flipboardManager.user.isItemHidden(item, section.getSectionId()) ? deferred : group.items).add(item);
        }
        // Null when a group item was first in line or every item taken was hidden.
        return group.items.isEmpty() ? null : group;
    }

    void bindHeader(TextView header)
    {
        // With a header item the title goes through the "more" string and the header gets a click
        // listener; otherwise it shows the plain title and is not clickable.
        header.setText(headerItem != null ? getString(R.string.section_header_more, section.tocSection.title) : section.tocSection.title);
        if (headerItem != null)
        {
            header.setOnClickListener(new SectionFragment$35(this));
        }
    }

    void bindItemView(ViewGroup row, FeedItem item, boolean flippable)
    {
        // The tag lets onClick and onLongClick read the item back from the row.
        row.setTag(item);
        row.setOnClickListener(this);
        row.setOnLongClickListener(this);
        ((TextView)row.findViewById(R.id.item_title)).setText("synthetic-action-refresh".equals(item.type) ? getString(R.string.refresh_section) : item.getStrippedTitle());
        ((TextView)row.findViewById(R.id.item_attribution)).setText(ItemDisplayUtil.getAttribution(item));
        FLImageView image = (FLImageView)row.findViewById(R.id.item_image);
        if (item.hasImage())
        {
            image.setImage(item.getImage());
        } else
        {
            // prepare inflates fresh rows each time, so the image only ever needs hiding here.
            image.setVisibility(View.GONE);
        }
        View flip = row.findViewById(R.id.item_flip);
        // The flip button shows only when the page allows flipping and the item has a source URL.
        flip.setVisibility(flippable && item.sourceURL != null ? View.VISIBLE : View.GONE);
        flip.setOnClickListener(new SectionFragment$30(this, row));
    }

    /**
     * The actions button opens the actions popup; a tap on the refresh page asks for newer items
     * from the first page; a tap on an item, or on the cover card, opens it.
     */
    @Override
    public void onClick(View view)
    {
        // A view of the cover card that shows no item of its own stands for the card.
        FeedItem item = (FeedItem)(view.getTag() != null ? view : (View)view.getParent()).getTag();
        // For the actions button the item read above may be null; the id test comes first, so it
        // is never used there.
        if (view.getId() == R.id.section_actions)
        {
            popup = new PopupMenu(getActivity(), view);
            popup.getMenu().add(0, R.string.invite_contributors, 0, R.string.invite_contributors);
            popup.getMenu().add(0, R.string.share_section, 0, R.string.share_section);
            popup.setOnMenuItemClickListener(this);
            popup.show();
        } else
        if ("synthetic-action-refresh".equals(item.type))
        {
            // Flips to the first page and marks the section as prepending before fetching. The
            // flag is cleared by onPagesAdded, or by SectionFragment$9 when the update brings
            // nothing.
            flipTransitionViews.flipToFirst();
            section.prepending = true;
            section.fetchUpdate(false, null, null);
        } else
        {
            ((FeedActivity)getActivity()).openItem(item);
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        flipboardManager.user.hideItem((FeedItem)view.getTag());
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    /**
     * Asks the server for the section's link, to invite contributors with or to share.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        ProgressDialog progress = ProgressDialog.show(getActivity(), null, getString(R.string.section_link_progress));
        // Only two items are in the menu, so any id other than invite_contributors counts as
        // share.
        FlapClient.getInstance().shortenSection(section.getSectionId(), new SectionFragment$34(this, progress, menuItem.getItemId() == R.string.invite_contributors));
        return true;
    }

    /**
     * Shows the message and takes the hidden item off its page.
     */
    @Subscribe
    public void onItemHidden(SectionFragment$ItemHidden hidden)
    {
        getFeedActivity(this).getToaster().show(Toast.LENGTH_SHORT, getString(hidden.messageRes));
        for (int i = 0; i < groups.size(); i++)
        {
            // Every group that held the item loses it, and the page at the same index is prepared
            // again.
            if (groups.get(i).items.remove(hidden.item))
            {
                ((SectionPage)flipTransitionViews.getPage(i)).prepare();
            }
        }
    }

    /**
     * The top group's page, ready to show first.
     */
    static SectionPage createTopPage(SectionFragment fragment, Group group)
    {
        SectionPage page = fragment.createPage(fragment.getActivity(), group);
        // The scrubber is set before layoutItems, because layoutItems pads for its height.
        if (fragment.section.isCoverHeaderEnabled())
        {
            page.enableCoverHeader();
        }
        page.setScrubber(fragment.scrubber);
        page.prepare();
        page.layoutItems();
        return page;
    }

    /**
     * The pages of a "group" item: its items, grouped as pages are.
     */
    static List getContainerGroups(SectionFragment fragment, FeedItem item, List groups)
    {
        // A single container group is shared by all the result groups, so each records the group
        // item it came from; insertNewItems reads that item's id.
        Group container = new Group(fragment.section, getPageLayout(), item, false);
        ArrayList items = new ArrayList(item.items);
        List<Group> result = new ArrayList<Group>();
        // partial is true, so the last, shorter page is kept. The loop ends when nextGroup returns
        // null: when items run out, or at a nested group item, in which case the items after it
        // are left out. Hidden items go to a list that is thrown away.
        for (Group group; (group = fragment.nextGroup(items, groups, new ArrayList(), fragment.getPageWidth(), fragment.getPageHeight(), true)) != null; result.add(group))
        {
            group.container = container;
        }
        return result;
    }

    static boolean hasGroupTag(SectionFragment fragment, String type)
    {
        return fragment.groupTags.contains(type);
    }

    static void clearPopup(SectionFragment fragment)
    {
        fragment.popup = null;
    }

    static FlipboardActivity getFlipboardActivity(SectionFragment fragment)
    {
        return (FlipboardActivity)fragment.getActivity();
    }

    /**
     * The onboarding counts one flip.
     */
    static void endBundledOnboarding(SectionFragment fragment)
    {
        fragment.bundledOnboarding = false;
    }

    static FeedActivity getFeedActivity(SectionFragment fragment)
    {
        return (FeedActivity)fragment.getActivity();
    }

    static void setRefreshPageAdded(SectionFragment fragment)
    {
        fragment.refreshPageAdded = true;
    }
}
