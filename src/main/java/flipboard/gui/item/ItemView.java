/*
 * Lets section pages bind an item to any item view and read it back.
 */
package flipboard.gui.item;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A view that shows an item of a section.
 */
public interface ItemView {

    void setItem(Section section, FeedItem item);

    FeedItem getItem();
}
