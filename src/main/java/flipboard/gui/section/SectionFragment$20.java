/*
 * Runnable that syncs the fragment with the flip view's current page. It records the page change
 * and moves the scrubber to currentIndex, hiding the scrubber on ad pages and showing it
 * otherwise. With accessibility on, it passes the new index to a background task.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$20 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$20(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        FlipTransitionViews flipViews = fragment.getFlipTransitionViews();
        if (flipViews != null)
        {
            // onPageChanged runs before the scrubber reads currentIndex.
            fragment.onPageChanged(flipViews.getCurrentViewIndex());
            if (fragment.scrubber != null)
            {
                fragment.scrubber.setCurrentPosition(fragment.currentIndex);
                if (flipViews.getPage(fragment.currentIndex) instanceof SectionAdPage)
                {
                    fragment.scrubber.setVisibility(View.INVISIBLE);
                } else
                {
                    flipViews.getPage(flipViews.getCurrentViewIndex());
                    fragment.scrubber.setVisibility(View.VISIBLE);
                }
            }
            if (fragment.accessibilityManager != null)
            {
                // The index is captured now, so the background task sees this value even if
                // currentIndex changes before it runs.
                final int newIndex = fragment.currentIndex;
                fragment.flipboardManager.execute("SectionFragment:notify:FLIP_WILL_COMPLETE", new SectionFragment$20$1(this, newIndex));
            }
        }
    }

}
