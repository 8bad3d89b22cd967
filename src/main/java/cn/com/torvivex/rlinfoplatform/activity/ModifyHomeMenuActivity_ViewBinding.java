/*
 * Binds the rv_home_menu RecyclerView of ModifyHomeMenuActivity into its mMenuList field and
 * clears that field again on unbind. The one-argument constructor looks the view up under the
 * window's decor view, so the content view must already be set.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class ModifyHomeMenuActivity_ViewBinding implements Unbinder {
  private ModifyHomeMenuActivity target;

  @UiThread
  public ModifyHomeMenuActivity_ViewBinding(ModifyHomeMenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyHomeMenuActivity_ViewBinding(ModifyHomeMenuActivity target, View source) {
    this.target = target;

    target.mMenuList = Utils.findRequiredViewAsType(source, R.id.rv_home_menu, "field 'mMenuList'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ModifyHomeMenuActivity target = this.target;
    // A second unbind finds target already null and throws. Because of @CallSuper, a subclass
    // overriding unbind must call this one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuList = null;
  }
}
