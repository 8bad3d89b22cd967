/*
 * Shows the current user's help entries with status 3 in a pull-to-refresh list, paged by ten
 * rows. onCreate builds the progress dialog and adapters and starts the first page request before
 * any view exists, so onCreateView uses isNoData and keepDataList to show whatever has already
 * arrived. Every load (first page, pull refresh, footer tap, scroll-to-load, refreshData) goes
 * through getInfoListData, and isPullRefresh decides whether the reply replaces or extends the
 * rows. A delayed Handler message is a 5-second timeout: it reads the shared isStopLoad flag,
 * cancels the tagged request and rolls back the page counter.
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
import cn.com.torvivex.rlinfoplatform.activity.HelpDetailActivity;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the XListView listener, so onRefresh and onLoadMore are driven by the list's
 * pull gestures.
 */
public class IssueMyHelpFragment extends Fragment implements XListView.IXListViewListener {

    //XListView数据列表
    private XListView mInfoList;
    /**
     * Holds only the most recently parsed page; the accumulated rows live in keepDataList.
     */
    private List<HelpListBean> mGoodListData;
    //Adpater
    private MyHelpListAdapter mHelpListAdapter;
    //初始化获得的Activity
    private MyHelpActivity mActivity;
    /**
     * Every loaded row, across all pages, is kept here and outlives the view, so onCreateView can
     * refill a recreated list without a new request.
     */
    private List<HelpListBean> keepDataList;
    /**
     * Stays null until the first non-empty pull-refresh reply, which is why onCreateView shows the
     * "never refreshed" text.
     */
    private String formatTime;
    private Dialog progressDialog;
    /**
     * 1-based page index sent as currentPageIndex.
     */
    private int mCurPage = 1;
    /**
     * Set by the REFRESH message and refreshData, and cleared only when a non-empty refresh reply
     * is applied.
     */
    private boolean isPullRefresh = false;
    /**
     * Message code for the timeout check, 5001.
     */
    private final int STOP_LOADING = 5001; // 用于Handler消息
    /**
     * True from just before a request is sent until its reply arrives; the timeout message acts
     * only while it is still true.
     */
    private boolean isStopLoad = true;
    /**
     * Used as the timeout delay in milliseconds, so it is 5000 ms.
     */
    private final int CHECK_CONNECT_TIME = 5001 - 1; // Handler消息参数
    /**
     * Message code 5002, posted by onRefresh to start a page-1 reload.
     */
    protected int REFRESH = 5001 + 1; // Handler消息参数
    protected int REFRESH_TIME = 1000;// 下拉/上拉刷新等待时间
    /**
     * Query string and full URL of the last request, rebuilt on each call to getInfoListData.
     */
    private String mParmas;
    private String path;
    /**
     * Total rows reported by the server; it sets the pull-load switch and the last page loadMore
     * may request.
     */
    private int mTotalCount;
    private NoDataAdapter mNoDataadapter;
    // 总条数超过此值时允许上拉加载
    private int allowAmount = 10;
    /**
     * Remembers an empty reply so a view created later starts with the no-data adapter.
     */
    private boolean isNoData = false;

