/*
 * Collects the ids of the items on the page at pageIndex, in item order. It sends them with the
 * user's uid and the section's unreadRemoteid to FlapClient.markRead. Success is ignored, and a
 * failure is only logged.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.FlapCallback;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the items of the page just left as read on the server, for the section's unreadRemoteid.
 * A page past the groups (the refresh page) has none.
 */
class SectionFragment$19$2 implements Runnable {
    final int pageIndex;
    final ArrayList groups;
    final SectionFragment$19 flip;

    SectionFragment$19$2(SectionFragment$19 parent, int pageIndex, ArrayList groups)
    {
        flip = parent;
        this.pageIndex = pageIndex;
        this.groups = groups;
    }

    @Override
    public void run()
    {
        // e.g. with 5 groups, pageIndex 5 is the refresh page and sends nothing.
        if (pageIndex < groups.size())
        {
            List<String> ids = new ArrayList<String>();
            // The list is raw, so each element is cast to Group; an ad group has no items, so it
            // still sends an empty id list.
            for (FeedItem item : ((Group)groups.get(pageIndex)).items)
            {
                ids.add(item.id);
            }
            // The user and the section are read when the task runs, not when the page was left.
            FlapClient.getInstance().markRead(FlipboardManager.instance.user.uid, flip.fragment.section.tocSection.unreadRemoteid, ids, new FlapCallback() {
                @Override
                public void onSuccess(Object result)
                {
                }

                @Override
                public void onFailure(String message)
                {
                    Log.main.warning("marking items read failed: %s", message);
                }
            });
        }
    }
}
