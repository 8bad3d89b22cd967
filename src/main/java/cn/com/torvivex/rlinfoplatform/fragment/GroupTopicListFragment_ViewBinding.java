/*
 * Binds the fragment's swipe-refresh layout and topic RecyclerView to its fields by view ID.
 * Utils.findRequiredViewAsType fails at once if either view is missing or has the wrong type.
 * unbind nulls those fields and the stored target, so a second call throws IllegalStateException.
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

public class GroupTopicListFragment_ViewBinding implements Unbinder {
  private GroupTopicListFragment target;

  @UiThread
  public GroupTopicListFragment_ViewBinding(GroupTopicListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_topic_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTopicList = Utils.findRequiredViewAsType(source, R.id.rv_topic_list, "field 'mTopicList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTopicListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mTopicList = null;
  }
}
