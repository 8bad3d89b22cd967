/*
 * Binds the views of SearchResultActivity from a view hierarchy into its fields, attaches
 * debounced click listeners that call its handler methods, and loads colors, pixel sizes and a
 * drawable from resources into its fields. The constructor lets the parent binding run first, then
 * looks up each required view and keeps every clickable view in a private field so that unbind can
 * detach its listener later. unbind is meant to run once after construction: it clears the
 * target's view fields, removes all ten listeners, and then lets the parent clear its own
 * bindings.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

public class SearchResultActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
  /**
   * Set in the constructor and set to null by unbind, so a null value here marks the bindings as
   * already cleared.
   */
  private SearchResultActivity target;

  /**
   * Each of these fields keeps one clickable view only so that unbind can remove its listener; the
   * numeric names are used as they stand.
   */
  private View view2131624666;

  private View view2131624673;

  private View view2131624679;

  private View view2131624144;

  private View view2131624676;

  private View view2131624677;

  private View view2131624120;

  private View view2131624671;

  private View view2131625299;

  private View view2131624678;

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    // Uses the window's decor view as the lookup root, so the whole activity layout is searched;
    // the content view must already be set or the required lookups will not find their views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    // The parent binding runs first, so the fields it owns are filled before this class fills its
    // own.
    super(target, source);

    this.target = target;

    // Reused for every view that needs both a field and a click listener, and for views bound only
    // for clicks.
    View view;
    // findRequiredViewAsType looks the view up by ID and casts it; the quoted description goes
    // into the error raised when the view is absent or has another type.
    target.mResultLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_resultLayout, "field 'mResultLayout'", LinearLayout.class);
    target.mHistoryLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_histoyrLayout, "field 'mHistoryLayout'", LinearLayout.class);
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.fbl_search_tags, "field 'mTagsLayout'", FlexboxLayout.class);
    target.mSearchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.fbl_search_history, "field 'mSearchHistoryLayout'", FlexboxLayout.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tl_search_tabs, "field 'mTabs'", TabLayout.class);
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.vp_search_content, "field 'mSearchResult'", ViewPager.class);
    target.mSelectTag = Utils.findRequiredViewAsType(source, R.id.tv_search_selectTag, "field 'mSelectTag'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    // Looked up once and then cast, so the same view instance fills the field and receives the
    // listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_search_advancedSearch, "field 'mAdvancedSearchLayout' and method 'showAdvancedSearchDialog'");
    target.mAdvancedSearchLayout = Utils.castView(view, R.id.ll_search_advancedSearch, "field 'mAdvancedSearchLayout'", LinearLayout.class);
    view2131624666 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
    // debounced click has been re-enabled on the main thread, which keeps a double tap from
    // opening the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAdvancedSearchDialog();
      }
    });
    // A click on the dialog's outer layout calls dialogGone_, which is a different handler from
    // the dialogGone wired to the cancel text further down.
    view = Utils.findRequiredView(source, R.id.fl_dialog_layout, "field 'mDialogLayout' and method 'dialogGone_'");
    target.mDialogLayout = Utils.castView(view, R.id.fl_dialog_layout, "field 'mDialogLayout'", FrameLayout.class);
    view2131624673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialogGone_();
      }
    });
    target.mDialogName = Utils.findRequiredViewAsType(source, R.id.et_dialog_name, "field 'mDialogName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_startTime, "field 'mStartTime' and method 'selectStartTime'");
    target.mStartTime = Utils.castView(view, R.id.tv_dialog_startTime, "field 'mStartTime'", TextView.class);
    view2131624676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_endTime, "field 'mEndTime' and method 'selectEndTime'");
    target.mEndTime = Utils.castView(view, R.id.tv_dialog_endTime, "field 'mEndTime'", TextView.class);
    view2131624677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEndTime();
      }
    });
    target.mDialogInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_dialog_inputLayout, "field 'mDialogInputLayout'", LinearLayout.class);
    // Views from here on are bound only for their clicks, so the target gets no field for them and
    // unbind only clears their listeners.
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'searchAction'");
    view2131624120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_clean, "method 'cleanHistory'");
    view2131624671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_naviIcon, "method 'ClickBackBtn'");
    view2131624144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBackBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'cleanSearchKey'");
    view2131625299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanSearchKey();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "method 'dialogGone'");
    view2131624678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialogGone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_complete, "method 'advancedSearch'");
    view2131624679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advancedSearch();
      }
    });

    // Resource values come from the source view's context, so they follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color with the context's theme where the platform
    // supports it.
    target.textColor = ContextCompat.getColor(context, R.color.black);
    target.borderColor1 = ContextCompat.getColor(context, R.color.border_color1);
    target.borderColor2 = ContextCompat.getColor(context, R.color.border_color2);
    target.backfroundColor2 = ContextCompat.getColor(context, R.color.background_color2);
    // getDimensionPixelSize returns whole pixels, so these dimension fields hold ints that are
    // ready to use as margins, padding and text size.
    target.marginRight = res.getDimensionPixelSize(R.dimen.margin_20);
    target.marginTop = res.getDimensionPixelSize(R.dimen.margin_10);
    target.drawablePadding = res.getDimensionPixelSize(R.dimen.padding_7);
    target.paddingTop = res.getDimensionPixelSize(R.dimen.padding_14);
    target.textSize = res.getDimensionPixelSize(R.dimen.text_size_14);
    target.mVoicePoint = ContextCompat.getDrawable(context, R.mipmap.voice_point_red);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the target's fields are released.
    SearchResultActivity target = this.target;
    // A second call to unbind ends here with an exception instead of running into null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the target no longer refers to any of the bound views.
    target.mResultLayout = null;
    target.mHistoryLayout = null;
    target.mTagsLayout = null;
    target.mSearchHistoryLayout = null;
    target.mTabs = null;
    target.mSearchResult = null;
    target.mSelectTag = null;
    target.mSearchInput = null;
    target.mAdvancedSearchLayout = null;
    target.mDialogLayout = null;
    target.mDialogName = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mDialogInputLayout = null;

    // Each listener holds a reference to the target, so setting it to null also breaks the link
    // from the view back to the activity.
    view2131624666.setOnClickListener(null);
    view2131624666 = null;
    view2131624673.setOnClickListener(null);
    view2131624673 = null;
    view2131624676.setOnClickListener(null);
    view2131624676 = null;
    view2131624677.setOnClickListener(null);
    view2131624677 = null;
    view2131624120.setOnClickListener(null);
    view2131624120 = null;
    view2131624671.setOnClickListener(null);
    view2131624671 = null;
    view2131624144.setOnClickListener(null);
    view2131624144 = null;
    view2131625299.setOnClickListener(null);
    view2131625299 = null;
    view2131624678.setOnClickListener(null);
    view2131624678 = null;
    view2131624679.setOnClickListener(null);
    view2131624679 = null;

    // The parent is unbound last, which reverses the order used in the constructor.
    super.unbind();
  }
}
