/*
 * Runs a community search screen that combines a keyword typed into a SearchView with an optional
 * tag chosen from a server-supplied list. Results appear in a ViewPager of one or two pages, and a
 * per-user search history is kept through LitePal. The history chips show before any search runs.
 * Typing is debounced through mSearchHandler; submitting a query, tapping a history chip or
 * tapping a tag triggers a search more directly. Every path ends in searchKeyAndTag, which reads
 * the shared fields mSearchContent and mTagID. That method also swaps the history panel for the
 * results panel and records the keyword.
 */
package cn.com.torvivex.rlinfoplatform.activity;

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
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Each tag chip and history chip uses this activity as its click listener. onClick tells them
 * apart by the shared view id each kind is given.
 */
public class CommunityVoiceSearchActivity extends BaseCommunityReplyActivity implements View.OnClickListener {

    @BindView(R.id.ll_search_resultLayout)
    LinearLayout mResultLayout;

    @BindView(R.id.ll_search_histoyrLayout)
    LinearLayout mHistoryLayout;

    @BindView(R.id.fbl_search_tags)
    FlexboxLayout mTagsLayout;

    @BindView(R.id.fbl_search_history)
    FlexboxLayout mSearchHistoryLayout;

    @BindView(R.id.search_et_input)
    SearchView searchView;

    @BindView(R.id.tl_search_tabs)
    TabLayout mTabs;

    @BindView(R.id.vp_search_content)
    ViewPager mSearchResult;

    @BindView(R.id.tv_search_selectTag)
    TextView mSelectTag;
    /**
     * 记录上一项选中的标签
     **/
    private TextView mLastSelectTag;

    private SearchView.SearchAutoComplete mSearchEdit;
    //是不是只搜索动态
    private boolean mJustSearchDynamic;
    private VoiceSearchResultAdapter mResultAdapter;
    private String mSearchContent;
    private String mSearchMineID;
    //是否刷新
    private boolean isRefresh = true;

    /**
     * Holds the ID of the selected tag, or "" when none is selected. Searches send it as is, and
     * the tag-click handler compares against it to toggle a selection off.
     */
    private String mTagID = "";

    @BindColor(R.color.black)
    int textColor;

    @BindColor(R.color.border_color1)
    int borderColor1;
    @BindColor(R.color.border_color2)
    int borderColor2;
    @BindColor(R.color.background_color2)
    int backfroundColor2;

    @BindDimen(R.dimen.margin_20)
    int marginRight;
    @BindDimen(R.dimen.margin_10)
    int marginTop;

    @BindDimen(R.dimen.padding_7)
    int drawablePadding;
    @BindDimen(R.dimen.padding_14)
    int paddingTop;
    @BindDimen(R.dimen.text_size_14)
    int textSize;

    @BindDrawable(R.mipmap.voice_point_red)
    Drawable mVoicePoint;

    private DisplayMetrics metrics;

