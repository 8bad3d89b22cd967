/*
 * Connects CommunityVoiceMineActivity's @BindView fields and @OnClick methods to the views of its
 * layout. The constructor looks up each required view under a root, assigns it to the activity's
 * field, and wraps each click method in a DebouncingOnClickListener. Every view that gets a
 * listener is also kept in a field of its own, so unbind can later detach the listener and null
 * every reference the constructor set up. After unbind the object holds nothing, and a second
 * unbind throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityVoiceMineActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here marks a binding that has already been cleared.
   */
  private CommunityVoiceMineActivity target;

  /**
   * Each of these nine View fields keeps one clicked view so unbind can remove its listener, while
   * the local variable view is reused for every lookup.
   */
  private View view2131624771;

  private View view2131624122;

  private View view2131624142;

  private View view2131624767;

  private View view2131624763;

  private View view2131624765;

  private View view2131624772;

  private View view2131624769;

  private View view2131624773;

  @UiThread
  public CommunityVoiceMineActivity_ViewBinding(CommunityVoiceMineActivity target) {
    // With only the activity given, the window's decor view becomes the search root, so every
    // bound ID must be inside the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityVoiceMineActivity_ViewBinding(final CommunityVoiceMineActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is not found under source or the view is not of
    // the stated class; the quoted text names the field in that error message.
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_mine_headImg, "field 'mHeadImg'", CircleImageView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon, "field 'mRightIcon'", ImageView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText, "field 'mRightText'", TextView.class);
    target.mRightPoint = Utils.findRequiredViewAsType(source, R.id.iv_right_point, "field 'mRightPoint'", ImageView.class);
    target.mPartyMember = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_partymember, "field 'mPartyMember'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'mName'", TextView.class);
    target.mAutograph = Utils.findRequiredViewAsType(source, R.id.tv_mine_autograph, "field 'mAutograph'", TextView.class);
    target.mBeAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_beAttentionCount, "field 'mBeAttentionCount'", TextView.class);
    target.mAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_attentionCount, "field 'mAttentionCount'", TextView.class);
    target.mDynamicInfoCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_dynamicInfoCount, "field 'mDynamicInfoCount'", TextView.class);
    target.mLine = Utils.findRequiredView(source, R.id.v_mine_manageTagLine, "field 'mLine'");
    // ll_mine_manageTag is both a bound field and a click target, so it is found once as a plain
    // View, cast for the field, and that same view then gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_mine_manageTag, "field 'mManageTag' and method 'toManageTag'");
    target.mManageTag = Utils.castView(view, R.id.ll_mine_manageTag, "field 'mManageTag'", LinearLayout.class);
    view2131624771 = view;
    // The debouncing listener ignores a second tap that arrives before the re-enable it posts to
    // the main thread has run, so a fast double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toManageTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_right_layout, "method 'toNotifyPager'");
    view2131624122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNotifyPager();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_toolbar_back, "method 'clickBack'");
    view2131624142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_dynamicInfoCount, "method 'toDynamicList'");
    view2131624767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDynamicList();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_beAttentionCount, "method 'toBeAttentionCount'");
    view2131624763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBeAttentionCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_attentionCount, "method 'toAttentionCount'");
    view2131624765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAttentionCount();
      }
    });
    // Binds the no-argument updateMine; the overload that takes a CommunityVoiceEvent is never a
    // click target.
    view = Utils.findRequiredView(source, R.id.ll_mine_updateMine, "method 'updateMine'");
    view2131624772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateMine();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_history, "method 'toHistory'");
    view2131624769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_clearCache, "method 'clearCaache'");
    view2131624773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCaache();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityVoiceMineActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast with this exception instead of
    // nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its hold on the view tree.
    target.mHeadImg = null;
    target.mRightIcon = null;
    target.mRightText = null;
    target.mRightPoint = null;
    target.mPartyMember = null;
    target.mName = null;
    target.mAutograph = null;
    target.mBeAttentionCount = null;
    target.mAttentionCount = null;
    target.mDynamicInfoCount = null;
    target.mLine = null;
    target.mManageTag = null;

    // Each listener is an anonymous class that captures target, so removing it stops the views
    // from holding the activity; the field is nulled right after.
    view2131624771.setOnClickListener(null);
    view2131624771 = null;
    view2131624122.setOnClickListener(null);
    view2131624122 = null;
    view2131624142.setOnClickListener(null);
    view2131624142 = null;
    view2131624767.setOnClickListener(null);
    view2131624767 = null;
    view2131624763.setOnClickListener(null);
    view2131624763 = null;
    view2131624765.setOnClickListener(null);
    view2131624765 = null;
    view2131624772.setOnClickListener(null);
    view2131624772 = null;
    view2131624769.setOnClickListener(null);
    view2131624769 = null;
    view2131624773.setOnClickListener(null);
    view2131624773 = null;
  }
}
