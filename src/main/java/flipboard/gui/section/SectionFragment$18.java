/*
 * Pre-draw listener that reports the time from startTime to the first draw as the section_open
 * timing.
 */
package flipboard.gui.section;

import android.view.ViewTreeObserver;

import flipboard.io.UsageEventV1;

class SectionFragment$18 implements ViewTreeObserver.OnPreDrawListener {
    final long startTime;
    final SectionFragment fragment;

    SectionFragment$18(SectionFragment fragment, long startTime)
    {
    	super();
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public boolean onPreDraw()
    {
        UsageEventV1.submitTiming("section_open", System.currentTimeMillis() - startTime);
        // The listener removes itself, so the timing is submitted only on the first pre-draw.
        fragment.flipTransitionViews.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
