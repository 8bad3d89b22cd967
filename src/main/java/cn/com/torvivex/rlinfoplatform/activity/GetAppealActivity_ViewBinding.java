/*
 * Binds GetAppealActivity's views by ID and routes clicks on its two buttons to toEditAppeal and
 * to12345Page through DebouncingOnClickListener. The constructor looks up each required view in
 * source and casts it, failing with the quoted field and method names if a view is missing or has
 * the wrong type. unbind clears the target's fields and both click listeners, and it may run only
 * once.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class GetAppealActivity_ViewBinding implements Unbinder {
    private GetAppealActivity target;

    private View appealEditView;
    private View appeal12345View;

    @UiThread
    public GetAppealActivity_ViewBinding(GetAppealActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GetAppealActivity_ViewBinding(final GetAppealActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_appeal_edit, "field 'appealEdit' and method 'toEditAppeal'");
        target.appealEdit = Utils.castView(view, R.id.tv_appeal_edit, "field 'appealEdit'", TextView.class);
        // Kept so that unbind can remove this view's click listener.
        appealEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toEditAppeal();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_appeal_12345, "field 'appeal12345' and method 'to12345Page'");
        target.appeal12345 = Utils.castView(view, R.id.tv_appeal_12345, "field 'appeal12345'", TextView.class);
        appeal12345View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.to12345Page();
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_appeal_list, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.lv_appeal_list, "field 'mList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GetAppealActivity target = this.target;
        // A second unbind throws because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appealEdit = null;
        target.appeal12345 = null;
        target.mSwipeRefreshLayout = null;
        target.mList = null;

        appealEditView.setOnClickListener(null);
        appealEditView = null;
        appeal12345View.setOnClickListener(null);
        appeal12345View = null;
    }
}
