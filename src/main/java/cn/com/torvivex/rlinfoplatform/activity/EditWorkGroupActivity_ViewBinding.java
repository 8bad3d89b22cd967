/*
 * Binds EditWorkGroupActivity's views and click handlers for ButterKnife. The constructor looks up
 * each view by ID, casts it into the activity's fields, and attaches debouncing listeners that
 * call the matching activity methods. unbind reverses this by clearing the fields and detaching
 * each listener, and it may run only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class EditWorkGroupActivity_ViewBinding implements Unbinder {
  private EditWorkGroupActivity target;

  /**
   * These hold the clickable views so that unbind can detach their listeners later.
   */
  private View view2131624310;

  private View view2131624344;

  private View view2131624120;

  private View view2131625299;

  private View view2131624346;

  @UiThread
  public EditWorkGroupActivity_ViewBinding(EditWorkGroupActivity target) {
    // Uses the window's decor view as the root, so the whole layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditWorkGroupActivity_ViewBinding(final EditWorkGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the ID is absent, and the description string names the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.iv_editGroup_headImg, "field 'mHeadImg' and method 'selectHeadImg'");
    // This view is both the mHeadImg field and the click target that opens the picker.
    target.mHeadImg = Utils.castView(view, R.id.iv_editGroup_headImg, "field 'mHeadImg'", CircleImageView.class);
    view2131624310 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectHeadImg();
      }
    });
    // These three views are fields only and get no listener.
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.et_editGroup_name, "field 'mGroupName'", EditText.class);
    target.mChildGroupList = Utils.findRequiredViewAsType(source, R.id.rv_editGroup_childGroups, "field 'mChildGroupList'", RecyclerView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_editGroup_edit, "method 'setEditStatus'");
    view2131624344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEditStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'searchChildGroup'");
    view2131624120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchChildGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'resetChildGroup'");
    view2131625299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetChildGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_editGroup_dissolveWorkGroup, "method 'dissolveWorkGroup'");
    view2131624346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dissolveWorkGroup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWorkGroupActivity target = this.target;
    // A second unbind call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping the views.
    target.mHeadImg = null;
    target.mGroupName = null;
    target.mChildGroupList = null;
    target.mSearchInput = null;

    // Each listener is detached before its reference is dropped, so the views stop calling into
    // the activity.
    view2131624310.setOnClickListener(null);
    view2131624310 = null;
    view2131624344.setOnClickListener(null);
    view2131624344 = null;
    view2131624120.setOnClickListener(null);
    view2131624120 = null;
    view2131625299.setOnClickListener(null);
    view2131625299 = null;
    view2131624346.setOnClickListener(null);
    view2131624346 = null;
  }
}
