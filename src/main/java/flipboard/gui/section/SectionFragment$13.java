/*
 * Result observer for accepting an invite. On failure it shows an error dialog with a title and a
 * fixed message. On success it refreshes the user and shows a confirmation that names the invite's
 * title. Both paths configure an alert dialog here and hand it to SectionFragment$13$1, which is
 * posted to the main thread.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.util.Format;

class SectionFragment$13 implements Flap$TypedResultObserver {
    final FlipboardActivity activity;
    final Invite invite;
    final SectionFragment fragment;

    SectionFragment$13(SectionFragment fragment, FlipboardActivity activity, Invite invite)
    {
        this.fragment = fragment;
        this.activity = activity;
        this.invite = invite;
    }

    private void showDialog(final int title, final String message)
    {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = message;
        // A title of 0 or less means no title is set; the success path passes 0, so its dialog
        // shows only the message.
        if (title > 0)
        {
            dialog.setTitleRes(title);
        }
        dialog.setPositiveButtonRes(R.string.ok);
        // Only configuration happens here; showing the dialog is left to the Runnable posted on
        // the main thread.
        fragment.flipboardManager.postOnMain(new SectionFragment$13$1(this, dialog));
    }

    @Override
    public void notifyFailure(String message)
    {
        // The failure message passed in is not shown; a fixed localized message is used instead.
        showDialog(R.string.invite_accept_error_title, activity.getString(R.string.invite_accept_error_message));
    }

    @Override
    public void notifySuccess(Object result)
    {
        fragment.flipboardManager.user.refresh();
        // The format string receives the invite title as its only argument.
        showDialog(0, Format.format(activity.getString(R.string.invite_accept_message_confirmation_format), new Object[] {
            invite.title
        }));
    }
}
