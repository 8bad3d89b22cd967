/*
 * Shows one type of public-info items as a paged list with pull-to-refresh and load-more, fetched
 * by HTTP GET with the type read from the fragment arguments. onCreate sets up the progress dialog
 * and adapters and fires the request for page 1 before any view exists. onCreateView attaches an
 * adapter and fills it from keepDataList. Responses append rows to keepDataList, or on a refresh
 * replace it, and they switch between the list adapter and the no-data adapter through the
 * isNoData, isFirstSetAdapter and isNoDataAdapter flags. mCurPage and mTotalCount, read from each
 * response, decide whether another page is requested, and a pull-down refresh goes through a
 * delayed Handler message.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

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
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GreenChannelAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.PageUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LegalServiceListFragment extends Fragment implements XListView.IXListViewListener {
    private XListView mInfoList;
    private Dialog progressDialog;
    /**
     * One-based page of the last request; loadMore increments it before requesting and rolls it
     * back past the last page, and failures pass it through PageUtils.pageAfterFailure.
     */
    private int mCurPage = 1;
    /**
     * Taken from TotalCount in every parsed response; it drives both pull-load enabling and the
     * last-page check in loadMore.
     */
    private int mTotalCount;
    /**
     * Set by the REFRESH message so that the next response replaces the rows instead of appending;
     * each response path resets it.
     */
    private boolean isPullRefresh = false;
    private String formatTime;
    private String mInfoType;
    private List<GreenChannelBean> mGreenChannel;
    /**
     * All rows loaded so far; after a refresh it refers to the refreshed page's list, and later
     * pages are appended to that list.
     */
    private List<GreenChannelBean> keepDataList;
    private GreenChannelAdapter mGreenChannelAdapter;
    private NoDataAdapter mNoDataadapter;
    private String mParmas;
    private String path;
    private final int STOP_LOADING = 5001;
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;
    protected int REFRESH = 5002; //下拉刷新的消息
    protected int REFRESH_TIME = 1000; //下拉刷新的延时
    /**
     * Pull-up loading is enabled only when the total exceeds this count.
     */
    private int allowAmount = 10;
    private boolean isNoData = false;
    /**
     * Lets the first response attach an adapter even when onCreateView has already set one.
     */
    private boolean isFirstSetAdapter = true;
    private boolean isNoDataAdapter = false;


    /**
     * 处理请求超时与下拉刷新
     */
    private Handler mHandler;

    {
        // Created in the instance initializer, so the no-argument Handler uses the looper of the
        // thread that constructs the fragment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == STOP_LOADING) {
                    // On a STOP_LOADING message while isStopLoad is true, requests tagged
                    // "request_tag" are cancelled and the loading indicators closed.
                    if (isStopLoad) {
                        Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        //关闭请求
                        HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                        stopLoading();
                    }
                } else if (msg.what == REFRESH) {
                    // Reloads from page 1 with the refresh flag set, so the response replaces the
                    // list instead of extending it.
                    isPullRefresh = true;
                    mCurPage = 1;
                    getInfoListData(mCurPage);
                }

            }
        };
    }

    /**
     * Used when the framework recreates the fragment; the type then comes from the saved
     * arguments.
     */
    public LegalServiceListFragment() {
    }

    /**
     * The type is kept in the arguments, so a fragment that the framework recreates through the
     * empty constructor has it again in onCreate.
     */
    public LegalServiceListFragment(String infoType) {
        Bundle args = new Bundle();
        args.putString("infoType", infoType);
        setArguments(args);
        LogUtils.logi("infoType =" + infoType);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; the type read here is put into every request query.
        mInfoType = getArguments().getString("infoType");
        //初始化dialog
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        //初始化 保存所有数据 的List
        keepDataList = new ArrayList<>();
        //初始化 adapter
        mGreenChannelAdapter = new GreenChannelAdapter();
        mNoDataadapter = new NoDataAdapter();

        // The response may arrive before onCreateView, which is why stopLoading checks the list
        // for null.
        getInfoListData(1);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) view.findViewById(R.id.lv_infoList);

        // Picks the adapter that matches the last response, so a recreated view shows the same
        // state.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(mGreenChannelAdapter);
        }

        // Stays off until setIsPullLoadEnable below checks the total.
        mInfoList.setPullLoadEnable(false);
        //下拉刷新时，显示的时间
        if(formatTime == null) {
            // Placeholder text until a refresh stores formatTime.
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);

        //绿色通道列表点击事件
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtils.logi("点击的绿色通道位置是:" + position);
                // Position 0 is the list's refresh header, so list position p maps to adapter item
                // p-1; for example position 3 opens getItem(2).
                if(position == 0) { //下拉刷新
                    return;
                }
                // Positions past the adapter count fall on the footer; with 10 rows, position 11
                // loads the next page.
                if (position <= mGreenChannelAdapter.getCount()) {
                    GreenChannelBean data = mGreenChannelAdapter.getItem(position - 1);
                    data.getInfoType();

                    // url holds a code used only for the read record; the intent opens the item's
                    // own URL. An unmatched type leaves both strings empty.
                    String url = "";
                    String title = "";
                    if ("LegalPublicity".equals(mInfoType)) {//法治宣传
                        url = "6-1";
                        title = "法治宣传";
                    } else if ("LegalAid".equals(mInfoType)) {//法律援助
                        url = "6-2";
                        title = "法律援助";
                    } else if ("Mediation".equals(mInfoType)) {//人民调解
                        url = "6-3";
                        title = "人民调解";
                    }
                    Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                    intent.putExtra("url", data.getURL());
                    intent.putExtra("title", title);
                    startActivity(intent);

                    //添加阅读记录
                    AddReadRecord.addRecord(getContext(), data.getID(), url);

                } else {
                    loadMore();
                }
            }
        });

        // Restores already loaded rows when the view is recreated and re-checks pull loading
        // against the last total.
        if (keepDataList != null) {
            mGreenChannelAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }

        return view;
    }

    /**
     * 请求绿色通道的数据
     * @param cur_page
     */
    private void getInfoListData(int cur_page) {
        // The query is built from the user, department, page and type and then appended to the
        // host and endpoint path.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page, mInfoType);
        path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);

        // onRefresh has usually shown the dialog already, so it is shown only if not visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("===", "错误信息是 ： " + e.toString());
                        // PageUtils decides which page to keep from the refresh flag, the current
                        // page and how many rows are already loaded.
                        mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                        isPullRefresh = false;
                        stopLoading();
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // This first parse only closes the indicators when the list is absent; the
                        // fields are then read again from the raw JSON.
                        InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                        if (infoPublicListBean.getInfoPublics() == null) {
                            stopLoading();
                        }

                        JSONObject object = JSONObject.parseObject(response);
                        boolean isSuccess = object.getBoolean("IsSuccess");
                        // mTotalCount is updated before IsSuccess is checked, so even an
                        // unsuccessful response changes it.
                        mTotalCount = object.getInteger("TotalCount");
                        if (isSuccess) {
                            JSONArray jsonArray = object.getJSONArray("InfoPublics");
                            // For an empty first page or refresh, the no-data adapter is set and
                            // the kept rows are dropped. isNoDataAdapter makes a later non-empty
                            // response switch back to the list adapter.
                            if (jsonArray == null || jsonArray.size() == 0) {
                                stopLoading();

                                isNoData = true;
                                //没有数据时，显示无数据的adapter
                                if (isFirstSetAdapter || isPullRefresh) {
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                    keepDataList.clear();
                                    isPullRefresh = false;
                                }
                                isNoDataAdapter = true;
                            } else {
                                //之前没有数据时，改变adapter
                                if (isNoDataAdapter) {
                                    mInfoList.setAdapter(mGreenChannelAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData = false;

                                //首次设置adpater
                                if (isFirstSetAdapter) {
                                    mInfoList.setAdapter(mGreenChannelAdapter);
                                    isFirstSetAdapter = false;
                                }
                                mGreenChannel = JSON.parseArray(jsonArray.toString(), GreenChannelBean.class);
                                if (mGreenChannelAdapter != null) {
                                    // A refresh replaces the adapter data, makes the new page list
                                    // the kept list, goes back to page 1 and stamps the refresh
                                    // time shown in the header.
                                    if (isPullRefresh) {
                                        mGreenChannelAdapter.setData(mGreenChannel);
                                        keepDataList.clear();
                                        String toString = mGreenChannel.toString();
                                        LogUtils.logi("string =" + toString);
                                        keepDataList = mGreenChannel;
                                        mCurPage = 1;
                                        isPullRefresh = false;
                                        formatTime = TimeUitls.getTime().getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        // A further page is appended, and the whole accumulated
                                        // list is passed to the adapter again.
                                        keepDataList.addAll(mGreenChannel);
                                        mGreenChannelAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // For example a total of 25 enables pull-up loading, and a total of 10
                            // disables it.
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
        //关闭dialog
        progressDialog.dismiss();
        if(mInfoList != null){
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    protected void setIsPullLoadEnable(int item_count) {
        // Only callable after onCreateView has created the list.
        if (mInfoList == null) throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The reload itself runs from the REFRESH message after 1000 ms, not here.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * 加载下一页
     */
    private void loadMore() {
        // The page count is the total divided by 10, rounded up. For a total of 25 there are 3
        // pages: from page 3, the increment to 4 exceeds 3, so the page is rolled back and a
        // last-page toast shown. For a total of 20 there are 2 pages.
        mCurPage++;//页码加1
        if (mTotalCount % 10 != 0) {//总数除以每页的个数余数不为0
            if (mTotalCount / 10 + 1 >= mCurPage) {//向上进一
                getInfoListData(mCurPage);
            } else {
                mCurPage--;//退回当前的页数
                mInfoList.stopLoadMore();
                Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mTotalCount / 10 >= mCurPage) {//总页数不小于当前页
                getInfoListData(mCurPage);
            } else {
                mCurPage--;//退回当前的页数
                mInfoList.stopLoadMore();
                Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending STOP_LOADING and REFRESH messages so that neither the timeout handling nor
        // a queued reload runs after the fragment is destroyed.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Closes the dialog so it does not outlive the fragment.
        progressDialog.dismiss();
    }
}
