/*
 * Binds mReplyList for CommonCommentReplyActivity. The base binding runs first, then rv_reply_list
 * is looked up in the source view, which is the window's decor view when none is given. unbind
 * clears the field and then calls the base unbind. A second unbind throws IllegalStateException.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity_ViewBinding;

public class CommonCommentReplyActivity_ViewBinding extends BaseReplyActivity_ViewBinding {
    private CommonCommentReplyActivity target;

    @UiThread
    public CommonCommentReplyActivity_ViewBinding(CommonCommentReplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonCommentReplyActivity_ViewBinding(CommonCommentReplyActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mReplyList = Utils.findRequiredViewAsType(source, R.id.rv_reply_list, "field 'mReplyList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommonCommentReplyActivity target = this.target;
        // Clearing target makes each binding good for one unbind only.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReplyList = null;

        super.unbind();
    }
}
