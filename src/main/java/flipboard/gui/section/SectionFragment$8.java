/*
 * A single object serves both as the Runnable that opens the dialog and as that dialog's listener,
 * so the button callbacks see the same fragment and data captured at construction. Nothing happens
 * until run() is called.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.FlapCallback;
import flipboard.service.FlapClient;
import flipboard.util.Format;

/**
 * Asks the user whether to accept the invite in data. Accepting sends the accept request, whose
 * outcome goes to SectionFragment$13; declining leaves the invite as it is.
 */
class SectionFragment$8 implements Runnable, FLAlertDialogFragment.Listener {
    /**
     * Held as Object and cast to Invite at each use, so any other type fails with a
     * ClassCastException in run() or onPositiveButtonClicked.
     */
    final Object data;
    final SectionFragment fragment;

    SectionFragment$8(SectionFragment fragment, Object data)
    {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run()
    {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        // The invite's title fills the placeholder of the question string.
        dialog.message = Format.format(fragment.getString(R.string.invite_accept_question), new Object[] {
            ((Invite)data).title
        });
        dialog.setPositiveButtonRes(R.string.invite_accept);
        dialog.setNegativeButtonRes(R.string.invite_decline);
        dialog.listener = this;
        // Needs the fragment attached to an activity, since getActivity() is null otherwise.
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "invite");
    }

    @Override
    public void onPositiveButtonClicked(FLAlertDialogFragment dialog)
    {
        // The observer is created before the request so the anonymous callback can capture it as a
        // final local. Both success and failure are passed to it unchanged.
        final SectionFragment$13 observer = new SectionFragment$13(fragment, (FlipboardActivity)fragment.getActivity(), (Invite)data);
        FlapClient.getInstance().acceptInvite(fragment.section.getSectionId(), new FlapCallback() {
            @Override
            public void onSuccess(Object result)
            {
                observer.notifySuccess(result);
            }

            @Override
            public void onFailure(String message)
            {
                observer.notifyFailure(message);
            }
        });
    }

    @Override
    public void onNegativeButtonClicked(FLAlertDialogFragment dialog)
    {
    }
}
