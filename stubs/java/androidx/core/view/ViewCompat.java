// Stand-in for AndroidX core's ViewCompat, written for this project: the served FlexboxLayout (flexbox 3.0.0,
// built against AndroidX) asks it for a view's layout direction while laying out; Android's View answers.
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
