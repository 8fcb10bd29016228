/*
 * Posted task that shows the invite dialog with the fragment manager of the observer's activity,
 * under the tag "invite".
 */
package flipboard.gui.section;

import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$13$1 implements Runnable {
    final FLAlertDialogFragment dialog;
    final SectionFragment$13 observer;

    SectionFragment$13$1(SectionFragment$13 parent, FLAlertDialogFragment dialog)
    {
        observer = parent;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        // The tag lets the fragment manager find the shown dialog later.
        dialog.show(observer.activity.getSupportFragmentManager(), "invite");
    }
}
