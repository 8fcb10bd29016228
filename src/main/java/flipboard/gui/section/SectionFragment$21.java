package flipboard.gui.section;

class SectionFragment$21 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$21(SectionFragment sectionfragment)
    {
        fragment = sectionfragment;
    }

    /**
     * Posted work that reloads the fragment.
     */
    @Override
    public void run()
    {
        fragment.reload();
    }
}
