/*
 * Runnable run after a flip. It ends bundled onboarding once the user has moved past the first
 * page, and loads three more pages when the flip is within three pages of the end. With
 * accessibility on, it reports the completed flip and posts a follow-up step. When mark-as-read on
 * flip is set, it hands the index of the page just left and a copy of the groups to a background
 * task.
 */
package flipboard.gui.section;

import android.view.ViewGroup;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class SectionFragment$19 implements Runnable {
    final int pendingFlips;
    final int pageIndex;
    final FlipTransitionBase$Direction direction;
    final SectionFragment fragment;

    SectionFragment$19(SectionFragment fragment, int pendingFlips, int pageIndex, FlipTransitionBase$Direction direction)
    {
        this.fragment = fragment;
        this.pendingFlips = pendingFlips;
        this.pageIndex = pageIndex;
        this.direction = direction;
    }

    @Override
    public void run()
    {
        if (fragment.bundledOnboarding && fragment.currentIndex > 0)
        {
            BundledHomeFeedOnboarding.recordFlip();
            SectionFragment.endBundledOnboarding(fragment);
        }
        // Example: with 10 groups, a current view index of 7 or more triggers loading.
        if ((ViewGroup)fragment.getView() != null && fragment.getFlipTransitionViews().getCurrentViewIndex() >= fragment.groups.size() - 3)
        {
            fragment.loadPages(3, false, true);
        }
        if (fragment.accessibilityManager != null)
        {
            // onFlipCompleted runs only when at most one flip is pending, so it fires for the last
            // flip of a burst.
            if (pendingFlips <= 1)
            {
                fragment.onFlipCompleted(pageIndex);
            }
            fragment.flipboardManager.postOnMain(new SectionFragment$19$1(this));
        }
        if (fragment.markAsReadOnFlip)
        {
            int current = fragment.currentIndex;
            // After a NEXT flip the page left is current minus one, and otherwise current plus
            // one. For example, current 5 after NEXT gives 4.
            int leftIndex = (direction == FlipTransitionBase$Direction.NEXT ? -1 : 1) + current;
            // The background task gets a copy, so later changes to the fragment's group list on
            // this thread do not affect what it reads.
            ArrayList snapshot = new ArrayList(fragment.groups);
            FlipboardManager.instance.execute("SectionFragment:notify:doMarkAsReadOnFlip", new SectionFragment$19$2(this, leftIndex, snapshot));
        }
    }

}
