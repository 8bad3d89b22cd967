/*
 * Shows a paged, pull-to-refresh list of public info items of type "Village", fetched over HTTP
 * with ten items per page, as loadMore assumes. onCreate builds a progress dialog and the
 * adapters, then requests page 1. onCreateView binds the XListView, picks the item or no-data
 * adapter, and re-applies keepDataList so a rebuilt view shows pages already loaded. The callback
 * of getInfoListData either swaps in the no-data adapter, replaces the list on refresh, or appends
 * a page, then stops the loading indicators. Refresh goes through mHandler after a delay, and
 * load-more goes through loadMore, which bounds the page number by mTotalCount.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.ProjectInfoListActivity_;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.adapter.InfoPublicListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.PageUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 村务信息列表
 */

public class Villagefragment extends Fragment implements XListView.IXListViewListener {
    private XListView mInfoList;

    private InfoPublicListAdapter infoPublicListAdapter;

    private NoDataAdapter mNoDataadapter;

    /**
     * Items from the latest response only; keepDataList holds every page shown so far.
     */
    private List<InfoPublicBean> mInfoPublicData;

    /**
     * The page last requested, starting at 1. loadMore increments it before a request, and a
     * refresh resets it to 1.
     */
    private int mCurPage = 1;

    /**
     * Items accumulated across pages. It lives on the fragment, so it outlives the view and is
     * handed back to the adapter in onCreateView.
     */
    private List<InfoPublicBean> keepDataList;

    private String mParmas;

    private String path;

    /**
     * True from the moment a REFRESH message is handled until its response or failure is
     * processed. It decides whether a response replaces the list or appends to it.
     */
    private boolean isPullRefresh = false;

    private final int STOP_LOADING = 5001;

    /**
     * Starts true and is set false by the first response. The STOP_LOADING branch of mHandler acts
     * only while it is still true.
     */
    private boolean isStopLoad = true;

    private final int CHECK_CONNECT_TIME = 5000;  //设置连接超时时间

    protected int REFRESH = 5002;

    protected int REFRESH_TIME = 1000; // 刷新消息的延时时间

    private Dialog progressDialog;

    /**
     * Time of the last successful refresh. It stays null until then, and onCreateView shows null
     * as the never-refreshed text.
     */
    private String formatTime;

    /**
     * Total item count reported by the server. It drives both the last-page check in loadMore and
     * whether pull-to-load is enabled.
     */
    private int mTotalCount;

    /**
     * Threshold for enabling load-more: a total above it means there is more than one page.
     */
    private int allowAmount = 10;

    /**
     * Whether the last successful response was empty. onCreateView reads it to pick the adapter
     * when the view is rebuilt.
     */
    private boolean isNoData = false;

    /**
     * True until the first successful response sets an adapter, so an empty first response can
     * show the no-data adapter.
     */
    private boolean isFirstSetAdapter = true;

    /**
     * Marks that a response put the no-data adapter in place, so the next non-empty response
     * restores the item adapter.
     */
    private boolean isNoDataAdapter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi("村务OnCreat");
        // Built once here and reused by every request. It is cancelable, so the user can dismiss
        // it while a request is still running.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);

        // The lists and adapters are created before the first request because its callback reads
        // keepDataList and both adapters.
        keepDataList = new ArrayList<InfoPublicBean>();
        infoPublicListAdapter = new InfoPublicListAdapter();
        mNoDataadapter = new NoDataAdapter();

