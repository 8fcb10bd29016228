package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

/**
 * Inserts the top group at position 0 and, when the flip view exists, adds its page there and
 * makes it current.
 */
class SectionFragment$10 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$10(SectionFragment sectionfragment)
    {
        fragment = sectionfragment;
    }

    @Override
    public void run()
    {
        fragment.addGroup(0, fragment.topGroup);
        SectionPage sectionpage = SectionFragment.createTopPage(fragment, fragment.topGroup);
        FlipTransitionViews fliptransitionviews = fragment.getFlipTransitionViews();
        if (fliptransitionviews != null) {
            fliptransitionviews.addPage(0, sectionpage);
            fliptransitionviews.setCurrentViewIndex(0);
        }
    }
}
