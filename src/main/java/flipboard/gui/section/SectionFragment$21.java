/*
 * Runnable that only calls the fragment's reload, so the reload can be posted to a queue.
 */
package flipboard.gui.section;

class SectionFragment$21 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$21(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.reload();
    }
}
