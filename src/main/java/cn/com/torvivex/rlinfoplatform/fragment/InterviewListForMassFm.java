/*
 * Shows a paged list of interview records fetched from the GetInterviewInfoList endpoint, and
 * opens InterviewEvaluateActivity for a tapped row. Each load goes through getInfoListData, whose
 * asynchronous callback does one of two things. A pull refresh or an EventBus refresh resets to
 * page 1 and replaces the list; otherwise the page is appended to keepDataList. The callback also
 * swaps between the list adapter and a no-data adapter. A delayed handler message acts as a
 * five-second timeout: it cancels the request and stops the loading indicators unless a response
 * arrived first. The first request is sent from onCreate, before onCreateView has built the list.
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
import cn.com.torvivex.rlinfoplatform.activity.InterviewEvaluateActivity;
import cn.com.torvivex.rlinfoplatform.adapter.InterviewListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InterviewBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewListBean;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InterviewListForMassFm extends Fragment implements XListView.IXListViewListener {

    private XListView mInfoList;
    private List<InterviewBean> mInfoPublicData;       //上拉刷新时添加这些数据
    /**
     * Every loaded page in order; it outlives the view so onCreateView can refill a recreated
     * list, and a refresh clears it before refilling it with page 1.
     */
    private List<InterviewBean> keepDataList;

    /**
     * 1-based index of the last requested page; loadMore raises it before requesting and lowers it
     * back when no further page exists.
     */
    private int mCurPage = 1;
    /**
     * True while the pending request should replace the list rather than append to it; each
     * success, empty, error and failure path sets it back to false.
     */
    private boolean isPullRefresh = false;

    /**
     * Total item count reported by the server, taken from every parsed response including
     * unsuccessful ones, and used both for paging and for enabling pull-up loading.
     */
    private int mTotalCount;

    private final int STOP_LOADING = 5001;                  //结束下拉刷新上拉加载的消息
    /**
     * Set true after each request is sent and false when a response arrives, so the timeout
     * message only acts when no response came; the error callback leaves it true, which lets the
     * timeout end the loading state.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;

    /**
     * Message code for a delayed pull refresh, distinct from STOP_LOADING so both can be pending
     * at once and removed separately.
     */
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;

    /**
     * Pull-up loading is enabled only when the total exceeds this value, matching the 10 items per
     * page that loadMore assumes.
     */
    private int allowAmount = 10;
    /**
     * Last successful refresh time, kept in a field so a recreated view shows it again instead of
     * the never-refreshed text.
     */
    private String formatTime;

    private Dialog progressDialog;

    private String mParmas;        //访问参数
    private String path;


    private InterviewListAdapter interviewListAdapter;
    private NoDataAdapter mNoDataadapter;
    private boolean isNoData = false;

    /**
     * True until the first response picks an adapter; isNoDataAdapter records whether the no-data
     * adapter is attached, so a later non-empty response can switch back.
     */
    private boolean isFirstSetAdapter = true;
    private boolean isNoDataAdapter = false;


    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");        //取消网络数据请求
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                // A delayed refresh from onRefresh reloads page 1 in replace mode, the same steps
                // refreshList takes.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi("村务OnCreat");

        // Built once and reused by every load; each request shows it if it is not already visible,
        // and stopLoading dismisses it.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);

        keepDataList = new ArrayList<>();
        interviewListAdapter = new InterviewListAdapter();
        mNoDataadapter = new NoDataAdapter();
        // Loading starts before the view exists, so keepDataList and both adapters must already be
        // created here because the response handler writes to them.
        getInfoListData(1);
        // Registered here and unregistered in onDestroy, so refresh events arrive for the
        // fragment's whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * A rating in InterviewEvaluateActivity (RefreshListEvent 5001) reloads the list from page 1.
     */
    @Subscribe
    public void refreshList(RefreshListEvent event) {
        if (event.typeCode == 5001) {
            isPullRefresh = true;
            mCurPage = 1;
            getInfoListData(mCurPage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_interview_list, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_interview_list);
        // isNoData keeps the empty state of the last response, so a recreated view gets the
        // adapter the previous view had.
        if (isNoData) {
            LogUtils.logi("没有数据 :" + isNoData);
            mInfoList.setAdapter(mNoDataadapter);           // 当没有数据的时候，就设置没数据适配器
        } else {
            LogUtils.logi("有数据 :" + isNoData);
            mInfoList.setAdapter(interviewListAdapter);
        }
        // Pull-up loading starts disabled; setIsPullLoadEnable below turns it on once mTotalCount
        // exceeds allowAmount.
        mInfoList.setPullLoadEnable(false);
        LogUtils.logi("formatTime =" + formatTime);
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);

        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and row n maps to adapter item n - 1; with 3 items,
                // positions 1 to 3 open a record and position 4 falls through to loadMore.
                if (position != 0) {
                    if (position <= interviewListAdapter.getCount()) {
                        InterviewBean infoItemData = interviewListAdapter.getItem(position - 1);
                        Intent intent = new Intent(getActivity(), InterviewEvaluateActivity.class);
                        intent.putExtra("InterviewID", infoItemData.getID());
                        LogUtils.logi("item.getID() =" + infoItemData.getID());
                        startActivity(intent);
                        // 存入阅读记录
                        AddReadRecord.addRecord(getContext(), infoItemData.getID(), "4");

                    } else {
                        loadMore();
                    }
                }
            }
        });
        // On view recreation the retained pages go back into the adapter, so returning to the
        // fragment needs no new request.
        if (keepDataList != null) {
            interviewListAdapter.setData(keepDataList); // 拿到keepData数据后，用来放到数据适配器中
            setIsPullLoadEnable(mTotalCount);           // 利用总条数去判断是否需要上拉加载功力
        }
        LogUtils.logi("mTotalCount =" + mTotalCount + "   mCurPage =" + mCurPage);
        return rootView;
    }

    private void getInfoListData(final int cur_page) {

        //init任务的具体参数

        mParmas = String.format("?householderAppUserID=%s&isMember=%d&currentPageIndex=%d",
                MyConfig.appUserID, 0, cur_page);

        // Example: for page 2 the query asks for currentPageIndex=2 for the user in
        // MyConfig.appUserID, with isMember fixed at 0.
        path = RLIapi.HOST_PORT.concat("/Api/MemberContract/GetInterviewInfoList").concat(mParmas);
        LogUtils.logi("path =" + path);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        /**
         * 调用okhttp-Utils-master中的get()方法，过程并执行Call
         */
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The loading state is not ended here; with isStopLoad still true, the
                        // pending timeout message later dismisses the dialog and cancels the
                        // request.
                        mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                        isPullRefresh = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Cleared first so the pending timeout message does nothing once any
                        // response has arrived.
                        isStopLoad = false;
                        InterviewListBean interviewListBean = JSON.parseObject(response, InterviewListBean.class);

                        boolean isSuccess = interviewListBean.isSuccess();  //执行结果:true or false
                        mTotalCount = interviewListBean.getTotalCount();

                        if (isSuccess) {
                            List<InterviewBean> data = interviewListBean.getInterviewSituationList();
                            if (data == null) {
                                data = new ArrayList<InterviewBean>();
                            }
                            if (data.size() == 0) {
                                stopLoading();              //没数据不用刷新
                                isNoData = true;
                                // 把mNodataAdapter设置为适配器
                                if (isFirstSetAdapter || isPullRefresh) {
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                    isNoDataAdapter = true;
                                }
                                // A refresh that returns nothing also empties the retained list,
                                // so a recreated view does not show the old rows.
                                if (isPullRefresh) {
                                    keepDataList.clear();
                                    interviewListAdapter.setData(keepDataList);
                                    isPullRefresh = false;
                                }
                            } else {
                                // 之前是没数据适配器时，换回列表适配器
                                if (isNoDataAdapter) {
                                    mInfoList.setAdapter(interviewListAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData = false;
                                // 首次把interviewListAdapter为适配器
                                if (isFirstSetAdapter) {
                                    mInfoList.setAdapter(interviewListAdapter);
                                    isFirstSetAdapter = false;
                                }
                                mInfoPublicData = data;
                                if (interviewListAdapter != null) {
                                    // A refresh gives the adapter the fresh page and records the
                                    // refresh time; otherwise the page is appended to
                                    // keepDataList, which is handed to the adapter again.
                                    if (isPullRefresh) {
                                        interviewListAdapter.setData(mInfoPublicData);  //下拉刷新，用第一页数据替换列表
                                        keepDataList.clear();                                //清空之前的数据
                                        keepDataList.addAll(mInfoPublicData);           //刷新的数据放在刷新完成的keepData
                                        mCurPage = 1;                                      //刷新成功，当前页为1
                                        isPullRefresh = false;                          //下拉完成，置为false

                                        formatTime = TimeUitls.getTime().getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        keepDataList.addAll(mInfoPublicData);
                                        interviewListAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Re-evaluated after every successful response because the server
                            // total can change between pages.
                            setIsPullLoadEnable(mTotalCount);
                        } else {
                            // PageUtils chooses the page counter after a failure from the refresh
                            // flag, the current page and the retained item count.
                            mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                            isPullRefresh = false;
                            stopLoading();
                            // The fragment may be detached by the time the response arrives, so
                            // the toast is shown only while an activity is attached.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

        isStopLoad = true;
        // Removing the earlier timeout before posting a new one keeps a single pending
        // STOP_LOADING, timed from the most recent request.
        mHandler.removeMessages(STOP_LOADING);
        /***
         * 检测连接超时
         *  mHandler.removeMessages(STOP_LOADING)先移除之前的消息，5s后发送消息STOP_LOADING消息给mHandler
         *  在mHandler的handleMessage处理下：如果isStopLoad=true，则stopLoading()
         */
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, CHECK_CONNECT_TIME);
    }

    private void stopLoading() {
        // Ends the dialog and both the pull-down and pull-up indicators, so any caller can use it
        // whichever gesture started the load.
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    protected void setIsPullLoadEnable(int item_count) {
        // Requires onCreateView to have assigned the list view; calling earlier raises
        // IllegalStateException.
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }

        // Example: a total of 10 keeps pull-up loading off because one page holds everything,
        // while 11 turns it on.
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The dialog appears at once, while the page-1 request is posted as REFRESH one second
        // later through mHandler.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * 加载更多方法
     */
    private void loadMore() {

        mCurPage++;

        //有小数点
        if (mTotalCount % 10 != 0 && ((mTotalCount / 10) + 1) >= mCurPage) {
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getInfoListData(mCurPage);
        } else {
            // The increment is undone when no further page exists, and only the footer indicator
            // is stopped, with no request sent.
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 移除超时检测消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending timeout and refresh are removed so that they cannot show a toast, start a
        // request or touch the views after the fragment is destroyed.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Dismissed here so a load still in flight does not leave the dialog showing once the
        // timeout message has been removed.
        progressDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
