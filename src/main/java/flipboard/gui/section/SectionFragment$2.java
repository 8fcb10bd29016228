package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

/**
 * Reacts to section messages by posting UI work to the main thread. Other messages are ignored.
 */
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
        SectionFragment sectionfragment = fragment;
        if (message == Section$Message.END_UPDATE)
        {
            if (sectionfragment.reloadOnUpdateEnd)
            {
                sectionfragment.flipboardManager.postOnMain(new SectionFragment$3(sectionfragment));
            }
            // With new items, the update data must be an FLObject; its refresh flag is passed on.
            // Otherwise the listener is told the update finished.
            if (sectionfragment.section.hasNewItems())
            {
                boolean refresh = ((FLObject)data).getBoolean("refresh");
                sectionfragment.flipboardManager.postOnMain(new SectionFragment$4(sectionfragment, refresh));
            } else
            {
                if (sectionfragment.updateListener != null)
                {
                    sectionfragment.updateListener.onUpdateFinished();
                }
                if (sectionfragment.section.isPrepending())
                {
                    FlipboardManager.instance.postOnMain(new SectionFragment$9(sectionfragment));
                }
                sectionfragment.flipboardManager.postOnMain(new SectionFragment$5(sectionfragment));
            }
        } else
        if (message == Section$Message.NEW_COVER_ITEM)
        {
            sectionfragment.flipboardManager.postOnMain(new SectionFragment$6(sectionfragment));
        } else
        if (message == Section$Message.NEW_SIDEBAR_DATA)
        {
            sectionfragment.flipboardManager.postOnMain(new SectionFragment$7(sectionfragment));
            // Unlike the posted runnable, the sidebar refresh runs right away on the calling
            // thread.
            sectionfragment.refreshSidebar();
        } else
        if (message == Section$Message.ACCEPT_INVITE)
        {
            sectionfragment.flipboardManager.postOnMain(new SectionFragment$8(sectionfragment, data));
            return;
        }
    }
}
