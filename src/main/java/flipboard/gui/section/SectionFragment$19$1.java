/*
 * A task holding the flip handler; when run, it sends a focus event from that handler's fragment's
 * flip view.
 */
package flipboard.gui.section;

import android.view.accessibility.AccessibilityEvent;

class SectionFragment$19$1 implements Runnable {
    final SectionFragment$19 flip;

    SectionFragment$19$1(SectionFragment$19 parent)
    {
        flip = parent;
    }

    /**
     * Moves accessibility focus to the flip view, which tells the page shown.
     */
    @Override
    public void run()
    {
        flip.fragment.flipTransitionViews.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
