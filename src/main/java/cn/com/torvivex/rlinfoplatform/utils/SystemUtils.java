package cn.com.torvivex.rlinfoplatform.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * System bar sizes.
 */
public class SystemUtils {

    /** Height in pixels of the navigation bar, 0 when the system defines none. */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
