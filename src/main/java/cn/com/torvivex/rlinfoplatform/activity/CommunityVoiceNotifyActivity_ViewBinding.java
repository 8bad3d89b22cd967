/*
 * Binds CommunityVoiceNotifyActivity's tab strip and pager fields to views found under a root,
 * without any click listeners. Each lookup fails with an error naming the field if the ID is
 * missing or the view is of another type. unbind nulls both fields, and a second unbind throws
 * because target has already been cleared.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class CommunityVoiceNotifyActivity_ViewBinding implements Unbinder {
  private CommunityVoiceNotifyActivity target;

  @UiThread
  public CommunityVoiceNotifyActivity_ViewBinding(CommunityVoiceNotifyActivity target) {
    // The window's decor view serves as the search root when only the activity is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityVoiceNotifyActivity_ViewBinding(CommunityVoiceNotifyActivity target,
      View source) {
    this.target = target;

    target.mTabsLayout = Utils.findRequiredViewAsType(source, R.id.tl_voice_tabs, "field 'mTabsLayout'", TabLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.vp_voice_content, "field 'mContent'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityVoiceNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabsLayout = null;
    target.mContent = null;
  }
}
