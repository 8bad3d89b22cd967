/*
 * Binds BaseToolbarFragment's ten toolbar view fields by ID from a given root view and throws if
 * any view is missing or has the wrong type. No click listeners are installed here, so unbind only
 * nulls the fields, and it throws if it is called a second time.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class BaseToolbarFragment_ViewBinding implements Unbinder {
  private BaseToolbarFragment target;

  @UiThread
  public BaseToolbarFragment_ViewBinding(BaseToolbarFragment target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain every one of these IDs, including both
    // right slots, even on a screen that never shows them.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.fl_toolbar_back, "field 'mLeftLayout'", LinearLayout.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_right_layout, "field 'mRightLayout'", FrameLayout.class);
    target.mRightSmallIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon, "field 'mRightSmallIcon'", ImageView.class);
    target.mRightSmallText = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText, "field 'mRightSmallText'", TextView.class);
    target.mRightLayout2 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_layout2, "field 'mRightLayout2'", LinearLayout.class);
    target.mRightSmallIcon2 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon2, "field 'mRightSmallIcon2'", ImageView.class);
    target.mRightSmallText2 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText2, "field 'mRightSmallText2'", TextView.class);
    target.mRightImg = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img, "field 'mRightImg'", ImageView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.toolbar_right_text, "field 'mRightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseToolbarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeated call fails the check above.
    this.target = null;

    target.mToolbarTitle = null;
    target.mLeftLayout = null;
    target.mRightLayout = null;
    target.mRightSmallIcon = null;
    target.mRightSmallText = null;
    target.mRightLayout2 = null;
    target.mRightSmallIcon2 = null;
    target.mRightSmallText2 = null;
    target.mRightImg = null;
    target.mRightText = null;
  }
}
