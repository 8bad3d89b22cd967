/*
 * Binds an AddChildGroupActivity's toolbar button, member list and two toolbar colors to its
 * layout, and attaches a click handler that calls setSelectList. With only the activity given, the
 * window's decor view is the root for every lookup. unbind clears the bound views and the click
 * listener, and it may run once per binding.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class AddChildGroupActivity_ViewBinding implements Unbinder {
  private AddChildGroupActivity target;

  private View rightBtnView;

  @UiThread
  public AddChildGroupActivity_ViewBinding(AddChildGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddChildGroupActivity_ViewBinding(final AddChildGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the text names the field and method
    // that need it, for the error message.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_rightBtn, "field 'mRightBtn' and method 'setSelectList'");
    target.mRightBtn = Utils.castView(view, R.id.tv_toolbar_rightBtn, "field 'mRightBtn'", TextView.class);
    // Kept only so unbind can take the listener off this view again.
    rightBtnView = view;
    // The debouncing listener ignores further clicks until the main thread runs its reset, so a
    // quick double tap calls setSelectList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSelectList();
      }
    });
    target.mMemberList = Utils.findRequiredViewAsType(source, R.id.rv_addMember_list, "field 'mMemberList'", RecyclerView.class);
    Context context = source.getContext();
    // Both colors are read once, from the root view's context, when the binding is made.
    target.mToolbarBtnColor1 = ContextCompat.getColor(context, R.color.toolbar_complete_btn1);
    target.mToolbarBtnColor2 = ContextCompat.getColor(context, R.color.toolbar_complete_btn2);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChildGroupActivity target = this.target;
    // The target is copied to a local and the field is nulled first, so a second unbind fails at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightBtn = null;
    target.mMemberList = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
  }
}
