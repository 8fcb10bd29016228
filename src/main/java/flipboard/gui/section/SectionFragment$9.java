/*
 * Runnable that holds only its fragment and sets one flag on that fragment's section.
 */
package flipboard.gui.section;

class SectionFragment$9 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$9(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The update asked for newer items brought none: the section is no longer prepending.
     */
    @Override
    public void run()
    {
        fragment.section.prepending = false;
    }
}
