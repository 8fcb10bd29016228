/*
 * Stores the position and the count and rewrites its text whenever either changes. Setting the
 * count redraws with the stored position, so either setter may be called first.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The page indicator under the pages: which page shows, of how many.
 */
public class SectionScrubber extends TextView {
    private int position;
    private int count;

    public SectionScrubber(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    void setCurrentPosition(int position)
    {
        this.position = position;
        // Example: position 2 with a count of 7 reads as 3 of 7. Until a count is set, the count
        // is 0.
        setText(getContext().getString(R.string.section_page_position, position + 1, count));
    }

    void setNumberOfPages(int count)
    {
        this.count = count;
        setCurrentPosition(position);
    }
}
