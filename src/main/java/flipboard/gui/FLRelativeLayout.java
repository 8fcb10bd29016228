/*
 * A RelativeLayout with the constructor used to build it from layout files; it adds nothing to the
 * platform class.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FLRelativeLayout extends RelativeLayout {

    public FLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
