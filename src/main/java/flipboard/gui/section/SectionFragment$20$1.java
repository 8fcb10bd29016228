package flipboard.gui.section;

import android.view.accessibility.AccessibilityEvent;

import flipboard.app.R;

/**
 * Announces the page the flip goes to.
 */
class SectionFragment$20$1 implements Runnable {
    final int newIndex;
    final SectionFragment$20 pageChange;

    SectionFragment$20$1(SectionFragment$20 parent, int i)
    {
        pageChange = parent;
        newIndex = i;
    }

    @Override
    public void run()
    {
        SectionFragment sectionfragment = pageChange.fragment;
        AccessibilityEvent accessibilityevent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        accessibilityevent.getText().add(sectionfragment.getString(R.string.section_page_position, newIndex + 1, sectionfragment.groups.size()));
        sectionfragment.accessibilityManager.sendAccessibilityEvent(accessibilityevent);
    }
}
