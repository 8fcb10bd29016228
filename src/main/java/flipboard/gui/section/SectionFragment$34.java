package flipboard.gui.section;

import android.app.ProgressDialog;

import flipboard.model.FLObject;
import flipboard.service.FlapCallback;

/**
 * Result of the invite link request: the reply and its short link go to SectionFragment$34$1, a
 * failure to SectionFragment$34$2, each on the main thread.
 */
class SectionFragment$34 extends FlapCallback {
    final ProgressDialog progress;
    final boolean inviteContributor;
    final SectionFragment fragment;

    SectionFragment$34(SectionFragment sectionfragment, ProgressDialog progressdialog, boolean flag)
    {
        fragment = sectionfragment;
        progress = progressdialog;
        inviteContributor = flag;
    }

    @Override
    public void onSuccess(Object result)
    {
        FLObject flobject = (FLObject)result;
        fragment.flipboardManager.postOnMain(new SectionFragment$34$1(this, flobject, flobject.getString("result")));
    }

    @Override
    public void onFailure(String s)
    {
        fragment.flipboardManager.postOnMain(new SectionFragment$34$2(this));
    }
}
