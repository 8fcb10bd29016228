/*
 * Shows the attribution from ItemDisplayUtil, the author and source host, and changes its color
 * for dark backgrounds. setItem reads only the item.
 */
package flipboard.gui.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * One line naming an item's author and source, light on a picture when inverted.
 */
public class AttributionSmall extends TextView {

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the attribution to one line, cut short at its end.
     */
    public void setOneLine() {
        // A single line alone would cut the text without a mark; the end ellipsis shows that text
        // was dropped.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setItem(Section section, FeedItem item) {
        setText(ItemDisplayUtil.getAttribution(item));
    }

    public void setInverted(boolean inverted) {
        // Inverted uses white; otherwise the attribution text color.
        setTextColor(getResources().getColor(inverted ? R.color.white : R.color.attribution_text));
    }
}