    /**
     * Only used to decide whether the first reply attaches an adapter.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * Marks that the no-data adapter is attached, so the next non-empty reply puts the help
     * adapter back.
     */
    private boolean isNoDataAdapter = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the first request, because getInfoListData shows this dialog at once.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<HelpListBean>();
        mHelpListAdapter = new MyHelpListAdapter(MyHelpActivity.ISSUE_HELP_TAG);
        mNoDataadapter = new NoDataAdapter();
        // The host must be MyHelpActivity; any other activity makes this cast throw.
        mActivity = (MyHelpActivity) getActivity();
        // The first page is requested before onCreateView runs.
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_party_member, container, false);

        mInfoList = (XListView) rootView.findViewById(R.id.lv_party_menber);
        // The reply may already have come back empty by the time the view is built.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            // 接着，listView设置适配器
            mInfoList.setAdapter(mHelpListAdapter);
        }
        //初始化XListView
        mInfoList.setPullLoadEnable(false);
        LogUtils.logi("formatTime =" + formatTime);
        // formatTime is set only by a successful pull refresh, so a fresh fragment shows the
        // placeholder text.
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so adapter rows start at 1. Any position past the
                // adapter count is the footer: with 10 rows, position 11 calls loadMore and
                // positions 1 to 10 open item position-1.
                if (position != 0) {
                    if (position > 0 && position <= mHelpListAdapter.getCount()) {
                        HelpListBean helpListBean = mHelpListAdapter.getItem(position - 1);
                        Intent intent = new Intent(getContext(), HelpDetailActivity.class);
                        intent.putExtra("goodsID", helpListBean.getID());
                        intent.putExtra("isMyGoods", 1);
                        // 0xFFFF is the request code onActivityResult matches to trigger a
                        // refresh.
                        startActivityForResult(intent, 0xFFFF);
                    } else {
                        loadMore();
                    }
                }
            }
        });
        // keepDataList is created in onCreate and never reassigned, so this always restores the
        // kept rows and re-applies the pull-load switch.
        if (keepDataList != null) {
            LogUtils.logi("mTotalCount =" + mTotalCount);
            mHelpListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }

        return rootView;
    }
    //获取列表数据
    private void getInfoListData(int cur_page) {

        // status is fixed at 3; cur_page is sent unchanged as the 1-based page index.
        mParmas = String.format("?appUserID=%s&status=%d&currentPageIndex=%d", MyConfig.appUserID, 3, cur_page);
        path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/GetMyHelpInfo").concat(mParmas);
        LogUtils.logi("path =" + path);
        // onRefresh has usually shown the dialog already, so it is shown only when not yet
        // visible.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        JsonObjectRequest myHelpFoodsRequest = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //请求返回，停止加载超时检验
                isStopLoad = false;
                try {
                    // A missing key throws JSONException and jumps to the catch below without
                    // updating the list.
                    boolean isSuccess = response.getBoolean("IsSuccess");
                    // TotalCount is stored before IsSuccess is checked, so a failed reply still
                    // updates it.
                    mTotalCount = response.getInt("TotalCount");
                    if (isSuccess) {
                        JSONArray goodsList = response.getJSONArray("HelpList");
                        // An empty page swaps in the no-data adapter; both branches attach the
                        // same adapter and differ only in clearing isFirstSetAdapter.
                        if (goodsList.length() == 0) {
                            stopLoading();
                            isNoData = true;
                            if (isFirstSetAdapter) {
                                mInfoList.setAdapter(mNoDataadapter);
                                isFirstSetAdapter = false;
                            } else {
                                mInfoList.setAdapter(mNoDataadapter);
                            }
                            isNoDataAdapter = true;
                        } else {
                            // Restores the list adapter after an earlier empty reply;
                            // isNoDataAdapter is not reset here.
                            if (isNoDataAdapter) {
                                mInfoList.setAdapter(mHelpListAdapter);
                            }
                            isNoData = false;
                            if (isFirstSetAdapter) {
                                mInfoList.setAdapter(mHelpListAdapter);
                                isFirstSetAdapter = false;
                            }
                            // fastjson maps each element of HelpList to a HelpListBean.
                            mGoodListData = JSON.parseArray(goodsList.toString(), HelpListBean.class);
                            if (mHelpListAdapter != null) {
                                // A pull refresh replaces all rows and resets paging to page 1;
                                // otherwise the page is appended to keepDataList and the adapter
                                // gets the whole list.
                                if (isPullRefresh) {
                                    mHelpListAdapter.setData(mGoodListData);
                                    keepDataList.clear();
                                    keepDataList.addAll(mGoodListData);
                                    mCurPage = 1;
                                    isPullRefresh = false;
                                    // The refresh time is stamped only on a pull refresh that
                                    // returned rows.
                                    formatTime = TimeUitls.getTime().getFormatTime();
                                    stopLoading();
                                    mInfoList.setRefreshTime(formatTime);
                                } else {
                                    //上拉加载更多
                                    keepDataList.addAll(mGoodListData);
                                    mHelpListAdapter.setData(keepDataList);
                                    stopLoading();
                                }
                            }
                        }

                        // Runs on every successful reply, empty or not, so the footer follows the
                        // newest TotalCount.
                        setIsPullLoadEnable(mTotalCount);
                    } else {
                        // IsSuccess false keeps the current rows and shows a generic error toast.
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
                // Only logs. isStopLoad stays true, so the 5-second timeout message later
                // dismisses the dialog, shows the timeout toast and rolls back the page.
                Log.e("===", "错误信息是 ： " + error.getMessage());
            }
        });
        // This tag is what the timeout handler and onDestroy cancel by.
        myHelpFoodsRequest.setTag("request_tag");
        // Set before sending so the timeout message sees a pending request until onResponse clears
        // it.
        isStopLoad = true;
        HttpRequest.getInstance(getActivity()).sendReqeust(myHelpFoodsRequest);
        //一定时间未获取到数据就取消并提示超时
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, CHECK_CONNECT_TIME);

    }

    /**
     * Created on the main thread during fragment construction, so its messages run there and can
     * touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                // A reply has not arrived within 5000 ms.
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    // Undoes loadMore's increment so the same page is requested again next time;
                    // page 1 is never decremented.
                    if (mCurPage > 1) {
                        mCurPage--;
                    }
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                // Pull refresh path: reloads page 1 in replace mode and also asks the host
                // activity to refresh.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
                mActivity.refreshAuditDate();
            }
        }
    };

    /**
     * Ends the dialog and both XListView indicators together, whichever gesture started the load.
     */
    private void stopLoading() {
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * 设置是否允许上拉加载
     *
     * @param item_count <p>数据总条数</p>
     */
    protected void setIsPullLoadEnable(int item_count) {
        // The list must exist, because this is called from onCreateView and from the reply
        // handler.
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,"
                    + "请通过initListAndDialog()初始化XListView的对象");
        }
        // Pull-load is enabled only above allowAmount: 10 rows keeps it off and 11 turns it on.
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }

    }

    @Override
    public void onRefresh() {
        // The request itself starts after REFRESH_TIME (1000 ms) through the REFRESH message.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        LogUtils.logi("mTotalCount =" + mTotalCount + "  mCurPage = " + mCurPage);
        // mCurPage is advanced before the check and rolled back below when no page is left, or by
        // the timeout check when the request fails, so it names the last page loaded or in flight.
        mCurPage++;
        // This is ceil(total/10) pages. With 23 rows, 23 % 10 is 3, so the last page is 23/10+1 =
        // 3 and page 4 is refused. With 20 rows, the second test gives 20/10 = 2 pages.
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getInfoListData(mCurPage);
        } else {
            // Past the last page the increment is undone and only the load-more indicator stops.
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁消息
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Cancels any in-flight list request so its reply is not delivered after destruction.
        HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
    }


    /**
     * Forces a page-1 reload in replace mode with no delay, unlike onRefresh.
     */
    public void refreshData() {
        isPullRefresh = true;
        mCurPage = 1;
        getInfoListData(mCurPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen started with 0xFFFF asks the host
        // activity to refresh its fragments.
        if (requestCode == 0xFFFF && resultCode == Activity.RESULT_OK) {
            ((MyHelpActivity) getActivity()).refreshFragmentData();
        }
    }
}
