/*
 * Shows a pageable list of community topics in a RecyclerView with swipe-to-refresh. The first
 * page is requested as soon as the fragment is created. onViewCreated then builds the adapter, its
 * empty view, the click and load-more listeners and the refresh spinner. Every page comes from the
 * same GET request, whose callback either replaces the list (when isPullRefresh is set) or appends
 * to it, then tells the adapter whether more pages remain. mCurPage, mTotalCount and isPullRefresh
 * are shared by the refresh handler, loadMore and that callback, so each step depends on the
 * values the previous one left.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GroupTopicAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.TopicListBean;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.db.SearchInfoPublicHistory;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 社区话题列表
 */
public class GroupTopicListFragment extends BaseFragment {
    @BindView(R.id.sr_topic_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_topic_list)
    RecyclerView mTopicList;
    private GroupTopicAdapter mAdapter;
    /**
     * Starts true so the first response, requested from onCreate, replaces the adapter's data
     * instead of appending. Each refresh sets it again and the callback clears it.
     */
    private boolean isPullRefresh = true;
    /**
     * Message code for the delayed refresh; REFRESH_TIME is that delay in milliseconds.
     */
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;
    /**
     * 1-based page index of the last page asked for. loadMore raises it before requesting, and the
     * callback lowers it back when a load-more request fails.
     */
    private int mCurPage = 1;
    /**
     * Total row count reported by the server as TotalRows. It decides whether more pages exist and
     * when the adapter shows its end state.
     */
    private int mTotalCount=1;

    private List<String> mHistory;
    private LayoutInflater inflater;
    private View mHeadLayout;
    private LinearLayout mHistoryLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getGetGroupTopicList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_group_topic, null);


        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    private void init() {
        mAdapter = new GroupTopicAdapter(R.layout.item_topic);

        // The adapter shows this view whenever its data list is empty, including after a refresh
        // that returns no rows.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicListBean item = mAdapter.getItem(position);

                // Opens the search results page limited to the Dynamic type, with the topic name
                // wrapped in # marks as the search text.
                Intent intent = new Intent(mActivity, SearchResultActivity.class);
                List<String> mSearchType = new ArrayList<>();
                mSearchType.add("Dynamic");
                intent.putExtra("type", (ArrayList<String>) mSearchType);
                intent.putExtra("searchContent", "#" + item.getTopicName() + "#");
                intent.putExtra("boolean", true);
                intent.putExtra("isJustShowDynamicList", true);
                mActivity.startActivity(intent);

                // The event is posted with code TOPIC_SELECTED and the clicked topic's name after the search
                // page is started.
                EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.TOPIC_SELECTED, item.getTopicName()));
            }
        });

        // Fires when the list is scrolled to its end. The outcome is reported back to the adapter
        // through loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {


                loadMore();
            }
        }, mTopicList);


        mTopicList.setAdapter(mAdapter);
        mTopicList.setLayoutManager(new LinearLayoutManager(mActivity));


        // The spinner's end offset is 24dp, converted to pixels for the current screen density.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // The reload itself runs from mHandler after REFRESH_TIME (1500 ms) while the
                // spinner keeps turning.
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });


    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Resets to page 1 and marks the next response as a replacement, so the callback calls
            // setNewData and stops the spinner.
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getGetGroupTopicList();
            }
        }
    };


    private String mTopicName = "";

    private void getGetGroupTopicList() {
        // The query carries mTopicName as key, the current page and the project ID. Every first
        // load, refresh and load-more goes through this one request.
        String mParmas = String.format("?key=%s&pageIndex=%d&projectID=%s",mTopicName,mCurPage,RLIapi.PROJECT_ID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupTopicList").concat(mParmas);
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response " + response);

                JsonCommonBeanV2 jsonCommonBean = JSON.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {

                    mTotalCount = jsonCommonBean.ReturnData.getInteger("TotalRows");

                    // A missing Data array becomes an empty list, so the code below can still add
                    // to it and hand it to the adapter.
                    List<TopicListBean> topicListBeen = JSON.parseArray(jsonCommonBean.ReturnData.getString("Data"), TopicListBean.class);
                    if (topicListBeen == null) {
                        topicListBeen = new ArrayList<>();
                    }

                    // When a topic name is set, a placeholder entry with that name and zero counts
                    // is put first, unless the first returned topic already has exactly that name.
                    if (!TextUtils.isEmpty(mTopicName)) {
                        if (topicListBeen.isEmpty()) {
                            topicListBeen.add(0, new TopicListBean(mTopicName, "0", "0", ""));
                        } else {
                            TopicListBean listBean = topicListBeen.get(0);

                            if (listBean != null && !mTopicName.equals(listBean.getTopicName())) {
                                topicListBeen.add(0, new TopicListBean(mTopicName, "0", "0", ""));
                            }
                        }
                    }

                    if (isPullRefresh) {
                        mAdapter.setNewData(topicListBeen);
                        isPullRefresh = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        mAdapter.addData(topicListBeen);
                    }

                    // Example: with TotalRows 23 and 10 rows loaded, load-more stays enabled; once
                    // the list holds 23 rows, loadMoreEnd is shown. A placeholder entry inserted
                    // above also counts toward this size.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    Toast.makeText(mActivity, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                    // On a refresh the old rows stay and only the spinner stops. On a load-more
                    // the page counter is rolled back, so a retry asks for the same page again.
                    if (isPullRefresh) {
                        isPullRefresh = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }


    private void loadMore() {

        // Pages hold 10 rows, so the last page is TotalRows/10 rounded up. Example: 23 rows give 3
        // pages, so pages 2 and 3 are fetched, and asking for page 4 undoes the increment, ends
        // loading and shows the last-page toast. 20 rows give exactly 2 pages.
        mCurPage++;
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getGetGroupTopicList();
            return;
        }
        if ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage)) {
            getGetGroupTopicList();
            return;
        }
        mCurPage--;
        mAdapter.loadMoreEnd();
        Toast.makeText(mActivity, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the current user's saved search history rows through LitePal and returns only their
     * names.
     */
    private List<String> dbQueryHistory() {
        List<SearchInfoPublicHistory> asset = DataSupport.where("userID = ?", MyConfig.appUserID).find(SearchInfoPublicHistory.class);
        Collections.reverse(asset);//反转数据，历史记录，从第一个开始是最新的数据

        List<String> history = new ArrayList<>();
        for (SearchInfoPublicHistory orderHistory : asset) {
            history.add(orderHistory.getInfoName());
        }
        return history;
    }
}
