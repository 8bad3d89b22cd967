/*
 * Binds a GetVoteNociceActivity's refresh layout and list fields to views under a root view, and
 * sets them to null on unbind. The one-argument constructor uses the window's decor view as that
 * root.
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

public class GetVoteNociceActivity_ViewBinding implements Unbinder {
  private GetVoteNociceActivity target;

  @UiThread
  public GetVoteNociceActivity_ViewBinding(GetVoteNociceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetVoteNociceActivity_ViewBinding(GetVoteNociceActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_vote_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.rv_vote_list, "field 'mList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetVoteNociceActivity target = this.target;
    // An instance unbinds only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mList = null;
  }
}
