/*
 * Connects EditGroupActivity's name field and avatar view from a view tree, and routes avatar
 * clicks to selectHeadImg. The one-argument constructor uses the window's decor view as the root.
 * unbind clears those references and the click listener.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditGroupActivity_ViewBinding implements Unbinder {
  private EditGroupActivity target;

  private View view2131624310;

  @UiThread
  public EditGroupActivity_ViewBinding(EditGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGroupActivity_ViewBinding(final EditGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView* throws if the id is absent from the layout, so a layout change fails at
    // bind time instead of leaving a null field.
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.et_editGroup_name, "field 'mGroupName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_editGroup_headImg, "field 'mHeadImg' and method 'selectHeadImg'");
    target.mHeadImg = Utils.castView(view, R.id.iv_editGroup_headImg, "field 'mHeadImg'", CircleImageView.class);
    view2131624310 = view;
    // The debouncing listener drops rapid repeated taps, so the image selector is not opened twice
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectHeadImg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupName = null;
    target.mHeadImg = null;

    // Removing the listener drops the view's reference back to the activity.
    view2131624310.setOnClickListener(null);
    view2131624310 = null;
  }
}
