/*
 * Binds CreateGroupActivity's toolbar button and member list from a root view and fills its
 * colour, dimension and drawable fields from resources. It also wires the button to createGroup
 * through a debouncing click listener. unbind clears the two view fields and the listener, and it
 * can run only once per instance.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class CreateGroupActivity_ViewBinding implements Unbinder {
    private CreateGroupActivity target;

    private View mRightBtnView;

    @UiThread
    public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
        // With no root given, the whole window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the ID is absent. The description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.tv_toolbar_rightBtn, "field 'mRightBtn' and method 'createGroup'");
        target.mRightBtn = Utils.castView(view, R.id.tv_toolbar_rightBtn, "field 'mRightBtn'", TextView.class);
        // The view is kept so that unbind can remove its click listener.
        mRightBtnView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap does not call createGroup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createGroup();
            }
        });
        target.mMemberList = Utils.findRequiredViewAsType(source, R.id.rv_createGroup_memberList, "field 'mMemberList'", RecyclerView.class);
        // Colours and drawables resolve through the source view's context. getDimensionPixelSize
        // returns whole pixels, which later feed text size, padding and margins.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mToolbarBtnColor1 =                ContextCompat.getColor(context, R.color.toolbar_complete_btn1);
        target.mToolbarBtnColor2 =                ContextCompat.getColor(context, R.color.toolbar_complete_btn2);

        target.textColor =                        ContextCompat.getColor(context, R.color.black);

        target.borderColor1 =                     ContextCompat.getColor(context, R.color.border_color1);

        target.marginRight =                      res.getDimensionPixelSize(R.dimen.margin_20);

        target.marginTop =                        res.getDimensionPixelSize(R.dimen.margin_10);

        target.drawablePadding =                  res.getDimensionPixelSize(R.dimen.padding_7);

        target.paddingTop =                       res.getDimensionPixelSize(R.dimen.padding_14);


        target.textSize =                         res.getDimensionPixelSize(R.dimen.text_size_14);
        target.mVoicePoint =                      ContextCompat.getDrawable(context, R.mipmap.voice_point_red);

    }

    @Override
    @CallSuper
    public void unbind() {
        CreateGroupActivity target = this.target;
        // A second unbind throws instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRightBtn = null;
        target.mMemberList = null;

        // Removing the listener drops the view's reference back to the activity.
        mRightBtnView.setOnClickListener(null);
        mRightBtnView = null;
    }
}
