/*
 * Lists the householders linked to the current member in an XListView, page by page, with
 * pull-to-refresh, load-more and a connection timeout. getHouseholderData builds a GET URL for one
 * page, shows the progress dialog, sends a Volley request and schedules STOP_LOADING 5000 ms
 * later. The response clears isStopLoad, then either switches to NoDataAdapter or replaces or
 * appends rows in keepDataList. Pull-to-refresh goes through REFRESH on mHandler, which sets
 * isPullRefresh and reloads page 1, while load-more advances mCurPage only while mTotalCount
 * allows it. keepDataList, mTotalCount, formatTime and isNoData outlive the view, so onCreateView
 * rebuilds the list from them.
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
import cn.com.torvivex.rlinfoplatform.activity.MassesInfoActivity;
import cn.com.torvivex.rlinfoplatform.adapter.HouseholderListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.FamilyBean;
import cn.com.torvivex.rlinfoplatform.beans.HouseholderListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称:ContactMassesFragment
 */

public class ContactMassesFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * 1-based index of the last page requested. Refresh resets it to 1, and loadMore increments it
     * and rolls it back when there are no more pages.
     */
    private int mCurPage = 1;
    /**
     * TotalCount from the latest response. It drives setIsPullLoadEnable and the last-page check
     * in loadMore.
     */
    private int mTotalCount;
    private List<FamilyBean> mHouseholderData;
    /**
     * Every row loaded so far across pages. It is created in onCreate and survives view
     * recreation, so onCreateView can restore the list.
     */
    private List<FamilyBean> keepDataList;
    private XListView mInfoList;
    private Dialog progressDialog;
    private String mParmas;
    private String path;
    /**
     * Stays null until the first successful pull refresh; after that it holds the time shown in
     * the list header.
     */
    private String formatTime;
    private HouseholderListAdapter householderListAdapter;
    private NoDataAdapter mNoDataadapter;
    /**
     * Tells the next response to replace the rows instead of appending them; the response clears
     * it after use.
     */
    private boolean isPullRefresh = false;
    private final int STOP_LOADING = 5001;
    /**
     * Stays true from sending a request until its response arrives; the timeout message acts only
     * while it is still true.
     */
    private boolean isStopLoad = true;
    /**
     * Milliseconds to wait for a response before the timeout toast and cancel.
     */
    private final int CHECK_CONNECT_TIME = 5000;
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;
    /**
     * Page size against which mTotalCount is compared; loadMore uses the same 10 in its page
     * arithmetic.
     */
    private int allowAmount = 10;
    /**
     * Remembers whether the last page came back empty, so onCreateView installs the matching
     * adapter.
     */
    private boolean isNoData = false;
    /**
     * True until a response first installs an adapter on the list.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * Set after an empty page, so that the next non-empty response reinstalls
     * householderListAdapter.
     */
    private boolean isNoDataAdapter = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi("村务OnCreat");
        //加载进度条弹框
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);

        keepDataList = new ArrayList<>();
        householderListAdapter = new HouseholderListAdapter();
        mNoDataadapter = new NoDataAdapter();
        // Page 1 is requested as soon as the fragment is created, independently of view creation.
        getHouseholderData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // After view recreation, an earlier empty result brings back the no-data adapter.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(householderListAdapter);
        }
        //上拉加载不可用
        mInfoList.setPullLoadEnable(false);
        //查看FormatTime的值为多少
        LogUtils.logi("formatTime =" + formatTime);
        // A null formatTime means no pull refresh has finished yet, so placeholder text is shown.
        if (formatTime == null) {
            //设置刷新时间
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            //设置刷新时间
            mInfoList.setRefreshTime(formatTime);
        }
        //实现监听事件
        mInfoList.setXListViewListener(this);
        //为mInfoList设置点击事件
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header, so data rows start at 1 and map to position
                // - 1. A position past the last row is the footer and triggers loadMore; with 10
                // rows, positions 1–10 open a householder and 11 loads more.
                if (position != 0) {
                    if (position <= householderListAdapter.getCount()) {
                        FamilyBean householderBean = householderListAdapter.getItem(position - 1);
                        String householderAppUserID = householderBean.getID();
                        Intent intent = new Intent(getActivity(), MassesInfoActivity.class);
                        intent.putExtra("householderAppUserID", householderAppUserID);
                        startActivity(intent);
                    } else {
                        loadMore();
                    }
                }
            }
        });

        // Restores the rows already loaded before the view was (re)created.
        if (keepDataList != null) {
            householderListAdapter.setData(keepDataList);
            //根据总条数设置上拉加载是否可用
            setIsPullLoadEnable(mTotalCount);
        }
        LogUtils.logi("mTotalCount =" + mTotalCount + "   mCurPage =" + mCurPage);
        return rootView;
    }

    //分页获取村民列表数据
    private void getHouseholderData(int cur_page) {
        //拼接请求参数
        mParmas = String.format("?memberAppUserID=%s&currentPageIndex=%d", MyConfig.appUserID, cur_page);
        path = RLIapi.HOST_PORT
                .concat("/API/MemberContract/GetHouseholder")
                .concat(mParmas);
        LogUtils.logi("path =" + path);
        // Avoids showing the dialog a second time when it is already up, for example after
        // onRefresh has shown it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        //网络请求方法
        JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first so the pending timeout message stops acting once any response
                // arrives.
                isStopLoad = false;
                HouseholderListBean householderListBean = JSON.parseObject(response.toString(), HouseholderListBean.class);
                // A missing list ends the loading indicators at once; a successful response then
                // treats it as an empty page.
                if (householderListBean.getHouseholderList() == null) {
                    stopLoading();
                }
                try {
                    boolean isSuccess = response.getBoolean("IsSuccess");
                    // The total is stored before IsSuccess is checked, so even a failed response
                    // updates it.
                    mTotalCount = response.getInt("TotalCount");
                    if (isSuccess) {
                        List<FamilyBean> householderList = householderListBean.getHouseholderList();
                        if (householderList == null) {
                            householderList = new ArrayList<>();
                        }
                        // An empty page shows the no-data adapter only on the first load or on a
                        // pull refresh; an empty load-more page keeps the rows already shown.
                        if (householderList.size() == 0) {
                            stopLoading();
                            isNoData = true;
                            if (isFirstSetAdapter || isPullRefresh) {
                                mInfoList.setAdapter(mNoDataadapter);
                                isFirstSetAdapter = false;
                            }
                            if (isPullRefresh) {
                                // A refresh that returns nothing also clears the saved rows, so a
                                // recreated view does not show stale ones.
                                keepDataList.clear();
                                householderListAdapter.setData(keepDataList);
                                isPullRefresh = false;
                            }
                            isNoDataAdapter = true;
                        } else {
                            // Switches back from the no-data adapter once rows arrive again.
                            if (isNoDataAdapter) {
                                mInfoList.setAdapter(householderListAdapter);
                            }
                            isNoData = false;
                            if (isFirstSetAdapter) {
                                mInfoList.setAdapter(householderListAdapter);
                                isFirstSetAdapter = false;
                            }
                            mHouseholderData = householderListBean.getHouseholderList();
                            if (householderListAdapter != null) {
                                // A refresh replaces all rows and starts paging again from page 1;
                                // otherwise the page is appended.
                                if (isPullRefresh) {
                                    //刷新数据
                                    householderListAdapter.setData(mHouseholderData);
                                    keepDataList.clear();
                                    //将点击刷新的数据放入到保存数据的集合里
                                    keepDataList.addAll(mHouseholderData);
                                    mCurPage = 1;
                                    isPullRefresh = false;
                                    //格式化时间
                                    formatTime = TimeUitls.getTime().getFormatTime();
                                    stopLoading();
                                    //设置刷新时间
                                    mInfoList.setRefreshTime(formatTime);
                                } else {
                                    //加载更多
                                    keepDataList.addAll(mHouseholderData);
                                    householderListAdapter.setData(keepDataList);
                                    stopLoading();
                                }
                            }
                        }
                        // Re-checks whether load-more should stay enabled using the new total.
                        setIsPullLoadEnable(mTotalCount);
                    } else {
                        // Failure: stops the indicators and shows a generic error toast, leaving
                        // the rows unchanged.
                        stopLoading();
                        Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("===", "错误信息是 ： " + error.getMessage());
            }
        });
        // The tag lets both the timeout and onDestroy cancel this request.
        request.setTag("request_tag");
        // Set before sending so that the timeout scheduled below can tell the response has not
        // arrived yet.
        isStopLoad = true;
        HttpRequest.getInstance(getActivity()).sendReqeust(request);
        // Drops any earlier timeout so that only the newest request's 5000 ms timer remains.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, CHECK_CONNECT_TIME);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the timer fires with no response received, it warns, cancels the tagged request
            // and hides the indicators.
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                //下拉刷新时将标志位改为true
                isPullRefresh = true;
                // A refresh always reloads from page 1; the flag set above makes the response
                // replace the rows.
                mCurPage = 1;
                getHouseholderData(mCurPage);
            }
        }
    };

    //停止加载,取消加载
    private void stopLoading() {
        // Dismisses the dialog and ends both XListView indicators. Several paths call it,
        // sometimes twice for one response.
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * 如果总条目数大于大于自己定义的联网请求的条目数(10条),则将上拉加载功能使能.(初始化list之后,查询完毕数据库之后要记得调用这个方法)
     *  item_count 是数据的总条数
     */
    protected void setIsPullLoadEnable(int item_count) {
        // mInfoList is assigned only in onCreateView, so a call made before then throws here.
        if (mInfoList == null) {
            //使用允许上拉加载的方法之前,要先设置XListView的对象
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        // Strictly greater: a total of 10 leaves load-more off, and 11 turns it on.
        if (item_count > allowAmount) {
            //上拉加载可用
            mInfoList.setPullLoadEnable(true);
        } else {
            //上拉加载不可用
            mInfoList.setPullLoadEnable(false);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The dialog appears at once, and the reload follows REFRESH_TIME (1000 ms) later through
        // the REFRESH message.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        loadMore();
    }


    /**
     * 上拉加载
     */
    private void loadMore() {
        // Increments first and rolls back below if the new page would lie past the end.
        mCurPage++;

        // The page count is ceil(mTotalCount / 10). With 23 items, 23 % 10 = 3 and 23 / 10 + 1 =
        // 3, so pages 2 and 3 load and page 4 rolls back. With 20 items, 20 / 10 = 2, so page 3
        // rolls back. With 0 items, the second test is 0 >= 2, so the last-page toast appears.
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            //请求网络获取数据
            getHouseholderData(mCurPage);
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getHouseholderData(mCurPage);
        } else {
            // Undoes the increment so that mCurPage stays on the last page actually loaded.
            mCurPage--;
            //停止更新
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout, refresh or request from showing a toast or touching the list
        // after the fragment is destroyed.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
    }

}
