/*
 * Wires GroupTopicListActivity's views by id: it fills the three view fields and sets click
 * listeners that call onSearchTouch and searchTopic. It keeps the clicked views so unbind can
 * detach them. Construction binds immediately and unbind reverses it, after which the activity's
 * view fields are null.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class GroupTopicListActivity_ViewBinding implements Unbinder {
  private GroupTopicListActivity target;

  private View searchTouchView;
  private View searchActionView;

  @UiThread
  public GroupTopicListActivity_ViewBinding(GroupTopicListActivity target) {
    // With no explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupTopicListActivity_ViewBinding(final GroupTopicListActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_topic_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTopicList = Utils.findRequiredViewAsType(source, R.id.rv_topic_list, "field 'mTopicList'", RecyclerView.class);
    // search_et_input is both the mSearchView field and the onSearchTouch click target, so it is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.search_et_input, "field 'mSearchView' and method 'onSearchTouch'");
    target.mSearchView = Utils.castView(view, R.id.search_et_input, "field 'mSearchView'", SearchView.class);
    searchTouchView = view;
    // The debouncing listener drops repeat clicks that arrive back to back, so each tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'searchTopic'");
    searchActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchTopic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTopicListActivity target = this.target;
    // A second unbind fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mTopicList = null;
    target.mSearchView = null;

    searchTouchView.setOnClickListener(null);
    searchTouchView = null;
    searchActionView.setOnClickListener(null);
    searchActionView = null;
  }
}
