/*
 * Shows the current user's help entries as a paged list fetched over HTTP, with pull-to-refresh
 * and tap-to-load-more. onCreate builds the loading dialog and adapters and requests page 1. Each
 * successful response either swaps the list to the empty-data adapter or merges its items into
 * keepDataList, which onCreateView rebinds whenever the view is rebuilt. A delayed handler message
 * serves as a timeout: if no response has cleared isStopLoad within five seconds, the tagged
 * request is cancelled and the page counter rolled back. Pull-to-refresh goes through the handler
 * after a one-second delay, resets to page 1 and replaces the kept list instead of appending to
 * it.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.EditHelpActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyHelpActivity;
import cn.com.torvivex.rlinfoplatform.adapter.MyHelpListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.HelpListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class AuditMyHelpFragment extends Fragment implements XListView.IXListViewListener{

    /**
     * Holds only the most recently parsed page; keepDataList holds the accumulated pages.
     */
    private List<HelpListBean> mHelpListData;
    private XListView mInfoList;
    /**
     * One-based index of the last page requested; loadMore raises it before fetching, and failures
     * or timeouts lower it again.
     */
    private int mCurPage = 1;
    private MyHelpListAdapter mHelpListAdapter;
    private String mParmas;
    private String path;
    private int mTotalCount;
    private boolean isPullRefresh = false;
    private Dialog  progressDialog;
    private String formatTime;
    private MyHelpActivity mActivity;
    private final int STOP_LOADING = 5001; //标记 停止加载
    /**
     * True from the moment a request is sent until any response arrives; the timeout message acts
     * only while it is still true.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;
    /**
     * Kept on the fragment rather than the view, so the pages loaded so far survive view
     * recreation.
     */
    private List<HelpListBean> keepDataList;
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;
    /**
     * Load-more is enabled only when the server's total count is above this value.
     */
    private int allowAmount = 10;
    /**
     * Remembered so that a view built after an empty response starts on the no-data adapter.
     */
    private boolean isNoData = false;
    private NoDataAdapter mNoDataadapter;
    private boolean isFirstSetAdapter = true;
    private boolean isNoDataAdapter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //圈圈加载的图
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);

        // Must exist before the first request, because a non-refresh response appends to it.
        keepDataList = new ArrayList<>();
        mHelpListAdapter = new MyHelpListAdapter(MyHelpActivity.AUDIT_HELP_TAG);
        mNoDataadapter = new NoDataAdapter();
        mActivity = (MyHelpActivity) getActivity();
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_party_member,container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_party_menber);
        // isNoData is set by the latest response, which may have arrived before this view existed.
        if(isNoData){//没有数据的话直接显示没有数据的适配器
            mInfoList.setAdapter(mNoDataadapter);
        }else{
            mInfoList.setAdapter(mHelpListAdapter);
        }
        // Starts disabled; setIsPullLoadEnable below re-enables it from the last known total.
        mInfoList.setPullLoadEnable(false);
        LogUtils.logi("formatTime =" + formatTime);
        if(formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        }else
        mInfoList.setRefreshTime(formatTime);
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header row, so adapter items are shifted by one:
                // position 3 opens item 2.
                if(position == 0){
                    return;
                }
                // Positions past the adapter's count belong to the footer row, so tapping it
                // fetches the next page.
                if(position <= mHelpListAdapter.getCount()){
                    HelpListBean helpListBean = mHelpListAdapter.getItem(position-1);
                    Intent intent = new Intent(getContext(), EditHelpActivity.class);
                    intent.putExtra("helpInfoID",helpListBean.getID());
                    // This request code is the one onActivityResult checks before asking the
                    // activity to refresh.
                    startActivityForResult(intent, 0xffff);
                }else{
                    loadMore();
                }
            }
        });
      // Rebinding the kept list restores every page loaded before the view was destroyed.
      if(keepDataList != null ){
            LogUtils.logi("mTotalCount =" + mTotalCount);
            mHelpListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }


    /**
     * 根据页码获取指定页数据
     */
    private void getInfoListData( final  int cur_page) {
        // For page 2 the query becomes "?appUserID=<id>&status=99&currentPageIndex=2"; the status
        // value is fixed.
        mParmas = String.format("?appUserID=%s&status=%d&currentPageIndex=%d",MyConfig.appUserID,99,cur_page);
        path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/GetMyHelpInfo").concat(mParmas);
        LogUtils.logi("path =" + path);
        if(progressDialog !=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        StringRequest req = new StringRequest(path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.logi("返回的JSON是" + s);
                        // Cleared before parsing, so the pending timeout message does nothing once
                        // any reply has come back.
                        isStopLoad = false;
                        JSONObject response = JSON.parseObject(s);
                        boolean isSuccess = response.getBoolean("IsSuccess");
                        // TotalCount is read before IsSuccess is checked and drives the paging
                        // arithmetic in loadMore.
                        mTotalCount = response.getInteger("TotalCount");
                        if (isSuccess) {
                            JSONArray goodsList = response.getJSONArray("HelpList");
                            if (goodsList.size() == 0) {
                                stopLoading();
                                isNoData = true;
                                if(isFirstSetAdapter){
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                }else{
                                    mInfoList.setAdapter(mNoDataadapter);
                                }
                                isNoDataAdapter = true;
                            } else {
                                // After an empty result, the real adapter is put back as soon as
                                // data returns.
                                if(isNoDataAdapter){
                                    mInfoList.setAdapter(mHelpListAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData = false;
                                if(isFirstSetAdapter){
                                    mInfoList.setAdapter(mHelpListAdapter);
                                    isFirstSetAdapter = false;
                                }
                                mHelpListData = JSON.parseArray(goodsList.toString(),
                                        HelpListBean.class);
                                if (mHelpListAdapter != null) {
                                    // A refresh replaces the kept list and resets paging;
                                    // otherwise the page is appended, so page 2 with 10 items
                                    // after page 1's 10 yields 20 rows.
                                    if (isPullRefresh) {
                                        mHelpListAdapter.setData(mHelpListData);

                                        keepDataList.clear();
                                        keepDataList.addAll(mHelpListData);

                                        mCurPage = 1;
                                        isPullRefresh = false;
                                        // Saved in a field so that a rebuilt view can show the
                                        // last refresh time.
                                        formatTime = TimeUitls.getTime().getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        keepDataList.addAll(mHelpListData);
                                        mHelpListAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Uses the server's total, not the number of rows loaded so far.
                            setIsPullLoadEnable(mTotalCount);//根据数据总数，决定是否允许加载更多
                        } else {
                            stopLoading();
                            Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("===", "错误信息是 ： " + volleyError.getMessage());
                        // Only the newest load-more page is rolled back, and page 1 never is: if
                        // mCurPage is 3 and page 3 fails, it returns to 2, so the next load-more
                        // asks for 3 again.
                        if (cur_page > 1 && cur_page == mCurPage) {
                            mCurPage--;
                        }
                    }
                });

        // The same tag is cancelled by the timeout handler and by onDestroy.
        req.setTag("request_tag");
        isStopLoad = true;
        HttpRequest.getInstance(getActivity()).sendReqeust(req);
        // Dropping the earlier timeout leaves only the newest request's timer; arg1 carries its
        // page number for the rollback check.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(STOP_LOADING, cur_page, 0),CHECK_CONNECT_TIME);
    }

    /**
     * 停止加载
     */
    private void stopLoading() {
        // Ends both the header and footer animations, whichever one started the load.
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * 根据数据项是否超过10，
     * 设置XListview是否显示上拉加载更多
     * @param item_count
     */
    protected void setIsPullLoadEnable(int item_count) {
        // Requires onCreateView to have assigned the list first.
        if(mInfoList == null){
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        // With a total of 11 load-more turns on; with exactly 10 it stays off.
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        progressDialog.show();
        // The actual request is sent by the handler after REFRESH_TIME, not here.
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        LogUtils.logi("mTotalCount =" + mTotalCount +"  mCurPage = " + mCurPage);
        mCurPage++;
        // This is ceiling division on pages of 10: a total of 25 gives 3 pages, so mCurPage 3
        // loads, while 4 is rolled back and the last-page toast is shown; a total of 20 gives 2
        // pages.
        if(mTotalCount % 10 !=0 && (((mTotalCount / 10) +1) >= mCurPage)){
            getInfoListData(mCurPage);
        }else if(mTotalCount % 10 == 0 &&( (mTotalCount / 10) >= mCurPage)){
            getInfoListData(mCurPage);
        }else{
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(),R.string.toast_lastpage,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Handles two messages: the connection timeout and the delayed pull-to-refresh; it is bound to
     * the thread that creates the fragment.
     */
    private Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                    // Same rollback rule as the error listener, so a timed-out load-more page can
                    // be requested again.
                    if (msg.arg1 > 1 && msg.arg1 == mCurPage) {
                        mCurPage--;
                    }
                }
            }else if(msg.what == REFRESH){
                // Setting isPullRefresh makes the response replace keepDataList instead of
                // appending to it.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
                mActivity.refreshIssueDate();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending messages so that neither a timeout nor a delayed refresh runs after
        // destruction.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Same reset as a pull-to-refresh, but sent at once, without the delay or the activity
     * callback.
     */
    public void refreshData(){
        isPullRefresh = true;
        mCurPage = 1;
        getInfoListData(mCurPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen opened in the item-click listener triggers
        // the activity's refresh.
        if(requestCode == 0xffff && resultCode == Activity.RESULT_OK){
            ((MyHelpActivity)getActivity()).refreshFragmentData();
        }
    }
}
