/*
 * Connects MineDynamicActivity's layout to its fields and click handlers with ButterKnife, on top
 * of the bindings that BaseCommunityReplyActivity_ViewBinding sets up. The constructor first lets
 * the superclass bind. It then looks up each view by id under the source view, assigns it to the
 * activity and wires three clickable views to onAttention, onFinish and search. Those three views
 * are kept in fields so unbind can detach their listeners. Unbind nulls the activity fields, then
 * clears the listeners, and calls the superclass's unbind last.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

public class MineDynamicActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
  private MineDynamicActivity target;

  private View attentionBtnView;

  private View backView;

  private View rightLayoutView;

  @UiThread
  public MineDynamicActivity_ViewBinding(MineDynamicActivity target) {
    // Uses the window's decor view as the lookup root, so the activity must have set its content
    // view before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineDynamicActivity_ViewBinding(final MineDynamicActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mCountLayout = Utils.findRequiredViewAsType(source, R.id.ll_userDynamic_countLayout, "field 'mCountLayout'", LinearLayout.class);
    target.mBeAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_beAttentionCount, "field 'mBeAttentionCount'", TextView.class);
    target.mAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_attentionCount, "field 'mAttentionCount'", TextView.class);
    target.mDynamicInfoCount = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_dynamicInfoCount, "field 'mDynamicInfoCount'", TextView.class);
    // ll_userDynamic_attention is both a field and a click target. It is looked up once as a plain
    // View, cast to LinearLayout for mAttentionBtn, and kept in attentionBtnView so unbind can
    // remove its listener.
    View view = Utils.findRequiredView(source, R.id.ll_userDynamic_attention, "field 'mAttentionBtn' and method 'onAttention'");
    target.mAttentionBtn = Utils.castView(view, R.id.ll_userDynamic_attention, "field 'mAttentionBtn'", LinearLayout.class);
    attentionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttention();
      }
    });
    target.mAttentionImg = Utils.findRequiredViewAsType(source, R.id.iv_userDynamic_attention, "field 'mAttentionImg'", ImageView.class);
    target.mAttentionText = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_attention, "field 'mAttentionText'", TextView.class);
    target.mDynamicList = Utils.findRequiredViewAsType(source, R.id.rv_userDynamic_list, "field 'mDynamicList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fl_toolbar_back, "method 'onFinish'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_right_layout, "method 'search'");
    rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    MineDynamicActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mCountLayout = null;
    target.mBeAttentionCount = null;
    target.mAttentionCount = null;
    target.mDynamicInfoCount = null;
    target.mAttentionBtn = null;
    target.mAttentionImg = null;
    target.mAttentionText = null;
    target.mDynamicList = null;

    attentionBtnView.setOnClickListener(null);
    attentionBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
    rightLayoutView.setOnClickListener(null);
    rightLayoutView = null;

    super.unbind();
  }
}
