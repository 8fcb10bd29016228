/*
 * Runnable, posted to the main thread, that shows the standard error dialog on the activity of the
 * fragment reached through its callback chain.
 */
package flipboard.gui.section;

import flipboard.service.DialogHandler;

class SectionFragment$15$1$1 implements Runnable {
    final SectionFragment$15$1 callback;

    SectionFragment$15$1$1(SectionFragment$15$1 parent)
    {
        callback = parent;
    }

    @Override
    public void run()
    {
        DialogHandler.showError(SectionFragment.getFlipboardActivity(callback.action.fragment));
    }
}
