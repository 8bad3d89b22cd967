/*
 * Binds the work-guide activity's layout views into its fields and connects four of them to click
 * handlers, then undoes both in unbind. The constructor looks each view up by id under a source
 * view (the window's decor view by default) and assigns it to the target. For each clickable view
 * it also keeps its own reference, so unbind can later remove the listener. unbind may run only
 * once: the first call clears target, and a second call throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

public class WorkGuideActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and used there as the marker that bindings were already released.
   */
  private WorkGuideActivity target;

  /**
   * This field and the next three keep the clickable views, because unbind needs them to remove
   * listeners after the target's fields are nulled.
   */
  private View view2131624119;

  private View view2131624782;

  private View view2131624783;

  private View view2131624784;

  @UiThread
  public WorkGuideActivity_ViewBinding(WorkGuideActivity target) {
    // The decor view covers the whole window, so every id below must already be inflated (after
    // setContentView), or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkGuideActivity_ViewBinding(final WorkGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or has the wrong type; the quoted text
    // names the field in that error message.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.nts_work_guide_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.vp_work_guide_page, "field 'content'", ViewPager.class);
    target.screenLine = Utils.findRequiredViewAsType(source, R.id.ll_guideList_screenLine, "field 'screenLine'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.search_et_input, "field 'mSearchInput' and method 'searchWorkGuide'");
    target.mSearchInput = Utils.castView(view, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    view2131624119 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so searchWorkGuide is
    // not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchWorkGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guideList_district, "field 'mDistrict' and method 'clickDistrict'");
    target.mDistrict = Utils.castView(view, R.id.tv_guideList_district, "field 'mDistrict'", TextView.class);
    view2131624782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDistrict();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guideList_town, "field 'mTown' and method 'clickTown'");
    target.mTown = Utils.castView(view, R.id.tv_guideList_town, "field 'mTown'", TextView.class);
    view2131624783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTown();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guideList_village, "field 'mVillage' and method 'clickVillage'");
    target.mVillage = Utils.castView(view, R.id.tv_guideList_village, "field 'mVillage'", TextView.class);
    view2131624784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVillage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkGuideActivity target = this.target;
    // Fails fast on a second unbind instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.content = null;
    target.screenLine = null;
    target.mSearchInput = null;
    target.mDistrict = null;
    target.mTown = null;
    target.mVillage = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous classes that point at the activity.
    view2131624119.setOnClickListener(null);
    view2131624119 = null;
    view2131624782.setOnClickListener(null);
    view2131624782 = null;
    view2131624783.setOnClickListener(null);
    view2131624783 = null;
    view2131624784.setOnClickListener(null);
    view2131624784 = null;
  }
}
