/*
 * Loads topic pages of ten from the GetGroupTopicList endpoint into a quick adapter. A search, a
 * delayed pull-to-refresh or the first load restarts at page one, and load-more appends. The
 * fields mCurPage and isPullRefresh are shared by every entry point; the response callback reads
 * them to decide whether data replaces or extends the list. History lives in the LitePal
 * SearchInfoPublicHistory table keyed by the current user and is shown as an adapter header built
 * from mHistory. init() must run before the history header is built, because the header is
 * attached to the adapter that init() creates.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GroupTopicAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.TopicListBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.db.SearchInfoPublicHistory;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

/**
 * Topic picker. It searches topics page by page and keeps a per-user history of up to 10 picked
 * names. Picking a name saves it, posts TOPIC_SELECTED with the name and closes the screen.
 */
public class GroupTopicListActivity extends BaseAppCompatActivity {
    @BindView(R.id.sr_topic_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_topic_list)
    RecyclerView mTopicList;
    @BindView(R.id.search_et_input)
    SearchView mSearchView;

    private SearchView.SearchAutoComplete mSearchEdit;
    private GroupTopicAdapter mAdapter;

    private String mSearchContent;

    /**
     * True when the next response should replace the list rather than append to it; set before
     * each page-one fetch and cleared once a successful page-one response is shown.
     */
    private boolean isPullRefresh = true;
    /**
     * Message code the handler matches to start a delayed refresh.
     */
    protected int REFRESH = 650000;
    /**
     * Delay in milliseconds between the pull gesture and the page-one request.
     */
    protected int REFRESH_TIME = 1500;
    /**
     * One-based page sent as pageIndex; loadMore advances it and a failed load-more steps it back.
     */
    private int mCurPage = 1;
    /**
     * TotalRows from the latest successful response, starting at 1 until one arrives.
     */
    private int mTotalCount= 1 ;
    /**
     * On REFRESH it resets to page one and refetches, so the spinner started in onRefresh stays up
     * for REFRESH_TIME before the request goes out.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getGetGroupTopicList();
            }
        }
    };

    /**
     * Names from dbQueryHistory in display order; the delete button removes entries here so later
     * rebuilds in addHistoryView leave them out.
     */
    private List<String> mHistory;
    private View mHeadLayout;
    private LinearLayout mHistoryLayout;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_topic);
        // Optional prefill for the search box; a missing extra becomes an empty string.
        mSearchContent = getIntent().getStringExtra("CONTENT");
        if (mSearchContent == null) {
            mSearchContent = "";
        }
        // init must come first: it creates mAdapter, which initTopicHistory attaches the header
        // to.
        init();
        mHistory = dbQueryHistory();
        LogUtils.logi("添加的记录"+mHistory.toString());
        if (!mHistory.isEmpty()) {
            initTopicHistory(mHistory);
        }

        // The first load uses mTopicName, which is still empty here, so page one is unfiltered
        // even when CONTENT prefilled the box.
        getGetGroupTopicList();
    }

    private void initTopicHistory(List<String> history) {
        // Sets the inflater that addHistoryView depends on, so this must run before any call to
        // it.
        inflater = LayoutInflater.from(this);
        mHeadLayout = inflater.inflate(R.layout.topic_search_history, null);
        mHeadLayout.findViewById(R.id.tv_topic_cleanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored name for this user and drops the whole header.
                dbClean();
                mAdapter.removeHeaderView(mHeadLayout);
            }
        });
        mHistoryLayout = (LinearLayout) mHeadLayout.findViewById(R.id.ll_topic_historyLayout);
        addHistoryView(2);
        final TextView moreBtn = (TextView) mHeadLayout.findViewById(R.id.tv_topic_moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            // True while collapsed, meaning the next click expands to up to ten names; each click
            // clears the layout and rebuilds it from mHistory.
            private boolean isShowAll = true;
            @Override
            public void onClick(View v) {
                if (isShowAll) {
                    mHistoryLayout.removeAllViews();
                    addHistoryView(10);
                    moreBtn.setText("收起");
                    isShowAll = false;
                } else {
                    mHistoryLayout.removeAllViews();
                    addHistoryView(2);
                    moreBtn.setText("显示更多话题");
                    isShowAll = true;
                }
            }
        });
        mAdapter.addHeaderView(mHeadLayout);
    }

    /**
     * Inflates one row for each of the first num names in mHistory and stops early when the list
     * is shorter; with 5 names and num 2, only two rows are added.
     */
    private void addHistoryView(int num) {
        int j = mHistory.size();
        for (int i = 0; i < j; i++) {
            if (i < num) {
                final String name= mHistory.get(i);
                final View item = inflater.inflate(R.layout.item_topic_history, null);
                TextView topicName  = (TextView) item.findViewById(R.id.tv_topic_name);
                topicName.setText("#"+name+"#");
                item.findViewById(R.id.ll_topic_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 根据文字跳转到对应话题
                        dbSave(name);
                        // Same code TOPIC_SELECTED and payload as a list click, so both paths look alike to
                        // the receiver.
                        EventBus.getDefault().post(new CommunityVoiceEvent<String>(CommunityVoiceEvent.TOPIC_SELECTED,name));
                        finish();
                    }
                });
                item.findViewById(R.id.iv_topic_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dbDelete(name);
                        // Keeping mHistory in step means a later expand or collapse does not bring
                        // the deleted name back.
                        mHistory.remove(name);
                        mHistoryLayout.removeView(item);
                        if (mHistoryLayout.getChildCount() == 0) {
                            mAdapter.removeHeaderView(mHeadLayout);
                        }
                    }
                });
                mHistoryLayout.addView(item);
            } else {
                break;
            }
        }
    }

    /**
     * Search term sent as key; it changes only when a search is triggered, not as the user types.
     */
    private String mTopicName = "";
    private void init() {
        initToolbar("话题");
        // Reaches the SearchView's inner text field so its editor action and text can be used
        // directly.
        mSearchEdit = (SearchView.SearchAutoComplete)mSearchView.findViewById(R.id.search_src_text);
        mSearchEdit.setText(mSearchContent);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the search action or on a key press. Returning false keeps the
                // view's default handling.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        LogUtils.logi("onEditorAction");
                        mTopicName = mSearchEdit.getText().toString();
                        isPullRefresh = true;
                        mCurPage = 1;
                        getGetGroupTopicList();
                    }
                }
                return false;
            }
        });
        mAdapter = new GroupTopicAdapter(R.layout.item_topic);
        View inflate = LayoutInflater.from(this).inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Placeholder rows are picked the same way, so the typed name is saved and posted
                // like any server topic.
                TopicListBean item = mAdapter.getItem(position);
                dbSave(item.getTopicName());
                EventBus.getDefault().post(new CommunityVoiceEvent<String>(CommunityVoiceEvent.TOPIC_SELECTED,item.getTopicName()));
                finish();
            }
        });
        // Binding the listener to mTopicList lets the adapter ask for the next page when the list
        // scrolls to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                GroupTopicListActivity.this.loadMore();
            }
        },mTopicList);
        mTopicList.setAdapter(mAdapter);
        mTopicList.setLayoutManager(new LinearLayoutManager(this));

        // Moves the refresh spinner's resting position 24dp down from the top, converted to pixels
        // for the current screen.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });
    }

    private void getGetGroupTopicList() {
        // Uri.encode escapes the search term for the query string; for example, a space becomes
        // %20.
        String  mParmas = String.format("?key=%s&pageIndex=%d&projectID=%s", Uri.encode(mTopicName), mCurPage, RLIapi.PROJECT_ID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupTopicList")
                .concat(mParmas);

        LogUtils.logi("path =" + path);
        // The callback reads isPullRefresh and mCurPage as they stand when the response arrives,
        // not as they were when the request was sent.
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response "+ response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    // ReturnData is itself a JSON string holding Data, the page's topic array, and
                    // TotalRows, the overall match count.
                    JSONObject object = JSON.parseObject(jsonCommonBean.ReturnData);
                    String data = object.getString("Data");
                    List<TopicListBean> topicListBeen = JSON.parseArray(data,TopicListBean.class);
                    mTotalCount = object.getInteger("TotalRows");
                    // A missing Data array is treated as an empty page.
                    if (topicListBeen == null) {
                        topicListBeen = new ArrayList<>();
                    }
                    // On a refresh with a search term, a placeholder bean holding the typed name
                    // goes on top unless the first result already has exactly that name, so the
                    // typed name itself can always be picked.
                    if (isPullRefresh && !TextUtils.isEmpty(mTopicName)) {
                        if (topicListBeen.isEmpty()){
                            topicListBeen.add(0, new TopicListBean(mTopicName,"-1","-1",""));
                        } else {
                            TopicListBean listBean = topicListBeen.get(0);
                            if (listBean != null && !mTopicName.equals(listBean.getTopicName())) {
                                topicListBeen.add(0, new TopicListBean(mTopicName,"-1","-1",""));
                            }
                        }
                    }

                    // Replaces the list and ends the pull-refresh state so later pages append.
                    if (isPullRefresh) {
                        mAdapter.setNewData(topicListBeen);
                        isPullRefresh = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        mAdapter.addData(topicListBeen);
                    }
                    // Compares rows shown, placeholder included, against TotalRows: with 25 rows
                    // and 20 shown, more can load; with 25 shown, the footer ends.
                    if (mAdapter.getData().size()<mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    Toast.makeText(GroupTopicListActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // A failed load-more steps the page back so a retry asks for the same page; a
                    // failed page-one load keeps isPullRefresh set, so the next success still
                    // replaces the list.
                    if (!isPullRefresh) {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    @OnClick(R.id.search_et_input)
    public void onSearchTouch() {
        LogUtils.logi("点击搜索框");
        mSearchView.setIconified(false);
    }

    @OnClick(R.id.search_iv_action)
    public void searchTopic() {
        // Same reset as the keyboard search action: take the typed term and fetch page one.
        mTopicName = mSearchEdit.getText().toString();
        isPullRefresh = true;
        mCurPage = 1;
        getGetGroupTopicList();
    }
    /**
     * Pages hold ten rows, so the last page is TotalRows/10 rounded up. With 25 rows that is 3:
     * advancing to page 3 fetches, while advancing to 4 is undone with the end footer and a
     * last-page toast. With 20 rows the last page is 2.
     */
    private void loadMore() {
        mCurPage++;
        if (mTotalCount%10 !=0 && mTotalCount /10 +1 >= mCurPage){
            getGetGroupTopicList();
        } else if (mTotalCount%10 == 0 && mTotalCount /10 >= mCurPage) {
            getGetGroupTopicList();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    private List<String> dbQueryHistory() {
        List<SearchInfoPublicHistory> asset = DataSupport.where("userID = ?", MyConfig.appUserID).find(SearchInfoPublicHistory.class);
        // Reverses the rows as the query returns them, so names saved later lead when rows come
        // back in save order.
        Collections.reverse(asset);
        List<String> history= new ArrayList<>();
        for (SearchInfoPublicHistory orderHistory : asset) {
            history.add(orderHistory.getInfoName());
        }
        return history;
    }

    private void dbSave(String orderName) {
        SearchInfoPublicHistory history = new SearchInfoPublicHistory();
        history.setInfoName(orderName);
        history.setUserID(MyConfig.appUserID);
        // Deleting any row with the same name first keeps names unique per user and turns a
        // repeated pick into a fresh row; verifyHistoryCount then trims the excess.
        DataSupport.deleteAll(SearchInfoPublicHistory.class, "infoName = ? and userID = ?", orderName,MyConfig.appUserID);
        history.save();
        verifyHistoryCount();
    }
    private void dbDelete(String orderName){
        // Looks the row up by name and user, then deletes the first match by id.
        List<SearchInfoPublicHistory> searchInfoPublicHistories = LitePal.where("infoName = ? and userID = ?", orderName,MyConfig.appUserID).find(SearchInfoPublicHistory.class);
        LitePal.delete(SearchInfoPublicHistory.class,searchInfoPublicHistories.get(0).getId());
    }
    /**
     * Removes one row, the first found for this user, whenever the count passes ten; dbSave adds
     * one row per call, so a single removal brings the count back to ten.
     */
    private void verifyHistoryCount(){
        int count = DataSupport.where("userID = ?", MyConfig.appUserID).count(SearchInfoPublicHistory.class);
        if (count > 10) {
            SearchInfoPublicHistory last = DataSupport.where("userID = ?", MyConfig.appUserID).findFirst(SearchInfoPublicHistory.class);
            DataSupport.delete(SearchInfoPublicHistory.class, last.getId());
        }

    }

    private void dbClean() {
        // Deletes only this user's rows; other users' history stays.
        DataSupport.deleteAll(SearchInfoPublicHistory.class, "userID = ?",MyConfig.appUserID);
    }
}
