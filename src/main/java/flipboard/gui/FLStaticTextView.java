/*
 * A TextView with the constructor used to build it from layout files; it adds nothing to the
 * platform class.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FLStaticTextView extends TextView {

    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
