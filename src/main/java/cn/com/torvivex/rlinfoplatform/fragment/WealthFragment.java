/*
 * Shows the paged list of published items in the "Wealth" category in a pull-to-refresh XListView.
 * onCreate builds the progress dialog and both adapters, then requests page one. onCreateView can
 * run again later and rebuilds the list from keepDataList, formatTime and isNoData, which outlive
 * the view. Each response either replaces the rows (isPullRefresh) or appends to keepDataList,
 * switches between the data adapter and a no-data adapter, and enables pull-up loading from the
 * server's total count. Item clicks open a web page or a project list. loadMore, reached by
 * pull-up or by tapping past the last row, requests the next page.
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

public class WealthFragment extends Fragment implements XListView.IXListViewListener {

    private XListView mInfoList;
    private InfoPublicListAdapter infoPublicListAdapter;
    private Dialog progressDialog;
    private String path;
    private String mParmas;
    private int mTotalCount;
    private int mCurPage = 1;
    /**
     * Set by the REFRESH message and cleared by every response or error. True makes the next
     * success replace the rows and reset the page to one.
     */
    private boolean isPullRefresh = false;
    private List<InfoPublicBean> mInfoPublicData;
    /**
     * What code of the timeout message. The handler acts on it only while isStopLoad is still
     * true, and the first response clears that flag.
     */
    private final int STOP_LOADING = 5001;
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;//检测的时间
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;//设置成1秒，就是点击刷新后1秒消失
    /**
     * Pull-up loading is enabled only when the server's total is above this, that is 11 or more
     * rows.
     */
    private int allowAmount = 10;//设置条目大于10的时候才可以出现加载更多让上拉
    /**
     * Last refresh time text, kept so a recreated view shows it; null means the list has never
     * been refreshed.
     */
    private String formatTime;
    /**
     * All rows loaded so far across pages. It survives view recreation, and onCreateView hands it
     * back to the adapter.
     */
    private List<InfoPublicBean> keepDataList;
    /**
     * isNoData chooses the adapter for a newly created view. isFirstSetAdapter and isNoDataAdapter
     * track which adapter the current XListView holds, so responses swap it only when needed.
     */
    private boolean isNoData = false;
    private boolean isFirstSetAdapter = true;
    private NoDataAdapter mNoDataadapter;
    private boolean isNoDataAdapter = false;

    /**
     * Runs on the main thread. The timeout branch cancels the request tagged request_tag through
     * HttpRequest and closes the loading UI; the refresh branch reloads page one as a pull
     * refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi("财务信息onCreat");
        // The dialog is created once per fragment instance, so getInfoListData can show it before
        // any view exists.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>();
        infoPublicListAdapter = new InfoPublicListAdapter();
        mNoDataadapter = new NoDataAdapter();
        // isPullRefresh is false here, so the first response takes the append path and adds page
        // one to the empty keepDataList.
        getInfoListData(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LogUtils.logi("财务信息onCreatView");
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // A recreated view picks its adapter from the last response's result: the no-data adapter
        // if that response was empty.
        if (isNoData) {
            LogUtils.logi("没有数据 :" + isNoData);
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            LogUtils.logi("有数据 :" + isNoData);
            mInfoList.setAdapter(infoPublicListAdapter);
        }
        // Pull-up stays off until setIsPullLoadEnable, below or in a response, decides from the
        // total count.
        mInfoList.setPullLoadEnable(false);
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第0项是下拉刷新的头部
                if (position == 0) {
                    return;
                }

                // Rows are shifted by one for the header, so list position p shows adapter row
                // p-1. A position past the last row is the footer, and tapping it loads the next
                // page.
                if (position <= infoPublicListAdapter.getCount()) {
                    InfoPublicBean infoPublicBean = infoPublicListAdapter.getItem(position - 1);
                    // IsProject 0 opens the item's URL in the hybrid web view; any other value
                    // opens the project list for this item's ID. Both branches record the read
                    // under the same key.
                    if (infoPublicBean.getIsProject() == 0) {
                        String infotype = infoPublicBean.getInfoType();

                        if ("DecisionInfo".equals(infotype)) {

                        } else if ("Wealth".equals(infotype)) {

                        } else if ("Village".equals(infotype)) {

                        } else if ("Society".equals(infotype)) {

                        }


                        Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                        intent.putExtra("url", infoPublicBean.getURL());
                        intent.putExtra("title", "财务");
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), "1-2-3");
                    } else {
                        Intent intent = new Intent(getActivity(), ProjectInfoListActivity_.class);
                        intent.putExtra("infoID", infoPublicBean.getID());
                        intent.putExtra("title", "财务");
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), "1-2-3");
                    }
                } else {
                    loadMore();
                }
            }
        });
        // keepDataList is never null after onCreate, so a recreated view gets back every row
        // loaded so far and the pull-up state for the known total.
        if (keepDataList != null) {
            infoPublicListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        LogUtils.logi("mTotalCount =" + mTotalCount + "   mCurPage =" + mCurPage);
        return rootView;

    }


    private void getInfoListData(int cur_page) {
        // Formats the request from the user ID, the current department, the page and the fixed
        // category Wealth. The dialog is shown only if it is not already visible, so overlapping
        // calls do not stack it.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page, "Wealth");
        path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                // PageUtils picks the page to keep after a failure from the refresh flag, the
                // current page and the number of rows held. The refresh flag is then cleared
                // whatever the outcome.
                mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                isPullRefresh = false;
                stopLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Any response, successful or not, disarms the timeout branch of the handler.
                isStopLoad = false;
                InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                mInfoPublicData = infoPublicListBean.getInfoPublics();
                // A missing item list is treated as empty, so the no-data path below handles it.
                if (mInfoPublicData == null) {
                    stopLoading();
                    mInfoPublicData = new ArrayList<>();
                }
                // mTotalCount is taken before IsSuccess is checked, so even a failed response
                // updates the total that loadMore uses.
                mTotalCount = infoPublicListBean.getTotalCount();
                if (infoPublicListBean.isIsSuccess()) {
                    if (mInfoPublicData.size() == 0) {
                        stopLoading();
                        isNoData = true;
                        // The no-data adapter replaces the list only on the first load or a pull
                        // refresh. An empty later page leaves the rows already shown in place.
                        if (isFirstSetAdapter || isPullRefresh) {
                            mInfoList.setAdapter(mNoDataadapter);
                            isFirstSetAdapter = false;
                            keepDataList.clear();
                            isPullRefresh = false;
                        }
                        isNoDataAdapter = true;
                    } else {
                        // Switches back from the no-data adapter when rows arrive again, for
                        // example on a refresh after an empty list.
                        if (isNoDataAdapter) {
                            mInfoList.setAdapter(infoPublicListAdapter);
                            isNoDataAdapter = false;
                        }
                        isNoData = false;
                        if (isFirstSetAdapter) {
                            mInfoList.setAdapter(infoPublicListAdapter);
                            isFirstSetAdapter = false;
                        }
                        if (infoPublicListAdapter != null) {
                            if (isPullRefresh) {
                                // A refresh replaces both the adapter data and keepDataList with
                                // page one, and stamps the refresh time shown in the header.
                                infoPublicListAdapter.setData(mInfoPublicData);
                                keepDataList.clear();
                                keepDataList.addAll(mInfoPublicData);
                                mCurPage = 1;
                                isPullRefresh = false;
                                formatTime = TimeUitls.getTime().getFormatTime();
                                stopLoading();
                                mInfoList.setRefreshTime(formatTime);
                            } else {
                                // Appending goes into keepDataList, and the adapter is given the
                                // whole accumulated list.
                                keepDataList.addAll(mInfoPublicData);
                                infoPublicListAdapter.setData(keepDataList);
                                stopLoading();
                            }
                        }
                    }
                    // Uses the server total rather than the rows held: with a total of 10 pull-up
                    // stays off, with 11 it is on.
                    setIsPullLoadEnable(mTotalCount);

                } else {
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

    private void stopLoading() {
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * Throws IllegalStateException when called before onCreateView has assigned mInfoList.
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }

        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The dialog shows at once; the reload itself waits REFRESH_TIME in the handler.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Uses the same 10-row paging, with the total rounded up to tens. A total of 35 allows pages 1
     * to 4; asking for page 5 undoes the increment, stops the footer and shows the last-page
     * toast.
     */
    private void loadMore() {
        //每页10条，未超过总页数才请求下一页
        mCurPage++;
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getInfoListData(mCurPage);
        } else {
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout or refresh message so it does not run after the fragment is
        // destroyed.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Dismissing the dialog here keeps it from outliving the fragment.
        progressDialog.dismiss();
    }

}
