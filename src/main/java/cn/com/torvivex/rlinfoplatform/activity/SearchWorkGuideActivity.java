/*
 * Runs a search screen for work-guide items: it keeps a search history for each user in a local
 * LitePal table and shows a paged list of results fetched over HTTP. Tapping the search field
 * shows the history and hides the results. Submitting a query or tapping a history entry calls
 * searchAsset, which resets paging, saves the term and calls getInfoListData. Each response either
 * replaces or appends the adapter data depending on isRefresh. mSearchSeq lets callbacks from a
 * search that has been superseded be ignored, and loadMore decides from mTotalCount, assuming ten
 * items per page, whether another page exists.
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
import cn.com.torvivex.rlinfoplatform.adapter.SearchGuideAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.SearchHistoryAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.WorkGuideListBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkMatterGuideInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.db.SearchWorkGuideHistory;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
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
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_search_info_public)
public class SearchWorkGuideActivity extends BaseAppComActivity {

    /**
     * Initial search text passed in by the caller; it is later overwritten by each submitted query
     * or chosen history entry.
     */
    @Extra("searchContent")
    String mSearchContent;
    @ViewById(R.id.search_et_input)
    SearchView searchView;
    @ViewById(R.id.rv_history_list)
    RecyclerView mHistoryList;
    @ViewById(R.id.search_history_layout)
    LinearLayout mSearchHistiryLayout;
    @ViewById(R.id.rv_searchInfo_resultList)
    RecyclerView mResultList;

    private SearchView.SearchAutoComplete mSearchEdit;
    /**
     * True means the next response replaces the list; the first successful response sets it to
     * false so that later pages are appended.
     */
    private boolean isRefresh = true;
    /**
     * One-based page counter; it is advanced before a load-more request and rolled back when that
     * request fails or no page is left.
     */
    private int mCurPage = 1;
    /**
     * Bumped by each new search so that callbacks started by an earlier search can recognise
     * themselves as stale and return early.
     */
    private int mSearchSeq = 0;
    /**
     * Starts at 1 and is replaced by the server's total count after each response; both loadMore
     * and the end-of-list check read it.
     */
    private int mTotalCount = 1;
    private SearchGuideAdapter mAdapter;
    private Dialog progressDialog;
    private SearchHistoryAdapter historyAdapter;

    @AfterViews
    public void init() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("搜索");
        // The progress dialog is created once and reused: searchAsset shows it and the current
        // search's callbacks dismiss it.
        progressDialog = new Dialog(this,R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        initSearchHistoryLayout();
        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mResultList.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        mAdapter = new SearchGuideAdapter(this,R.layout.item_guide_subclass,new ArrayList<WorkMatterGuideInfoBean>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items with a non-empty URL open the detail web view; the type code, ID and
                // booking URL are passed along with it.
                WorkMatterGuideInfoBean item = mAdapter.getItem(position);
                String url = item.getUrl();
                if (!"".equals(url)){
                    Intent intent = new Intent(SearchWorkGuideActivity.this,WorkGuideWebViewActivity.class);
                    intent.putExtra("title","我要办事");
                    intent.putExtra("TAG",item.getTypeCode());
                    intent.putExtra("id",item.getID());
                    intent.putExtra("url",url);
                    intent.putExtra("BespeakUrl",item.getBespeakUrl());
                    startActivity(intent);
                }
            }
        });
        // The adapter calls loadMore when the user scrolls near the end of mResultList.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mResultList);
        mResultList.setAdapter(mAdapter);
    }

    /**
     * 初始化历史记录
     */
    private void initSearchHistoryLayout() {
        // History is loaded first so that the adapter starts with the stored terms, most recently
        // saved first.
        List<String> data = dbQueryHistory();
        historyAdapter = new SearchHistoryAdapter(R.layout.item_history,data);
        mHistoryList.setAdapter(historyAdapter);
        mHistoryList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.setNewData(data);

        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a history entry puts it into the field and searches with it at once,
                // going through the same path as a submitted query.
                String item = historyAdapter.getItem(position);
                mSearchContent = item;
                mSearchEdit.setText(mSearchContent);
                searchAsset(mSearchContent);
            }
        });

        // The SearchView's inner text field is looked up so that taps on it can be caught and its
        // text can be set directly.
        mSearchEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the text field switches back to history mode and reloads the history,
                // so terms saved by earlier searches show up.
                mSearchHistiryLayout.setVisibility(View.VISIBLE);
                mResultList.setVisibility(View.GONE);
                List<String> queryHistory = dbQueryHistory();
                historyAdapter.setNewData(queryHistory);
            }
        });

        // Pre-fills the field with the passed-in text without starting a search.
        mSearchEdit.setText(mSearchContent);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogUtils.logi("query =" + query);
                mSearchContent = query;
                searchAsset(mSearchContent);
                // Returning false also lets the SearchView run its default submit handling after
                // the search has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The history adapter's filter narrows the history list as the user types.
                historyAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Click(R.id.search_et_input)
    public void onSearchTouch(){
        LogUtils.logi("点击搜索框");
        // Expanding the SearchView makes the field editable; the rest repeats the history-mode
        // switch done by the text field's own click listener.
        searchView.setIconified(false);
        mSearchHistiryLayout.setVisibility(View.VISIBLE);
        mResultList.setVisibility(View.GONE);
        List<String> queryHistory = dbQueryHistory();
        historyAdapter.setNewData(queryHistory);

    }

    @Click(2131625012)
    public void onSearch(){
        // Clicking this view closes the screen.
        finish();
    }

    /**
     * 切换到搜索界面并更新数据
     * @param searchContent
     */
    private void searchAsset(String searchContent) {
        // Every new search starts again from page 1 in replace mode, and the increment makes any
        // request still in flight stale.
        progressDialog.show();
        mCurPage = 1;
        isRefresh = true;
        mSearchSeq++;
        mSearchHistiryLayout.setVisibility(View.GONE);
        mResultList.setVisibility(View.VISIBLE);
        // Only terms that are not blank after trimming are stored, so an empty submit still
        // searches but leaves the history unchanged.
        if (!TextUtils.isEmpty(mSearchContent.trim())){
            dbSave(mSearchContent);
        }
        getInfoListData(mSearchContent,mCurPage);
    }

    /**
     * 获取办事指南列表数据
     * @param searchContent
     * @param currPage
     */
    private void getInfoListData(String searchContent,int currPage) {
        // The keyboard is hidden before every request, on the first page and on load-more alike.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        String parmas = "?deptID=%s&workTypeID=%s&searchContent=%s&district=%d&town=%d&village=%d";
        // The search text is URL-encoded with Uri.encode; the department comes from MyConfig, the
        // work type is left empty, and district, town and village are all sent as 1.
        parmas = String.format(parmas,MyConfig.currDeptID,"",Uri.encode(searchContent),1,1,1);
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetMatterTypeList").concat(parmas);
        LogUtils.logi("path =" + path);
        // Captures the sequence number of this request so the callbacks can compare it with the
        // latest one.
        final int seq = mSearchSeq;
        OkHttpUtils.get().url(path).build().connTimeOut(15000).readTimeOut(15000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                if (seq != mSearchSeq){
                    return;
                }
                progressDialog.dismiss();
                // A failed first page only dismisses the dialog; a failed later page rolls back
                // the page counter and marks load-more as failed so that it can be tried again.
                if (!isRefresh){
                    mCurPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response" + response);
                if (seq != mSearchSeq){
                    return;
                }
                progressDialog.dismiss();
                WorkGuideListBean workGuideListBean = JSONObject.parseObject(response,WorkGuideListBean.class);
                mTotalCount = workGuideListBean.getTotalCount();
                List<WorkMatterGuideInfoBean> lstMatterType = workGuideListBean.getLstMatterType();
                // In replace mode the list is swapped and the flag is cleared; in any other case
                // the page is appended.
                if (isRefresh){
                    mAdapter.setNewData(lstMatterType);
                    isRefresh = false;
                }else{
                    mAdapter.addData(lstMatterType);
                }
                // For example, with a total of 25 the first page leaves 10 items, and since 10 <
                // 25 load-more stays open; once 25 items are shown it is closed.
                int mCurrentCounter = mAdapter.getData().size();
                if (mCurrentCounter < mTotalCount) {
                    mAdapter.loadMoreComplete();
                }else {
                    mAdapter.loadMoreEnd();
                }
                // An empty page sets the finished-loading view from getLoadedView as the adapter's
                // empty view.
                if (lstMatterType.isEmpty()){
                    TextView emptyView = new TextView(SearchWorkGuideActivity.this);
                    emptyView.setText("已经加载完毕");
                    mAdapter.setEmptyView(getLoadedView());
                    LogUtils.logi("添加空vIew");
                }
                searchView.clearFocus();
            }
        });
    }

    @Click(2131625399)
    public void cleanHistory(){
        // Deletes every stored term for the current user and empties the list on screen.
        dbClean();
        historyAdapter.setNewData(new ArrayList<String>());
    }

    /**
     * 查询历史记录
     */
    private List<String> dbQueryHistory(){
        // Only the current user's rows are read, and the stored order is reversed so that the
        // terms saved last come first.
        List<SearchWorkGuideHistory> asset = DataSupport.where("userID = ?",MyConfig.appUserID).find(SearchWorkGuideHistory.class);
        Collections.reverse(asset);
        List<String> history = new ArrayList<>();
        for (SearchWorkGuideHistory orderHistory : asset) {
            history.add(orderHistory.getInfoName());
        }
        return history;
    }

    /**
     * 存储搜索记录
     * @param orderName
     */
    private void dbSave(String orderName){
        SearchWorkGuideHistory history = new SearchWorkGuideHistory();
        history.setInfoName(orderName);
        history.setUserID(MyConfig.appUserID);
        // Any earlier row with the same term for this user is deleted first, so a repeated search
        // moves the term to the top instead of duplicating it.
        DataSupport.deleteAll(SearchWorkGuideHistory.class,"infoName = ? and userID = ?",orderName,MyConfig.appUserID);
        history.save();
        verifyHistoryCount();
    }

    private void verifyHistoryCount(){
        // Since each save adds one row, the count can only exceed ten by one: saving an eleventh
        // term makes the count 11, the first matching row is deleted, and ten remain.
        int count = DataSupport.where("userID = ?",MyConfig.appUserID).count(SearchWorkGuideHistory.class);
        if (count > 10){
            SearchWorkGuideHistory first = DataSupport.where("userID = ?", MyConfig.appUserID).findFirst(SearchWorkGuideHistory.class);
            DataSupport.delete(SearchWorkGuideHistory.class, first.getId());
        }
    }

    public View getLoadedView() {
        DisplayMetrics metrics = RLIApplication.getMetrics();
        TextView textView = new TextView(this);
        textView.setText("已经全部加载完毕");
        // The padding is 10 dp converted with the screen density; at a density of 2 this gives 20
        // pixels on each side.
        textView.setPadding((int) (10*metrics.density),
                (int) (10*metrics.density),
                (int) (10*metrics.density),
                (int) (10*metrics.density));
        // setTextSize with a float takes scaled pixels, so the text follows the user's font size
        // setting.
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        return textView;
    }

    private void loadMore(){
        mCurPage++;
        // When the total is not a multiple of ten, the page count is total / 10 + 1: for 25 that
        // is 3, so page 3 is fetched and page 4 is refused.
        if ((mTotalCount % 10 != 0 && (mTotalCount / 10) + 1 >= mCurPage)){
            getInfoListData(mSearchContent,mCurPage);
        }else if ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage)){
            getInfoListData(mSearchContent,mCurPage);
        }else{
            // No page is left, so the counter is rolled back, the adapter stops asking for more
            // and a last-page toast is shown.
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    private void dbClean(){
        DataSupport.deleteAll(SearchWorkGuideHistory.class,"userID = ?", MyConfig.appUserID);
    }
}