    /**
     * 引入Handler,当输入框内容发生变化时,延迟进行搜索
     * 如果连续输入停顿超过1.5s且内容未变则进行查询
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);
        ButterKnife.bind(this);
        // The extras must be read before init(), because init() builds the adapter from the "type"
        // flag and may start a search with the passed keyword.
        Intent intent = getIntent();
        mSearchContent = intent.getStringExtra("searchContent");
        mSearchMineID = intent.getStringExtra("ID");
        mJustSearchDynamic = intent.getBooleanExtra("type", false);
        init();
        //获取标签列表
        getTagList();
    }

    /**
     * 从服务器中获取标签列表
     */
    private void getTagList() {
        // Asks for the tags of the current group (MyConfig.accentGroupData) for this mineID. On
        // success, each tag in the "TagList" array becomes a chip, in the order returned; on
        // failure, the server's Message is shown as a toast.
        String mParmas = String.format("?groupID=%s&mineID=%s&type=%s",
                MyConfig.accentGroupData.getGroupID(),
                mSearchMineID,
                MyConfig.accentGroupData.getGroupType());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetTagList").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest((path), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                String message = object.getString("Message");
                if (isSuccess) {
                    List<CommunityTagBean> tagList = JSON.parseArray(object.getString("TagList"), CommunityTagBean.class);
                    for (CommunityTagBean communityTagBean : tagList) {
                        initTags(communityTagBean);
                    }
                } else {
                    Toast.makeText(CommunityVoiceSearchActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * 根据从服务器中返回的数据，初始化控件
     */
    private void initTags(CommunityTagBean communityTagBean) {
        // Builds one round-cornered, outlined chip with the red voice-point icon on its left and
        // adds it to the tags layout. Every tag chip gets the same view id, tagView_id, and
        // carries its own tag ID under tag_id, which onClick reads.
        TextView tag = new TextView(this);
        tag.setTextColor(textColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tag.setText(communityTagBean.getTagName());
        tag.setPadding(paddingTop, drawablePadding, paddingTop, drawablePadding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(60);
        // The stroke width is 1 dp converted to pixels. At density 2.0 this gives a 2 px border;
        // the cast truncates fractional results.
        background.setStroke((int) (1 * metrics.density), borderColor1);
        tag.setBackground(background);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, marginRight, 0);
        tag.setLayoutParams(params);
        tag.setCompoundDrawablesWithIntrinsicBounds(mVoicePoint, null, null, null);
        tag.setCompoundDrawablePadding(drawablePadding);
        tag.setId(R.id.tagView_id);
        tag.setTag(R.id.tag_id, communityTagBean.getTagID());
        tag.setOnClickListener(this);
        mTagsLayout.addView(tag);
    }

    private void init() {
        // metrics must be set here, before getTagList's response arrives, because both initTags
        // and onClick use metrics.density.
        metrics = RLIApplication.getMetrics();
        // Dynamics only when the caller asks for that, else dynamics and members.
        mResultAdapter = new VoiceSearchResultAdapter(getSupportFragmentManager(),
                mJustSearchDynamic ? Arrays.asList("Dynamic") : Arrays.asList("Dynamic", "User"), mSearchMineID, mJustSearchDynamic);
        mSearchResult.setAdapter(mResultAdapter);
        // A limit of 3 is at least the number of result pages, so both the dynamic and member
        // pages stay alive while the user swipes between them.
        mSearchResult.setOffscreenPageLimit(3);
        mTabs.setupWithViewPager(mSearchResult);
        addSubmitBtnWatcher();
        initSearchHistoryLayout();
    }

    /**
     * 初始化搜索记录布局
     */
    private void initSearchHistoryLayout() {
        // Adds one filled, rounded chip per stored keyword, newest first. Each chip keeps its text
        // under tag_content and uses the search_history view id that onClick switches on.
        List<String> data = dbQueryHistory();
        for (String s : data) {
            TextView history = new TextView(this);
            history.setTextColor(textColor);
            history.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            history.setText(s);
            history.setPadding(paddingTop, drawablePadding, paddingTop, drawablePadding);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(10);
            //背景
            background.setColor(backfroundColor2);
            history.setBackground(background);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginTop, marginRight, 0);
            history.setLayoutParams(params);
            history.setId(R.id.search_history);
            history.setTag(R.id.tag_content, s);
            history.setOnClickListener(this);
            mSearchHistoryLayout.addView(history);
        }
        mSearchEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //如果之前从搜索页点过来,则设置搜索相关的内容
        if (!TextUtils.isEmpty(mSearchContent)) {
            mSearchEdit.setText(mSearchContent);
            searchView.setIconified(false);
            searchKeyAndTag();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //单击搜索按钮时激发该方法
            @Override
            public boolean onQueryTextSubmit(String query) {
                mSearchContent = query;
                //用户选择了搜索
                searchKeyAndTag();
                // Returning false leaves the SearchView to carry out its default submit handling
                // after the search has started.
                return false;
            }

            //用户输入字符时激发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.logi("newText =" + newText);
                mSearchContent = newText;
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("search", newText);
                message.setData(bundle);
                mSearchHandler.sendMessageDelayed(message, 1500);
                return false;

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Dropping queued debounce messages stops a pending search from showing the
                // results panel again after the user collapses the search box.
                mSearchHandler.removeCallbacksAndMessages(null);
                mResultLayout.setVisibility(View.GONE);
                mHistoryLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //只要选择了标签,就进行搜索
                if (!TextUtils.isEmpty(mTagID)) {
                    mSearchContent = "";
                    //执行搜索
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", "");
                    message.setData(bundle);
                    mSearchHandler.sendMessage(message);
                }

            }
        });
    }

    /**
     * 按关键字和标签开始搜索
     */
    private void searchKeyAndTag() {
        // Whatever triggered the search, the results panel replaces the history panel, and the
        // adapter receives the current keyword and tag ID.
        mResultLayout.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.GONE);
        //向数据库中添加历史搜索记录
        if (!TextUtils.isEmpty(mSearchContent)) {
            dbSave(mSearchContent);
        }
        LogUtils.logi("mSearchContent =" + mSearchContent + " " + "mTagID =" + mTagID);
        //进行查询
        mResultAdapter.search(mSearchContent, mTagID);
    }

