/*
 * Search screen that takes its starting text, owner ID, result types and display flags from the
 * launching intent and shows results in tabs built by VoiceSearchResultAdapter. The search icon,
 * the keyboard search action, a tapped history chip and a launch with text all go through
 * searchKeyAndTag, which saves non-empty text to the history and passes the text and the selected
 * tag ID to the adapter. The history is stored per user with LitePal and capped at ten rows. Tag
 * chips toggle the shared mTagID, which only takes effect on the next search. The advanced-search
 * overlay collects a name and a date range and posts them on EventBus instead of calling the
 * adapter.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.VoiceSearchResultAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CommunityTagBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.db.SearchDynamicHistory;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.flexbox.FlexboxLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 搜索页面
 */
public class SearchResultActivity extends BaseCommunityReplyActivity implements View.OnClickListener {

    @BindView(R.id.fbl_search_tags)
    FlexboxLayout mTagsLayout;
    @BindView(R.id.fbl_search_history)
    FlexboxLayout mSearchHistoryLayout;
    @BindView(R.id.search_et_input)
    EditText mSearchInput;
    @BindView(R.id.tv_search_selectTag)
    TextView mSelectTag;
    @BindView(R.id.ll_search_advancedSearch)
    LinearLayout mAdvancedSearchLayout;
    @BindView(R.id.ll_search_resultLayout)
    LinearLayout mResultLayout;
    @BindView(R.id.ll_search_histoyrLayout)
    LinearLayout mHistoryLayout;
    @BindView(R.id.tv_dialog_startTime)
    TextView mStartTime;
    @BindView(R.id.tv_dialog_endTime)
    TextView mEndTime;
    @BindView(R.id.fl_dialog_layout)
    FrameLayout mDialogLayout;
    @BindView(R.id.ll_dialog_inputLayout)
    LinearLayout mDialogInputLayout;
    @BindView(R.id.et_dialog_name)
    EditText mDialogName;
    @BindView(R.id.vp_search_content)
    ViewPager mSearchResult;
    @BindView(R.id.tl_search_tabs)
    TabLayout mTabs;

    @BindColor(R.color.border_color1)
    int borderColor1;
    @BindColor(R.color.border_color2)
    int borderColor2;
    @BindColor(R.color.background_color2)
    int backfroundColor2;
    @BindColor(R.color.black)
    int textColor;

    @BindDrawable(R.mipmap.voice_point_red)
    Drawable mVoicePoint;

    @BindDimen(R.dimen.text_size_14)
    int textSize;
    @BindDimen(R.dimen.padding_14)
    int paddingTop;
    @BindDimen(R.dimen.padding_7)
    int drawablePadding;

    @BindDimen(R.dimen.margin_10)
    int marginTop;
    @BindDimen(R.dimen.margin_20)
    int marginRight;

