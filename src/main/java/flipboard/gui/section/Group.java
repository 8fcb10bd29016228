/*
 * Holds the items that make up one page and the layout they use. When an item is given it is the
 * first entry of items, and tag takes its type.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one page, each shown with the item layout. A cover group fills its page; in the
 * home feed that page is the cover card. container is the group of the "group" item this one was
 * expanded from, and tag the type of the group's item.
 */
class Group {
    final Section section;
    final int layout;
    final FeedItem item;
    final boolean cover;
    /**
     * Starts with the given item, if any; other items are added after it.
     */
    final List<FeedItem> items = new ArrayList<FeedItem>();
    Group container;
    Object tag;

    Group(Section section, int layout, FeedItem item, boolean cover)
    {
        this.section = section;
        this.layout = layout;
        this.item = item;
        this.cover = cover;
        // A null item, as for an ad page, leaves items empty and tag null.
        if (item != null)
        {
            items.add(item);
            tag = item.type;
        }
    }
}
