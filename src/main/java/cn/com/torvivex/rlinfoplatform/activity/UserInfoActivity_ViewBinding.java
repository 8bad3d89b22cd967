/*
 * Links UserInfoActivity's annotated fields to the views in its layout and wires a tap on the head
 * image to selectHeadImg. The constructor looks up each id under the given root, checks its type
 * and assigns it to the activity. unbind reverses this by nulling the fields and removing the
 * click listener. The two steps must run in that order, and unbind may run only once.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's field is nulled.
   */
  private View mHeadImgView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Using the window's decor view as the root lets the lookup find any view in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mUserName'", TextView.class);
    target.mAutograph = Utils.findRequiredViewAsType(source, R.id.et_user_autograph, "field 'mAutograph'", EditText.class);
    // The view is looked up once and then cast, because the same instance becomes both the field
    // and the click target.
    view = Utils.findRequiredView(source, R.id.iv_user_headImg, "field 'mHeadImg' and method 'selectHeadImg'");
    target.mHeadImg = Utils.castView(view, R.id.iv_user_headImg, "field 'mHeadImg'", CircleImageView.class);
    mHeadImgView = view;
    // The debouncing listener drops taps that arrive right after an accepted one before calling
    // selectHeadImg.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectHeadImg();
      }
    });
    target.mLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'mLoginName'", EditText.class);
    target.mUserSex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'mUserSex'", TextView.class);
    target.mNation = Utils.findRequiredViewAsType(source, R.id.et_user_nation, "field 'mNation'", TextView.class);
    target.mNative = Utils.findRequiredViewAsType(source, R.id.et_user_native, "field 'mNative'", EditText.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'mAge'", TextView.class);
    target.mTelPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_mobile_no, "field 'mTelPhone'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.et_user_address, "field 'mAddress'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, these fields are null, so activity code that still touches them would throw.
    target.mUserName = null;
    target.mAutograph = null;
    target.mHeadImg = null;
    target.mLoginName = null;
    target.mUserSex = null;
    target.mNation = null;
    target.mNative = null;
    target.mAge = null;
    target.mTelPhone = null;
    target.mAddress = null;

    // Removing the listener stops the view from holding a reference that leads back to the
    // activity.
    mHeadImgView.setOnClickListener(null);
    mHeadImgView = null;
  }
}
