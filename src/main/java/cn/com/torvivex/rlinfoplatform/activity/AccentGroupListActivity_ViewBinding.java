/*
 * Binds the single group-list RecyclerView of AccentGroupListActivity from a view tree and nulls
 * that field again on unbind. The one-argument constructor uses the window's decor view as the
 * tree.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AccentGroupListActivity_ViewBinding implements Unbinder {
  private AccentGroupListActivity target;

  @UiThread
  public AccentGroupListActivity_ViewBinding(AccentGroupListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccentGroupListActivity_ViewBinding(AccentGroupListActivity target, View source) {
    this.target = target;

    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'mGroupList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccentGroupListActivity target = this.target;
    // target is cleared before the field, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupList = null;
  }
}
