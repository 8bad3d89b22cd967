/*
 * Binds LoginActivity's fields and three click handlers to views found by id, and undoes that
 * binding in unbind. The constructor looks up each required view under a root view (the window's
 * decor view when none is given) and casts it to the field's type. It wires the navigation icon,
 * the SMS resend text and the phone-login button to target methods through Butterknife's
 * debouncing click listener. The views holding listeners are kept in fields so unbind can detach
 * them after clearing every bound field on the target; unbind may run only once per binding.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Views that carry click listeners, kept so unbind can remove those listeners.
   */
  private View naviIconView;
  private View smsResendView;
  private View phoneLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view as the root, so the window's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method in the error Butterknife raises when
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_naviIcon, "field 'naviIcon' and method 'navi'");
    // The same view serves both the field and the click handler, so it is found once and then
    // cast.
    target.naviIcon = Utils.castView(view, R.id.iv_toolbar_naviIcon, "field 'naviIcon'", ImageView.class);
    naviIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navi();
      }
    });
    target.userID = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'userID'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'password'", EditText.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.tv_login_hint, "field 'hint'", TextView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_inputLayout, "field 'inputLayout'", LinearLayout.class);
    target.verifyLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_verifyLayout, "field 'verifyLayout'", LinearLayout.class);
    target.mSmsLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_smsLayout, "field 'mSmsLayout'", LinearLayout.class);
    target.mInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phoneNum, "field 'mInputPhoneNum'", EditText.class);
    target.mVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verificationCode, "field 'mVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sms_resend, "field 'mSMSResend' and method 'resendSms'");
    target.mSMSResend = Utils.castView(view, R.id.tv_sms_resend, "field 'mSMSResend'", TextView.class);
    smsResendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendSms();
      }
    });
    target.phoneNo = Utils.findRequiredViewAsType(source, R.id.tv_login_phoneNo, "field 'phoneNo'", TextView.class);
    target.cleanUserName = Utils.findRequiredViewAsType(source, R.id.fl_login_clean_username, "field 'cleanUserName'", FrameLayout.class);
    target.cleanPassWord = Utils.findRequiredViewAsType(source, R.id.fl_login_clean_password, "field 'cleanPassWord'", FrameLayout.class);
    target.mLogin_btn = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mLogin_btn'", Button.class);
    // This view has no field on the target; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.btn_to_phoneLogin, "method 'smsLogin'");
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smsLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeated unbind fails at the check above.
    this.target = null;

    target.naviIcon = null;
    target.userID = null;
    target.password = null;
    target.hint = null;
    target.inputLayout = null;
    target.verifyLayout = null;
    target.mSmsLayout = null;
    target.mInputPhoneNum = null;
    target.mVerificationCode = null;
    target.mSMSResend = null;
    target.phoneNo = null;
    target.cleanUserName = null;
    target.cleanPassWord = null;
    target.mLogin_btn = null;

    // Detaching the listeners drops the anonymous listeners' references to the target activity.
    naviIconView.setOnClickListener(null);
    naviIconView = null;
    smsResendView.setOnClickListener(null);
    smsResendView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
  }
}
