/*
 * Connects a RegisterActivity to its layout through ButterKnife. The constructor looks up the
 * required input fields and three clickable text views and stores them in the activity's fields.
 * It wires each clickable view to an activity method and loads two toolbar colours. The click
 * views are also kept here so that unbind can detach their listeners; unbind may run once, after
 * which the activity's view fields are null.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131625385;

  private View view2131625387;

  private View view2131625426;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up anywhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is absent or the view has
    // another type, so the layout and the activity's fields must stay in step.
    target.mLoginName = Utils.findRequiredViewAsType(source, R.id.et_regis_login_name, "field 'mLoginName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_regis_password, "field 'mPassword'", EditText.class);
    target.mVerification = Utils.findRequiredViewAsType(source, R.id.et_regis_verification, "field 'mVerification'", EditText.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_regis_user_name, "field 'mUserName'", EditText.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.et_regis_IDnum, "field 'mId'", EditText.class);
    // Department, community and the toolbar's right button are fetched as plain views first
    // because each serves both as a field and as a click source, and the reference is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_regis_department, "field 'mDepartment' and method 'selectDepart'");
    target.mDepartment = Utils.castView(view, R.id.tv_regis_department, "field 'mDepartment'", TextView.class);
    view2131625385 = view;
    // The debouncing listener drops taps that arrive while an earlier click is still pending, so a
    // quick double tap does not start selectDepart twice.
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
    view = Utils.findRequiredView(source, R.id.tv_toolbar_rightBtn, "field 'mRightBtn' and method 'submit'");
    target.mRightBtn = Utils.castView(view, R.id.tv_toolbar_rightBtn, "field 'mRightBtn'", TextView.class);
    view2131625426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });

    // Colours are resolved from the source view's context, which for the single-argument
    // constructor belongs to the activity's window.
    Context context = source.getContext();
    target.mToolbarBtnColor1 = ContextCompat.getColor(context, R.color.toolbar_complete_btn1);
    target.mToolbarBtnColor2 = ContextCompat.getColor(context, R.color.toolbar_complete_btn2);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind call throws instead of silently succeeding, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginName = null;
    target.mPassword = null;
    target.mVerification = null;
    target.mUserName = null;
    target.mId = null;
    target.mDepartment = null;
    target.mCommunity = null;
    target.mPhoneNum = null;
    target.mRightBtn = null;

    // Listeners are removed before the views are dropped, so later clicks no longer call back into
    // the activity.
    view2131625385.setOnClickListener(null);
    view2131625385 = null;
    view2131625387.setOnClickListener(null);
    view2131625387 = null;
    view2131625426.setOnClickListener(null);
    view2131625426 = null;
  }
}
