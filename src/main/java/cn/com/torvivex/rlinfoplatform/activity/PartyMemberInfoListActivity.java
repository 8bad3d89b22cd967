/*
 * Lists 两学一做 or 三会一课 articles, chosen by the "type" extra, in a paged list with pull-to-refresh
 * and load-more. Every fetch goes through getPartyInfoList, and its effect depends on shared
 * state: isPullRefresh decides whether the result replaces or extends the list, and mCurPage picks
 * the page. loadMore moves to the next page, a pull refresh waits REFRESH_TIME through mHandler
 * and restarts at page 1, and onRequestFailed undoes either step when a request fails. Tapping an
 * item opens it in a web view and records the read.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.PartyMemberInfoListOldAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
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

/**
 * 三会一课 两学一做公用一个Activity
 */
@EActivity(R.layout.activity_party_info_list)
public class PartyMemberInfoListActivity extends BasePartyMemberActivity{
    @ViewById(R.id.rl_partyMember_infoList) RecyclerView mList;
    @Extra("type") String infoType;
    PartyMemberInfoListOldAdapter mAdapter;
    @ViewById(R.id.sr_partyMember_infoList)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Page to fetch next; it starts at 1 and is moved back by one when a later page fails or lies
     * past the end.
     */
    private int mCurPage = 1;
    /**
     * True only between a pull refresh and its response; it makes that response replace the list
     * instead of adding to it.
     */
    private boolean isPullRefresh;
    /**
     * Total item count from the last successful response, used to count pages and to decide when
     * load-more stops.
     */
    private int mTotalCount;
    /** 下拉刷新所用到的Handler标识 */
    protected int REFRESH = 650000;
    /** 延迟刷新的时间 */
    protected int REFRESH_TIME = 1500;

    @AfterViews
    void init(){
        // The toolbar title falls back to 三会一课 for any type other than "TwoLearn".
        if("TwoLearn".equals(infoType)){
            initToolbar("两学一做");
        }else {
            initToolbar("三会一课");
        }
        mAdapter = new PartyMemberInfoListOldAdapter(R.layout.item_party_member);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InfoPublicBean infoPublicBean = mAdapter.getItem(position);
                // The title stays empty when the type is neither "TwoLearn" nor "Branch".
                String title="";
                if("TwoLearn".equals(infoType)){
                    title="两学一做";
                }else if("Branch".equals(infoType)){
                    title="三会一课";
                }
                Intent intent = new Intent(PartyMemberInfoListActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",infoPublicBean.getURL());
                startActivity(intent);
                AddReadRecord.addRecord(PartyMemberInfoListActivity.this,infoPublicBean.getID(),"3-1");
                AddReadRecord.addReadIntegral(infoPublicBean.getID(), MyConfig.appUserID);
            }
        });
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        /********************* 下拉刷新配置  ************************************/
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by REFRESH_TIME ms through mHandler rather than started at
                // once; the spinner stays on until the response or a failure turns it off.
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });

        // The first load runs with isPullRefresh false, so page 1 is appended to the empty
        // adapter.
        getPartyInfoList();
    }

    /**
     * 获取列表
     */
    private void getPartyInfoList() {
        // The user id, page number and type are filled into the query format held by
        // PARTY_MEMBER_PARAMS.
        String mParmas = String.format(RLIapi.PARTY_MEMBER_PARAMS, MyConfig.appUserID,mCurPage,infoType);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetPartyMemberList").concat(mParmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                onRequestFailed();
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("onResponse =" + response);
                JSONObject object = JSONObject.parseObject(response);
                boolean isSuccess = object.getBoolean("IsSuccess");
                if(isSuccess){
                    mTotalCount = object.getInteger("TotalCount");
                    // A total of zero hides the whole refreshable list; a later non-zero total
                    // shows it again.
                    if (mTotalCount == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                    } else {
                        if (mRefreshLayout.getVisibility() == View.GONE) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    String infoPublics = object.getString("InfoPublics");
                    List<InfoPublicBean> legalAdviceInfos = JSONObject.parseArray(infoPublics, InfoPublicBean.class);
                    if(isPullRefresh){
                        mAdapter.setNewData(legalAdviceInfos);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(legalAdviceInfos);
                    }

                    // Compares the items held with the server's total: 20 of 25 keeps load-more
                    // on, while 25 of 25 ends it.
                    int mCurrentCounter = mAdapter.getData().size();

                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }else{
                    // On a server-side failure the message is shown, and the page or refresh state
                    // is rolled back as for a network error.
                    String message = object.getString("Message");
                    Toast.makeText(PartyMemberInfoListActivity.this,message,Toast.LENGTH_SHORT).show();
                    onRequestFailed();
                }
            }
        });

    }


    private void loadMore(){
        mCurPage++;
        // Pages are counted as ten items, so a total of 25 gives 25/10+1 = 3 pages and a total of
        // 30 gives 30/10 = 3; mCurPage is raised first and then tested against that count.
        if(mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage){
            getPartyInfoList();
        }else if(mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage){
            getPartyInfoList();
        }else{
            // Past the last page the increment is undone, so mCurPage still names the last page
            // loaded.
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }

    }

    private void onRequestFailed() {
        // A failed refresh only stops the spinner; a failed later page lowers mCurPage so a retry
        // asks for the same page again. A failed first load changes nothing.
        if (isPullRefresh) {
            isPullRefresh = false;
            mRefreshLayout.setRefreshing(false);
        } else if (mCurPage > 1) {
            mCurPage--;
            mAdapter.loadMoreFail();
        }
    }

    /************************************** 下拉刷新 *************************************/
    private Handler mHandler = new Handler(){
        // Created on the main thread when the activity's fields are set up, so its messages are
        // handled there; only REFRESH is acted on, and it restarts at page 1 in refresh mode.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==REFRESH){
                isPullRefresh = true;
                mCurPage = 1;
                getPartyInfoList();
            }
        }

    };
}
