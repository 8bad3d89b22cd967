/*
 * Shows one category of information notices, chosen by a code, in a pull-to-refresh XListView with
 * paging. onCreate builds the progress dialog and both adapters and requests page 1, so that
 * response can arrive before or after onCreateView. Loaded rows are kept in keepDataList and the
 * empty state in isNoData, so a rebuilt view gets the same rows and the same adapter.
 * getInfoListData issues every request. Its callback chooses between replacing (pull refresh) and
 * appending (load more), and between the data adapter and the empty-state adapter. Refresh runs
 * through mHandler after a delay, and load more checks the page count before requesting.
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
 * 信息公告——动态界面
 */
public class InfoDyamicfragment extends Fragment implements XListView.IXListViewListener{

    private XListView mInfoList;
    private NoDataAdapter mNoDataadapter;
    private InfoPublicListAdapter infoPublicListAdapter;
    private List<InfoPublicBean> mInfoPublicData;
    private String path;
    private Dialog progressDialog;
    private String mParmas;
    /**
     * 1-based page number. loadMore increases it before asking, and a refresh resets it to 1.
     */
    private int mCurPage = 1;
    /**
     * Server-reported total count. loadMore uses it for the page limit and setIsPullLoadEnable for
     * its threshold.
     */
    private int mTotalCount;
    private boolean isPullRefresh = false;
    private final int STOP_LOADING = 5001;
    private String formatTime;
    /**
     * Stays true until any response arrives. While it is true, a STOP_LOADING message cancels the
     * request tagged request_tag and reports a timeout.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;
    private List<InfoPublicBean> keepDataList;//暂存已加载的数据，视图重建时恢复
    /**
     * Message code for the delayed pull refresh; REFRESH_TIME is that delay in milliseconds.
     */
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;
    /**
     * Pull-up loading is enabled only when the total count exceeds this many items.
     */
    private int allowAmount = 10;
    private String mCode;
    private String mName;
    private boolean isNoData = false;
    /**
     * True until onResponse first chooses an adapter, so that first response can install either
     * adapter.
     */
    private boolean isFirstSetAdapter = true;
    private boolean isNoDataAdapter=false;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }
    };


    public InfoDyamicfragment() {
    }

    /**
     * mCode is sent with every list request and read record. mName becomes the title of each page
     * opened from the list. Both are kept in the arguments, so a fragment that the framework
     * recreates through the empty constructor has them again in onCreate.
     */
    public InfoDyamicfragment(String code, String name) {
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("name", name);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCode = getArguments().getString("code");
        this.mName = getArguments().getString("name");

        // The dialog is built once here and reused for every request: getInfoListData shows it and
        // stopLoading dismisses it.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>();
        infoPublicListAdapter = new InfoPublicListAdapter();
        mNoDataadapter = new NoDataAdapter();
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // isNoData reflects the last response, so a rebuilt view gets the empty-state adapter if
        // that response had no rows.
        if(isNoData){
            mInfoList.setAdapter(mNoDataadapter);
        }else{
            mInfoList.setAdapter(infoPublicListAdapter);
        }

        // Pull-up loading starts disabled and is set again below from the kept total count.
        mInfoList.setPullLoadEnable(false);//最开始设置为不能加载更多
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }

        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView reserves position 0 for its header, so each item position is one
                // higher than its adapter index. A position past the last item, the footer row,
                // triggers loadMore. Example: with 10 rows, positions 1 to 10 open items 0 to 9,
                // and position 11 loads the next page.
                if (position == 0) {
                    // 头部,  上拉刷新 下拉加载更多     位置0 是预留的头部位置
                }else{
                    if (position <= infoPublicListAdapter.getCount()) {
                        InfoPublicBean infoPublicBean = infoPublicListAdapter.getItem(position - 1);//因为第一条记录用于显示刷新成功的时间
                        // IsProject 0 opens the entry's URL in the web view; any other value opens
                        // the project list for the entry's ID. Both paths then record the entry as
                        // read under mCode.
                        if(infoPublicBean.getIsProject() == 0){
                            Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                            intent.putExtra("url", infoPublicBean.getURL());
                            intent.putExtra("title", mName);
                            startActivity(intent);
                            AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), mCode);
                        }else{
                            Intent intent = new Intent(getActivity(), ProjectInfoListActivity_.class);
                            intent.putExtra("infoID", infoPublicBean.getID());
                            intent.putExtra("title", mName);
                            startActivity(intent);
                            AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), mCode);
                        }
                    }else {
                        loadMore();
                    }
                }
            }

        });

        // Restores rows fetched before the view was rebuilt and re-applies the pull-up setting
        // from the last total count.
        if (keepDataList != null) {
            infoPublicListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }

    private void getInfoListData(int cur_page) {
        // The parameter template is filled with the user ID, the department ID, the page number
        // and the category code, in that order.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page,mCode);
        path = RLIapi.HOST_PORT
                .concat("/Api/InfoPublic/GetInfoPublicList")
                .concat(mParmas);

        LogUtils.logi("path =" + path);
        // The check keeps show from being called again when a refresh has already shown the
        // dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError" + e.toString());
                // PageUtils.pageAfterFailure gets the refresh flag, the current page and the
                // number of kept rows, and returns the page to keep after the failed request.
                mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                isPullRefresh = false;
                stopLoading();
                // The toast is skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                // Any response disarms the STOP_LOADING timeout path in mHandler.
                isStopLoad = false;

                InfoPublicListBean infoPublicListBean = JSON.parseObject(s, InfoPublicListBean.class);
                mInfoPublicData = infoPublicListBean.getInfoPublics();

                if (mInfoPublicData == null) {
                    stopLoading();
                }

                // The total count is taken before the success check, so a failed result also
                // updates it.
                mTotalCount = infoPublicListBean.getTotalCount();
                if (infoPublicListBean.isIsSuccess()) {
                    // The empty-state adapter is installed on the first response or a pull refresh.
                    // isNoDataAdapter makes a later non-empty response swap the list adapter back.
                    if (mInfoPublicData == null || mInfoPublicData.size() == 0) {//表示没有数据.显示一个空布局
                        stopLoading();
                        isNoData = true;
                        // A load-more that returns no rows leaves the current adapter and rows in
                        // place. Only the first response or a refresh shows the empty layout.
                        if (isFirstSetAdapter || isPullRefresh) {
                            mInfoList.setAdapter(mNoDataadapter);
                            isFirstSetAdapter = false;
                            isNoDataAdapter=true;
                        }
                        // A refresh with no rows also empties the kept list, so a rebuilt view
                        // shows no old rows.
                        if (isPullRefresh) {
                            keepDataList.clear();
                            infoPublicListAdapter.setData(keepDataList);
                            isPullRefresh = false;
                        }
                    } else {
                        if(isNoDataAdapter){
                            mInfoList.setAdapter(infoPublicListAdapter);
                            isNoDataAdapter=false;
                        }
                        isNoData = false;
                        if (isFirstSetAdapter) {
                            mInfoList.setAdapter(infoPublicListAdapter);
                            isFirstSetAdapter = false;
                        }

                        if (infoPublicListAdapter != null) {
                            // A refresh replaces both the adapter data and keepDataList with the
                            // new page and stamps the refresh time. A load-more appends the page
                            // to keepDataList and rebinds the whole list.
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
                    setIsPullLoadEnable(mTotalCount);
                } else {
                    // A failed result is handled like a network error: the page is recomputed, the
                    // refresh flag is cleared and the loading indicators stop.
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
     * Ends every loading indicator at once: the dialog, the footer and the header.
     */
    private void stopLoading() {
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * Example: a total of 10 keeps pull-up loading off, and 11 turns it on. Throws if called
     * before onCreateView has assigned mInfoList.
     */
    protected void setIsPullLoadEnable(int item_count) {

        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }

        if (item_count>allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }



    @Override
    public void onRefresh() {
        // The dialog is shown at once; the reload starts from mHandler after REFRESH_TIME (1000
        // ms).
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }


    private void loadMore() {

        // Pages hold 10 rows, so the last page is the total divided by 10, rounded up. Example: a
        // total of 35 gives 4 pages; from page 4, the increment to 5 is undone, the footer stops
        // and the last-page toast shows.
        mCurPage++;
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getInfoListData(mCurPage);
            return;
        }
        if ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage)) {
            getInfoListData(mCurPage);
            return;
        }
        mCurPage--;
        mInfoList.stopLoadMore();
        Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending refresh and timeout messages are dropped here, so neither runs after the
        // fragment is destroyed. The dialog is closed along with them.
        mHandler.removeMessages(STOP_LOADING);//防止内存泄漏
        mHandler.removeMessages(REFRESH);
        progressDialog.dismiss();
    }

}
