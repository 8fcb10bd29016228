/*
 * Shows a one-button alert with the section load error text over the given activity, under the tag
 * "error".
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

public class DialogHandler {

    /**
     * Tells the user that the section could not be loaded.
     */
    public static void showError(FlipboardActivity activity) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setMessageRes(R.string.section_load_error);
        dialog.setPositiveButtonRes(R.string.ok);
        // Each call adds a new dialog and does not check for one already shown under the tag.
        dialog.show(activity.getSupportFragmentManager(), "error");
    }
}
