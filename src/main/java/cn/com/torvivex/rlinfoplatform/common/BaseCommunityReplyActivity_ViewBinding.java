/*
 * Wires a BaseCommunityReplyActivity to its layout. The constructor finds the shade layout, the
 * reply layout, the reply text box and the submit button, and stores them in the activity's
 * fields. It also attaches debounced click handlers that call hideInput and submit. The two
 * clickable views are kept in this object so unbind can detach their listeners. unbind may run
 * only once, and it sets the activity's fields back to null.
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

public class BaseCommunityReplyActivity_ViewBinding implements Unbinder {
  private BaseCommunityReplyActivity target;

  private View view2131624250;

  private View view2131624253;

  @UiThread
  public BaseCommunityReplyActivity_ViewBinding(BaseCommunityReplyActivity target) {
    // This form searches the whole window's decor view, so the activity's content view must
    // already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseCommunityReplyActivity_ViewBinding(final BaseCommunityReplyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.rl_voice_shadeLayout, "field 'mShadeLayout' and method 'hideInput'");
    target.mShadeLayout = Utils.castView(view, R.id.rl_voice_shadeLayout, "field 'mShadeLayout'", RelativeLayout.class);
    // Kept so unbind can remove this view's listener later.
    view2131624250 = view;
    // ButterKnife's debouncing listener ignores a repeat click that comes in while the previous
    // one is still being handled.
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
    BaseCommunityReplyActivity target = this.target;
    // A second unbind fails at once instead of running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShadeLayout = null;
    target.mReplyLayout = null;
    target.mReplyContent = null;
    target.mSubmitBtn = null;

    // Clearing the listeners stops views that outlive this binding from calling back into the
    // released activity.
    view2131624250.setOnClickListener(null);
    view2131624250 = null;
    view2131624253.setOnClickListener(null);
    view2131624253 = null;
  }
}
