/*
 * Runnable that turns pending feed items into page groups and their pages, then posts
 * SectionFragment$24$1 to the main thread to insert them. When the group list is empty, it first
 * makes an opening page from the cover item or from firstPageGroup. It then consumes items from
 * the front of the list: group items expand into container groups, and other items are packed by
 * the fragment's nextGroup. Without an activity, it only clears the updating flag.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SectionFragment$24 implements Runnable {
    final SectionFragment fragment;
    /**
     * Target number of new groups for a bottom load; top loads ignore it and use up the items.
     */
    final int pageCount;
    final List groups;
    final ArrayList items;
    final boolean insertAtTop;
    final ArrayList deferredItems;
    final boolean resetPosition;
    final boolean animateReset;
    /**
     * Handed to the main-thread step, which removes each inserted group's items from it.
     */
    final List remainingItems;

    SectionFragment$24(SectionFragment fragment, int count, List groupList, ArrayList itemList, boolean atTop,
            ArrayList deferred, boolean reset, boolean animate, List remaining)
    {
        this.fragment = fragment;
        pageCount = count;
        groups = groupList;
        items = itemList;
        insertAtTop = atTop;
        deferredItems = deferred;
        resetPosition = reset;
        animateReset = animate;
        remainingItems = remaining;
    }

    @Override
	public void run()
    {
        SectionPage sectionpage = null;
        FlipboardActivity activity = (FlipboardActivity)fragment.getActivity();
        if (activity != null)
        {
            List newGroups = new ArrayList(pageCount);
            LinkedList pages = new LinkedList();
            // Only an empty group list gets an opening page, and the cover item takes precedence
            // over firstPageGroup.
            if (groups.isEmpty())
            {
                Group group;
                if (fragment.section.hasCoverItem())
                {
                    fragment.coverItem = fragment.section.coverItem;
                    group = new Group(fragment.section, SectionFragment.getPageLayout(), fragment.coverItem, true);
                    // The cover item is taken out of items, so the loop below does not lay it out
                    // again.
                    items.remove(fragment.coverItem);
                    sectionpage = fragment.createPage(fragment.getActivity(), group);
                    if (fragment.section.isCoverHeaderEnabled())
                    {
                        sectionpage.enableCoverHeader();
                    }
                    sectionpage.setSection(fragment.section);
                } else
                if (fragment.firstPageGroup != null)
                {
                    group = fragment.firstPageGroup;
                    sectionpage = fragment.createPage(activity, group);
                } else
                {
                    group = null;
                }
                // With neither source, sectionpage stays null and no opening group is added.
                if (sectionpage != null)
                {
                    newGroups.add(group);
                    groups.add(group);
                    pages.add(sectionpage);
                }
            }
            // Top loads ignore pageCount and run until items is empty or nextGroup returns null.
            for (int l = 0; (l < pageCount || insertAtTop) && !items.isEmpty(); l++)
            {
                if (items.get(0) != null && ((FeedItem)items.get(0)).isGroup())
                {
                    List list = SectionFragment.getContainerGroups(fragment, (FeedItem)items.get(0), groups);
                    if (!list.isEmpty())
                    {
                        groups.addAll(list);
                        newGroups.addAll(list);
                        Group group;
                        for (Iterator iterator = list.iterator(); iterator.hasNext(); pages.add(fragment.createPage(activity, group)))
                        {
                            group = (Group)iterator.next();
                        }

                        // l also counts each container group. For example, a container that yields
                        // 3 groups adds 4 to l once the loop's own increment is included.
                        l += list.size();
                    }
                    // The group item is removed even when it yields no groups, so the loop always
                    // moves past it.
                    items.remove(0);
                } else
                {
                    // The last flag is true once the section is fully loaded or more than 10 items
                    // wait; for example, 11 pending items make it true before loading finishes.
                    Group group = fragment.nextGroup(items, groups, deferredItems, fragment.getPageWidth(), fragment.getPageHeight(), fragment.section.isFullyLoaded() || items.size() > 10);
                    if (group == null)
                    {
                        // A null group ends the batch early, and the unused items stay in the
                        // list.
                        break;
                    }
                    newGroups.add(group);
                    groups.add(group);
                    pages.add(fragment.createPage(activity, group));
                }
            }
            // Only the groups made in this run go to the main-thread step, paired in order with
            // pages.
            FlipboardManager.instance.postOnMain(new SectionFragment$24$1(this, newGroups, pages));
            return;
        }
        fragment.updating.set(false);
    }
}
