/*
 * Connects ManaGroupMemberActivity's annotated fields and click methods to its views. The
 * constructor looks up the search input and member list and attaches debounced listeners that call
 * search and cleanSearchKey. unbind detaches the listeners and clears all references.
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

public class ManaGroupMemberActivity_ViewBinding implements Unbinder {
  private ManaGroupMemberActivity target;

  private View viewSearchIvAction;
  private View viewSearchCleanBtn;

  @UiThread
  public ManaGroupMemberActivity_ViewBinding(ManaGroupMemberActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManaGroupMemberActivity_ViewBinding(final ManaGroupMemberActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field or method in the error thrown when a required view is
    // missing.
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.rv_groupMember_list, "field 'mList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'search'");
    viewSearchIvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'cleanSearchKey'");
    viewSearchCleanBtn = view;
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
    ManaGroupMemberActivity target = this.target;
    // target is nulled first, so a second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchInput = null;
    target.mList = null;

    viewSearchIvAction.setOnClickListener(null);
    viewSearchIvAction = null;
    viewSearchCleanBtn.setOnClickListener(null);
    viewSearchCleanBtn = null;
  }
}
