/*
 * Runnable that inserts the fragment's top group at position 0 of its group list and builds a top
 * page for it. When a flip view exists, it adds that page first and shows it.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$10 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$10(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.addGroup(0, fragment.topGroup);
        SectionPage sectionpage = SectionFragment.createTopPage(fragment, fragment.topGroup);
        FlipTransitionViews flipViews = fragment.getFlipTransitionViews();
        // The group is added even without a flip view; only the page insertion and the index
        // change are skipped.
        if (flipViews != null) {
            flipViews.addPage(0, sectionpage);
            flipViews.setCurrentViewIndex(0);
        }
    }
}
