/*
 * Holds the progress dialog and the contributor choice for the main-thread tasks it posts.
 */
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

    SectionFragment$34(SectionFragment fragment, ProgressDialog progress, boolean inviteContributor)
    {
        this.fragment = fragment;
        this.progress = progress;
        this.inviteContributor = inviteContributor;
    }

    @Override
    public void onSuccess(Object result)
    {
        // The result is cast to FLObject, and its "result" string is passed on as the short link.
        FLObject response = (FLObject)result;
        // Posting keeps the dialog work on the main thread, whatever thread this callback runs on.
        fragment.flipboardManager.postOnMain(new SectionFragment$34$1(this, response, response.getString("result")));
    }

    @Override
    public void onFailure(String message)
    {
        fragment.flipboardManager.postOnMain(new SectionFragment$34$2(this));
    }
}
