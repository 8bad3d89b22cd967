/*
 * Shows a paged, pull-to-refresh list of help entries of type HelpOther from the HelpInfoList
 * endpoint, with keyword search and a detail screen on tap. getInfoListData builds the query from
 * mKeyWord and mCurPage, shows the progress dialog and arms a five-second timeout through
 * mHandler. Its response callback either swaps in the no-data adapter or replaces or appends rows
 * in keepDataList. Pull refresh, refreshData and searchKeyword restart at page 1 with
 * isPullRefresh set, while loadMore raises mCurPage first. mRequestSeq ties each callback to the
 * newest request so stale replies are dropped, and onDestroy bumps it and clears pending messages.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import cn.com.torvivex.rlinfoplatform.activity.HelpDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.HelpEachActivity;
import cn.com.torvivex.rlinfoplatform.adapter.MyHelpListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.beans.HelpListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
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

public class OfferHelpFragment extends Fragment implements XListView.IXListViewListener{

    private XListView mInfoList;
    private Dialog progressDialog;// 进度对话框
    private MyHelpListAdapter helpListAdapter;
    private List<HelpListBean> mGoodListData;
    /**
     * Rows gathered across pages; it outlives the view, so onCreateView can refill a recreated
     * list without a new request.
     */
    private List<HelpListBean> keepDataList;
    /**
     * Page index starting at 1, sent as currentPageIndex; loadMore raises it before the request
     * and onError lowers it again on failure.
     */
    private int mCurPage = 1;
    /**
     * True while a fetch should replace the list rather than append to it; the response and error
     * callbacks reset it.
     */
    private boolean isPullRefresh = false;
    private NoDataAdapter mNoDataadapter;
    private final int STOP_LOADING = 5001;
    private HelpEachActivity mActivity;
    /**
     * Total row count reported by the server, used both to count pages of 10 in loadMore and to
     * decide whether the footer is shown.
     */
    private int mTotalCount;
    private String mParmas;
    /**
     * Set true when a request is sent and false when its response arrives; the STOP_LOADING
     * timeout only acts while it is still true.
     */
    private boolean isStopLoad = true;//是否停止请求中
    private final int CHECK_CONNECT_TIME = 5000;
    protected int REFRESH = 5002; // 加载数据
    protected int REFRESH_TIME = 1000; // 刷新的时间
    private int allowAmount = 10;// 总数量不大于该值时，LIST FootView不显示
    /**
     * Text of the last successful refresh, kept in the fragment so a recreated view shows it
     * instead of the never-refreshed text.
     */
    private String formatTime;
    /**
     * Remembers that the last reply was empty, so onCreateView picks the no-data adapter and item
     * clicks are ignored.
     */
    private boolean isNoData = false;
    private boolean isFirstSetAdapter = true;
    private boolean isNoDataAdapter = false;//是否正在使用no data

    private String mKeyWord = "";
    private String path;
    /**
     * Counter tagging each request; a callback whose captured value no longer matches is
     * discarded, so only the newest request changes state.
     */
    private int mRequestSeq;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fires CHECK_CONNECT_TIME ms after the latest request; isStopLoad still true means no
            // response arrived, so cancelRequest is called with "request_tag" and the spinners are
            // closed.
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout,
                            Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
                mActivity.refreshSeekDate();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once here and reused by every request; the user can cancel it.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);

        keepDataList = new ArrayList<>();
        helpListAdapter = new MyHelpListAdapter(HelpEachActivity.HELP_LIST_TAG);
        mNoDataadapter = new NoDataAdapter();

        // The host must be a HelpEachActivity or this cast throws; the handler calls it on every
        // pull refresh.
        mActivity = (HelpEachActivity) getActivity();

        // The first page is requested as soon as the fragment is created, before onCreateView
        // runs.
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_party_member, container, false);

        mInfoList = (XListView) rootView.findViewById(R.id.lv_party_menber);

        // Chooses the adapter from the last reply, so a view recreated after an empty result still
        // shows the no-data row.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(helpListAdapter);//设置适配器
        }

        mInfoList.setPullLoadEnable(false);// 初始状态，FooterView不显示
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
                // Adapter rows are offset by one, so position 0 and every click while isNoData is
                // set are ignored; position 3, for example, opens adapter item 2.
                if (position == 0 || isNoData) {

                } else {
                    if (position > 0 && position <= helpListAdapter.getCount()) {
                        HelpListBean helpListBean = helpListAdapter.getItem(position-1);
                        Intent intent = new Intent(getContext(), HelpDetailActivity.class);
                        intent.putExtra("goodsID", helpListBean.getID());
                        intent.putExtra("isMyGoods", 0);

                        // Opens the detail screen for the tapped entry, then logs a read record
                        // for its ID.
                        startActivityForResult(intent, 65535);
                        //添加记录
                        AddReadRecord.addRecord(getContext(), helpListBean.getID(), "5");
                    } else {
                        // Positions past the last adapter row, such as the footer, ask for the
                        // next page.
                        loadMore();
                    }
                }
            }
        });
        // Reattaches rows kept from earlier loads and restores the footer state from the last
        // known total.
        if(keepDataList != null){
            LogUtils.logi("mTotalCount ="+mTotalCount);
            helpListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }

    private void getInfoListData(int cur_page) {
        // The page number in the query comes from mCurPage; the keyword is URL-encoded so spaces
        // or symbols do not break the query string.
        mParmas = String.format("?helpType=%s&content=%s&currentPageIndex=%d",
                "HelpOther", Uri.encode(mKeyWord), mCurPage);
        path = RLIapi.HOST_PORT + "/Api/HelpInfo/HelpInfoList" + (mParmas);

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        LogUtils.logi("path =" + path);
        // Captured per request so both callbacks can tell whether a newer request or onDestroy has
        // superseded this one.
        final int requestSeq = ++mRequestSeq;
        OkHttpUtils.get().url(path).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // A failed refresh just clears the flag; a failed load-more undoes the page
                // increment so the next try asks for the same page, for example 3 back to 2.
                if (isPullRefresh) {
                    isPullRefresh = false;
                } else if (mCurPage > 1) {
                    mCurPage--;
                }
                stopLoading();
            }

            @Override
            public void onResponse(String response,int id) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // Marks the request as answered so the pending timeout does nothing.
                isStopLoad = false;
                JSONObject jsonObject = JSON.parseObject(response);
                boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                // The total is read before the success check and drives the footer state below.
                mTotalCount = jsonObject.getInteger("TotalCount");

                if (isSuccess) {
                    JSONArray returnList = jsonObject.getJSONArray("HelpList");
                    // An empty page switches the list to the no-data adapter and records that in
                    // isNoDataAdapter, so a later non-empty reply switches back.
                    if (returnList.size()==0) {
                        //没有数据
                        stopLoading();
                        isNoData = true;
                        if(isFirstSetAdapter){
                            mInfoList.setAdapter(mNoDataadapter);
                            isFirstSetAdapter = false;
                        }else {
                            mInfoList.setAdapter(mNoDataadapter);
                        }
                        isNoDataAdapter = true;
                    } else {
                        if(isNoDataAdapter){
                            mInfoList.setAdapter(helpListAdapter);
                            isNoDataAdapter = false;
                        }
                        isNoData = false;
                        if(isFirstSetAdapter){
                            mInfoList.setAdapter(helpListAdapter);
                            isFirstSetAdapter = false;
                        }
                        mGoodListData = JSON.parseArray(returnList.toString(), HelpListBean.class);
                        if (helpListAdapter != null) {
                            // A refresh or search replaces keepDataList with this page and stamps
                            // the refresh time; otherwise the page is appended, so loading pages 1
                            // and 2 of 10 rows leaves 20 rows.
                            if (isPullRefresh) {
                                helpListAdapter.setData(mGoodListData);
                                keepDataList.clear();
                                keepDataList.addAll(mGoodListData);
                                mCurPage = 1;
                                isPullRefresh = false;
                                formatTime = TimeUitls.getTime().getFormatTime();
                                stopLoading();
                                mInfoList.setRefreshTime(formatTime);
                            } else {
                                keepDataList.addAll(mGoodListData);
                                helpListAdapter.setData(keepDataList);
                                stopLoading();
                            }
                        }
                    }

                    setIsPullLoadEnable(mTotalCount);

                } else {
                    stopLoading();
                    Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each request restarts the timeout, so an earlier pending timeout
        // is dropped first and only one is ever queued.
        isStopLoad = true;
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING,
                CHECK_CONNECT_TIME);
    }

    private void stopLoading() {
        progressDialog.dismiss();
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * Shows the load-more footer only when the total exceeds allowAmount: 10 rows hides it, 11
     * shows it; calling this before the view exists throws.
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);// 显示FooterView
        } else
            mInfoList.setPullLoadEnable(false);// 不显示FooterView
    }

    @Override
    public void onRefresh() {
        // The reload waits REFRESH_TIME and is carried out by the REFRESH branch of mHandler.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        LogUtils.logi("mTotalCount ="+mTotalCount+"  mCurPage = "+mCurPage);
        // Pages hold 10 rows, so the page count is total/10 when it divides evenly and total/10+1
        // otherwise; 25 rows gives 3 pages, and from page 3 the increment to 4 is undone and the
        // last-page toast shown.
        mCurPage++;
        if (mTotalCount % 10 == 0) {//整除
            if (mTotalCount / 10 >= mCurPage) {
                getInfoListData(mCurPage);
            } else {
                mCurPage--;
                mInfoList.stopLoadMore();
                Toast.makeText(getActivity(), R.string.toast_lastpage,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mTotalCount / 10 + 1 >= mCurPage) {
                getInfoListData(mCurPage);
            } else {
                mCurPage--;
                mInfoList.stopLoadMore();
                Toast.makeText(getActivity(), R.string.toast_lastpage,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and refresh so they do not run after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Makes any in-flight callback fail the sequence check, and cancels requests tagged with
        // this fragment.
        mRequestSeq++;
        OkHttpUtils.getInstance().cancelTag(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void refreshData() {
        // Reloads page 1 with replacement at once, without the delay or the activity call made by
        // onRefresh.
        isPullRefresh = true;
        mCurPage = 1;
        getInfoListData(mCurPage);
    }

    public void searchKeyword(String keyword){
        // A new keyword restarts paging from page 1 and replaces the current rows with the
        // filtered results.
        mKeyWord = keyword;
        isPullRefresh = true;
        mCurPage = 1;
        getInfoListData(mCurPage);
    }

}
