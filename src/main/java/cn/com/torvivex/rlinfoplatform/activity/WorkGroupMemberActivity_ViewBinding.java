/*
 * Binds WorkGroupMemberActivity's views and click handlers. The constructor looks up the search
 * field and the list, and wires the search and clear buttons to the activity's search and
 * cleanSearchKey methods. It keeps the two button views so unbind can detach their listeners and
 * drop every reference.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class WorkGroupMemberActivity_ViewBinding implements Unbinder {
  private WorkGroupMemberActivity target;

  /**
   * Kept only so unbind can remove the search button's listener.
   */
  private View view2131624120;

  private View view2131625299;

  @UiThread
  public WorkGroupMemberActivity_ViewBinding(WorkGroupMemberActivity target) {
    // With no root given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkGroupMemberActivity_ViewBinding(final WorkGroupMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has the wrong type, so the layout must
    // contain both views.
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.rv_groupMember_list, "field 'mList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'search'");
    view2131624120 = view;
    // Debouncing drops rapid repeat clicks, so one tap triggers only one search request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'cleanSearchKey'");
    view2131625299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanSearchKey();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkGroupMemberActivity target = this.target;
    // Bindings can be cleared once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchInput = null;
    target.mList = null;

    view2131624120.setOnClickListener(null);
    view2131624120 = null;
    view2131625299.setOnClickListener(null);
    view2131625299 = null;
  }
}
