/*
 * Fills CommunityVoiceActivity's view fields and background color from a source view after the
 * base class binding has run, and clears them again on unbind.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

public class CommunityVoiceActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
  private CommunityVoiceActivity target;

  @UiThread
  public CommunityVoiceActivity_ViewBinding(CommunityVoiceActivity target) {
    // With no source given, lookups run over the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityVoiceActivity_ViewBinding(CommunityVoiceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tl_voice_tabs, "field 'mTabs'", TabLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.tv_voice_search, "field 'mSearchView'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.vp_voice_content, "field 'mContent'", ViewPager.class);
    target.mRightLayout3 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_layout3, "field 'mRightLayout3'", LinearLayout.class);
    target.mRightImg3 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon3, "field 'mRightImg3'", ImageView.class);
    target.mRightText3 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText3, "field 'mRightText3'", TextView.class);
    // The color is read once through ContextCompat and stays in the int field; unbind leaves it
    // alone.
    target.mBackColor = ContextCompat.getColor(source.getContext(), R.color.background_color1);
  }

  @Override
  public void unbind() {
    CommunityVoiceActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mSearchView = null;
    target.mContent = null;
    target.mRightLayout3 = null;
    target.mRightImg3 = null;
    target.mRightText3 = null;

    // This class's fields are nulled before the base class releases its own bindings.
    super.unbind();
  }
}
