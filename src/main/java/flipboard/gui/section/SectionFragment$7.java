/*
 * Runnable that holds only its fragment and, when run, calls prepare() on the flip view's page at
 * index 0.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$7 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$7(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The first page, which holds the header, is built again.
     */
    @Override
    public void run()
    {
        FlipTransitionViews flipViews = fragment.getFlipTransitionViews();
        // Skips the rebuild while the flip view holds no pages.
        if (flipViews.getNumberOfPages() > 0)
        {
            ((SectionPage)flipViews.getPage(0)).prepare();
        }
    }
}
