/*
 * Derives display text for items: the author name, with the user name as fallback, and an
 * attribution joining the author and the host of the source.
 */
package flipboard.gui.section;

import android.net.Uri;

import flipboard.model.FeedItem;

public class ItemDisplayUtil {

    /**
     * The author's display name, or else the user name.
     */
    public static String getAuthorDisplayName(FeedItem item) {
        return item.authorDisplayName != null ? item.authorDisplayName : item.authorUsername;
    }

    /**
     * The item's author and the site it comes from, as far as they are known.
     */
    public static String getAttribution(FeedItem item) {
        String author = getAuthorDisplayName(item);
        // Only the host of the source URL is kept; the path and the scheme are dropped.
        String source = item.sourceURL != null ? Uri.parse(item.sourceURL).getHost() : null;
        if (author == null || source == null) {
            // With one part missing the other stands alone; with both missing the result is null.
            return author != null ? author : source;
        }
        // Both present are joined with a middle dot, as in "author · host".
        return author + " · " + source;
    }
}
