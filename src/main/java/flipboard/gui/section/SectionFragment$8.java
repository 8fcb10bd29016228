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
    final Object data;
    final SectionFragment fragment;

    SectionFragment$8(SectionFragment sectionfragment, Object obj)
    {
        fragment = sectionfragment;
        data = obj;
    }

    @Override
    public void run()
    {
        FLAlertDialogFragment flalertdialogfragment = new FLAlertDialogFragment();
        flalertdialogfragment.message = Format.format(fragment.getString(R.string.invite_accept_question), new Object[] {
            ((Invite)data).title
        });
        flalertdialogfragment.setPositiveButtonRes(R.string.invite_accept);
        flalertdialogfragment.setNegativeButton(R.string.invite_decline);
        flalertdialogfragment.listener = this;
        flalertdialogfragment.show(fragment.getActivity().getSupportFragmentManager(), "invite");
    }

    @Override
    public void onPositiveButtonClicked(FLAlertDialogFragment flalertdialogfragment)
    {
        final SectionFragment$13 observer = new SectionFragment$13(fragment, (FlipboardActivity)fragment.getActivity(), (Invite)data);
        FlapClient.getInstance().acceptInvite(fragment.section.getSectionId(), new FlapCallback() {
            @Override
            public void onSuccess(Object result)
            {
                observer.notifySuccess(result);
            }

            @Override
            public void onFailure(String s)
            {
                observer.notifyFailure(s);
            }
        });
    }

    @Override
    public void onNegativeButtonClicked(FLAlertDialogFragment flalertdialogfragment)
    {
    }
}
