/*
 * Connects a UserInfoFragment to the views of its inflated layout. The constructor looks up each
 * required view by ID and assigns thirteen of them to the fragment's fields. It also gives
 * seventeen views a debounced click listener that forwards each click to one fragment method. The
 * clicked views are kept in this object's own fields so that unbind can later remove their
 * listeners. Construction must come before unbind, and unbind may run only once; it clears the
 * fragment's view fields and the listeners so the fragment no longer references the views.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that the constructor wires up. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private UserInfoFragment target;

  /**
   * Each of the seventeen view fields from here down holds one clicked view found in the
   * constructor. The shown code reads them only in unbind, to remove that view's listener and drop
   * the reference.
   */
  private View view2131624990;

  private View view2131624979;

  private View view2131624980;

  private View view2131624767;

  private View view2131624763;

  private View view2131624765;

  private View view2131624986;

  private View view2131624987;

  private View view2131624988;

  private View view2131624989;

  private View view2131624992;

  private View view2131624993;

  private View view2131624994;

  private View view2131624995;

  private View view2131624996;

  private View view2131624997;

  private View view2131624998;

  /**
   * Runs on the main thread, as marked. Every lookup is required: if the layout lacks any of these
   * IDs, or holds one with a different type, the constructor throws. The fragment is then left
   * half bound, with fields assigned before the failure already set.
   */
  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // The description string passed to each lookup is used only in the exception message when the
    // view is absent or has the wrong type.
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon, "field 'mRightIcon'", ImageView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText, "field 'mRightText'", TextView.class);
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_mine_headImg, "field 'mHeadImg'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'mUserName'", TextView.class);
    target.mDeptName = Utils.findRequiredViewAsType(source, R.id.iv_mine_deptName, "field 'mDeptName'", TextView.class);
    target.mAutograph = Utils.findRequiredViewAsType(source, R.id.tv_mine_autograph, "field 'mAutograph'", TextView.class);
    target.mBeAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_beAttentionCount, "field 'mBeAttentionCount'", TextView.class);
    target.mAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_attentionCount, "field 'mAttentionCount'", TextView.class);
    target.mDynamicInfoCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_dynamicInfoCount, "field 'mDynamicInfoCount'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.fl_mine_layout, "field 'mLayout'", FrameLayout.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mVersionName'", TextView.class);
    // mHarvestList is both a field and a click target. The view is found once without a type, kept
    // for its listener, and cast separately; the cast throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_mine_harvestList, "field 'mHarvestList' and method 'toHarvest'");
    target.mHarvestList = Utils.castView(view, R.id.tv_mine_harvestList, "field 'mHarvestList'", TextView.class);
    view2131624990 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread re-enables
    // clicks after an earlier one, across all such listeners. A quick double tap therefore calls
    // toHarvest once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHarvest();
      }
    });
    // mLine is bound as a plain View with no cast and no listener, so it is not stored for unbind.
    target.mLine = Utils.findRequiredView(source, R.id.v_mine_line, "field 'mLine'");
    // From here on, each view is only a click target and is never assigned to the fragment. The
    // same pattern repeats for each: find the view, store it, then attach one handler.
    view = Utils.findRequiredView(source, R.id.fl_mine_logout, "method 'logout'");
    view2131624979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_userInfoLayout, "method 'toUserInfo'");
    view2131624980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUserInfo();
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
    view = Utils.findRequiredView(source, R.id.tv_mine_contactList, "method 'toContactList'");
    view2131624986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toContactList();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_myGroup, "method 'toMyGroup'");
    view2131624987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_goods, "method 'toMyGoods'");
    view2131624988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_guide, "method 'toMyGuide'");
    view2131624989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_legal, "method 'toLegal'");
    view2131624992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLegal();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_psychological, "method 'toPsychological'");
    view2131624993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPsychological();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_archive, "method 'toArchive'");
    view2131624994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toArchive();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_setAttentionPermission, "method 'setAttentionPermission'");
    view2131624995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAttentionPermission();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_changePassword, "method 'changePassword'");
    view2131624996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    // Handler names are used exactly as the fragment declares them. Renaming a fragment method
    // means changing both the call and its description string here.
    view = Utils.findRequiredView(source, R.id.tv_mine_clearCache, "method 'clearCaache'");
    view2131624997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCaache();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_chechUpdata, "method 'chechUpdata'");
    view2131624998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chechUpdata();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before clearing the field makes a second call fail fast with the
    // exception below.
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears only the fields the constructor assigned, so the fragment stops holding views once
    // its view is gone.
    target.mRightIcon = null;
    target.mRightText = null;
    target.mHeadImg = null;
    target.mUserName = null;
    target.mDeptName = null;
    target.mAutograph = null;
    target.mBeAttentionCount = null;
    target.mAttentionCount = null;
    target.mDynamicInfoCount = null;
    target.mLayout = null;
    target.mVersionName = null;
    target.mHarvestList = null;
    target.mLine = null;

    // Each stored view loses its listener, which references the fragment, before the reference is
    // dropped. After the field is nulled, that view can no longer be reached from here.
    view2131624990.setOnClickListener(null);
    view2131624990 = null;
    view2131624979.setOnClickListener(null);
    view2131624979 = null;
    view2131624980.setOnClickListener(null);
    view2131624980 = null;
    view2131624767.setOnClickListener(null);
    view2131624767 = null;
    view2131624763.setOnClickListener(null);
    view2131624763 = null;
    view2131624765.setOnClickListener(null);
    view2131624765 = null;
    view2131624986.setOnClickListener(null);
    view2131624986 = null;
    view2131624987.setOnClickListener(null);
    view2131624987 = null;
    view2131624988.setOnClickListener(null);
    view2131624988 = null;
    view2131624989.setOnClickListener(null);
    view2131624989 = null;
    view2131624992.setOnClickListener(null);
    view2131624992 = null;
    view2131624993.setOnClickListener(null);
    view2131624993 = null;
    view2131624994.setOnClickListener(null);
    view2131624994 = null;
    view2131624995.setOnClickListener(null);
    view2131624995 = null;
    view2131624996.setOnClickListener(null);
    view2131624996 = null;
    view2131624997.setOnClickListener(null);
    view2131624997 = null;
    view2131624998.setOnClickListener(null);
    view2131624998 = null;
  }
}
