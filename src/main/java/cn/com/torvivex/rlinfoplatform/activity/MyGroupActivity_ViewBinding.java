/*
 * Binds MyGroupActivity's RecyclerView field to the view with id rv_myGroup_list and clears it
 * again on unbind. The one-argument constructor searches the window's decor view, and unbind may
 * run only once.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class MyGroupActivity_ViewBinding implements Unbinder {
  private MyGroupActivity target;

  @UiThread
  public MyGroupActivity_ViewBinding(MyGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupActivity_ViewBinding(MyGroupActivity target, View source) {
    this.target = target;

    // ButterKnife fails here with an error naming mGroupList if the id is absent or the view is
    // not a RecyclerView.
    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.rv_myGroup_list, "field 'mGroupList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupList = null;
  }
}
