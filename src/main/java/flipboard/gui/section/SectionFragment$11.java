package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$11 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$11(SectionFragment sectionfragment)
    {
        fragment = sectionfragment;
    }

    @Override
    public void run()
    {
        // Drops the old first group before re-adding the top group, so the group count stays the
        // same.
        fragment.groups.remove(0);
        fragment.addGroup(0, fragment.topGroup);
        SectionPage sectionpage = SectionFragment.createTopPage(fragment, fragment.topGroup);
        FlipTransitionViews fliptransitionviews = fragment.getFlipTransitionViews();
        if (fliptransitionviews != null) {
            // Replaces the first page rather than inserting one, keeping pages in step with
            // groups.
            fliptransitionviews.replaceFirstPage(sectionpage);
            fliptransitionviews.setCurrentViewIndex(0);
        }
    }
}
