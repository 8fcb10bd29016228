/*
 * Builds a line of up to three distinct author names across several calls. The caller keeps the
 * StringBuilder and the seen set from one item to the next. The first name follows the start
 * string, and later names follow a comma.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.app.R;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;

import java.util.HashSet;

/**
 * Writes the line that tells whose stories a page holds, one item at a time.
 */
public class SocialFormatter {

    private final Context context;

    public SocialFormatter(Context context) {
        this.context = context;
    }

    /**
     * Adds the item's author to the line unless it is already named there. Returns true once the
     * line names three authors, when no more are wanted.
     */
    public boolean addAuthor(FeedItem item, StringBuilder builder, HashSet<String> seen) {
        String author = ItemDisplayUtil.getAuthorDisplayName(item);
        // add returns false for a name already in seen, so a repeat adds nothing; e.g. authors A,
        // A, B give the start string, then "A, B", and seen holds two.
        if (author != null && seen.add(author)) {
            builder.append(seen.size() == 1 ? context.getString(R.string.social_summary_start) : ", ").append(author);
        }
        // Only exactly three names return true; if the caller goes on, a fourth is still added and
        // this returns false.
        return seen.size() == 3;
    }
}
