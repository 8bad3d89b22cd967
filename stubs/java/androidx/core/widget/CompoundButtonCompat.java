// Stand-in for AndroidX core's CompoundButtonCompat, written for this project: the served FlexboxLayout asks it
// for a compound button's drawable when measuring; Android's CompoundButton answers.
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public class CompoundButtonCompat {

    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
