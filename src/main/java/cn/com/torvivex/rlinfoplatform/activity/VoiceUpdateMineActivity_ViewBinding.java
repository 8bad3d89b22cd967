/*
 * Binds VoiceUpdateMineActivity's avatar image and its two text fields, and sends taps on the
 * avatar to selectHeadImg through a debouncing listener. The one-argument constructor searches the
 * window's decor view. unbind nulls the three fields and removes the click listener, and calling
 * it twice throws.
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

public class VoiceUpdateMineActivity_ViewBinding implements Unbinder {
  private VoiceUpdateMineActivity target;

  private View selectHeadImgView;

  @UiThread
  public VoiceUpdateMineActivity_ViewBinding(VoiceUpdateMineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceUpdateMineActivity_ViewBinding(final VoiceUpdateMineActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the mHeadImg field and the click binding; castView then checks
    // that the view is a CircleImageView.
    view = Utils.findRequiredView(source, R.id.iv_updateMine_headImg, "field 'mHeadImg' and method 'selectHeadImg'");
    target.mHeadImg = Utils.castView(view, R.id.iv_updateMine_headImg, "field 'mHeadImg'", CircleImageView.class);
    selectHeadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectHeadImg();
      }
    });
    target.mName = Utils.findRequiredViewAsType(source, R.id.et_updateMine_name, "field 'mName'", EditText.class);
    target.mAutograph = Utils.findRequiredViewAsType(source, R.id.et_updateMine_autograph, "field 'mAutograph'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceUpdateMineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadImg = null;
    target.mName = null;
    target.mAutograph = null;

    // The listener is removed so the avatar view no longer calls into the released activity.
    selectHeadImgView.setOnClickListener(null);
    selectHeadImgView = null;
  }
}
