/*
 * Connects a RegisterReplyFragment to its layout. The constructor first lets the base toolbar
 * binding attach its own views, then looks up ten views by id in the given root view and stores
 * each one in a field of the fragment. unbind reverses this by clearing those fields and then the
 * base class bindings, and it may run only once per binding.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseToolbarFragment_ViewBinding;

public class RegisterReplyFragment_ViewBinding extends BaseToolbarFragment_ViewBinding {
  /**
   * Held until unbind so the fields can be cleared; null marks a binding that has already been
   * released.
   */
  private RegisterReplyFragment target;

  @UiThread
  public RegisterReplyFragment_ViewBinding(RegisterReplyFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType fails, naming the quoted field, if the
    // id is absent from the layout or the view is not of the given class.
    target.mAwaitLayout = Utils.findRequiredViewAsType(source, R.id.ll_reply_awaitLayout, "field 'mAwaitLayout'", LinearLayout.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_reply_user_name, "field 'mUserName'", EditText.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.et_reply_IDnum, "field 'mId'", EditText.class);
    target.mDepartment = Utils.findRequiredViewAsType(source, R.id.tv_reply_department, "field 'mDepartment'", TextView.class);
    target.mCommunity = Utils.findRequiredViewAsType(source, R.id.tv_reply_community, "field 'mCommunity'", TextView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.iv_reply_preview, "field 'mPreview'", ImageView.class);
    target.mAddimgHint = Utils.findRequiredViewAsType(source, R.id.tv_reply_addimgs, "field 'mAddimgHint'", TextView.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.et_reply_phone_num, "field 'phoneNum'", EditText.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.ll_reply_page, "field 'mLayout'", LinearLayout.class);
    target.mReturnData = Utils.findRequiredViewAsType(source, R.id.tv_reply_return_data, "field 'mReturnData'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterReplyFragment target = this.target;
    // A second call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAwaitLayout = null;
    target.mUserName = null;
    target.mId = null;
    target.mDepartment = null;
    target.mCommunity = null;
    target.mPreview = null;
    target.mAddimgHint = null;
    target.phoneNum = null;
    target.mLayout = null;
    target.mReturnData = null;

    // The base class fields are cleared last, the reverse of the constructor, which bound them
    // first.
    super.unbind();
  }
}
