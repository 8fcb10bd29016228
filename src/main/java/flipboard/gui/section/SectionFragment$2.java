/*
 * Observer of section messages that turns each relevant message into work posted to the main
 * thread through SectionFragment$3 to $9. At END_UPDATE it may post a reload. It then either posts
 * the new-items step with the refresh flag taken from the data, or, when nothing is new, notifies
 * the update listener, posts $9 while the section is prepending, and posts $5. NEW_COVER_ITEM,
 * NEW_SIDEBAR_DATA and ACCEPT_INVITE each post their own step; other messages are ignored.
 */
package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

class SectionFragment$2 implements Observer {
    final SectionFragment fragment;

    SectionFragment$2(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void notify(Object sender, Object msg, Object data)
    {
        Section$Message message = (Section$Message)msg;
        if (message == Section$Message.END_UPDATE)
        {
            if (fragment.reloadOnUpdateEnd)
            {
                fragment.flipboardManager.postOnMain(new SectionFragment$3(fragment));
            }
            if (fragment.section.hasNewItems())
            {
                // data must be an FLObject for this message; its refresh flag is passed on to $4.
                boolean refresh = ((FLObject)data).getBoolean("refresh");
                fragment.flipboardManager.postOnMain(new SectionFragment$4(fragment, refresh));
            } else
            {
                if (fragment.updateListener != null)
                {
                    // The listener is called directly on this thread, not posted.
                    fragment.updateListener.onUpdateFinished();
                }
                if (fragment.section.isPrepending())
                {
                    FlipboardManager.instance.postOnMain(new SectionFragment$9(fragment));
                }
                fragment.flipboardManager.postOnMain(new SectionFragment$5(fragment));
            }
        } else
        if (message == Section$Message.NEW_COVER_ITEM)
        {
            fragment.flipboardManager.postOnMain(new SectionFragment$6(fragment));
        } else
        if (message == Section$Message.NEW_SIDEBAR_DATA)
        {
            fragment.flipboardManager.postOnMain(new SectionFragment$7(fragment));
            // refreshSidebar runs right away on this thread, while $7 waits for the main thread.
            fragment.refreshSidebar();
        } else
        if (message == Section$Message.ACCEPT_INVITE)
        {
            // The message data is passed to $8 unchanged.
            fragment.flipboardManager.postOnMain(new SectionFragment$8(fragment, data));
            return;
        }
    }
}
