/*
 * Binds AddGroupMemberActivity's annotated views and two colors to its layout, and wires three
 * click handlers: setSelectList, searchMember and cleanSearchKey. Every lookup starts from one
 * root view; with only the activity given, that root is the window's decor view. A missing id or a
 * view of the wrong type throws while the binding is built. Each clicked view is kept so that
 * unbind can take its listener off again, and unbind may run only once.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AddGroupMemberActivity_ViewBinding implements Unbinder {
  private AddGroupMemberActivity target;

  private View rightBtnView;

  /**
   * Search icon; its click calls the same searchMember that the keyboard's search action uses.
   */
  private View searchBtnView;

  /**
   * Clear button, bound only to cleanSearchKey and kept for unbind.
   */
  private View cleanBtnView;

  @UiThread
  public AddGroupMemberActivity_ViewBinding(AddGroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGroupMemberActivity_ViewBinding(final AddGroupMemberActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_toolbar_rightBtn, "field 'mRightBtn' and method 'setSelectList'");
    target.mRightBtn = Utils.castView(view, R.id.tv_toolbar_rightBtn, "field 'mRightBtn'", TextView.class);
    rightBtnView = view;
    // The debouncing listener ignores a repeat click until the main thread has run its reset, so
    // one double tap sends the selection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSelectList();
      }
    });
    target.mMemberList = Utils.findRequiredViewAsType(source, R.id.rv_addMember_list, "field 'mMemberList'", RecyclerView.class);
    // findRequiredViewAsType does the lookup and the type check in one call, and throws on either
    // failure.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.perview_emptyView, "field 'mEmptyView'", LinearLayout.class);
    target.mPerviewList = Utils.findRequiredViewAsType(source, R.id.rv_addMember_preview, "field 'mPerviewList'", RecyclerView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.iv_addMember_more, "field 'mMore'", ImageView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    // No field is bound to this view, so this reference and searchBtnView are the only hold on it.
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'searchMember'");
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'cleanSearchKey'");
    cleanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanSearchKey();
      }
    });
    Context context = source.getContext();
    // Colors are resolved once from the root view's context and are plain ints.
    target.mToolbarBtnColor1 = ContextCompat.getColor(context, R.color.toolbar_complete_btn1);
    target.mToolbarBtnColor2 = ContextCompat.getColor(context, R.color.toolbar_complete_btn2);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGroupMemberActivity target = this.target;
    // The target is copied and the field is nulled first, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightBtn = null;
    target.mMemberList = null;
    target.mEmptyView = null;
    target.mPerviewList = null;
    target.mMore = null;
    // The color fields are ints, so they are left as they are.
    target.mSearchInput = null;

    // Removing each listener drops the anonymous handlers' references to the activity.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    cleanBtnView.setOnClickListener(null);
    cleanBtnView = null;
  }
}
