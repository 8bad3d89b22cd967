/*
 * Binds NewMainActivity's own views and click handlers from a root view, after the superclass has
 * bound the fields it handles. Each required view is looked up by resource id and cast to its
 * field's type. Three buttons get debounced listeners that call the activity's matching methods,
 * and one colour is resolved from the root's context. unbind clears these in turn and then lets
 * the superclass clear its part.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

public class NewMainActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
  private NewMainActivity target;

  /**
   * Each clicked view is kept so unbind can detach its listener.
   */
  private View view2131624596;

  private View view2131624601;

  private View view2131624598;

  @UiThread
  public NewMainActivity_ViewBinding(NewMainActivity target) {
    // With no root given, the window's decor view is used, so every id is searched for across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMainActivity_ViewBinding(final NewMainActivity target, View source) {
    // The superclass binds its own fields before this class assigns the rest.
    super(target, source);

    this.target = target;

    View view;
    // The quoted text only names the field in the error raised when a required view cannot be
    // found or cast.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_fragment, "field 'mLayout'", FrameLayout.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tb_main_tab, "field 'mTab'", TabLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_groupChat_inputLayout, "field 'mInputLayout'", LinearLayout.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_groupChat_input, "field 'mInput'", EditText.class);
    target.mMoreLayout = Utils.findRequiredViewAsType(source, R.id.rl_groupChat_moreLayout, "field 'mMoreLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_groupChat_moreBtn, "method 'changeMoreLayoutStatus'");
    view2131624596 = view;
    // ButterKnife's debouncing listener drops a second click that arrives too soon after the
    // first, so the target method is not run twice for a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMoreLayoutStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_groupChat_addImgBtn, "method 'sendImg'");
    view2131624601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_groupChat_sentBtn, "method 'sendMessage'");
    view2131624598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });

    Context context = source.getContext();
    // Resolved once at bind time from the source view's context, not on each use.
    target.textColor2 = ContextCompat.getColor(context, R.color.text_color2);
  }

  @Override
  public void unbind() {
    NewMainActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTab = null;
    target.mInputLayout = null;
    target.mInput = null;
    target.mMoreLayout = null;

    view2131624596.setOnClickListener(null);
    view2131624596 = null;
    view2131624601.setOnClickListener(null);
    view2131624601 = null;
    view2131624598.setOnClickListener(null);
    view2131624598 = null;

    // The superclass is unbound last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
