/*
 * Finds each view of the registration screen inside the source view, stores it in a field of the
 * target fragment, and wires four clickable views to fragment methods through debouncing click
 * listeners. It also resolves two toolbar colors from the source view's context. The constructor
 * must run once after the layout is inflated, on the UI thread. unbind reverses that work by
 * nulling the fragment's view fields and detaching the four listeners. A second unbind throws,
 * because the first one clears the target reference.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class RegisterFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; null afterwards marks the bindings as already cleared.
     */
    private RegisterFragment target;

    /**
     * Each of these four fields keeps one clicked view so that unbind can remove its listener. The
     * logout view is not stored in any fragment field, so this is its only reference.
     */
    private View view2131625385;
    private View view2131625387;
    private View view2131625426;
    private View view2131625397;

    @UiThread
    public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description when the id is absent from the
        // layout or the view has another type, so the layout must contain every one of these ids.
        target.mAwaitLayout = Utils.findRequiredViewAsType(source, R.id.ll_reply_awaitLayout, "field 'mAwaitLayout'", LinearLayout.class);
        target.mLoginName = Utils.findRequiredViewAsType(source, R.id.et_regis_login_name, "field 'mLoginName'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_regis_password, "field 'mPassword'", EditText.class);
        target.mVerification = Utils.findRequiredViewAsType(source, R.id.et_regis_verification, "field 'mVerification'", EditText.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_regis_user_name, "field 'mUserName'", EditText.class);
        target.mId = Utils.findRequiredViewAsType(source, R.id.et_regis_IDnum, "field 'mId'", EditText.class);
        // The view is found once as a plain View so that the same object is both cast into the
        // fragment field and given the click listener.
        view = Utils.findRequiredView(source, R.id.tv_regis_department, "field 'mDepartment' and method 'selectDepart'");
        target.mDepartment = Utils.castView(view, R.id.tv_regis_department, "field 'mDepartment'", TextView.class);
        view2131625385 = view;
        // DebouncingOnClickListener drops a click that follows another one too closely, so a quick
        // double tap calls selectDepart only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectDepart();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_regis_community, "field 'mCommunity' and method 'selectCommunity'");
        target.mCommunity = Utils.castView(view, R.id.tv_regis_community, "field 'mCommunity'", TextView.class);
        view2131625387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCommunity();
            }
        });
        target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_regis_phone_num, "field 'mPhoneNum'", EditText.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'mTitle'", TextView.class);
        target.mNaviIcon = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_naviIcon, "field 'mNaviIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_toolbar_rightBtn, "field 'mRightBtn' and method 'rightBtnClick'");
        target.mRightBtn = Utils.castView(view, R.id.tv_toolbar_rightBtn, "field 'mRightBtn'", TextView.class);
        view2131625426 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightBtnClick();
            }
        });
        target.mReturnData = Utils.findRequiredViewAsType(source, R.id.tv_reply_return_data, "field 'mReturnData'", TextView.class);
        // logout is only a click target here; no fragment field receives this view.
        view = Utils.findRequiredView(source, R.id.tv_regis_logout, "method 'logout'");
        view2131625397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });


        // Both colors are resolved through the source view's context, so they come from the same
        // resources as the inflated layout.
        Context context = source.getContext();
        target.mToolbarBtnColor1 = ContextCompat.getColor(context, R.color.toolbar_complete_btn1);
        target.mToolbarBtnColor2 = ContextCompat.getColor(context, R.color.toolbar_complete_btn2);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterFragment target = this.target;
        // Guards against a second unbind. The field is cleared right after this check, so any
        // later call takes the throwing branch.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAwaitLayout = null;
        target.mLoginName = null;
        target.mPassword = null;
        target.mVerification = null;
        target.mUserName = null;
        target.mId = null;
        target.mDepartment = null;
        target.mCommunity = null;
        target.mPhoneNum = null;
        target.mTitle = null;
        target.mNaviIcon = null;
        target.mRightBtn = null;
        target.mReturnData = null;

        // Removing each listener drops the anonymous class, which holds the fragment through the
        // captured constructor parameter.
        view2131625385.setOnClickListener(null);
        view2131625385 = null;
        view2131625387.setOnClickListener(null);
        view2131625387 = null;
        view2131625426.setOnClickListener(null);
        view2131625426 = null;
        view2131625397.setOnClickListener(null);
        view2131625397 = null;
    }
}
