/*
 * Shows a paged list of "TwoLearn" party-member items fetched from the server, with
 * pull-to-refresh, load-more and a fallback adapter when the server returns no items.
 * getInfoListData builds the request URL for one page, shows a progress dialog and arms a 5-second
 * timeout message on mHandler; the Volley response either replaces the list (pull refresh) or
 * appends a page to keepDataList, then stops the loading indicators. The response callback and the
 * timeout handler share isStopLoad, mCurPage and isPullRefresh, so whichever runs first decides
 * how the request ends. onRefresh and loadMore/onLoadMore are the user-facing entry points that
 * feed page numbers into getInfoListData.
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
import cn.com.torvivex.rlinfoplatform.utils.PageUtils;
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

public class StudyAndWorkFragment extends Fragment implements XListView.IXListViewListener {

    private XListView mInfoList;
    /**
     * Holds only the page parsed from the latest response; the accumulated list shown to the user
     * is keepDataList.
     */
    private List<InfoPublicBean> mPartyMenberData;
    private PartyMemberAdapter partyMemberAdapter;
    private NoDataAdapter mNoDataadapter; //无数据提示
    private Dialog progressDialog;
    private String mParmas;
    private String path;
    /**
     * Server-reported total across all pages, used both for the load-more page limit and for
     * enabling pull-up loading.
     */
    private int mTotalCount;
    /**
     * One-based page number of the last requested page; loadMore advances it before the request
     * and the failure paths revert it through PageUtils.
     */
    private int mCurPage = 1;
    /**
     * Set by the REFRESH message and cleared by every response or timeout path, so it marks a
     * single in-flight refresh request.
     */
    private boolean isPullRefresh = false;
    private final int STOP_LOADING = 5001;
    /**
     * True from sending a request until its response arrives; the timeout handler only acts while
     * it is still true.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5*1000;
    /**
     * Keeps every item loaded so far, so onCreateView can refill the adapter when the view is
     * rebuilt while the fragment lives on.
     */
    private List<InfoPublicBean> keepDataList;
    protected int REFRESH = 5002;
    protected int REFRESH_TIME = 1000;
    /**
     * Threshold compared with mTotalCount: a total of 10 keeps pull-up loading off, while 11 turns
     * it on.
     */
    private int allowAmount = 10;
    private boolean isNoData = false;
    /**
     * Lets the first successful response install an adapter, whichever of the two applies.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * Records that the empty-data adapter is attached, so a later non-empty response swaps the
     * item adapter back in.
     */
    private boolean isNoDataAdapter = false;
    /**
     * Last refresh time text; kept as a field so a recreated view shows it again in the list
     * header.
     */
    private String formatTime ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);

        keepDataList = new ArrayList<>();
        partyMemberAdapter = new PartyMemberAdapter();
        mNoDataadapter = new NoDataAdapter();
        // Starts fetching page 1 before any view exists, so the first response may arrive before
        // or after onCreateView.
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_party_member, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_party_menber);
        // Restores whichever adapter the last response chose, so a rebuilt view shows the same
        // empty or filled state.
        if(isNoData){
            mInfoList.setAdapter(mNoDataadapter);
        }else{
            mInfoList.setAdapter(partyMemberAdapter);
        }
        // Pull-up loading starts off and is turned on only by setIsPullLoadEnable once a total
        // count is known.
        mInfoList.setPullLoadEnable(false);
        LogUtils.logi("formatTime ="+formatTime);
        if(formatTime == null){
            mInfoList.setRefreshTime("您还未刷新过");
        }else{
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and item positions are shifted down by one to index the
                // adapter, so position 1 opens item 0.
                if(position != 0){
                    if(position<=partyMemberAdapter.getCount()) {

                        InfoPublicBean infoPublicBean = partyMemberAdapter.getItem(position - 1);
                        infoPublicBean.getInfoType();
                        Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                        intent.putExtra("title", "两学一做");
                        intent.putExtra("url", infoPublicBean.getURL());
                        startActivity(intent);

                        // Logs the item as read under the category string "3-1" after the web view
                        // activity is started.
                        AddReadRecord.addRecord(getContext(),infoPublicBean.getID(),"3-1");
                    }else{

                        // A click past the last item is treated as a request for the next page.
                        loadMore();
                    }
                }
            }

        });
        // Reapplies the kept items and the load-more switch to the new list view.
        if(keepDataList!=null){
            LogUtils.logi("mTotalCount ="+mTotalCount);
            partyMemberAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }

    /**
     * cur_page is the one-based page to request; the caller must already have set mCurPage and
     * isPullRefresh to match.
     */
    private void getInfoListData(final int cur_page){

        // The user id, page number and category are filled into the API parameter template, then
        // appended to the fixed endpoint path.
        mParmas = String.format(RLIapi.PARTY_MEMBER_PARAMS, MyConfig.appUserID,cur_page,"TwoLearn");
        path = RLIapi.HOST_PORT
                .concat("/Api/PartyMember/GetPartyMemberList")
                .concat(mParmas);
        LogUtils.logi("path =" + path);
        // Avoids calling show twice when onRefresh has already shown the dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing this first stops the pending timeout from also reporting a failure for
                // this request.
                isStopLoad = false;
                InfoPublicListBean infoPublicListBean = JSON.parseObject(response.toString(),InfoPublicListBean.class);
                // A missing InfoPublics list only produces a toast here; the JSON reads below
                // still run and are covered by the JSONException catch.
                if(infoPublicListBean.getInfoPublics()==null){
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),R.string.toast_nodata,Toast.LENGTH_SHORT).show();
                    }
                    stopLoading();
                }

                try {
                    boolean isSuccess = response.getBoolean("IsSuccess");
                    // TotalCount is read before the success check, so even a failed response
                    // updates the page limit.
                    mTotalCount = response.getInt("TotalCount");
                    if (isSuccess) {
                        JSONArray array = response.getJSONArray("InfoPublics");
                        if(array.length() == 0){
                            stopLoading();
                            isNoData = true;
                            // The first response or a pull refresh installs the empty-data adapter,
                            // and a refresh also drops the kept items.
                            if(isFirstSetAdapter || isPullRefresh){
                                mInfoList.setAdapter(mNoDataadapter);
                                isFirstSetAdapter = false;
                                isNoDataAdapter = true;
                            }
                            if(isPullRefresh){
                                keepDataList.clear();
                                partyMemberAdapter.setData(keepDataList);
                                isPullRefresh = false;
                            }
                        }else{
                            // Switches back from the empty-data adapter once items arrive again.
                            if(isNoDataAdapter){
                                mInfoList.setAdapter(partyMemberAdapter);
                                isNoDataAdapter = false;
                            }
                            isNoData =false;
                            if(isFirstSetAdapter){
                                mInfoList.setAdapter(partyMemberAdapter);
                                isFirstSetAdapter = false;
                            }
                            mPartyMenberData = JSON.parseArray(array.toString(), InfoPublicBean.class);
                            if (partyMemberAdapter != null) {
                                // A refresh replaces the kept items with page 1 and stamps the
                                // refresh time; a load-more response appends its page to
                                // keepDataList and rebinds the whole list.
                                if (isPullRefresh) {
                                    partyMemberAdapter.setData(mPartyMenberData);
                                    keepDataList.clear();
                                    keepDataList.addAll(mPartyMenberData);
                                    mCurPage = 1;
                                    isPullRefresh = false;
                                    formatTime = TimeUitls.getTime().getFormatTime();
                                    stopLoading();
                                    mInfoList.setRefreshTime(formatTime);
                                } else {
                                    keepDataList.addAll(mPartyMenberData);
                                    partyMemberAdapter.setData(keepDataList);
                                    stopLoading();
                                }
                            }
                        }
                        // Re-evaluates pull-up loading against the new total after either the
                        // empty or the non-empty branch.
                        setIsPullLoadEnable(mTotalCount);
                    } else {
                        // On IsSuccess false the page counter is corrected from the refresh flag,
                        // the current page and the number of kept items before the flag is
                        // cleared.
                        mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                        isPullRefresh = false;
                        stopLoading();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; isStopLoad stays true, so the 5-second timeout
                // later dismisses the dialog and cancels the request.
                Log.e("===", "错误信息是 ： "+error.getMessage());
            }
        });
        // The tag lets the timeout handler cancel this request by name.
        request.setTag("request_tag");
        isStopLoad = true;
        HttpRequest.getInstance(getActivity()).sendReqeust(request);
        //发取延时消息
        mHandler.removeMessages(STOP_LOADING);
        // Removing any earlier timeout first keeps one timeout pending per request; it fires after
        // CHECK_CONNECT_TIME, 5000 ms.
        mHandler.sendEmptyMessageDelayed(STOP_LOADING,CHECK_CONNECT_TIME);
    }


    /**
     * @desc 停止下加加载,刷新动画,关闭加载动画
     */
    private void stopLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }
    /**
     * 设置listView的Item条目小于多少是否允许上拉加载
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        // The argument is the server total, not the number of shown items, so a total of 23
        // enables pull-up loading even when only 10 are on screen.
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }
    /**
     * Runs the timeout check and the delayed refresh on the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == STOP_LOADING){
                // Reached only when no response has arrived within 5 seconds of the last request
                // being sent.
                if(isStopLoad){
                    Toast.makeText(getActivity(),R.string.toast_con_timeout,Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                    isPullRefresh = false;
                    stopLoading();
                }

            }else if(msg.what == REFRESH){
                // Starting the refresh here, after the delay from onRefresh, resets paging to page
                // 1 and marks the response as a replacement.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }

        }
    };

    @Override
    public void onRefresh() {

        progressDialog.show();
        // Delays the actual request by REFRESH_TIME, 1000 ms, so the refresh animation is visible
        // first.
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
    /**
     * Pages hold 10 items, so the last page is ceil(mTotalCount / 10): with 23 items, page 3 is
     * requested but page 4 is refused and the counter returns to 3; with 20 items page 3 is
     * refused.
     */
    private void loadMore(){
        LogUtils.logi("mTotalCount =" + mTotalCount+"  mCurPage = "+mCurPage);
        // The counter is advanced before the range check, so the rejected branch must undo it.
        mCurPage++;
        if(mTotalCount % 10 != 0 &&(mTotalCount/10)+1 >= mCurPage){
            getInfoListData(mCurPage);
        }else if(mTotalCount % 10 == 0 && mTotalCount/10 >= mCurPage){
            getInfoListData(mCurPage);
        }else {
            mCurPage --;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout or refresh so it does not run against a destroyed fragment.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        // Dismisses the dialog so it does not stay attached to the activity after the fragment is
        // gone.
        progressDialog.dismiss();
    }
}
