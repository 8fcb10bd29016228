/*
 * Reads the screen size in pixels: the width from the system resources, the height from the given
 * context's resources.
 */
package flipboard.util;

import android.content.Context;
import android.content.res.Resources;

public class AndroidUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
