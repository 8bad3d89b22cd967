/*
 * Binds CommunityVoiceSearchActivity through ButterKnife. The constructor finds each required view
 * and assigns it to the activity's fields, attaches debounced click listeners that call
 * cleanHistory and ClickBackBtn, and resolves the bound colours, pixel dimensions and drawable.
 * unbind reverses this: it nulls the view fields, detaches both listeners and then unbinds the
 * base class. A second unbind call throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity_ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

public class CommunityVoiceSearchActivity_ViewBinding extends BaseCommunityReplyActivity_ViewBinding {
    private CommunityVoiceSearchActivity target;

    /**
     * Keep the two clickable views so that unbind can detach their listeners.
     */
    private View view2131624671;
    private View view2131624144;

    @UiThread
    public CommunityVoiceSearchActivity_ViewBinding(CommunityVoiceSearchActivity target) {
        // Uses the window's decor view as the root, so every view lookup searches the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommunityVoiceSearchActivity_ViewBinding(final CommunityVoiceSearchActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field if the view is missing or has the
        // wrong type, so the layout must contain every one of these ids.
        target.mResultLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_resultLayout, "field 'mResultLayout'", LinearLayout.class);
        target.mHistoryLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_histoyrLayout, "field 'mHistoryLayout'", LinearLayout.class);
        target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.fbl_search_tags, "field 'mTagsLayout'", FlexboxLayout.class);
        target.mSearchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.fbl_search_history, "field 'mSearchHistoryLayout'", FlexboxLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'searchView'", SearchView.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tl_search_tabs, "field 'mTabs'", TabLayout.class);
        target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.vp_search_content, "field 'mSearchResult'", ViewPager.class);
        target.mSelectTag = Utils.findRequiredViewAsType(source, R.id.tv_search_selectTag, "field 'mSelectTag'", TextView.class);
        // The clean-history and back views are looked up only to attach listeners; their
        // references are not stored on the activity.
        view = Utils.findRequiredView(source, R.id.tv_history_clean, "method 'cleanHistory'");
        view2131624671 = view;
        // DebouncingOnClickListener ignores rapid repeated taps, so a double tap clears the
        // history, or finishes the activity, only once.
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

        // Resources are resolved from the source view's context. Dimensions become whole pixels
        // through getDimensionPixelSize, which is why the activity's size fields are ints.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.textColor = ContextCompat.getColor(context, R.color.black);
        target.borderColor1 = ContextCompat.getColor(context, R.color.border_color1);
        target.borderColor2 = ContextCompat.getColor(context, R.color.border_color2);
        target.backfroundColor2 = ContextCompat.getColor(context, R.color.background_color2);
        target.marginRight = res.getDimensionPixelSize(R.dimen.margin_20);
        target.marginTop = res.getDimensionPixelSize(R.dimen.margin_10);
        target.drawablePadding = res.getDimensionPixelSize(R.dimen.padding_7);
        target.paddingTop = res.getDimensionPixelSize(R.dimen.padding_14);
        target.textSize = res.getDimensionPixelSize(R.dimen.text_size_14);
        target.mVoicePoint = ContextCompat.getDrawable(context, R.mipmap.voice_point_red);
    }

    @Override
    public void unbind() {
        CommunityVoiceSearchActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResultLayout = null;
        target.mHistoryLayout = null;
        target.mTagsLayout = null;
        target.mSearchHistoryLayout = null;
        target.searchView = null;
        target.mTabs = null;
        target.mSearchResult = null;
        target.mSelectTag = null;

        // Detaching the listeners ensures their anonymous classes no longer hold the activity once
        // it is unbound.
        view2131624671.setOnClickListener(null);
        view2131624671 = null;
        view2131624144.setOnClickListener(null);
        view2131624144 = null;

        // The base class is unbound last, after this class's own fields and listeners have been
        // released.
        super.unbind();
    }
}
