/*
 * Public fields mirror the item. The getters give fallbacks: getPrimaryItem and getOriginal return
 * this item when unset. The tests are used by the section pages, where isGroup splits pages in
 * nextGroup.
 */
package flipboard.model;

import java.util.List;

/**
 * One item of a section's feed, as the server sends it.
 */
public class FeedItem {

    public String type;
    public String id;
    public String sourceURL;
    public String title;
    public String userid;
    public String authorUsername;
    public String authorDisplayName;
    public String service;
    /**
     * A group item's children; getContainerGroups turns them into pages.
     */
    public List<FeedItem> items;
    public boolean hideOnCover;
    public int nsfw;
    public List<FeedItem> referredByItems;
    public Image image;
    public FeedItem primaryItem;
    public FeedItem original;

    /**
     * The item a wrapper stands for; the item itself when it wraps nothing.
     */
    public FeedItem getPrimaryItem() {
        return primaryItem != null ? primaryItem : this;
    }

    /**
     * The item this one was shared from; the item itself when it is not a share.
     */
    public FeedItem getOriginal() {
        return original != null ? original : this;
    }

    public boolean isGroup() {
        return "group".equals(type);
    }

    public boolean hasImage() {
        return image != null;
    }

    public Image getImage() {
        return image;
    }

    public String getStrippedTitle() {
        // Example: "<b>Hi</b> there " becomes "Hi there", since everything from a < to the next >
        // is dropped.
        return title == null ? null : title.replaceAll("<[^>]*>", "").trim();
    }

    public boolean canShowOnCover() {
        // The cover takes only titled items that are neither group nor status items.
        return !isGroup() && !"status".equals(type) && title != null;
    }
}
