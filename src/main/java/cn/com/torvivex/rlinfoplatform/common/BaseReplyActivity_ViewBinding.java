/*
 * Connects BaseReplyActivity's four view fields to the views in its layout, and wires a click on
 * the shade to hideInput and a click on the submit button to submit. The one-argument constructor
 * binds against the activity's decor view. Both constructors throw if a required view is missing
 * or has the wrong type. unbind nulls the fields and removes both click listeners, and it may run
 * only once.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class BaseReplyActivity_ViewBinding implements Unbinder {
  private BaseReplyActivity target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131624250;

  private View view2131624253;

  @UiThread
  public BaseReplyActivity_ViewBinding(BaseReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseReplyActivity_ViewBinding(final BaseReplyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_voice_shadeLayout, "field 'mShadeLayout' and method 'hideInput'");
    target.mShadeLayout = Utils.castView(view, R.id.rl_voice_shadeLayout, "field 'mShadeLayout'", RelativeLayout.class);
    view2131624250 = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched,
    // which limits double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideInput();
      }
    });
    target.mReplyLayout = Utils.findRequiredViewAsType(source, R.id.ll_voice_replyLayout, "field 'mReplyLayout'", LinearLayout.class);
    target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.et_voice_replyContent, "field 'mReplyContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_voice_submitBtn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.tv_voice_submitBtn, "field 'mSubmitBtn'", TextView.class);
    view2131624253 = view;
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
    BaseReplyActivity target = this.target;
    // A second unbind fails at once instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShadeLayout = null;
    target.mReplyLayout = null;
    target.mReplyContent = null;
    target.mSubmitBtn = null;

    view2131624250.setOnClickListener(null);
    view2131624250 = null;
    view2131624253.setOnClickListener(null);
    view2131624253 = null;
  }
}
