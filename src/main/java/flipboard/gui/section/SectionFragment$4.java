package flipboard.gui.section;

/**
 * Task run after an update that chooses between rebuilding every page and inserting only the new
 * items.
 */
class SectionFragment$4 implements Runnable {
    final boolean refresh;
    final SectionFragment fragment;

    SectionFragment$4(SectionFragment fragment, boolean refresh)
    {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    /**
     * A full refresh, or a fragment without pages yet, makes all pages again; otherwise the new
     * items go in front.
     */
    @Override
    public void run()
    {
        // e.g. refresh false with 4 groups inserts; refresh false with no groups reloads.
        if (refresh || fragment.groups.isEmpty())
        {
            fragment.reload();
        } else
        {
            fragment.insertNewItems();
        }
    }
}
