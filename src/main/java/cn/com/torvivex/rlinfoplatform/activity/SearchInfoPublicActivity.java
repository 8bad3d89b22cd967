/*
 * Runs a keyword search over published info items for the current user and department. A query
 * submitted in the SearchView, or picked from the stored history list, goes to searchAsset.
 * searchAsset resets paging, records the term and calls getInfoListData to fetch page 1, and
 * scrolling to the end calls loadMore, which fetches later pages through the same method. Search
 * terms live in a local LitePal table per user, listed newest first and trimmed after each save.
 * Tapping the input swaps the results for the history list, and a search swaps them back, while
 * mSearchSeq lets callbacks drop replies from an older search.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.SearchHistoryAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.SearchInfoAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicListBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.db.SearchInfoPublicHistory;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * AndroidAnnotations generates a subclass named with a trailing underscore, as with
 * ProjectInfoListActivity_ below, which injects the views and the extra and calls init once the
 * layout is set.
 */
@EActivity(R.layout.activity_search_info_public)
public class SearchInfoPublicActivity extends BaseAppComActivity {

    /**
     * Holds the result rows, which a refresh replaces and a load-more appends to.
     */
    private SearchInfoAdapter mAdapter;

    @ViewById(R.id.search_et_input)
    SearchView searchView;

    @ViewById(R.id.rv_searchInfo_resultList)
    RecyclerView mResultList;
    @ViewById(R.id.rv_history_list)
    RecyclerView mHistoryList;

    @ViewById(R.id.search_history_layout)
    LinearLayout mSearchHistiryLayout;

    /**
     * Search term passed by the starting Intent; it only prefills the input and is overwritten by
     * every submitted or picked query.
     */
    @Extra("searchContent")
    String mSearchContent;

    private SearchView.SearchAutoComplete mSearchEdit;
    private SearchHistoryAdapter historyAdapter;
    //刷新flag
    private boolean isRefresh = true;
    /**
     * Last page requested, counted from 1; loadMore advances it and puts it back when no page is
     * left or the request fails.
     */
    private int mCurPage = 1;
    /**
     * Bumped by every new search, so a callback whose captured value no longer matches belongs to
     * an older search and is ignored.
     */
    private int mSearchSeq = 0;
    /**
     * Total matching items reported by the server; it is 1 until the first reply, and loadMore
     * derives the last page from it.
     */
    private int mTotalCount = 1;
    private Dialog progressDialog;

    @AfterViews
    public void init() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("搜索");
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        // Runs before the result list is set up; it assigns mSearchEdit, which the history click
        // handler needs.
        initSearchHistoryLayout();
        //初始化列表
        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mResultList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new SearchInfoAdapter(this, R.layout.item_greench, new ArrayList<InfoPublicBean>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                InfoPublicBean infoPublicBean = mAdapter.getItem(position);
                String infoType = infoPublicBean.getInfoType();
                String title = "";
                // An unrecognised infoType leaves the title empty.
                if ("Village".equals(infoType)) {
                    title = "通知";
                } else if ("DecisionInfo".equals(infoType)) {
                    title = "资讯";
                } else if ("Society".equals(infoType)) {
                    title = "党务";
                } else if ("Wealth".equals(infoType)) {
                    title = "财务";
                }
                int isProject = infoPublicBean.getIsProject();
                // An isProject of 0 opens the item's URL in a web view, and any other value opens
                // the project list for the item's ID.
                if (isProject == 0) {
                    Intent intent = new Intent(SearchInfoPublicActivity.this, HybridWebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", infoPublicBean.getURL());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchInfoPublicActivity.this, ProjectInfoListActivity_.class);
                    intent.putExtra("infoID", infoPublicBean.getID());
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

                // The read is recorded with the tag "1-1" whichever screen was started.
                AddReadRecord.addRecord(LitePalApplication.getContext(), infoPublicBean.getID(), "1-1");
            }
        });
        // The listener is bound to mResultList so reaching the end of the list triggers loadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mResultList);

