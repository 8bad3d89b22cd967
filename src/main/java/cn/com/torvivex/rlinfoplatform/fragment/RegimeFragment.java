/*
 * Shows a paged list of items fetched as JSON from the server's party member list endpoint, with
 * pull-to-refresh and load-more driven by the XListView callbacks. Every fetch goes through
 * getInfoListData, which shows a progress dialog, sends a tagged Volley request and arms a
 * five-second timeout message on mHandler; the response callback, or failing that the timeout,
 * then ends the load through stopLoading. Fetched pages build up in keepDataList, which outlives
 * the view so onCreateView can refill the adapter. mCurPage, mTotalCount and isPullRefresh decide
 * whether a response replaces or extends that list, and tapping a row opens its URL in
 * HybridWebViewActivity and records the read.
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
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.PartyMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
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
 * Implements IXListViewListener so the list's pull-down and footer gestures call onRefresh and
 * onLoadMore.
 */
public class RegimeFragment extends Fragment implements XListView.IXListViewListener {
    private PartyMemberAdapter partyMemberAdapter;
    /**
     * 1-based number of the last requested page; loadMore advances it before requesting and rolls
     * it back when the page is past the end or the request times out.
     */
    private int mCurPage = 1;
    /**
     * Set just before a refresh request so its response replaces the list instead of appending;
     * cleared by stopLoading and after the replacement.
     */
    private boolean isPullRefresh = false;
    private final int STOP_LOADING = 5001;
    /**
     * True while a request is outstanding; set before sending and cleared by any response, so the
     * delayed STOP_LOADING message acts only on a request that got no response within
     * CHECK_CONNECT_TIME.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5 * 1000;
    private Dialog progressDialog;
    private String path;
    /**
     * Total item count reported by the server in TotalCount, used to enable the footer and to find
     * the last page in loadMore.
     */
    private int mTotalCount;
    private XListView mInfoList;
    private List<InfoPublicBean> mPartyMenberData;
    protected int REFRESH = 5002;
    // 刷新所需要的事件,默认为1秒
    protected int REFRESH_TIME = 1000;
    /**
     * Footer threshold: load-more is offered only when the total exceeds one page of 10 items.
     */
    private int allowAmount = 10;
    /**
     * Label for the last completed pull refresh; null until one completes, in which case
     * onCreateView shows a fixed placeholder.
     */
    private String formatTime;
    /**
     * Whether the last successful response had an empty list; onCreateView reads it to choose the
     * adapter for a recreated list.
     */
    private boolean isNoData = false;
    private NoDataAdapter mNoDataadapter;
    /**
     * Lets only the first response attach an adapter to the list.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * Records that the empty-data adapter is attached, so a later non-empty response swaps the
     * list adapter back.
     */
    private boolean isNoDataAdapter = false;
    /**
     * Every item received since the last refresh, kept in the fragment rather than the view so a
     * recreated view refills the adapter without refetching.
     */
    private List<InfoPublicBean> keepDataList;
    private String mParmas;

