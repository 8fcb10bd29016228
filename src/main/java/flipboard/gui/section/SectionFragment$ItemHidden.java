/*
 * Immutable event whose fields are set once in the constructor. SectionFragment.onItemHidden
 * receives it and removes item from every group that holds it.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * Posted on the user's bus when an item is hidden; messageRes is the text to show.
 */
public class SectionFragment$ItemHidden {

    public final FeedItem item;
    public final int messageRes;

    public SectionFragment$ItemHidden(FeedItem item, int messageRes) {
        this.item = item;
        this.messageRes = messageRes;
    }
}
