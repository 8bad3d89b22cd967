/*
 * Shows one lawyer's work records as a paged list with pull-to-refresh, fetched from the server
 * ten items per page, and opens a detail screen when an item is tapped. The init method builds the
 * adapter and listeners, then loads page 1. A swipe posts a delayed REFRESH message, whose handler
 * resets to page 1 and fetches again. Load-more steps the page forward and fetches only while that
 * page lies within the server's total. A generation counter drops responses from requests started
 * before the latest pull refresh, and failures either stop the spinner or step the page back.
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
import cn.com.torvivex.rlinfoplatform.adapter.WorkRecordInfoAdapter;
import cn.com.torvivex.rlinfoplatform.beans.WorkRecordInfo;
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

@EActivity(R.layout.activity_lawyer_plan_record)
public class LawyerRecordActivity extends BaseAppComActivity {
    /**
     * Injected from the "id" extra and sent as the lawyerID query parameter.
     */
    @Extra("id")
    String mLawyerID;

    @ViewById(R.id.rl_planRecord_list)
    RecyclerView mList;

    @ViewById(R.id.sr_planRecord_list)
    SwipeRefreshLayout mRefreshLayout;

    private WorkRecordInfoAdapter mAdapter;
    /**
     * One-based page index, raised by loadMore before a fetch and lowered again on failure or past
     * the last page.
     */
    private int mCurPage = 1;
    /**
     * Makes the next response replace the list instead of appending to it; cleared when a refresh
     * succeeds or fails.
     */
    private boolean isPullRefresh;
    /**
     * Raised at the start of each pull refresh; a load-more for page 3 started at generation 0
     * that returns after a refresh began at generation 1 is ignored, so it can't append to the new
     * list.
     */
    private int mRefreshGen;
    /**
     * TotalCount from the last successful response; it stays 0 until one arrives.
     */
    private int mTotalCount;
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh flag and page are reset before fetching so the response replaces the
            // list.
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getLawyerPlanList();
            }
        }
    };
    @AfterViews
    void init(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(myToolbar);
        setToolBarTitle("法律服务记录");

        mAdapter = new WorkRecordInfoAdapter(R.layout.item_legal_planlist);
        // The adapter calls this when mList is scrolled to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkRecordInfo curRecord = mAdapter.getItem(position);
                Intent tent = new Intent(LawyerRecordActivity.this,LegalRecordDetialActivity_.class);
                // The tapped record's ID goes to the detail screen as its "id" extra.
                tent.putExtra("id",curRecord.ID);
                startActivity(tent);
            }
        });

        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        // Moves the spinner's resting position 24dp down.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // The spinner shows at once, but the fetch waits REFRESH_TIME milliseconds.
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });

        getLawyerPlanList();

    }

    public  void getLawyerPlanList() {
        // The page size of 10 must match the divisor used in loadMore.
        String path = String.format("?currentPageIndex=%d&pageSize=10&lawyerID=%s&isAppUser=1",
                mCurPage, mLawyerID);
        path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetLawyerRecordList").concat(path);
        LogUtils.logi("path =" + path);
        // The flag is captured now because isPullRefresh can change before the callback runs.
        final boolean pullRefresh = isPullRefresh;
        // Only a pull refresh starts a new generation; load-more requests share the current one.
        if (pullRefresh) {
            mRefreshGen++;
        }
        final int gen = mRefreshGen;

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError =" + e.toString());
                        if (gen != mRefreshGen) {
                            return;
                        }
                        onLoadFailed(pullRefresh);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        if (gen != mRefreshGen) {
                            return;
                        }
                        JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response);
                        boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            mTotalCount = object.getInteger("TotalCount");
                            String lstWorkPlanInfo = object.getString("lstWorkRecordInfo");
                            List<WorkRecordInfo> workPlanInfos = com.alibaba.fastjson.JSONObject.parseArray(lstWorkPlanInfo, WorkRecordInfo.class);
                            if(pullRefresh) {
                                mAdapter.setNewData(workPlanInfos);
                                isPullRefresh = false;
                                mRefreshLayout.setRefreshing(false);
                            } else {
                                mAdapter.addData(workPlanInfos);
                            }
                            // Compares loaded rows with the total; with 23 rows loaded of 23,
                            // loading ends.
                            int mCurrentCounter = mAdapter.getData().size();
                            if(mCurrentCounter < mTotalCount) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            // The server reported failure, so its Message is shown and the load is
                            // handled as failed.
                            String message = object.getString("Message");
                            Toast.makeText(LawyerRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                            onLoadFailed(pullRefresh);
                        }
                    }
                });
    }

    /**
     * A failed refresh stops the spinner and keeps the old rows; a failed load-more steps the page
     * back, never below 1, so a retry asks for the same page.
     */
    private void onLoadFailed(boolean pullRefresh) {
        if (pullRefresh) {
            isPullRefresh = false;
            mRefreshLayout.setRefreshing(false);
        } else {
            if (mCurPage > 1) {
                mCurPage--;
            }
            mAdapter.loadMoreFail();
        }
    }

    private void loadMore() {
        mCurPage++;
        // The last page is TotalCount/10 rounded up: a total of 23 gives page 3, so a move to page
        // 4 ends loading; a total of 20 gives page 2; a total of 0 ends loading at once.
        if(mTotalCount % 10 != 0 && ((mTotalCount / 10 + 1) >= mCurPage) ) {
            getLawyerPlanList();
        } else if(mTotalCount % 10 == 0 && ((mTotalCount / 10) >= mCurPage) ) {
            getLawyerPlanList();
        } else {
            // Undoes the increment so mCurPage stays on the last page that was loaded.
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }
}
