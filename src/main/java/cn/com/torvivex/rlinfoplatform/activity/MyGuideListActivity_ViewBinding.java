/*
 * Fills MyGuideListActivity's swipe-refresh layout and RecyclerView fields from the views with ids
 * sr_myGuide_list and rv_myGuide_list, and nulls both on unbind. Without an explicit source view,
 * the window's decor view is searched.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class MyGuideListActivity_ViewBinding implements Unbinder {
  private MyGuideListActivity target;

  @UiThread
  public MyGuideListActivity_ViewBinding(MyGuideListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGuideListActivity_ViewBinding(MyGuideListActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_myGuide_list, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.rv_myGuide_list, "field 'mList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGuideListActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call reaches this check and
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mList = null;
  }
}
