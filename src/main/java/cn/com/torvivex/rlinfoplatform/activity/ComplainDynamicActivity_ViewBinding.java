/*
 * Binds the complaint screen's views and resources onto a ComplainDynamicActivity, and releases
 * them again. The constructor looks up each required view under the given root and stores it in
 * the activity's fields. It wires the toolbar right button to setSelectList through a debouncing
 * click listener, then copies colors and pixel sizes out of resources. unbind clears the view
 * fields and that listener, and it may run only once per binding because a second call throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ComplainDynamicActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  private ComplainDynamicActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's own field has been nulled.
   */
  private View rightBtnView;

  @UiThread
  public ComplainDynamicActivity_ViewBinding(ComplainDynamicActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // in the window or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplainDynamicActivity_ViewBinding(final ComplainDynamicActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the description string only feeds
    // the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_rightBtn, "field 'mRightBtn' and method 'setSelectList'");
    target.mRightBtn = Utils.castView(view, R.id.tv_toolbar_rightBtn, "field 'mRightBtn'", TextView.class);
    rightBtnView = view;
    // The debouncing listener drops taps that arrive while an earlier click is still pending, so a
    // quick double tap does not call setSelectList twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSelectList();
      }
    });
    // Each lookup throws if the id is absent or the view has another type, so a layout change that
    // drops or retypes one of these views fails here, at bind time.
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_complain_name, "field 'mName'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_complain_content, "field 'mContent'", TextView.class);
    target.mTypesLayout = Utils.findRequiredViewAsType(source, R.id.ll_complain_type, "field 'mTypesLayout'", LinearLayout.class);
    target.mImgsLayout = Utils.findRequiredViewAsType(source, R.id.ll_complain_imgsLayout, "field 'mImgsLayout'", LinearLayout.class);
    target.mDetail = Utils.findRequiredViewAsType(source, R.id.et_complain_detail, "field 'mDetail'", EditText.class);
    target.mConsent = Utils.findRequiredViewAsType(source, R.id.cb_complain_consent, "field 'mConsent'", CheckBox.class);
    target.mGuide = Utils.findRequiredViewAsType(source, R.id.tv_complain_guide, "field 'mGuide'", TextView.class);
    target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_dynamic_userInfoLayout, "field 'mUserInfoLayout'", RelativeLayout.class);
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_headImg, "field 'mHeadImg'", CircleImageView.class);
    target.mMineName = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_mineName, "field 'mMineName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_defCreateTime, "field 'mCreateTime'", TextView.class);

    // Colors and sizes are read once at bind time; getDimensionPixelSize converts each dimension
    // to a whole pixel count.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mToolbarBtnColor1 = ContextCompat.getColor(context, R.color.toolbar_complete_btn1);
    target.mToolbarBtnColor2 = ContextCompat.getColor(context, R.color.toolbar_complete_btn2);
    target.textColor = ContextCompat.getColor(context, R.color.text_color2);
    target.borderColor1 = ContextCompat.getColor(context, R.color.border_color1);
    target.borderColor2 = ContextCompat.getColor(context, R.color.border_color2);
    target.marginRight = res.getDimensionPixelSize(R.dimen.dimen_14dp);
    target.marginTop = res.getDimensionPixelSize(R.dimen.margin_10);
    target.drawablePadding = res.getDimensionPixelSize(R.dimen.padding_7);
    target.paddingTop = res.getDimensionPixelSize(R.dimen.padding_14);
    target.textSize = res.getDimensionPixelSize(R.dimen.text_size_14);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplainDynamicActivity target = this.target;
    // A second unbind throws instead of silently passing, which exposes a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the color and size ints copied above stay on the activity.
    target.mRightBtn = null;
    target.mName = null;
    target.mContent = null;
    target.mTypesLayout = null;
    target.mImgsLayout = null;
    target.mDetail = null;
    target.mConsent = null;
    target.mGuide = null;
    target.mUserInfoLayout = null;
    target.mHeadImg = null;
    target.mMineName = null;
    target.mCreateTime = null;

    // Removes the listener so the button can no longer call into the released activity.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
  }
}
