/*
 * Binds CommentReplyActivity's views the Butter Knife way. The constructor runs the base binding
 * first, then looks up the required RecyclerView by ID and stores it in the activity's mReplyList.
 * unbind clears that field before calling the base unbind. The one-argument constructor binds
 * against the window's decor view.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

public class CommentReplyActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
    private CommentReplyActivity target;

    @UiThread
    public CommentReplyActivity_ViewBinding(CommentReplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentReplyActivity_ViewBinding(CommentReplyActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the view is missing or is not a RecyclerView, and the
        // string names the field in that error.
        target.mReplyList = Utils.findRequiredViewAsType(source, R.id.rv_reply_list, "field 'mReplyList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommentReplyActivity target = this.target;
        // A second unbind fails fast, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReplyList = null;

        super.unbind();
    }
}
