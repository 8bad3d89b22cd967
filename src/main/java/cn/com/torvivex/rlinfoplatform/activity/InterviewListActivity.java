/*
 * Shows a paged list of interview records for one householder. init sets up the adapter,
 * pull-to-refresh and load-more, then getPartyInfoList requests page mCurPage; its callback either
 * replaces the list (on refresh) or appends to it, and tells the adapter whether more pages
 * remain. Pull-to-refresh goes through a delayed Handler message, and a PartyMemberEvent on the
 * EventBus triggers the same page-1 reload, so isPullRefresh and mCurPage are state shared by all
 * these paths. Tapping a row opens that interview's result screen and records a read.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.InterviewInfoListAdapter;
import cn.com.torvivex.rlinfoplatform.beans.InterviewBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewListBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.PartyMemberEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 走访记录
 */
@EActivity(R.layout.activity_party_info_list)
public class InterviewListActivity extends BasePartyMemberActivity {
    @ViewById(R.id.rl_partyMember_infoList)
    RecyclerView mList;
    @ViewById(R.id.sr_partyMember_infoList)
    SwipeRefreshLayout mRefreshLayout;
    InterviewInfoListAdapter mAdapter;

    /**
     * Injected from the "householderAppUserID" intent extra; it is sent with every list request
     * and passed on to the result screen.
     */
    @Extra("householderAppUserID")
    String householderID;
    /**
     * Total from the last successful response; loadMore uses it to work out the last page.
     */
    private int mTotalCount;// 总条数
    private int mCurPage = 1;
    private boolean isPullRefresh;  // 是否下拉刷新
    /**
     * The what-code that mHandler recognises as a request to reload from page 1.
     */
    protected int REFRESH = 650000; // 刷新
    protected int REFRESH_TIME = 1500; // 下拉刷新时间

    @AfterViews
    void init() {
        initToolbar("走访记录");
        mAdapter = new InterviewInfoListAdapter(R.layout.item_party_member);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's ID becomes the InterviewID extra for InterviewResultActivity, and a
                // read record of type "4" is added for the same ID after that screen is started.
                InterviewBean item = mAdapter.getItem(position);
                String interviewID = item.getID();
                Intent intent = new Intent(InterviewListActivity.this, InterviewResultActivity.class);
                intent.putExtra("InterviewID", interviewID);
                intent.putExtra("householderID", householderID);
                startActivity(intent);
                // 添加阅读记录
                AddReadRecord.addRecord(InterviewListActivity.this, interviewID, "4");
            }
        });
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reload is posted through mHandler with a REFRESH_TIME (1500 ms)
                        // delay rather than run at once; the spinner stays on until the response
                        // or error turns it off.
                        mRefreshLayout.setRefreshing(true);
                        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
                    }
                });
        getPartyInfoList();
    }

    /**
     * 获取走访记录列表
     */
    private void getPartyInfoList() {
        // isMember is always sent as 1; the page index comes from mCurPage, which is 1 for a fresh
        // load and raised by loadMore.
        String mParmas = String.format("?householderAppUserID=%s&isMember=%d&currentPageIndex=%d", householderID, 1, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/MemberContract/GetInterviewInfoList").concat(mParmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                // A failed refresh only stops the spinner. A failed load-more rolls mCurPage back,
                // so the next attempt asks for the same page, and marks the adapter's load as
                // failed. A failed first-page load that is not a refresh does neither.
                if (isPullRefresh) {
                    isPullRefresh = false;
                    mRefreshLayout.setRefreshing(false);
                } else if (mCurPage > 1) {
                    mCurPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("onResponse =" + response);
                InterviewListBean interviewListBean = JSONObject.parseObject(response, InterviewListBean.class);
                boolean isSuccess = interviewListBean.isSuccess();
                if (isSuccess) {
                    mTotalCount = interviewListBean.getTotalCount();
                    // A total of zero hides the whole refresh layout, list included; a later
                    // nonzero total shows it again.
                    if (mTotalCount == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                    } else if (mRefreshLayout.getVisibility() == View.GONE) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }

                    List<InterviewBean> interviewSituationList = interviewListBean.getInterviewSituationList();
                    // A refresh replaces the adapter data with page 1; any other response appends
                    // its page to the rows already shown.
                    if (isPullRefresh) {
                        mAdapter.setNewData(interviewSituationList);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(interviewSituationList);
                    }
                    int mCurrentCounter = mAdapter.getData().size();

                    // Compares the rows now held against the server total: fewer means more pages
                    // may follow, so load-more stays enabled; otherwise the adapter shows its end
                    // state.
                    if(mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    }else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    String message = interviewListBean.getMessage();
                    Toast.makeText(InterviewListActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Subscribe
    public void refreshList(PartyMemberEvent event) {
        LogUtils.logi("refreshList =" + event.toString());
        // Only code REFRESH_INTERVIEW reloads from page 1; other codes are ignored.
        switch (event.getEventCode()) {
            case PartyMemberEvent.REFRESH_INTERVIEW:
                isPullRefresh = true;
                mCurPage = 1;
                getPartyInfoList();
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the time refreshList receives
        // events to the activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sets refresh mode and resets to page 1 before fetching, so the response handler
            // replaces the data instead of appending.
            if (msg.what == REFRESH) {
                // 以最新数据刷新
                isPullRefresh = true;
                mCurPage = 1;
                //调接口，刷新列表
                getPartyInfoList();

            }
        }
    };


    private void loadMore() {
        mCurPage++;
        // Counts pages at ten rows each, rounding up: 25 rows give 3 pages and 20 give 2. mCurPage
        // is raised first; if it passes the last page it is put back, load-more ends and a
        // last-page toast appears. With 25 rows and page 3 loaded, the next call tries page 4 and
        // reverts.
        if (((mTotalCount % 10) != 0 && (mTotalCount / 10 + 1) >= mCurPage) || (mTotalCount % 10 == 0 && (mTotalCount / 10 >= mCurPage))) {
            getPartyInfoList();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(),R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

}
