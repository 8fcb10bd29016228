/*
 * Main-thread step that runs after SectionFragment$24 builds groups and pages. It inserts each
 * page into the flip view together with its group, either at the top or after the existing groups,
 * and removes the groups' items from the remaining list. While a flip is running it adds at most
 * one page per pass and reschedules itself every 200 ms; otherwise it adds all pages in one pass.
 * Afterwards it clears the updating flag, may reset to the first page, shows any pending flip
 * hint, may append a refresh page, and tells the update listener when the fragment has no groups.
 */
package flipboard.gui.section;

import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.usage.UsageEvent;
import flipboard.usage.UsageEvent$CommonEventData;
import flipboard.usage.UsageEvent$EventAction;
import flipboard.usage.UsageEvent$EventCategory;
import flipboard.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SectionFragment$24$1 implements Runnable {
    /**
     * New groups still to insert. Passes made during a flip remove entries, so this list shrinks
     * across retries.
     */
    final List groups;
    /**
     * Pages matching groups one to one and in the same order; each insert takes the first page,
     * keeping the two lists aligned.
     */
    final LinkedList pages;
    final SectionFragment$24 loader;

    SectionFragment$24$1(SectionFragment$24 parent, List groups, LinkedList pages)
    {
        loader = parent;
        this.groups = groups;
        this.pages = pages;
    }

    /**
     * Prepares a page and adds it at index. The header is shown only for a page placed at index 0
     * of a section that shows a first-page header.
     */
    private void insertPage(FlipTransitionViews flipViews, int index, SectionPage sectionpage)
    {
        if (loader.fragment.section.showsFirstPageHeader() && index == 0)
        {
            sectionpage.showHeader();
        }
        sectionpage.setScrubber(loader.fragment.scrubber);
        sectionpage.setIsOpenedFromThirdParty(loader.fragment.openedFromThirdParty);
        sectionpage.prepare();
        sectionpage.layoutItems();
        flipViews.addPage(index, sectionpage);
    }

    /**
     * Drops the group's items from the loader's remaining list. A group with a container item
     * removes just that item. Otherwise each item is removed, except that a list item removes all
     * the items it refers to instead of itself. The group's tag is also removed from groupTags.
     */
    private void removeItemsForGroup(Group group)
    {
        FlipboardManager.checkThread("SectionFragment:removeItemsForGroup");
        if (group.container != null && group.container.item != null)
        {
            loader.remainingItems.remove(group.container.item);
        } else
        {
            Iterator iterator = group.items.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                FeedItem item = (FeedItem)iterator.next();
                if ("list".equals(item.type))
                {
                    loader.remainingItems.removeAll(item.referredByItems);
                } else
                {
                    loader.remainingItems.remove(item);
                }
            } while (true);
        }
        if (group.tag != null)
        {
            loader.fragment.groupTags.remove(group.tag);
        }
    }

    @Override
    public void run()
    {
        // Top inserts start at 0, and others append after the fragment's current groups. For
        // example, with 12 groups a bottom insert begins at 12.
        int i = loader.insertAtTop ? 0 : loader.fragment.groups.size();
        // When hasGroupTag holds for the profile page type, top inserts start at 1 instead.
        if (SectionFragment.hasGroupTag(loader.fragment, "synthetic-client-profile-page") && loader.insertAtTop)
        {
            i = 1;
        }
        FlipTransitionViews flipViews = loader.fragment.getFlipTransitionViews();
        if (flipViews != null)
        {
            // With no new groups, insertion is skipped, but the bookkeeping below still runs.
            if (!groups.isEmpty())
            {
                if (flipViews.getRunningFlips() > 0)
                {
                    // while flipping, add one page at a time and retry later
                    if (flipViews.getCurrentViewIndex() == flipViews.getNumberOfPages() - 1)
                    {
                        // A page is inserted only while the user is on the last page. The first
                        // remaining page and group go in at i, and the group's items are removed
                        // from the remaining list.
                        insertPage(flipViews, i, (SectionPage)pages.removeFirst());
                        Group group = (Group)groups.remove(0);
                        loader.fragment.addGroup(i, group);
                        removeItemsForGroup(group);
                        loader.fragment.updatePageCount(loader.fragment.groups.size());
                        if (loader.insertAtTop)
                        {
                            // A top insert pushes the visible page down by one, so currentIndex
                            // rises by one to keep the same page in view.
                            loader.fragment.currentIndex++;
                            loader.fragment.onCurrentIndexChanged(loader.fragment.currentIndex);
                        }
                        for (FlippingContainer container : flipViews.getFlippableViews())
                        {
                            container.refresh();
                        }
                        flipViews.refreshFlippables(200);
                    }
                    // Either way the rest of run waits for a later pass. Retries continue until no
                    // flip is running, and groups shrinks only on passes made on the last page.
                    FlipboardManager.instance.postDelayed(200L, this);
                    return;
                }
                // beforeAddingPages is called once per batch, before any page goes in.
                loader.fragment.beforeAddingPages();
                for (Group group : (List<Group>)groups)
                {
                    insertPage(flipViews, i, (SectionPage)pages.removeFirst());
                    loader.fragment.addGroup(i, group);
                    removeItemsForGroup(group);
                    // i advances per page, so the batch keeps its order; three groups inserted at
                    // the top go to 0, 1 and 2.
                    i++;
                }
                loader.fragment.updatePageCount(loader.fragment.groups.size());
                // currentIndex shifts by the batch size after a top insert, unless the section is
                // prepending and the inserts ended past the current page. Example: at index 2,
                // three top pages move it to 5.
                if (loader.insertAtTop && (!loader.fragment.section.isPrepending() || i <= loader.fragment.currentIndex))
                {
                    loader.fragment.currentIndex += groups.size();
                    loader.fragment.onCurrentIndexChanged(loader.fragment.currentIndex);
                }
                for (FlippingContainer container : flipViews.getFlippableViews())
                {
                    container.refresh();
                }
                flipViews.refreshFlippables(0);
            }
            // getAndSet clears the flag and returns its old value; a false old value is only
            // logged.
            if (!loader.fragment.updating.getAndSet(false))
            {
                Log.main.warning("Oops: just done updating, but according to the boolean we weren't updating at all.", new Object[0]);
            }
            loader.fragment.logPages("adding pages");
            // resetPosition shows the first page, with a flip animation when animateReset is set,
            // and reports page 0 as the current page.
            if (loader.resetPosition)
            {
                if (loader.animateReset)
                {
                    flipViews.flipToFirst();
                } else
                {
                    flipViews.setCurrentViewIndex(0);
                }
                loader.fragment.onPageChanged(0);
            }
            // At most one hint toast is shown per setting, because flipHintType is set to none
            // after this block whatever its value was.
            if (loader.fragment.flipHintType == SectionFragment$FLipHintType.flipToast || loader.fragment.flipHintType == SectionFragment$FLipHintType.flipOrTapToast)
            {
                UsageEvent usage = new UsageEvent(UsageEvent$EventAction.hint, UsageEvent$EventCategory.general);
                switch (loader.fragment.flipHintType)
                {
                case flipToast:
                    SectionFragment.getFeedActivity(loader.fragment).getToaster().show(Toast.LENGTH_SHORT, loader.fragment.getString(R.string.swipe_to_flip));
                    usage.set(UsageEvent$CommonEventData.type, "flipHintToast");
                    break;

                case flipOrTapToast:
                    SectionFragment.getFeedActivity(loader.fragment).getToaster().show(Toast.LENGTH_SHORT, loader.fragment.getString(R.string.flip_intro));
                    usage.set(UsageEvent$CommonEventData.type, "flipOrTapHintToast");
                    break;

                default:
                    break;
                }
                usage.submit();
            }
            loader.fragment.flipHintType = SectionFragment$FLipHintType.none;
            loader.fragment.updateAccessibility(loader.fragment.accessibilityManager);
            loader.fragment.onPagesAdded();
            // A refresh page is appended when the section is at its end, or when showRefreshPage
            // is set, the section is fully loaded and no items remain. It also requires the last
            // flippable view to have a child and refreshPageAdded to be false.
            if ((loader.fragment.section.eof || loader.fragment.showRefreshPage && loader.fragment.section.isFullyLoaded() && loader.fragment.remainingItems.isEmpty()) && loader.fragment.flipTransitionViews != null && loader.fragment.flipTransitionViews.getFlippableViews() != null && loader.fragment.flipTransitionViews.getFlippableViews().get(loader.fragment.flipTransitionViews.getFlippableViews().size() - 1).getChild() != null && !loader.fragment.refreshPageAdded)
            {
                SectionFragment.setRefreshPageAdded(loader.fragment);
                FeedItem refreshItem = new FeedItem();
                refreshItem.type = "synthetic-action-refresh";
                refreshItem.id = "synthetic-action-refresh";
                Group refreshGroup = new Group(loader.fragment.section, SectionFragment.getPageLayout(), refreshItem, false);
                // The refresh group is tracked but not added to groups, so the group count
                // excludes it.
                loader.fragment.trackGroup(refreshGroup);
                SectionPage sectionpage = loader.fragment.createPage(loader.fragment.flipTransitionViews.getContext(), refreshGroup);
                sectionpage.prepare();
                sectionpage.setScrubber(loader.fragment.scrubber);
                loader.fragment.flipTransitionViews.addPage(-1, sectionpage);
            }
            // An empty feed still reports the update as finished, except for a profile feed while
            // offline, where the listener is not called.
            if (loader.fragment.groups.isEmpty() && loader.fragment.updateListener != null)
            {
                if (!"profile".equals(loader.fragment.section.tocSection.feedType) || FlipboardManager.isOnline())
                {
                    loader.fragment.updateListener.onUpdateFinished();
                }
            }
        } else
        {
            // Without a flip view nothing is inserted, but the updating flag is still cleared so
            // the fragment does not stay marked as updating.
            loader.fragment.updating.set(false);
        }
    }
}