        mResultList.setAdapter(mAdapter);
    }

    private void initSearchHistoryLayout() {
        List<String> datas = dbQueryHistory();
        historyAdapter = new SearchHistoryAdapter(R.layout.item_history, datas);
        mHistoryList.setAdapter(historyAdapter);
        mHistoryList.setLayoutManager(new LinearLayoutManager(this));

        historyAdapter.setNewData(datas);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking an entry copies it into the input and searches at once, which also moves
                // it to the top of the stored history.
                String contect = historyAdapter.getItem(position);
                mSearchContent = contect;
                mSearchEdit.setText(mSearchContent);
                searchAsset(mSearchContent);
            }
        });


        // Inner text field of the SearchView, looked up by the support library's search_src_text
        // id; tapping it brings back the history list.
        mSearchEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchHistiryLayout.setVisibility(View.VISIBLE);
                mResultList.setVisibility(View.GONE);
                List<String> hisList = dbQueryHistory();
                historyAdapter.setNewData(hisList);
            }
        });
        mSearchEdit.setText(mSearchContent);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogUtils.logi("query =" + query);
                mSearchContent = query;
                searchAsset(mSearchContent);
                // Returning false leaves the SearchView's own submit handling in place as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only narrows the shown history through the adapter's filter; no request
                // is sent until submit.
                historyAdapter.getFilter().filter(newText);
                return false;
            }
        });

    }


    @Click(R.id.search_et_input)
    public void onSearchTouch() {
        LogUtils.logi("点击搜索框");
        // Expands the SearchView so the input gets focus.
        searchView.setIconified(false);
        mSearchHistiryLayout.setVisibility(View.VISIBLE);
        mResultList.setVisibility(View.GONE);
        List<String> hisList = dbQueryHistory();
        historyAdapter.setNewData(hisList);
    }

    @Click(R.id.tv_more)
    public void onSearch() {
        finish();
    }

    private void searchAsset(String searchContent) {
        progressDialog.show();
        // Each new search restarts at page 1 with a replace, and the bumped sequence number makes
        // any reply still in flight from the previous search be ignored.
        mCurPage = 1;
        isRefresh = true;
        mSearchSeq++;
        mSearchHistiryLayout.setVisibility(View.GONE);
        mResultList.setVisibility(View.VISIBLE);
        // Blank or whitespace-only terms are still searched but never saved to history.
        if (!TextUtils.isEmpty(mSearchContent.trim())) {
            dbSave(mSearchContent);
        }
        getInfoListData(mSearchContent, mCurPage);
    }

    private void getInfoListData(String searchContent, int currPage) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the request so the results are visible.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // Fills the parameter template with user ID, department ID, page and the term, which
        // Uri.encode percent-encodes, for example a space becomes %20.
        String mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS2, MyConfig.appUserID, MyConfig.currDeptID, currPage, Uri.encode(searchContent));
        String path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);
        // Both the connect and read timeouts are 15000 ms. On error, the dialog is dismissed
        // and the current list is kept; a failed load-more is reported and its page given back.
        final int seq = mSearchSeq;
        // Copies captured by the callback, since mSearchSeq and mCurPage can change before the
        // reply arrives.
        final int page = currPage;
        OkHttpUtils.get().url(path).build().connTimeOut(15000).readTimeOut(15000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                if (seq != mSearchSeq) {
                    return;
                }
                progressDialog.dismiss();
                // For example, if loadMore raised mCurPage to 3 and the call fails, it drops back
                // to 2, so the next scroll asks for page 3 again.
                if (page > 1) {
                    mCurPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response" + response);
                if (seq != mSearchSeq) {
                    return;
                }
                progressDialog.dismiss();
                InfoPublicListBean infoPublicListBean = JSONObject.parseObject(response, InfoPublicListBean.class);
                mTotalCount = infoPublicListBean.getTotalCount();
                List<InfoPublicBean> assetBeen = infoPublicListBean.getInfoPublics();
                // The first reply after a search replaces the rows and clears the flag, so every
                // later page is appended.
                if (isRefresh) {
                    mAdapter.setNewData(assetBeen);
                    isRefresh = false;
                } else {
                    mAdapter.addData(assetBeen);
                }
                int mCurrentCounter = mAdapter.getData().size();
                // With a total of 23, after page 1 the list holds 10 rows and loading continues;
                // after page 3 it holds 23 and loading ends.
                if (mCurrentCounter < mTotalCount) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // An empty page installs the all-loaded text as the adapter's empty view.
                if (assetBeen.isEmpty()) {
                    TextView textView = new TextView(SearchInfoPublicActivity.this);
                    textView.setText("已经加载完毕");
                    mAdapter.setEmptyView(getLoadedView());
                    LogUtils.logi("添加空vIew");
                }
                // Clears focus from the input once results are shown.
                searchView.clearFocus();

            }
        });
    }

    @Click(R.id.tv_clean)
    public void cleanHistory() {
        // Deletes only the current user's rows, then empties the shown list.
        dbClean();
        historyAdapter.setNewData(new ArrayList<String>());
    }

    private List<String> dbQueryHistory() {
        List<SearchInfoPublicHistory> orderHistories = DataSupport.where("userID = ?", MyConfig.appUserID).find(SearchInfoPublicHistory.class);
        // Reverses the query's order so the row returned last is listed first.
        Collections.reverse(orderHistories);
        List<String> arr = new ArrayList<>();
        for (SearchInfoPublicHistory orderHistory : orderHistories) {
            arr.add(orderHistory.getInfoName());
        }
        return arr;
    }

    private void dbSave(String orderName) {
        SearchInfoPublicHistory orderHistory = new SearchInfoPublicHistory();
        orderHistory.setInfoName(orderName);
        orderHistory.setUserID(MyConfig.appUserID);
        // Any earlier copy of the same term for this user is deleted first, so re-searching a term
        // moves it to the newest position instead of duplicating it.
        DataSupport.deleteAll(SearchInfoPublicHistory.class, "infoName = ? and userID = ?", orderName, MyConfig.appUserID);
        orderHistory.save();
        verifyHistoryCount();
    }

    //验证存储记录是否超过10条，超过删除最早的一条
    private void verifyHistoryCount() {
        // Each save adds one row, so deleting a single row once the count exceeds 10 brings it
        // back to 10.
        int count = DataSupport.where("userID = ?", MyConfig.appUserID).count(SearchInfoPublicHistory.class);
        if (count > 10) {
            SearchInfoPublicHistory first = DataSupport.where("userID = ?", MyConfig.appUserID).findFirst(SearchInfoPublicHistory.class);
            DataSupport.delete(SearchInfoPublicHistory.class, first.getId());
        }
    }

    public View getLoadedView() {
        DisplayMetrics dm = RLIApplication.getMetrics();

        TextView tv = new TextView(this);
        tv.setText("已经全部加载完毕");
        // Padding is 10 density-independent pixels on each side, for example 20 px at density 2.
        tv.setPadding((int) (dm.density * 10), (int) (dm.density * 10),
                (int) (dm.density * 10), (int) (dm.density * 10));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void loadMore() {
        mCurPage++;
        // Assumes 10 items per page: a total of 23 has remainder 3, so the last page is 23 / 10 +
        // 1 = 3; a total of 20 has no remainder, so the last page is 2.
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getInfoListData(mSearchContent, mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getInfoListData(mSearchContent, mCurPage);
        } else {
            // Past the last page, for example page 4 of 23 items, the increment is undone, loading
            // ends and a toast tells the user.
            mCurPage -= 1;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    private void dbClean() {
        // Removes every history row for the current user only.
        DataSupport.deleteAll(SearchInfoPublicHistory.class, "userID = ?", MyConfig.appUserID);
    }

}
