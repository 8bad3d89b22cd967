/*
 * Binds the two views of an AccentDynamicListFragment: the constructor finds the swipe-refresh
 * layout and the recycler view in the source view by id and stores them in the target's fields.
 * unbind clears those fields and the target reference, so calling unbind a second time throws
 * IllegalStateException.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AccentDynamicListFragment_ViewBinding implements Unbinder {
  private AccentDynamicListFragment target;

  @UiThread
  public AccentDynamicListFragment_ViewBinding(AccentDynamicListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or has the wrong view type, and the quoted
    // field name labels that failure.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_accent_dynamicList, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mDynamicList = Utils.findRequiredViewAsType(source, R.id.rv_accent_dynamicList, "field 'mDynamicList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccentDynamicListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mDynamicList = null;
  }
}
