/*
 * Binds the activity's list field to the RecyclerView with id rv_group_list, looking under the
 * window's decor view when no root is given, and nulls the field in unbind. The target reference
 * is cleared on the first unbind, so a second call throws IllegalStateException.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AttentionMemberActivity_ViewBinding implements Unbinder {
  private AttentionMemberActivity target;

  @UiThread
  public AttentionMemberActivity_ViewBinding(AttentionMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttentionMemberActivity_ViewBinding(AttentionMemberActivity target, View source) {
    this.target = target;

    target.mGroupMemberList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'mGroupMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupMemberList = null;
  }
}
