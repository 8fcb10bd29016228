/*
 * Runnable that swaps the fragment's first group for topGroup and replaces the first page of the
 * flip view with a freshly built top page, then shows it.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$11 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$11(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // The old first group is removed before the new one is added, so the list length stays the
        // same. groups must not be empty, because remove(0) on an empty list throws.
        fragment.groups.remove(0);
        fragment.addGroup(0, fragment.topGroup);
        SectionPage sectionpage = SectionFragment.createTopPage(fragment, fragment.topGroup);
        FlipTransitionViews flipViews = fragment.getFlipTransitionViews();
        if (flipViews != null) {
            flipViews.replaceFirstPage(sectionpage);
            flipViews.setCurrentViewIndex(0);
        }
    }
}
