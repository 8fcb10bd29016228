package flipboard.gui.section;

import flipboard.io.UsageEventV1;
import flipboard.model.FeedItem;

import java.util.ArrayList;

/**
 * Marks the items of the page just left as read. A page past the groups (the refresh page) has
 * none.
 */
class SectionFragment$19$2 implements Runnable {
    final int pageIndex;
    final ArrayList groups;
    final SectionFragment$19 flip;

    SectionFragment$19$2(SectionFragment$19 parent, int i, ArrayList arraylist)
    {
        flip = parent;
        pageIndex = i;
        groups = arraylist;
    }

    @Override
    public void run()
    {
        if (pageIndex < groups.size())
        {
            for (FeedItem feeditem : ((Group)groups.get(pageIndex)).items)
            {
                UsageEventV1.track("read " + feeditem.id);
            }
        }
    }
}
