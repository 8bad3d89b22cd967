/*
 * Connects DynamicCommentActivity's mContent field to the et_comment_content EditText, found under
 * a given source view or, by default, the window's decor view, and clears that field again on
 * unbind.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class DynamicCommentActivity_ViewBinding implements Unbinder {
    private DynamicCommentActivity target;

    @UiThread
    public DynamicCommentActivity_ViewBinding(DynamicCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DynamicCommentActivity_ViewBinding(DynamicCommentActivity target, View source) {
        this.target = target;

        target.mContent = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mContent'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicCommentActivity target = this.target;
        // unbind may run only once; the first call nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
    }
}
