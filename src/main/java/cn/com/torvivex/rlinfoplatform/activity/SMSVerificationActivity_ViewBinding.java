/*
 * Binds SMSVerificationActivity's phone-number label, resend label and code input from the layout,
 * and routes clicks on the resend label and the submit button to resendSms and submit. The two
 * click views are held so unbind can remove their listeners, and unbind may run only once.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.view.PhoneCode;

public class SMSVerificationActivity_ViewBinding implements Unbinder {
  private SMSVerificationActivity target;

  private View view2131624480;

  private View view2131624707;

  @UiThread
  public SMSVerificationActivity_ViewBinding(SMSVerificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSVerificationActivity_ViewBinding(final SMSVerificationActivity target, View source) {
    this.target = target;

    View view;
    target.mPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_sms_phoneNo, "field 'mPhoneNo'", TextView.class);
    // The resend label is both a field and a click source, so it is fetched untyped, cast
    // separately and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.tv_sms_resend, "field 'mResendBtn' and method 'resendSms'");
    target.mResendBtn = Utils.castView(view, R.id.tv_sms_resend, "field 'mResendBtn'", TextView.class);
    view2131624480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendSms();
      }
    });
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.pc_sms_code, "field 'phoneCode'", PhoneCode.class);
    // The submit button is looked up only for its click and is not stored on the activity; a
    // missing btn_submit id throws.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view2131624707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSVerificationActivity target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNo = null;
    target.mResendBtn = null;
    target.phoneCode = null;

    // Detaching the listeners means later clicks no longer reach resendSms or submit.
    view2131624480.setOnClickListener(null);
    view2131624480 = null;
    view2131624707.setOnClickListener(null);
    view2131624707 = null;
  }
}
