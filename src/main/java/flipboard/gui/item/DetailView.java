/*
 * Lets code get the item behind whatever view shows an opened item.
 */
package flipboard.gui.item;

import flipboard.model.FeedItem;

/**
 * A view that shows one opened item.
 */
public interface DetailView {

    FeedItem getItem();
}