    /**
     * Text of the last search, read from the input box by searchKeyAndTag; mSearchHandler compares
     * incoming messages against it.
     */
    private String mSearchContent;
    private String mSearchMineID;
    private boolean isRefresh = true;
    private boolean isJustShowResult = false;
    private boolean isJustShowDynamicList = false;
    /**
     * Passed unchanged to the adapter; it is null when the intent has no "type" extra.
     */
    private List<String> mSearchType;
    private DisplayMetrics metrics;
    private VoiceSearchResultAdapter mResultAdapter;
    /**
     * Chip tapped most recently; its outline and fill are reset on the next chip tap.
     */
    private TextView mLastSelectTag;
    /**
     * Set by the start picker and used as the lower bound of the end picker, so the end cannot be
     * chosen before the start.
     */
    private Calendar startDate;
    /**
     * Set by the end picker and used as the upper bound of the start picker.
     */
    private Calendar endDate;
    /**
     * ID of the selected tag chip, sent with every search; it is emptied when the selected chip is
     * tapped a second time.
     */
    private String mTagID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dynamic);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mSearchContent = intent.getStringExtra("searchContent");
        mSearchMineID = intent.getStringExtra("ID");
        isJustShowResult = intent.getBooleanExtra("boolean", false);
        mSearchType = intent.getStringArrayListExtra("type");
        isJustShowDynamicList = intent.getBooleanExtra("isJustShowDynamicList", false);
        // init must run before the search below because it creates mResultAdapter, which
        // searchKeyAndTag uses.
        init();
        if (!TextUtils.isEmpty(mSearchContent)) {
            mSearchInput.setText(mSearchContent);
            // Launching with text runs the search at once and skips the history view.
            searchKeyAndTag();
        }
    }

    /**
     * Builds one outlined, rounded chip for a community tag. Its view ID tagView_id sends clicks
     * to the tag branch of onClick, and the tag ID stored under R.id.tag_id is read back there.
     * metrics must already be set by init.
     */
    private void initTags(CommunityTagBean communityTagBean) {

        TextView tag = new TextView(this);
        tag.setTextColor(textColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tag.setText(communityTagBean.getTagName());
        tag.setPadding(paddingTop, drawablePadding, paddingTop, drawablePadding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(60f);
        //setStroke()第一个参数：边框的宽度；第二个参数：边框的颜色；
        background.setStroke((int) (1.0f * metrics.density), borderColor1);
        tag.setBackground(background);
        FlexboxLayout.LayoutParams params =
                new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, marginRight, 0);
        tag.setLayoutParams(params);

        tag.setCompoundDrawablesWithIntrinsicBounds(mVoicePoint, null, null, null);
        tag.setCompoundDrawablePadding(drawablePadding);
        tag.setId(R.id.tagView_id);
        tag.setTag(R.id.tag_id, communityTagBean.getTagID());
        tag.setOnClickListener(this);
        // 将添加的tv显示在FBL中
        mTagsLayout.addView(tag);
    }

    private void init() {
        // metrics is shared with initTags and onClick, which both size chip borders from it.
        metrics = RLIApplication.getMetrics();

        mResultAdapter = new VoiceSearchResultAdapter(getSupportFragmentManager(), mSearchType, mSearchMineID, isJustShowDynamicList);
        mSearchResult.setAdapter(mResultAdapter);
        // Keeps up to three pages on each side of the current tab alive, so switching tabs does
        // not rebuild their result fragments.
        mSearchResult.setOffscreenPageLimit(3);
        mTabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
        mTabs.setupWithViewPager(mSearchResult);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The advanced-search entry is shown only on the first tab.
                if (position == 0) {
                    mAdvancedSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    mAdvancedSearchLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // When set, the history panel is hidden from the start, before any search has run.
        if (isJustShowResult) {
            //搜索页只展示搜索结果
            mResultLayout.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.GONE);
        }

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyAndTag();
                    CommonUtils.hideSoftInput(SearchResultActivity.this);
                }
                // Returning false lets the editor continue its default handling after the search.
                return false;
            }
        });
        addSubmitBtnWatcher();
        // History chips are built once here, so entries saved later in this session do not appear
        // until the screen is opened again.
        initSearchHistoryLayout();
    }

    private void initSearchHistoryLayout() {
        // Each chip gets the view ID search_history and its text under R.id.tag_content, so
        // onClick can tell it from a tag chip.
        List<String> data = dbQueryHistory();
        for (String name : data) {
            TextView history = new TextView(this);
            history.setTextColor(textColor);
            history.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            history.setText(name);
            history.setPadding(paddingTop, drawablePadding, paddingTop, drawablePadding);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(10f);
            background.setColor(backfroundColor2);
            history.setBackground(background);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginTop, marginRight, 0);
            history.setLayoutParams(params);
            history.setId(R.id.search_history);
            history.setTag(R.id.tag_content, name);
            history.setOnClickListener(this);

            // 将添加的tv显示在FBL中
            mSearchHistoryLayout.addView(history);
        }
    }

    private void searchKeyAndTag() {
        // Reads the current box text rather than the field, so edits made after the last search
        // are included.
        mSearchContent = mSearchInput.getText().toString();
        mResultLayout.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.GONE);
        // Empty text is not stored, but the search still runs so that a tag alone can filter the
        // results.
        if (!TextUtils.isEmpty(mSearchContent)) {
            dbSave(mSearchContent);
        }
        mResultAdapter.search(mSearchContent, mTagID);
    }

    /**
     * Runs a search only when the message's "search" string still equals mSearchContent, so an
     * outdated message does nothing; onClick and onDestroy drop pending messages.
     */
    private Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String search = msg.getData().getString("search");
            if (search.equals(mSearchContent)) {
                searchKeyAndTag();
            }
        }
    };

    /**
     * 点击搜索
     */
    @OnClick(R.id.iv_search_icon)
    public void searchAction() {
        // The CommonUtils.noDoubleClick gate blocks repeated taps from starting more than one
        // search.
        if (CommonUtils.noDoubleClick()) {
            searchKeyAndTag();
            CommonUtils.hideSoftInput(this);
        }
    }

    /**
     * 清除搜索记录
     */
    @OnClick(R.id.tv_search_flush)
    public void cleanHistory() {
        dbClean();
    }


    //#################################################################输入框下面的操作##########################################################

    /**
     * 查询数据库，获得搜索历史记录
     */
    private List<String> dbQueryHistory() {
        // Only rows for the current app user are read, so users sharing the device keep separate
        // histories.
        List<SearchDynamicHistory> asset = DataSupport.where("userID = ?", MyConfig.appUserID).find(SearchDynamicHistory.class);
        // The query result is reversed so that later rows are shown first.
        Collections.reverse(asset);//倒序列表
        List<String> history = new ArrayList<>();
        for (SearchDynamicHistory orderHistory : asset) {
            history.add(orderHistory.getInfoName());
        }
        return history;
    }


    /**
     * 保存搜索记录到数据库
     *
     * @param orderName 搜索内容
     */
    private void dbSave(String orderName) {
        SearchDynamicHistory history = new SearchDynamicHistory();
        history.setInfoName(orderName);
        history.setUserID(MyConfig.appUserID);
        // Any earlier row with the same text for this user is deleted first, so searching again
        // moves the entry to the end instead of duplicating it.
        DataSupport.deleteAll(SearchDynamicHistory.class, "infoName = ? and userID = ?", orderName, MyConfig.appUserID);
        history.save();
        // Runs after every save, so the row count is at most one over the limit when it is
        // checked.
        verifyHistoryCount();
    }

    /**
     * 验证搜索记录的数量
     */
    private void verifyHistoryCount() {
        int count = DataSupport.where("userID = ?", MyConfig.appUserID).count(SearchDynamicHistory.class);
        // Each save adds one row, so at most 11 rows are present here; with 11 rows, removing the
        // first one found brings the count back to 10.
        if (count > 10)  //最多保存10条,多余的删除
        {
            SearchDynamicHistory last = DataSupport.where("userID = ?", MyConfig.appUserID).findFirst(SearchDynamicHistory.class);
            DataSupport.delete(SearchDynamicHistory.class, last.getId());
        }
    }

    /**
     * 清除搜索记录
     */
    private void dbClean() {
        DataSupport.deleteAll(SearchDynamicHistory.class, "userID = ?", MyConfig.appUserID);
        // The chips are removed together with the rows, so the screen matches the emptied table.
        mSearchHistoryLayout.removeAllViews();
    }


    /**
     * 点击返回图标
     */
    @OnClick(R.id.top_iv_back_btn)
    void ClickBackBtn() {
        finish();
    }

    /**
     * 点击清除输入框图标
     */
    @OnClick(R.id.iv_search_clear)
    void cleanSearchKey() {
        mSearchInput.setText("");
    }

    /**
     * 点击高级搜索
     */
    @OnClick(R.id.tv_search_advance)
    void showAdvancedSearchDialog() {
        dialogShowanim();
    }

    /**
     * 高级搜索动画
     */
    private void dialogShowanim() {
        // Made visible before animating so the fade-in can be seen; the input panel slides from
        // 500 px above into place while the overlay fades in, both over 300 ms.
        mDialogLayout.setVisibility(View.VISIBLE);
        ObjectAnimator translation =
                ObjectAnimator.ofFloat(mDialogInputLayout, "translationY", -500, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mDialogLayout, "alpha", 0, 1);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * 高级搜索动画
     */
    private void dialogGoneanim() {
        ObjectAnimator translation =
                ObjectAnimator.ofFloat(mDialogInputLayout, "translationY", 0, -500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mDialogLayout, "alpha", 1, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only when the animation ends, so the slide-out and fade-out stay visible
                // and the overlay does not keep catching taps afterwards.
                mDialogLayout.setVisibility(View.GONE);
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * 点击选择开始日期
     */
    @OnClick(R.id.iv_dialog_startTime)
    void selectStartTime() {
        // Closes the keyboard so it does not cover the date picker.
        CommonUtils.hideSoftInput(this);

        // The picker shows only year, month and day; the selected date is stored as a Calendar for
        // the end picker's range and shown as year-month-day text.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                startDate = cal;
                mStartTime.setText(sdf.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(null, endDate)
                .build();
        pvTime.show();
    }

    /**
     * 点击选择结束日期
     */
    @OnClick(R.id.iv_dialog_endTime)
    void selectEndTime() {
        CommonUtils.hideSoftInput(this);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                endDate = cal;
                mEndTime.setText(sdf.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, null)
                .build();
        pvTime.show();
    }

    @OnClick(R.id.iv_dialog_noDialog)
    void dialogGone() {
        dialogGoneanim();
    }

    /**
     * Tapping the area around the panel closes the overlay the same way as the close icon.
     */
    @OnClick(R.id.ll_dialog_view)
    void dialogGone_() {
        dialogGoneanim();
    }

    /**
     * 点击高级搜索
     */
    @OnClick(R.id.btn_dialog_search)
    void advancedSearch() {
        // Values are read from the views, so a date that was never picked is sent as whatever text
        // the view holds.
        String name = mDialogName.getText().toString();
        String startTime = mStartTime.getText().toString();
        String endTime = mEndTime.getText().toString();
        CommonUtils.hideSoftInput(this);
        dialogGoneanim();
        // Sent on EventBus, not to the adapter; the tag ID and main search text are not part of
        // this event.
        EventBus.getDefault().post(new CommunityVoiceEvent<String>(CommunityVoiceEvent.ADVANCED_SEARCH, name, startTime, endTime));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_history:

                // Puts the chip text into the input box because searchKeyAndTag reads the search
                // text from there.
                String item = ((TextView) v).getText().toString();
                mSearchInput.setText(item);
                // Pending handler messages are dropped so a queued search cannot run again after
                // this direct one.
                mSearchHandler.removeCallbacksAndMessages(null);
                searchKeyAndTag();
                break;

            case R.id.tagView_id:
                //前一个点击的标签状态变化
                if (mLastSelectTag != null) {
                    // Restores the previous chip's 1 dp normal outline and clears its fill before
                    // the new selection is shown.
                    GradientDrawable prebackground
                            = (GradientDrawable) mLastSelectTag.getBackground();
                    prebackground.setStroke((int) (1.0f * metrics.density), borderColor1);
                    prebackground.setColor(null);
                }

                // Assigned before the toggle check, so a chip that is being deselected still
                // counts as the last chip and is reset on the next tap.
                mLastSelectTag = (TextView) v;

                String tagid = (String) v.getTag(R.id.tag_id);
                // Tapping the selected chip again clears the filter. For example, tapping A sets
                // mTagID to A, and tapping A again empties it; A's styling was already reset by
                // the block above.
                if (tagid.equals(mTagID)) {
                    mTagID = "";
                    mSelectTag.setText("");
                    break;
                }
                mTagID = tagid;

                //自身状态变化
                GradientDrawable background
                        = (GradientDrawable) v.getBackground();
                background.setStroke((int) (1.0f * metrics.density), borderColor2);
                // The selected chip gets the second border color and a light fill; no search runs
                // here, so the new tag applies to the next search.
                background.setColor(Color.parseColor("#FFF3EC"));
                mSelectTag.setText("已选择：" + mLastSelectTag.getText().toString());
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so the handler does not start a search on a destroyed
        // activity.
        mSearchHandler.removeCallbacksAndMessages(null);
    }
}
