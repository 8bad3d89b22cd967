/*
 * Wires VoiceTagManageActivity's annotated members. It finds the name EditText and the tag
 * FlexboxLayout, attaches a click listener that calls createTag, and resolves the colours, pixel
 * sizes and dot drawables from resources. The one-argument constructor searches the window's decor
 * view, so the layout must already be set. unbind clears the views and detaches the listener, and
 * a second call throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import com.google.android.flexbox.FlexboxLayout;

public class VoiceTagManageActivity_ViewBinding implements Unbinder {
  private VoiceTagManageActivity target;

  private View createBtnView;

  @UiThread
  public VoiceTagManageActivity_ViewBinding(VoiceTagManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceTagManageActivity_ViewBinding(final VoiceTagManageActivity target, View source) {
    this.target = target;

    View view;
    target.mInputTagName = Utils.findRequiredViewAsType(source, R.id.et_manageTag_tagName, "field 'mInputTagName'", EditText.class);
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.fbl_manageTag_tags, "field 'mTagsLayout'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_manageTag_createBtn, "method 'createTag'");
    createBtnView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of clicks starts one create
    // request rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createTag();
      }
    });
    // Colours and sizes are read through the source view's context; getDimensionPixelSize turns
    // each dimen into whole pixels for the current screen.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.textColor = ContextCompat.getColor(context, R.color.text_color1);
    target.textColor2 = ContextCompat.getColor(context, R.color.text_color2);
    target.borderColor1 = ContextCompat.getColor(context, R.color.border_color1);
    target.marginRight = res.getDimensionPixelSize(R.dimen.margin_20);
    target.marginTop = res.getDimensionPixelSize(R.dimen.margin_10);
    target.drawablePadding = res.getDimensionPixelSize(R.dimen.padding_7);
    target.paddingTop = res.getDimensionPixelSize(R.dimen.padding_14);
    target.mVoiceRedPoint = ContextCompat.getDrawable(context, R.mipmap.voice_point_red);
    target.mVoiceGrayPoint = ContextCompat.getDrawable(context, R.mipmap.voice_point_gray);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceTagManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputTagName = null;
    target.mTagsLayout = null;

    // Only the views and the listener are released; the colour, size and drawable fields keep
    // their values.
    createBtnView.setOnClickListener(null);
    createBtnView = null;
  }
}
