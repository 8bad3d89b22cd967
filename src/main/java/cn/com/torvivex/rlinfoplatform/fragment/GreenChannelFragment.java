/*
 * Shows a paged list of green-channel entries fetched by HTTP GET, with pull-to-refresh and
 * tap-to-load-more in an XListView. onCreate builds the progress dialog and both adapters and
 * requests page 1 before any view exists. onCreateView then attaches whichever adapter matches the
 * last response and re-feeds keepDataList, so a recreated view keeps the rows already loaded. The
 * getInfoListData callback either replaces keepDataList (refresh) or appends to it (next page),
 * and swaps between the no-data and list adapters. A refresh reaches the request through mHandler
 * after a delay, while loadMore works out the page count from mTotalCount at 10 rows per page.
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

public class GreenChannelFragment extends Fragment implements XListView.IXListViewListener {
    private XListView mInfoList;
    private String mParmas;
    private String path;
    private List<GreenChannelBean> mGreenChannel;
    private GreenChannelAdapter mGreenChannelAdapter;
    private NoDataAdapter mNoDataadapter;
    /**
     * Page last requested, starting at 1; it is stepped back when a page request fails or runs
     * past the last page.
     */
    private int mCurPage = 1;
    /**
     * True from a refresh until its response or error arrives; it decides whether a response
     * replaces the rows or is appended to them.
     */
    private boolean isPullRefresh = false;
    private final int STOP_LOADING = 5001;
    private Dialog progressDialog;
    private int mTotalCount;
    /**
     * Gates the STOP_LOADING branch of mHandler: the request is cancelled and loading stopped only
     * while this is true.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;
    /**
     * Pull-load is enabled only when the total exceeds this, so 11 rows turn it on and 10 leave it
     * off.
     */
    private int allowAmount = 10;
    private String formatTime;
    /**
     * Result of the last response, read by onCreateView to pick the adapter for a new view.
     */
    private boolean isNoData = false;
    /**
     * Stays true until the first non-empty response, which then attaches the list adapter once.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * True while the no-data adapter is attached to mInfoList.
     */
    private boolean isNoDataAdapter = false;
    /**
     * Every row loaded so far across pages; it is the list the adapter is given and the one
     * restored into a recreated view.
     */
    private List<GreenChannelBean> keepDataList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>();
        mGreenChannelAdapter = new GreenChannelAdapter();
        mNoDataadapter = new NoDataAdapter();
        // The first page is requested here, before onCreateView has inflated mInfoList.
        getInfoListData(1);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // Picks the adapter that matches the last response, so a rebuilt view shows the same empty
        // or filled state.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(mGreenChannelAdapter);
        }
        // Load-more stays off until setIsPullLoadEnable decides from mTotalCount, either below or
        // after a response.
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
                LogUtils.logi("点击的绿色通道位置是:" + position);
                // Position 0 is ignored and data rows are shifted by one, so position 3 maps to
                // adapter item 2. Positions past the adapter count fall through to loadMore.
                if (position == 0) {
                    return;
                }
                if (position <= mGreenChannelAdapter.getCount()) {
                    GreenChannelBean greenChannelBean = mGreenChannelAdapter.getItem(position - 1);
                    greenChannelBean.getInfoType();
                    String interlocution = "最新消息";
                    Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                    intent.putExtra("url", greenChannelBean.getURL());
                    intent.putExtra("title", interlocution);
                    startActivity(intent);
                    AddReadRecord.addRecord(getContext(), greenChannelBean.getID(), "");
                } else {
                    //点击的是加载图标
                    loadMore();
                }

            }
        });
        // Hands the already loaded rows back to the adapter and re-applies the pull-load rule.
        // This needs mInfoList, which exists only from here on.
        if (keepDataList != null) {
            mGreenChannelAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }
    private void getInfoListData(final int cur_page) {
        // Fills the query template with the user ID, the department ID and the page number.
        mParmas = String.format(RLIapi.GREEN_CHANNEL_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page);
        path = RLIapi.HOST_PORT.concat("/Api/GreenChannel/GetInfoList").concat(mParmas);
        LogUtils.logi("path =" + path);
        // The dialog is shown only if it is not already up, since onRefresh shows it before the
        // delayed request.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("===", "错误信息是 ： " + e.toString());
                        stopLoading();
                        // A failed refresh just clears its flag. A failed page steps mCurPage back
                        // so the next load-more retries that page: a failed page 3 leaves mCurPage
                        // at 2.
                        if (isPullRefresh) {
                            isPullRefresh = false;
                        } else if (cur_page > 1) {
                            mCurPage = cur_page - 1;
                        }
                        // getContext is null once the fragment is detached, so the toast is
                        // skipped then.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                        if (infoPublicListBean.getInfoPublics() == null) {
                            stopLoading();
                        }
                        JSONObject object = JSONObject.parseObject(response);
                        boolean isSuccess = object.getBoolean("IsSuccess");
                        // TotalCount is stored before IsSuccess is checked; loadMore and
                        // setIsPullLoadEnable both rely on it.
                        mTotalCount = object.getInteger("TotalCount");
                        if (isSuccess) {
                            JSONArray infoPublics = object.getJSONArray("GreenChannels");
                            // An empty array switches the list to the no-data adapter. Load-more
                            // is still re-evaluated below.
                            if (infoPublics.size() == 0) {
                                stopLoading();
                                isNoData = true;
                                isPullRefresh = false;
                                // The adapter is swapped whenever the no-data view is not shown yet.
                                // isNoDataAdapter records the swap so a later non-empty response
                                // switches back.
                                if (!isNoDataAdapter) {
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                }
                                isNoDataAdapter = true;
                            } else {
                                //之前是没数据，现在有数据了。
                                if (isNoDataAdapter) {
                                    mInfoList.setAdapter(mGreenChannelAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData = false;

                                // Covers the first non-empty response, when neither adapter swap
                                // has happened yet.
                                if (isFirstSetAdapter) {
                                    mInfoList.setAdapter(mGreenChannelAdapter);
                                    isFirstSetAdapter = false;
                                }
                                mGreenChannel = JSON.parseArray(infoPublics.toString(), GreenChannelBean.class);
                                if (mGreenChannelAdapter != null) {
                                    // A refresh replaces all rows. keepDataList becomes the new
                                    // page, the page counter returns to 1 and the shown refresh
                                    // time is updated.
                                    if (isPullRefresh) {
                                        mGreenChannelAdapter.setData(mGreenChannel);
                                        keepDataList.clear();
                                        String string = mGreenChannel.toString();
                                        LogUtils.logi("string =" + string);
                                        keepDataList = mGreenChannel;
                                        mCurPage = 1;
                                        isPullRefresh = false;
                                        formatTime = TimeUitls.getTime().getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        // A later page is appended, and the whole accumulated list
                                        // is passed to the adapter again.
                                        keepDataList.addAll(mGreenChannel);
                                        mGreenChannelAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Runs for both empty and non-empty successful responses.
                            setIsPullLoadEnable(mTotalCount);
                        } else {
                            stopLoading();
                            isPullRefresh = false;
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Dismisses the dialog and ends both the refresh and the load-more indicators. The null check
     * covers responses that arrive before onCreateView.
     */
    private void stopLoading() {
        progressDialog.dismiss();
        //恢复加载状态
        if (mInfoList != null) {
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    /**
     * Throws if called before onCreateView has set mInfoList. A total of 25 enables pull-load and
     * a total of 10 disables it.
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
        //设置下拉刷新，请求网络数据
        progressDialog.show();
        // The refresh request is delayed by REFRESH_TIME ms; the REFRESH branch of mHandler sets
        // the refresh flag and page 1.
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);

    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
    /**
     * Advances the page, then checks it against ceil(mTotalCount/10). With 23 rows, 23/10+1 = 3,
     * so pages up to 3 load; a step to page 4 is undone and the last-page toast shows. With 20
     * rows only 2 pages exist.
     */
    private void loadMore() {
        mCurPage++;
        // 每页10条，根据总条数判断是否还有下一页
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getInfoListData(mCurPage);
        } else {  //  数据加载完毕，还原
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * STOP_LOADING cancels the HttpRequest tagged "request_tag" and stops loading while isStopLoad
     * is set. REFRESH starts a page-1 request in refresh mode.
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
    public void onDestroy() {
        super.onDestroy();
        // Pending STOP_LOADING and REFRESH messages are removed here, and the dialog is closed.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        progressDialog.dismiss();
    }
}
