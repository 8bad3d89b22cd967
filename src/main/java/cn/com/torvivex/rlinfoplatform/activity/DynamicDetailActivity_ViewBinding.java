/*
 * Binds DynamicDetailActivity's own views and resources on top of the bindings made by
 * BaseCommunityReplyActivity_ViewBinding. It finds the rv_dynamicDetail_list RecyclerView and
 * routes clicks on the toolbar's right layout to ClickBackBtn. It also copies dimension sizes and
 * a drawable from resources into the activity's fields. unbind clears this class's field and
 * listener before handing over to the parent's unbind.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

public class DynamicDetailActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
    private DynamicDetailActivity target;

    private View toolbarRightLayout;

    @UiThread
    public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
        // The parent binding runs first, so its fields are set before this class adds its own.
        super(target, source);

        this.target = target;

        target.mDetail = Utils.findRequiredViewAsType(source, R.id.rv_dynamicDetail_list, "field 'mDetail'", RecyclerView.class);

        View view;
        // The description string names the bound method and appears in the error if the view is
        // absent.
        view = Utils.findRequiredView(source, R.id.toolbar_right_layout, "method 'ClickBackBtn'");
        // Kept so unbind can remove the click listener later.
        toolbarRightLayout = view;
        // DebouncingOnClickListener drops a click that comes too soon after a previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickBackBtn();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize turns each dimension into a whole number of pixels for the current
        // display.
        target.marginRight = res.getDimensionPixelSize(R.dimen.margin_20);
        target.marginTop = res.getDimensionPixelSize(R.dimen.margin_10);
        target.drawablePadding = res.getDimensionPixelSize(R.dimen.padding_7);
        target.paddingTop = res.getDimensionPixelSize(R.dimen.padding_6);
        target.textSize = res.getDimensionPixelSize(R.dimen.text_size_14);
        target.paddingLeft = res.getDimensionPixelSize(R.dimen.padding_15);
        target.mVoicePoint = ContextCompat.getDrawable(context, R.mipmap.voice_point_red);
    }

    @Override
    public void unbind() {
        DynamicDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mDetail = null;

        // The listener is detached before the reference is dropped, so the view no longer calls
        // into the activity.
        toolbarRightLayout.setOnClickListener(null);
        toolbarRightLayout = null;

        // The parent's unbind runs last, after this class has cleared its own bindings.
        super.unbind();
    }
}
