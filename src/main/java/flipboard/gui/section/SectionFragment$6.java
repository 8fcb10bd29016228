/*
 * Task that rebuilds topGroup from the section's current cover item, with the page layout and
 * marked as a cover, and then posts the page change as a separate main-thread task.
 */
package flipboard.gui.section;

/**
 * Makes the top group of the new cover item. It replaces a cover page that is first, or else goes
 * in front; a fragment without pages gets it with its first pages.
 */
class SectionFragment$6 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$6(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // With no groups nothing is done here; the first pages bring the cover with them.
        if (!fragment.groups.isEmpty())
        {
            // Both fields are set before posting, so the posted task reads the new cover.
            fragment.coverItem = fragment.section.coverItem;
            fragment.topGroup = new Group(fragment.section, SectionFragment.getPageLayout(), fragment.coverItem, true);
            // A cover group first means the old cover page is replaced; any other first group
            // means the new cover goes in front.
            if (fragment.groups.get(0).cover)
            {
                fragment.flipboardManager.postOnMain(new SectionFragment$11(fragment));
            } else
            {
                fragment.flipboardManager.postOnMain(new SectionFragment$10(fragment));
            }
        }
    }
}
