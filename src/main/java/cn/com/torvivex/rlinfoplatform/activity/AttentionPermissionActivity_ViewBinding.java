/*
 * Binds the two permission switches by id to the activity's fields, using the window's decor view
 * as root when none is passed, and clears both in unbind. The target is nulled on the first
 * unbind, so a second call throws IllegalStateException instead of clearing again.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AttentionPermissionActivity_ViewBinding implements Unbinder {
  private AttentionPermissionActivity target;

  @UiThread
  public AttentionPermissionActivity_ViewBinding(AttentionPermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttentionPermissionActivity_ViewBinding(AttentionPermissionActivity target, View source) {
    this.target = target;

    target.mCanSeeFans = Utils.findRequiredViewAsType(source, R.id.sc_attentio_canSeeFans, "field 'mCanSeeFans'", SwitchCompat.class);
    target.mCanSeeAttention = Utils.findRequiredViewAsType(source, R.id.sc_attentio_canSeeAttention, "field 'mCanSeeAttention'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionPermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCanSeeFans = null;
    target.mCanSeeAttention = null;
  }
}