    /**
     * 清空数据库中的数据
     */
    @OnClick(R.id.tv_history_clean)
    public void cleanHistory() {
        dbClean();
    }

    /**
     * 查询数据库中的数据
     */
    private List<String> dbQueryHistory() {
        // Reads this user's history rows and reverses them so that the most recently saved keyword
        // comes first.
        List<SearchDynamicHistory> asset = DataSupport.where("userID = ?",MyConfig.appUserID).find(SearchDynamicHistory.class);
        //因为需要倒叙输出,因此需要将list中的元素反转
        Collections.reverse(asset);
        List<String> history = new ArrayList<>();
        for (SearchDynamicHistory orderHistory : asset) {
            history.add(orderHistory.getInfoName());
        }
        return history;
    }

    /**
     * 保存历史搜索记录
     */
    private void dbSave(String orderName) {
        // Deletes any earlier row with the same keyword for this user before saving, so repeating
        // a search moves the keyword to the newest position instead of duplicating it.
        SearchDynamicHistory history = new SearchDynamicHistory();
        history.setInfoName(orderName);
        history.setUserID(MyConfig.appUserID);
        DataSupport.deleteAll(SearchDynamicHistory.class, "infoName = ? and userID = ?", orderName,MyConfig.appUserID);
        history.save();
        verifyHistoryCount();
    }

    /**
     * 查询历史搜索的数据数量是否大于10
     * 如果大于10 则将最早之前的删除
     */
    private void verifyHistoryCount() {
        // Each save adds one row, and this removes at most one (the row findFirst returns for the
        // user), so the history stays at no more than 10 entries per user.
        int count = DataSupport.where("userID = ?",MyConfig.appUserID).count(SearchDynamicHistory.class);
        if (count > 10) {
            DataSupport.delete(SearchDynamicHistory.class,
                    DataSupport.where("userID = ?",MyConfig.appUserID).findFirst(SearchDynamicHistory.class).getId());
        }
    }

    /**
     * 清空数据库
     */
    private void dbClean() {
        // Clears the stored rows and the visible chips together; a new search still writes fresh
        // history afterwards.
        DataSupport.deleteAll(SearchDynamicHistory.class,"userID = ?",MyConfig.appUserID);
        mSearchHistoryLayout.removeAllViews();
    }

    /**
     * 点击返回按钮
     */
    @OnClick(R.id.iv_toolbar_naviIcon)
    void ClickBackBtn() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_history:
                //点击历史搜索记录,重新进行搜索
                String item = ((TextView) v).getText().toString();
                mSearchContent = item;
                mSearchEdit.setText(mSearchContent);
                searchView.setIconified(false);
                searchView.clearFocus();
                mSearchHandler.removeCallbacksAndMessages(null);
                searchKeyAndTag();
                break;
            case R.id.tagView_id:
                //如果点击的是用户搜索的标签
                if (mLastSelectTag != null) {
                    GradientDrawable background = (GradientDrawable) mLastSelectTag.getBackground();
                    background.setStroke((int) (1 * metrics.density), borderColor1);
                    background.setColor(null);

                }
                mLastSelectTag = (TextView) v;
                String tagid = (String) v.getTag(R.id.tag_id);
                //点击了相同的标签,则取消选中标签
                if (tagid.equals(mTagID)) {
                    mTagID = "";
                    mSelectTag.setText("");
                } else {
                    mTagID = tagid;
                    GradientDrawable background = (GradientDrawable) v.getBackground();
                    background.setStroke((int) (1 * metrics.density), borderColor2);
                    background.setColor(Color.parseColor("#FFF3EC"));
                    mSelectTag.setText("已选择：" + mLastSelectTag.getText().toString());
                }
                //执行重新搜索
                if (!searchView.isIconified()) {
                    mSearchContent = mSearchEdit.getText().toString();
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", mSearchContent);
                    message.setData(bundle);
                    mSearchHandler.sendMessage(message);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending debounce messages are removed so that none fires a search after the activity is
        // destroyed.
        mSearchHandler.removeCallbacksAndMessages(null);
    }
}
