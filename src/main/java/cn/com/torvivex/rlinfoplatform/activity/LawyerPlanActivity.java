/*
 * Shows a lawyer's on-site service schedule as a list fetched in pages of 10, with pull-to-refresh
 * and load-more. init builds the adapter and list, then loads page 1. A pull waits REFRESH_TIME
 * through mHandler, resets to page 1 and replaces the data. loadMore moves mCurPage forward only
 * while TotalCount leaves a page to fetch. Each request keeps its own pullRefresh flag and page,
 * so late responses for an outdated page are dropped and a failure rolls back only the current
 * page. Tapping an item opens LegalPlanDetialActivity_ with its ID.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.WorkPlanInfoAdapter;
import cn.com.torvivex.rlinfoplatform.beans.WorkPlanInfo;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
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

/**
 * 律师现场服务时间安排列表
 */
@EActivity(R.layout.activity_lawyer_plan_record)
public class LawyerPlanActivity extends BaseAppComActivity {

    /**
     * Filled by AndroidAnnotations from the "id" intent extra and sent as lawyerID.
     */
    @Extra("id")
    String mLawyerID;

    @ViewById(R.id.rl_planRecord_list)
    RecyclerView mList;

    @ViewById(R.id.sr_planRecord_list)
    SwipeRefreshLayout mRefreshLayout;

    private WorkPlanInfoAdapter mAdapter;

    /**
     * 1-based page index; a pull refresh resets it to 1 and load-more increments it.
     */
    private int mCurPage = 1;

    /**
     * Total rows reported by the server, used by loadMore to count pages and by the response
     * handler to end loading.
     */
    private int mTotalCount;


    /**
     * Message code that handleMessage checks to start a pull refresh.
     */
    protected int REFRESH = 650000;

    /**
     * Delay in milliseconds between the pull gesture and the reload.
     */
    protected int REFRESH_TIME = 1500;

    /**
     * True from the delayed refresh message until its response or failure; tells the next request
     * to replace the list, not append to it.
     */
    private boolean isPullRefresh;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getLawyerPlanList();
            }
        }
    };

    @AfterViews
    void init() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("现场服务时间");

        mAdapter = new WorkPlanInfoAdapter(R.layout.item_legal_planlist);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                           @Override
                                           public void onLoadMoreRequested() {
                                               loadMore();
                                           }
                                       }
                , mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkPlanInfo item = mAdapter.getItem(position);
                Intent intent = new Intent(LawyerPlanActivity.this, LegalPlanDetialActivity_.class);
                intent.putExtra("id", item.ID);
                startActivity(intent);
            }
        });
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                mRefreshLayout.setRefreshing(true);
                // The spinner shows while the reload waits 1.5 s in the handler.
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });
        getLawyerPlanList();
    }

    /**
     * 获取律师工作时间安排列表
     */
    public void getLawyerPlanList() {
        String params = String.format("?currentPageIndex=%d&pageSize=10&lawyerID=%s",
                mCurPage, mLawyerID);
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetLawyerPlanList").concat(params);
        LogUtils.logi("path =" + path);
        // Snapshot taken at request time. Example: page 3 is loading when a pull resets mCurPage
        // to 1; the page-3 response then has page != mCurPage and is discarded.
        final boolean pullRefresh = isPullRefresh;
        final int page = mCurPage;
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                onLoadFailed(pullRefresh, page);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSONObject.parseObject(response);
                boolean isSuccess = object.getBoolean("IsSuccess");
                if (isSuccess) {
                    mTotalCount = object.getInteger("TotalCount");
                    String lstWorkPlanInfo = object.getString("lstWorkPlanInfo");
                    List<WorkPlanInfo> workPlanInfos = JSONObject.parseArray(lstWorkPlanInfo, WorkPlanInfo.class);
                    if (pullRefresh) {
                        // A refresh replaces the whole list and clears the flag and spinner.
                        mAdapter.setNewData(workPlanInfos);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else if (page == mCurPage) {
                        mAdapter.addData(workPlanInfos);
                    } else {
                        return;
                    }
                    // Example: TotalCount 25 with 25 rows loaded calls loadMoreEnd; with 20 rows
                    // loaded it calls loadMoreComplete so more can load.
                    int mCurrentCounter = mAdapter.getData().size();
                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    String message = object.getString("Message");
                    Toast.makeText(LawyerPlanActivity.this, message, Toast.LENGTH_SHORT).show();
                    onLoadFailed(pullRefresh, page);
                }
            }
        });
    }

    private void onLoadFailed(boolean pullRefresh, int page) {
        if (pullRefresh) {
            isPullRefresh = false;
            mRefreshLayout.setRefreshing(false);
        } else if (page == mCurPage) {
            // Steps the page back so the next load-more retries the same page; page 1 is never
            // lowered.
            if (page > 1) {
                mCurPage--;
            }
            mAdapter.loadMoreFail();
        }
    }

    // 加载更多数据
    private void loadMore() {
        mCurPage = mCurPage + 1;
        // Page count is TotalCount/10 rounded up. For 25 rows that gives 3 pages, so mCurPage 4
        // goes to the else branch. For 30 rows it is also 3. For 0 rows, even page 2 is past the
        // end.
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10) + 1 >= mCurPage)||
                (mTotalCount % 10 == 0) && (mTotalCount / 10 >= mCurPage)) {
            getLawyerPlanList();
        } else {
            // Undoes the increment so mCurPage stays on the last page actually loaded.
            mCurPage--;

            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }
}