        // Page 1 is requested here rather than in onCreateView, so it is fetched once per fragment
        // instance and not on each view rebuild.
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.logi("村务OnCreatView");
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);

        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // isNoData reflects the last response, so a view rebuilt after an empty result shows the
        // no-data adapter again.
        if (isNoData){
            LogUtils.logi("没有数据 :"+isNoData);
            mInfoList.setAdapter(mNoDataadapter);
        }else{
            LogUtils.logi("有数据 :"+isNoData);
            mInfoList.setAdapter(infoPublicListAdapter);
        }

        // Load-more stays off until setIsPullLoadEnable, below or in a response, turns it on from
        // mTotalCount.
        mInfoList.setPullLoadEnable(false);

        LogUtils.logi("formatTime ="+formatTime);
        if (formatTime==null){
            mInfoList.setRefreshTime("您还未刷新过");
        }else{
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, and every other position is shifted down by one to index
                // the adapter: list position 1 is adapter item 0.
                if (position != 0) {
                    // A position above the adapter count, for example 11 when 10 items are loaded,
                    // is treated as a request for the next page.
                    if (position<=infoPublicListAdapter.getCount()){
                        InfoPublicBean bean = infoPublicListAdapter.getItem(position - 1);
                        // An isProject value of 0 opens the item's URL in a web view; any other
                        // value opens the project list for the item's ID.
                        if (bean.getIsProject()==0){
                            String infoType = bean.getInfoType();
                            if ("DecisionInfo".equals(infoType)) {
                            } else if ("Wealth".equals(infoType)) {

                            } else if ("Village".equals(infoType)) {

                            } else if ("Society".equals(infoType)) {

                            }
                            Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                            intent.putExtra("url",bean.getURL());
                            intent.putExtra("title","村务");
                            startActivity(intent);

                        }else{
                            Intent intent = new Intent(getActivity(), ProjectInfoListActivity_.class);
                            intent.putExtra("infoID", bean.getID());
                            intent.putExtra("title","村务");
                            startActivity(intent);
                        }
                        // The read record is added for the item's ID in both branches, after the
                        // new screen is started.
                        AddReadRecord.addRecord(getContext(),bean.getID(),"1-2-2");
                    }else{
                        loadMore();
                    }
                }
            }
        });
        // Re-applies pages kept on the fragment so a rebuilt view shows what was loaded before. It
        // also restores the load-more state from mTotalCount.
        if (keepDataList!=null){
            infoPublicListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        LogUtils.logi("mTotalCount =" +mTotalCount+"   mCurPage ="+mCurPage);
        return rootView;
    }

    /**
     * Requests one page and updates the list from the response. Callers set mCurPage and
     * isPullRefresh before calling, and the callback reads both to choose between replacing,
     * appending or rolling back.
     */
    private void getInfoListData(int cur_page) {
        // The format string receives the user ID, department ID, page number and info type, in
        // that order.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page, "Village");
        path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);
        // onRefresh has usually shown the dialog already, so it is shown here only if not visible.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                        // On failure, PageUtils recomputes the page counter from the refresh flag,
                        // the requested page and the number of kept items.
                        mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                        isPullRefresh = false;
                        stopLoading();
                        // getActivity returns null once the fragment is detached, so the toast is
                        // skipped in that case.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any response, even a failed one, clears the flag checked by the
                        // STOP_LOADING timeout.
                        isStopLoad = false;
                        InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                        mInfoPublicData = infoPublicListBean.getInfoPublics();
                        // A null item list stops the indicators at once, and the success branch
                        // below then treats it as empty.
                        if (mInfoPublicData==null){
                            stopLoading();
                        }
                        mTotalCount = infoPublicListBean.getTotalCount();
                        if (infoPublicListBean.isIsSuccess()) {
                            // For an empty result, the no-data adapter replaces the list only on
                            // the first load or a refresh, which also clears kept pages. An empty
                            // load-more page leaves the shown items in place but still sets
                            // isNoDataAdapter.
                            if (mInfoPublicData==null || mInfoPublicData.size()==0){
                                stopLoading();
                                isNoData = true;
                                if (isFirstSetAdapter || isPullRefresh){
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                    keepDataList.clear();
                                    isPullRefresh = false;
                                }
                                isNoDataAdapter = true;
                            }else{
                                // Puts the item adapter back if an earlier empty response had
                                // replaced it.
                                if (isNoDataAdapter){
                                    mInfoList.setAdapter(infoPublicListAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData = false;
                                if (isFirstSetAdapter){
                                    mInfoList.setAdapter(infoPublicListAdapter);
                                    isFirstSetAdapter = false;
                                }
                                if (infoPublicListAdapter!=null){
                                    // A refresh replaces everything with page 1 and records the
                                    // refresh time. Otherwise the page is appended: a second page
                                    // of 10 after 10 kept items gives the adapter 20.
                                    if (isPullRefresh) {
                                        infoPublicListAdapter.setData(mInfoPublicData);
                                        keepDataList.clear();
                                        keepDataList.addAll(mInfoPublicData);
                                        mCurPage = 1;
                                        isPullRefresh = false;
                                        formatTime = TimeUitls.getTime().getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        keepDataList.addAll(mInfoPublicData);
                                        infoPublicListAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Re-evaluated on every success because mTotalCount can change between
                            // responses.
                            setIsPullLoadEnable(mTotalCount);
                        } else {
                            // The server reported failure: the page counter is rolled back as in
                            // onError, and an exception toast is shown.
                            mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                            isPullRefresh = false;
                            stopLoading();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Dismisses the dialog and ends both the footer (load-more) and header (refresh) loading
     * states.
     */
    private void stopLoading() {
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * Enables pull-to-load only when the total exceeds allowAmount: a total of 10 keeps it off,
     * and 11 turns it on. It throws if called before onCreateView has set mInfoList.
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前," +
                    "要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The dialog appears at once, but the request is sent only when REFRESH is handled,
        // REFRESH_TIME milliseconds later.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        // Incremented first and undone in the else branch, so mCurPage only advances when a
        // request is actually sent.
        mCurPage++;
        //每页为10条数据;
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10 + 1) >= mCurPage)) {
            // Partial last page: with mTotalCount 25 there are 3 pages, so pages 2 and 3 are
            // fetched and page 4 falls to the else branch.
            getInfoListData(mCurPage);
        } else if ((mTotalCount % 10) == 0 && ((mTotalCount / 10) >= mCurPage)) {
            // Exact multiple of ten: with mTotalCount 20 there are 2 pages, so a request for page
            // 3 falls through.
            getInfoListData(mCurPage);
        } else {
            // Past the last page: the counter is restored, the footer loading state ends, and a
            // last-page toast is shown.
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles both delayed message types on the main thread; onDestroy removes any that are still
     * pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                // Acts only if no response has arrived yet. It shows the timeout toast, cancels
                // requests tagged "request_tag" through HttpRequest, and stops the indicators.
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }

            } else if (msg.what == REFRESH) {
                // A refresh restarts at page 1 and flags the response to replace the kept list
                // instead of appending to it.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending STOP_LOADING and REFRESH messages are removed here.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Dismisses the dialog so it is not left showing after the fragment is destroyed.
        progressDialog.dismiss();
    }
}
