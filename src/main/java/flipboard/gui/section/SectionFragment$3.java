/*
 * Posted task that makes the fragment rebuild its pages through reload.
 */
package flipboard.gui.section;

class SectionFragment$3 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$3(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The reload held back while the section updated runs now.
     */
    @Override
    public void run()
    {
        fragment.reload();
    }
}
