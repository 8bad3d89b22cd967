/*
 * Binds the views, two click handlers, colors, pixel sizes and one drawable of
 * AccentAddDynamicActivity from a view tree, and releases them on unbind. The one-argument
 * constructor uses the activity window's decor view as that tree. Each view that gets a click
 * listener is also kept in a field so unbind can detach its listener later. unbind clears the view
 * fields and listeners but leaves the resource values on the target.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import com.google.android.flexbox.FlexboxLayout;

public class AccentAddDynamicActivity_ViewBinding implements Unbinder {
  private AccentAddDynamicActivity target;

  /**
   * Kept only so unbind can remove the group-list click listener; the title view below has its own
   * field for the same reason.
   */
  private View view2131624152;

  private View view2131624143;

  @UiThread
  public AccentAddDynamicActivity_ViewBinding(AccentAddDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccentAddDynamicActivity_ViewBinding(final AccentAddDynamicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the tree or the view has another type; the
    // quoted text names the field in that error.
    target.mTopicBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_right_layout2, "field 'mTopicBtn'", LinearLayout.class);
    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.rv_voice_groupList, "field 'mGroupList'", RecyclerView.class);
    target.mImgLayout = Utils.findRequiredViewAsType(source, R.id.ll_accent_imgsLayout, "field 'mImgLayout'", LinearLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.et_accent_content, "field 'mContent'", EditText.class);
    // This view is both a field and a click target, so it is looked up once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.tv_accent_getGroupList, "field 'mSelectedGroup' and method 'clickGroupList'");
    target.mSelectedGroup = Utils.castView(view, R.id.tv_accent_getGroupList, "field 'mSelectedGroup'", TextView.class);
    view2131624152 = view;
    // ButterKnife's debouncing listener drops a repeated tap that arrives before the previous
    // click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupList();
      }
    });
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.fbl_accent_tags, "field 'mTagsLayout'", FlexboxLayout.class);
    target.mTagsHint = Utils.findRequiredViewAsType(source, R.id.tv_accent_tag, "field 'mTagsHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbarTitle, "method 'selectMyGroup'");
    view2131624143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMyGroup();
      }
    });
    // Colors, sizes and the drawable come from the source view's context; getDimensionPixelSize
    // rounds each dimension to whole pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.textColor = ContextCompat.getColor(context, R.color.black);
    target.borderColor1 = ContextCompat.getColor(context, R.color.border_color1);
    target.marginRight = res.getDimensionPixelSize(R.dimen.margin_20);
    target.marginTop = res.getDimensionPixelSize(R.dimen.margin_10);
    target.drawablePadding = res.getDimensionPixelSize(R.dimen.padding_7);
    target.paddingTop = res.getDimensionPixelSize(R.dimen.padding_14);
    target.textSize = res.getDimensionPixelSize(R.dimen.text_size_14);
    target.mVoiceGrayPoint = ContextCompat.getDrawable(context, R.mipmap.voice_point_gray);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccentAddDynamicActivity target = this.target;
    // target is nulled before anything else, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicBtn = null;
    target.mGroupList = null;
    target.mImgLayout = null;
    target.mContent = null;
    target.mSelectedGroup = null;
    target.mTagsLayout = null;
    target.mTagsHint = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    view2131624152.setOnClickListener(null);
    view2131624152 = null;
    view2131624143.setOnClickListener(null);
    view2131624143 = null;
  }
}
