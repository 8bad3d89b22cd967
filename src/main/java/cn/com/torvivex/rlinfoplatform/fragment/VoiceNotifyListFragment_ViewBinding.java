/*
 * ButterKnife binding for VoiceNotifyListFragment: the constructor finds the refresh layout and
 * the RecyclerView in the inflated view by id and writes them into the fragment's fields, and
 * unbind clears them again.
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

public class VoiceNotifyListFragment_ViewBinding implements Unbinder {
  private VoiceNotifyListFragment target;

  @UiThread
  public VoiceNotifyListFragment_ViewBinding(VoiceNotifyListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_accent_dynamicList, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mNotifyList = Utils.findRequiredViewAsType(source, R.id.rv_accent_dynamicList, "field 'mNotifyList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceNotifyListFragment target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mNotifyList = null;
  }
}
