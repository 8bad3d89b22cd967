/*
 * Binds UserDynamicActivity's views, one click handler and some resource values from a root view,
 * on top of the base binding for BaseCommunityReplyActivity. The one-argument constructor uses the
 * window's decor view as that root. The two-argument constructor looks up each view by id and
 * casts it to its field type, sends taps on the attention row to onAttention, and reads two colors
 * and two pixel sizes. unbind clears the same fields and the click listener, then calls the base
 * binding's unbind, and a second call throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

public class UserDynamicActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
  /**
   * Set while bound and set to null by unbind, which uses the null to detect a second unbind.
   */
  private UserDynamicActivity target;

  /**
   * Kept only so unbind can remove the click listener it was given.
   */
  private View attentionView;

  @UiThread
  public UserDynamicActivity_ViewBinding(UserDynamicActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDynamicActivity_ViewBinding(UserDynamicActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is not present or the view has
    // a different type.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mCountLayout = Utils.findRequiredViewAsType(source, R.id.ll_userDynamic_countLayout, "field 'mCountLayout'", LinearLayout.class);
    target.mBeAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_beAttentionCount, "field 'mBeAttentionCount'", TextView.class);
    target.mAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_attentionCount, "field 'mAttentionCount'", TextView.class);
    target.mDynamicInfoCount = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_dynamicInfoCount, "field 'mDynamicInfoCount'", TextView.class);
    target.mAttentionImg = Utils.findRequiredViewAsType(source, R.id.iv_userDynamic_attention, "field 'mAttentionImg'", ImageView.class);
    target.mAttentionText = Utils.findRequiredViewAsType(source, R.id.tv_userDynamic_attention, "field 'mAttentionText'", TextView.class);
    target.mDynamicList = Utils.findRequiredViewAsType(source, R.id.rv_userDynamic_list, "field 'mDynamicList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_userDynamic_attention, "method 'onAttention'");
    attentionView = view;
    // Butter Knife's debouncing listener ignores a second click that arrives before the first one
    // has been handled, and then calls onAttention.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttention();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The colors are read through ContextCompat and the dimensions as whole pixel sizes from the
    // source view's resources.
    target.mTextColor1 = ContextCompat.getColor(context, R.color.text_color1);
    target.mTextColor2 = ContextCompat.getColor(context, R.color.text_color2);
    target.mTextSize14 = res.getDimensionPixelSize(R.dimen.text_size_14);
    target.mDimen45dp = res.getDimensionPixelSize(R.dimen.dimen_45dp);
  }

  @Override
  public void unbind() {
    UserDynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mCountLayout = null;
    target.mBeAttentionCount = null;
    target.mAttentionCount = null;
    target.mDynamicInfoCount = null;
    target.mAttentionImg = null;
    target.mAttentionText = null;
    target.mDynamicList = null;

    // Removing the listener stops the view from keeping a reference to the activity through the
    // anonymous class.
    attentionView.setOnClickListener(null);
    attentionView = null;

    // The base binding's fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
