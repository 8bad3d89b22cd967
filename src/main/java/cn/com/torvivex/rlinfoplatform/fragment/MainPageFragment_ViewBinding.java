/*
 * Connects a MainPageFragment to its layout. The constructor looks up each view by ID, stores it
 * in the fragment's fields, sets five click handlers that call fragment methods and reads one
 * dimension. unbind undoes all of it and can run only once. Each view that gets a click handler is
 * also kept in a field of this object, so that unbind can remove the handler later.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

/**
 * Butter Knife binding for MainPageFragment: its @BindView fields, @OnClick methods and the
 * @BindDimen value, and unbind() to clear them.
 */
public class MainPageFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null value means the bindings are already cleared.
   */
  private MainPageFragment target;

  /**
   * This and the next four fields each hold a view whose click listener was set in the
   * constructor. They are kept only so unbind can remove that listener.
   */
  private View toolbarRightLayoutView;

  private View floatDeptView;

  private View addListBtnView;

  private View toolbarRightLayout2View;

  private View loginBtnView;

  @UiThread
  public MainPageFragment_ViewBinding(final MainPageFragment target, View source) {
    this.target = target;

    // Reused for every view that needs both a fragment field and a click listener.
    View view;
    // The required lookup fails with an error when the ID is missing or the view has another type.
    // The quoted text names the field in that error.
    target.mMainPageLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_layout, "field 'mMainPageLayout'", LinearLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'mPager'", ViewPager.class);
    target.mPageLayout = Utils.findRequiredViewAsType(source, R.id.rl_main_pageLayout, "field 'mPageLayout'", RelativeLayout.class);
    target.mMainPageList = Utils.findRequiredViewAsType(source, R.id.rv_main_list, "field 'mMainPageList'", RecyclerView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_point_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_main, "field 'mScrollView'", NestedScrollView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_layout, "field 'mToolbar'", LinearLayout.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText, "field 'mLocation'", TextView.class);
    target.mToolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon, "field 'mToolbarIcon'", ImageView.class);
    // The view is looked up once and then cast, so the same instance fills mRightLayout and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.toolbar_right_layout, "field 'mRightLayout' and method 'toolbarSelectDept'");
    target.mRightLayout = Utils.castView(view, R.id.toolbar_right_layout, "field 'mRightLayout'", FrameLayout.class);
    toolbarRightLayoutView = view;
    // Debounced, so rapid repeated taps do not run toolbarSelectDept twice. The anonymous listener
    // captures target, so the view holds the fragment until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarSelectDept();
      }
    });
    target.mFrameModuleLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_module, "field 'mFrameModuleLayout'", FrameLayout.class);
    target.mModuleLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_module, "field 'mModuleLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_main_dept, "field 'mFloatDept' and method 'selectDept'");
    target.mFloatDept = Utils.castView(view, R.id.fl_main_dept, "field 'mFloatDept'", FrameLayout.class);
    floatDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDept();
      }
    });
    target.mFloatLocation = Utils.findRequiredViewAsType(source, R.id.tv_main_dept, "field 'mFloatLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_main_addBtn, "field 'mAddListBtn' and method 'showPop'");
    target.mAddListBtn = Utils.castView(view, R.id.tv_main_addBtn, "field 'mAddListBtn'", TextView.class);
    addListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPop();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_right_layout2, "field 'mAddBtn' and method 'showAddList'");
    target.mAddBtn = Utils.castView(view, R.id.toolbar_right_layout2, "field 'mAddBtn'", FrameLayout.class);
    toolbarRightLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddList();
      }
    });
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.tv_main_appName, "field 'mAppName'", TextView.class);
    // Kept as a plain View, so no cast is needed.
    target.mPlaceholder = Utils.findRequiredView(source, R.id.v_main_placeholder, "field 'mPlaceholder'");
    target.mLoginHint = Utils.findRequiredViewAsType(source, R.id.ll_mainPage_loginHint, "field 'mLoginHint'", LinearLayout.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    // The login button gets only a click method and no fragment field, so loginBtnView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.tv_mainPage_loginBtn, "method 'login'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Converts the dimension to whole pixels, so 20 dp at density 3 gives 60.
    target.m20dp = res.getDimensionPixelSize(R.dimen.dimen_20dp);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageFragment target = this.target;
    // A second unbind throws here. target is cleared before anything else, so a later call always
    // fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields keeps the fragment from holding views of a layout that is being
    // destroyed.
    target.mMainPageLayout = null;
    target.mPager = null;
    target.mPageLayout = null;
    target.mMainPageList = null;
    target.mRadioGroup = null;
    target.mScrollView = null;
    target.mToolbar = null;
    target.mLocation = null;
    target.mToolbarIcon = null;
    target.mRightLayout = null;
    target.mFrameModuleLayout = null;
    target.mModuleLayout = null;
    target.mFloatDept = null;
    target.mFloatLocation = null;
    target.mAddListBtn = null;
    target.mAddBtn = null;
    target.mAppName = null;
    target.mPlaceholder = null;
    target.mLoginHint = null;
    target.mToolbarTitle = null;

    // Removing each listener drops the captured target, so the views no longer reference the
    // fragment.
    toolbarRightLayoutView.setOnClickListener(null);
    toolbarRightLayoutView = null;
    floatDeptView.setOnClickListener(null);
    floatDeptView = null;
    addListBtnView.setOnClickListener(null);
    addListBtnView = null;
    toolbarRightLayout2View.setOnClickListener(null);
    toolbarRightLayout2View = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
