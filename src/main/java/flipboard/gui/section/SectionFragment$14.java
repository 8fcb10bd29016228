/*
 * Touch listener that dismisses and clears any open popup when the view is touched.
 */
package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

class SectionFragment$14 implements android.view.View.OnTouchListener {
    final SectionFragment fragment;

    SectionFragment$14(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (fragment.popup != null)
        {
            fragment.popup.dismiss();
            SectionFragment.clearPopup(fragment);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
