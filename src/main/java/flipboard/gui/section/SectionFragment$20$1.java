/*
 * Sends an announcement event with the page position text through the fragment's accessibility
 * manager.
 */
package flipboard.gui.section;

import android.view.accessibility.AccessibilityEvent;

import flipboard.app.R;

/**
 * Announces the page the flip goes to.
 */
class SectionFragment$20$1 implements Runnable {
    final int newIndex;
    final SectionFragment$20 pageChange;

    SectionFragment$20$1(SectionFragment$20 parent, int newIndex)
    {
        pageChange = parent;
        this.newIndex = newIndex;
    }

    @Override
    public void run()
    {
        SectionFragment fragment = pageChange.fragment;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        // The position is one-based and the total counts the groups; e.g. newIndex 0 with 5 groups
        // gives 1 and 5.
        event.getText().add(fragment.getString(R.string.section_page_position, newIndex + 1, fragment.groups.size()));
        fragment.accessibilityManager.sendAccessibilityEvent(event);
    }
}
