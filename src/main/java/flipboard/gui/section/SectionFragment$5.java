package flipboard.gui.section;

import android.view.View;

/**
 * Posted task that hides the fragment's loading view and asks it to load pages.
 */
class SectionFragment$5 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$5(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The update brought nothing new: the loading text goes. Now that the section is fully loaded,
     * pages that waited for more items are made.
     */
    @Override
    public void run()
    {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.loadPages(3, false, false);
    }
}
