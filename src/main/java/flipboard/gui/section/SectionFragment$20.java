package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

/**
 * Syncs the fragment with the flip view's current page: index, scrubber position and accessibility
 * notice.
 */
class SectionFragment$20 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$20(SectionFragment sectionfragment)
    {
        fragment = sectionfragment;
    }

    @Override
    public void run()
    {
        FlipTransitionViews fliptransitionviews = fragment.getFlipTransitionViews();
        if (fliptransitionviews != null)
        {
            fragment.onPageChanged(fliptransitionviews.getCurrentViewIndex());
            if (fragment.scrubber != null)
            {
                fragment.scrubber.setCurrentPosition(fragment.currentIndex);
                if (fliptransitionviews.getPage(fragment.currentIndex) instanceof SectionAdPage)
                {
                    // Ad pages hide the scrubber; INVISIBLE keeps its layout space. Other pages
                    // show it.
                    fragment.scrubber.setVisibility(4);
                } else
                {
                    fliptransitionviews.getPage(fliptransitionviews.getCurrentViewIndex());
                    fragment.scrubber.setVisibility(0);
                }
            }
            if (fragment.accessibilityManager != null)
            {
                // The index is captured now, so the background task uses the page current at this
                // moment.
                final int newIndex = fragment.currentIndex;
                fragment.flipboardManager.execute("SectionFragment:notify:FLIP_WILL_COMPLETE", new SectionFragment$20$1(this, newIndex));
            }
        }
    }

}
