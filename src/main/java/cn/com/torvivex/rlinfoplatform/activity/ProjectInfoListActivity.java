/*
 * Lists the information items of one project ("专题"), identified by the "infoID" extra and fetched
 * page by page from GetAllProjectInfoList with a GET request. init runs after the views are
 * injected, wires pull-to-refresh, item taps and load-more, and then requests page 1. isRefresh
 * and mCurPage steer each response: a refresh replaces the adapter data and clears isRefresh,
 * later pages are appended, and a failed load-more steps the page number back. Tapping an item
 * opens its URL in HybridWebViewActivity titled with the "title" extra and stores a read record.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ProjectListAdapter;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.litepal.LitePalApplication;

@EActivity(R.layout.activity_project_list)
public class ProjectInfoListActivity extends BaseAppComActivity {
    @ViewById(R.id.lv_projectList)
    RecyclerView mProjectList;
    @ViewById(R.id.sr_projectList)
    SwipeRefreshLayout mRefreshLayout;
    @Extra("title")
    String mName;
    @Extra("infoID")
    String mProjectID;

    private ProjectListAdapter mAdapter;

    private int mCurPage = 1;// 当前页码
    /**
     * Server-reported total number of items across all pages, updated on each successful response
     * and used by loadMore to work out the page count.
     */
    private int mTotalCount;// 返回数据的条数
    /**
     * Starts true so the first response replaces the adapter's data rather than appending to it.
     */
    private boolean isRefresh = true;
    /**
     * Request code whose OK result reloads the list from page 1.
     */
    private int REFRESH_LIST = 4504;

    @AfterViews
    void init() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("专题");
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The adapter starts empty and is filled by the first getTalkList response.
        mAdapter = new ProjectListAdapter(this, R.layout.item_greench, new ArrayList<InfoPublicBean>());
        mProjectList.setAdapter(mAdapter);
        //ListView
        mProjectList.setLayoutManager(new LinearLayoutManager(this));
        mProjectList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        //设置item 监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InfoPublicBean infoPublicBean = mAdapter.getItem(position);
                //网页显示
                Intent intent = new Intent(ProjectInfoListActivity.this, HybridWebViewActivity.class);
                // The item's URL is shown in the web page activity, and a read record for the
                // item's ID is stored under "1-2-2" right after it starts.
                intent.putExtra("url", infoPublicBean.getURL());
                intent.putExtra("title", mName);
                startActivity(intent);

                //Add the read information record
                AddReadRecord.addRecord(LitePalApplication.getContext(), infoPublicBean.getID(), "1-2-2");
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mProjectList);
        //初始化
        getTalkList();
    }

    private void getTalkList() {
        // RLIapi.PROJECT_INFO_LIST_PARAMS is filled with the project ID and the current page and
        // appended to the endpoint path as the query.
        String params = String.format(RLIapi.PROJECT_INFO_LIST_PARAMS, mProjectID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetAllProjectInfoList").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                        mRefreshLayout.setRefreshing(false);
                        // Only a load-more request rolls the page back, so the next scroll asks
                        // for the same page again; a failed refresh keeps page 1.
                        if (!isRefresh) {
                            mCurPage--;
                            mAdapter.loadMoreFail();
                        }
                        Toast.makeText(ProjectInfoListActivity.this, R.string.toast_con_timeout, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        LogUtils.logi("s =" + s);
                        mRefreshLayout.setRefreshing(false);
                        JSONObject object = JSON.parseObject(s);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        // When IsSuccess is false, only the refresh spinner is stopped; the list
                        // and the load-more state are left unchanged.
                        if (isSuccess) {
                            mTotalCount = object.getInteger("TotalCount");
                            String infoPublics = object.getString("InfoPublics");
                            List<InfoPublicBean> welcomeTalkBeen = JSON.parseArray(infoPublics, InfoPublicBean.class);
                            // After the first successful response isRefresh is cleared, so every
                            // later page is appended until refreshData sets it again.
                            if (isRefresh) {
                                mAdapter.setNewData(welcomeTalkBeen);
                                isRefresh = false;
                            } else {
                                mAdapter.addData(welcomeTalkBeen);
                            }

                            // Compares the items held with the server total: with 25 items in all,
                            // 10 after page 1 keeps load-more going, and 25 after page 3 ends it.
                            int mCurrentCounter = mAdapter.getData().size();
                            //是否还有更多数据
                            if (mCurrentCounter < mTotalCount) {
                                mAdapter.loadMoreComplete();
                                LogUtils.logi("继续加载");
                            } else {
                                mAdapter.loadMoreEnd();
                                LogUtils.logi("加载完毕");
                            }
                            //空布局
                            if (welcomeTalkBeen.isEmpty()) {
                                // An empty page installs the "all loaded" text as the empty view,
                                // which the adapter shows when it holds no items.
                                mAdapter.setEmptyView(getLoadedView());
                                LogUtils.logi("添加空vIew");
                            }

                        }
                    }
                });
    }

    /**
     * 数据全部加载完毕的时候-空布局
     */
    public View getLoadedView() {
        // The 10 dp padding is scaled by screen density, so a density of 2 gives 20 px on each
        // side.
        DisplayMetrics metrics = RLIApplication.getMetrics();
        TextView tv = new TextView(this);
        tv.setText("已经全部加载完毕");
        tv.setPadding((int) (10 * metrics.density), (int) (10 * metrics.density), (int) (10 * metrics.density),
                (int) (10 * metrics.density));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * 下拉刷新
     * 重置 mCurPage，当前页码重置
     * isRefresh = true，标志位，刷新填衬数据
     * getTalkList()，获取数据
     */
    private void refreshData() {
        isRefresh = true;
        mCurPage = 1;
        getTalkList();
    }

    /**
     * 数据的加载
     */
    private void loadMore() {
        // The page count assumes 10 items per page: 25 items gives 25 / 10 + 1 = 3 pages and 20
        // items gives 2. If the incremented page exceeds that count, it is stepped back, load-more
        // is ended and a last-page toast is shown.
        mCurPage++;
        if (mTotalCount % 10 != 0 && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getTalkList();
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10 >= mCurPage)) {
            getTalkList();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(ProjectInfoListActivity.this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves the list as it is.
        if (requestCode == REFRESH_LIST && resultCode == RESULT_OK) {
            refreshData();
        }
    }
}
