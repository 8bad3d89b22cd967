// Stand-in for AndroidX core's MarginLayoutParamsCompat, written for this project: the served FlexboxLayout
// asks it for a child's start and end margins; Android's MarginLayoutParams answers.
package androidx.core.view;

import android.view.ViewGroup;

public class MarginLayoutParamsCompat {

    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginEnd();
    }
}
