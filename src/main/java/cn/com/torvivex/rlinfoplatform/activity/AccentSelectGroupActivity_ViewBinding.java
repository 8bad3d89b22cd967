/*
 * Binds the panel layout and group list of AccentSelectGroupActivity, and routes taps on the close
 * icon to ClickBackBtn through a debouncing listener. The close view is kept in a field so unbind
 * can detach its listener. unbind nulls the two view fields and the listener, and throws if called
 * a second time.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AccentSelectGroupActivity_ViewBinding implements Unbinder {
  private AccentSelectGroupActivity target;

  private View view2131624703;

  @UiThread
  public AccentSelectGroupActivity_ViewBinding(AccentSelectGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccentSelectGroupActivity_ViewBinding(final AccentSelectGroupActivity target,
      View source) {
    this.target = target;

    View view;
    target.mParentView = Utils.findRequiredViewAsType(source, R.id.ll_group_parentView, "field 'mParentView'", LinearLayout.class);
    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'mGroupList'", RecyclerView.class);
    // Only the method name appears in the error text, since this view is not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.iv_group_close, "method 'ClickBackBtn'");
    view2131624703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccentSelectGroupActivity target = this.target;
    // target is nulled first, so a repeated unbind fails here rather than touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentView = null;
    target.mGroupList = null;

    view2131624703.setOnClickListener(null);
    view2131624703 = null;
  }
}
