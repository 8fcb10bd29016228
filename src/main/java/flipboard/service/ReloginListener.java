/*
 * Handles the relogin alert's two buttons. Both clear the manager's reloginDialogShown flag so a
 * later NEEDS_RELOGIN can raise the dialog again. Only the positive button starts ServiceSignIn
 * for the stored service.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * The relogin dialog's buttons: relogin signs in to the service again. Either button lets the
 * next relogin dialog show.
 */
class ReloginListener implements FLAlertDialogFragment.Listener {
    final FlipboardManager manager;
    final String service;

    ReloginListener(FlipboardManager manager, String service, FlipboardActivity activity) {
        this.manager = manager;
        this.service = service;
    }

    @Override
    public void onPositiveButtonClicked(FLAlertDialogFragment dialog) {
        // The flag is cleared before signIn runs, so it is already reset even if signIn throws.
        manager.reloginDialogShown = false;
        ServiceSignIn.signIn(manager.user, service);
    }

    @Override
    public void onNegativeButtonClicked(FLAlertDialogFragment dialog) {
        manager.reloginDialogShown = false;
    }
}
