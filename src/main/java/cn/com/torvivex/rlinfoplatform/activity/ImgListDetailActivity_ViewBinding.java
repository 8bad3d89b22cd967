/*
 * Assigns and clears ImgListDetailActivity's viewPager field. The constructors look up
 * R.id.vp_img_pager under the given root view, which is the window's decor view by default, and
 * fail if the view is missing or is not a ViewPager. unbind nulls the field.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class ImgListDetailActivity_ViewBinding implements Unbinder {
  private ImgListDetailActivity target;

  @UiThread
  public ImgListDetailActivity_ViewBinding(ImgListDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImgListDetailActivity_ViewBinding(ImgListDetailActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_img_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgListDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw instead of running again.
    this.target = null;

    target.viewPager = null;
  }
}
