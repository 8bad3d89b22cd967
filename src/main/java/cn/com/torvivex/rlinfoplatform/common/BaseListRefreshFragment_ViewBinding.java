/*
 * Binds BaseListRefreshFragment's refresh layout and recycler view from a given root view, and
 * clears them on unbind. unbind may run only once.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class BaseListRefreshFragment_ViewBinding implements Unbinder {
  private BaseListRefreshFragment target;

  @UiThread
  public BaseListRefreshFragment_ViewBinding(BaseListRefreshFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_data_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mDataList = Utils.findRequiredViewAsType(source, R.id.rv_data_list, "field 'mDataList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListRefreshFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mDataList = null;
  }
}
