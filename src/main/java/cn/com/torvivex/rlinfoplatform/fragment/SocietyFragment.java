/*
 * Shows a paged list of information items fetched over HTTP with the type argument "Society", with
 * pull-to-refresh and load-more on an XListView. onCreate builds the progress dialog and both
 * adapters and requests page 1 before any view exists, and onCreateView later attaches whichever
 * adapter fits the last result and restores the kept rows. getInfoListData sends a GET and, in its
 * callback, either replaces the accumulated keepDataList (refresh) or appends to it (load more),
 * swapping in a no-data adapter on an empty result. Refresh runs through a delayed Handler
 * message, and loadMore derives the last page from the total count at ten items per page.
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
 * 党务Fragment
 */

public class SocietyFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Page most recently requested; loadMore raises it before the request, and on failure
     * PageUtils.pageAfterFailure computes the value to fall back to.
     */
    private int mCurPage = 1;//初始页为1
    private int mTotalCount;//总数量
    private boolean isPullRefresh = false;
    private List<InfoPublicBean> mInfoPublicData;//数据
    private XListView mInfoList;
    private InfoPublicListAdapter infoPublicListAdapter;
    private List<InfoPublicBean> keepDataList;
    private NoDataAdapter mNoDataadapter;
    private Dialog progressDialog;
    private String formatTime;
    //检查网络超时使用的handler
    private final int STOP_LOADING = 5001;
    /**
     * A STOP_LOADING message cancels the request only while this stays true; the first response
     * clears it and nothing in this class sets it back.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;
    //下拉刷新需要的变量
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;
    private String mParmas;
    private String path;
    /**
     * Pull-up loading is enabled only when the server's total count is above this value, so a
     * total of exactly 10 leaves it off.
     */
    private int allowAmount = 10;//默认的允许显示的最小数量
    private boolean isNoData = false;//标记是否显示没有数据的状态
    private boolean isFirstSetAdapter = true;//默认第一次设置adapter时的状态
    private boolean isNoDataAdapter = false;//防止正在加载时无数据换成EmptyAdapter,再加载出数据时ListView不刷新

    /**
     * 消息机制
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timeout path: cancels requests queued under "request_tag" and closes the dialog and
            // the list's refresh and load-more indicators.
            if (msg.what == STOP_LOADING) {//判断是否停止加载
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");//取消请求队列
                    //还原状态
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {//刷新数据 isPullRefresh = true
                // Marks the request as a refresh so the response replaces the list instead of
                // appending, and restarts paging at page 1.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi("党务信息onCreat");
        //初始化dialog
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>();
        infoPublicListAdapter = new InfoPublicListAdapter();
        mNoDataadapter = new NoDataAdapter();
        // Loading starts here rather than in onCreateView, so recreating the view does not fetch
        // again; the response may therefore arrive before mInfoList is set.
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.logi("党务信息onCreatView");
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // The view can be rebuilt while the fragment lives, so the adapter is chosen from the
        // outcome of the last response.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(infoPublicListAdapter);
        }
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
                // XListView puts a header at position 0, so data rows start at 1 and map to
                // adapter index position - 1; positions past the adapter count are the footer,
                // which triggers loadMore.
                if (position == 0) {
                    //头部位置不做反应
                } else if (position <= infoPublicListAdapter.getCount()) {
                    InfoPublicBean bean = infoPublicListAdapter.getItem(position - 1);
                    // Plain items open their URL in the web view and projects open the project
                    // list by ID; both record the read under the same code "1-2-1".
                    if (bean.getIsProject() == 0) {//普通信息
                        String infoType = bean.getInfoType();
                        if ("DecisionInfo".equals(infoType)) {
                        } else if ("Wealth".equals(infoType)) {
                        } else if ("Village".equals(infoType)) {
                        } else if("Society".equals(infoType)){
                        }
                        Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                        intent.putExtra("url", bean.getURL());
                        intent.putExtra("title", "党务");
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(),bean.getID(),"1-2-1");
                    } else {//项目
                        Intent intent = new Intent(getActivity(), ProjectInfoListActivity_.class);
                        intent.putExtra("infoID", bean.getID());
                        intent.putExtra("title", "党务");
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(),bean.getID(),"1-2-1");
                    }
                } else {//加载更多
                    loadMore();
                }
            }
        });

        // keepDataList is created in onCreate, so this always restores the rows gathered so far
        // into the fresh view and recomputes whether pull-up loading is allowed.
        if(keepDataList !=null ){
            infoPublicListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }

    //传递用户、部门和分页页数
    private void getInfoListData(int cur_page) {

        // Builds the query from the current user, department, requested page and "Society"; the
        // format string comes from RLIapi.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page,"Society");
        path = RLIapi.HOST_PORT
                .concat("/Api/InfoPublic/GetInfoPublicList")
                .concat(mParmas);
        LogUtils.logi("path =" + path);
        if (!progressDialog.isShowing()) {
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
                        // Rolls the page back using whether this was a refresh and how many rows
                        // are kept, and clears the refresh flag so the next response is treated as
                        // a load-more unless set again.
                        mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                        isPullRefresh = false;
                        stopLoading();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any response, even a failed one, stops the timeout message from
                        // cancelling the request.
                        isStopLoad = false;
                        InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                        mInfoPublicData = infoPublicListBean.getInfoPublics();
                        if (mInfoPublicData == null) {
                            stopLoading();
                        }
                        // The total count drives both setIsPullLoadEnable and the page limit in
                        // loadMore.
                        mTotalCount = infoPublicListBean.getTotalCount();
                        if (infoPublicListBean.isIsSuccess()) {
                            if (mInfoPublicData == null || mInfoPublicData.size() == 0) {//无数据
                                stopLoading();
                                isNoData = true;
                                // An empty result replaces the list with the no-data adapter only
                                // on the first load or a refresh; an empty load-more page leaves
                                // the rows already shown.
                                if (isFirstSetAdapter || isPullRefresh) {
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                    keepDataList.clear();
                                    isPullRefresh = false;
                                }
                                // Remembers that the no-data adapter may be attached, so the next
                                // non-empty result reattaches the real adapter.
                                isNoDataAdapter = true;
                            } else {//数据正常加载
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
                                    //下拉刷新填充新数据
                                    if (isPullRefresh) {
                                        // On refresh the server page becomes the whole list, and
                                        // keepDataList is rebuilt from it so later pages append to
                                        // the right base.
                                        infoPublicListAdapter.setData(mInfoPublicData);
                                        keepDataList.clear();
                                        keepDataList.addAll(mInfoPublicData);
                                        mCurPage = 1;
                                        isPullRefresh = false;
                                        formatTime = TimeUitls.getTime().getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        //加载更多时填充更多数据
                                        keepDataList.addAll(mInfoPublicData);
                                        infoPublicListAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Runs after both empty and non-empty successful results, so pull-up
                            // loading follows the latest total count.
                            setIsPullLoadEnable(mTotalCount);
                        } else {
                            // The server reported failure, so the page is rolled back as in
                            // onError and an exception toast is shown instead of the timeout
                            // toast.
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
     * 还原状态
     */
    private void stopLoading() {
        //更新界面
        progressDialog.dismiss();
        // Callbacks can call this before onCreateView has set the list, so only the dialog is
        // closed then.
        if (mInfoList != null) {
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    /**
     * 根据条目数量在listView显示后动态判断是否允许上拉加载
     *
     * @param item_count 条目数量
     */
    protected void setIsPullLoadEnable(int item_count) {
        //XListView还未初始化时为空
        if (mInfoList == null) {
            // Callers must run this only after onCreateView has assigned mInfoList.
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    /**
     * 下拉刷新数据时回调
     */
    @Override
    public void onRefresh() {
        progressDialog.show();
        // The actual reload happens in the Handler after REFRESH_TIME (1000 ms), on the thread the
        // Handler was created on.
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    /**
     * 上拉加载更多数据时回调
     */
    @Override
    public void onLoadMore() {
        //更新数据
        //网络请求得到数据后停止刷新
        loadMore();
    }

    /**
     * 请求更多数据
     */
    private void loadMore() {
        mCurPage++;
        // Number of pages is the total divided by 10, plus one when there is a remainder; for a
        // total of 25 the pages run to 3, so moving from page 3 to 4 falls to the else branch,
        // while a total of 20 stops after page 2.
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            //还有更多数据加载
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getInfoListData(mCurPage);
        } else {
            // Undoes the increment so the page stays at the last page actually loaded.
            mCurPage--;//不加载了还原当前页码
            mInfoList.stopLoadMore();//关闭自动加载动画
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout or refresh message so it is not handled after the fragment is
        // destroyed.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        progressDialog.dismiss();
    }
}
