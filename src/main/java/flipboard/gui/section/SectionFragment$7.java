package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$7 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$7(SectionFragment sectionfragment)
    {
        fragment = sectionfragment;
    }

    /**
     * The first page, which holds the header, is built again.
     */
    @Override
    public void run()
    {
        FlipTransitionViews fliptransitionviews = fragment.getFlipTransitionViews();
        if (fliptransitionviews.getNumberOfPages() > 0)
        {
            ((SectionPage)fliptransitionviews.getPage(0)).prepare();
        }
    }
}
