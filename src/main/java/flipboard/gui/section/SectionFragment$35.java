/*
 * Click listener for the first page's header that hands its work to a main-thread task holding
 * this listener.
 */
package flipboard.gui.section;

import android.view.View;

/**
 * A tap on the first page's header opens the section's header item.
 */
class SectionFragment$35 implements android.view.View.OnClickListener {
    final SectionFragment fragment;

    SectionFragment$35(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Posting lets the click return before the item opens.
        fragment.flipboardManager.postOnMain(new SectionFragment$35$1(this));
    }
}