    /**
     * Runs on the main thread and serves two delayed messages: STOP_LOADING as the request timeout
     * and REFRESH as the delayed start of a pull refresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    // The timed-out page was never loaded, so the counter steps back and the next
                    // load-more asks for it again; page 1 stays at 1.
                    if (mCurPage > 1) {
                        mCurPage--;
                    }
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                // A refresh always restarts from page 1 and marks the response to replace
                // keepDataList.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }

        ;
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, because getInfoListData shows it and the first request
        // below starts before any view exists.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) (progressDialog.findViewById(R.id.id_tv_loadingmsg))).setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>();

        partyMemberAdapter = new PartyMemberAdapter();
        mNoDataadapter = new NoDataAdapter();
        // Requesting page 1 in onCreate fetches it once per fragment instance, not each time the
        // view is recreated.
        getInfoListData(1);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_party_member, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_party_menber);
        // A recreated view gets the adapter matching the last response, since the response handler
        // attaches adapters only on first use or on a switch.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(partyMemberAdapter);

        }
        // The footer starts disabled; setIsPullLoadEnable below turns it on once mTotalCount
        // exceeds one page.
        mInfoList.setPullLoadEnable(false);
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);

        }
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the list header, so data rows start at position 1 and map to
                // adapter index position - 1; a position past the adapter's count is the footer,
                // e.g. position 11 with 10 rows, whose tap loads the next page.
                if (position != 0) {
                    if (position <= partyMemberAdapter.getCount()) {
                        InfoPublicBean infoPublicBean = partyMemberAdapter.getItem(position - 1);
                        String infoType = infoPublicBean.getInfoType();
                        if ("DecisionInfo".equals(infoType)) {

                        } else if ("Wealth".equals(infoType)) {

                        } else if ("Village".equals(infoType)) {

                        } else if ("Society".equals(infoType)) {
                        }
                        Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                        intent.putExtra("title", "三会一课");
                        intent.putExtra("url", infoPublicBean.getURL());
                        startActivity(intent);
                        // Records the read for this item's ID after the web view is started.
                        AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), "3-2");

                    } else {
                        loadMore();
                    }

                }
            }
        });
        // keepDataList is always non-null after onCreate, so a recreated view gets back both the
        // kept rows and the footer state.
        if (keepDataList != null) {
            partyMemberAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }

        return rootView;
    }

    private void getInfoListData(int cur_page) {
        // Fills RLIapi.PARTY_MEMBER_PARAMS with the user ID, the 1-based page and the fixed
        // "Branch" value, then appends it to the list endpoint path.
        mParmas = String.format(RLIapi.PARTY_MEMBER_PARAMS, MyConfig.appUserID, cur_page, "Branch");
        path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetPartyMemberList").concat(mParmas);
        LogUtils.logi("path =" + path);
        // Avoids showing the dialog twice when onRefresh has already shown it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        JsonObjectRequest request = new JsonObjectRequest(path,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any response, even a failed one, disarms the pending timeout message.
                        isStopLoad = false;
                        InfoPublicListBean infoPublicListBean = JSON.parseObject(response.toString(), InfoPublicListBean.class);
                        if (infoPublicListBean.getInfoPublics() == null) {
                            Toast.makeText(getActivity(), R.string.toast_nodata, Toast.LENGTH_SHORT).show();
                            stopLoading();
                        }
                        try {
                            boolean isSuccess = response.getBoolean("IsSuccess");
                            // TotalCount is read before IsSuccess is checked, so it updates even
                            // on a failed result.
                            mTotalCount = response.getInt("TotalCount");
                            if (isSuccess) {
                                JSONArray infoPublics = response.getJSONArray("InfoPublics");
                                if (infoPublics.length() == 0) { // 没有数据
                                    stopLoading();
                                    isNoData = true;
                                    // Later empty responses skip this and only set
                                    // isNoDataAdapter.
                                    if (isFirstSetAdapter) {
                                        mInfoList.setAdapter(mNoDataadapter);
                                        isFirstSetAdapter = false;
                                    }
                                    isNoDataAdapter = true;
                                } else { // 有数据

                                    if (isNoDataAdapter) { // 如果上一次刷新后的结果为没有数据时，此处应该再次setAdapter
                                        mInfoList.setAdapter(partyMemberAdapter);
                                        isNoDataAdapter = false;
                                    }
                                    isNoData = false;
                                    if (isFirstSetAdapter) {
                                        mInfoList.setAdapter(partyMemberAdapter);
                                        isFirstSetAdapter = false;
                                    }
                                    mPartyMenberData = JSON.parseArray(infoPublics.toString(), InfoPublicBean.class);
                                    if (null != partyMemberAdapter) {
                                        if (isPullRefresh) { // 如果进行了下拉刷新则清空之前的数据重新设置


                                            // A refresh replaces both the adapter data and
                                            // keepDataList, so later pages append to the refreshed
                                            // first page.
                                            partyMemberAdapter.setData(mPartyMenberData);

                                            keepDataList.clear();
                                            keepDataList.addAll(mPartyMenberData);

                                            mCurPage = 1;
                                            isPullRefresh = false;
                                            formatTime = TimeUitls.getTime().getFormatTime();
                                            stopLoading();
                                            mInfoList.setRefreshTime(formatTime);
                                        } else { // 如果下拉刷新到底部

                                            // Load-more appends the new page to everything kept so
                                            // far and hands the whole list to the adapter; after
                                            // two pages of 10 items, keepDataList holds 20.
                                            keepDataList.addAll(mPartyMenberData);
                                            partyMemberAdapter.setData(keepDataList);
                                            stopLoading();
                                        }
                                    }
                                }


                                // 即使是进行的下拉刷新的操作，也应该根据返回的条目是否大于10条来决定是否显示上拉加载的Footer
                                setIsPullLoadEnable(mTotalCount);
                            } else { // 如果返回的IsSusccess为false
                                stopLoading();
                                Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopLoading();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs; isStopLoad stays true, so the STOP_LOADING message five
                        // seconds after sending closes the dialog, shows the timeout toast and
                        // rolls the page back.
                        Log.e("===", "错误信息是 ： " + error.getMessage());
                    }
                });
        // The tag lets the timeout and onDestroy cancel this request through HttpRequest.
        request.setTag("request_tag");
        isStopLoad = true;
        HttpRequest.getInstance(getActivity()).sendReqeust(request);
        // Removing any earlier timeout first keeps exactly one pending, timed from this request,
        // so a previous request's timer cannot cut this one short.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, CHECK_CONNECT_TIME);

    }

    /**
     * Ends every loading indicator: the dialog, the refresh header and the footer; the null check
     * covers a response that arrives while no list view exists.
     */
    private void stopLoading() {
        progressDialog.dismiss();
        isPullRefresh = false;

        if (mInfoList != null) {
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    /**
     * Throws if the list view has not been created; shows the load-more footer only when
     * item_count exceeds allowAmount, so 11 enables it and 10 disables it.
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象," +
                    "请通过initListAndDialog()初始化XListView的对象");
        }
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The dialog shows at once, but the request starts only after REFRESH_TIME, through the
        // REFRESH message.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Advances the page and requests it only if it lies within ceil(mTotalCount / 10); with 23
     * items there are 3 pages, so page 3 is fetched and page 4 is rolled back with a last-page
     * toast, while with 20 items page 3 is rolled back.
     */
    private void loadMore() {
        mCurPage++;
        if (mTotalCount % 10 != 0 && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && ((mTotalCount / 10) >= mCurPage)) {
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
        // Stops a pending timeout or refresh from touching a destroyed fragment.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Cancels any request still in flight under the shared tag.
        HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
        progressDialog.dismiss();
    }
}
