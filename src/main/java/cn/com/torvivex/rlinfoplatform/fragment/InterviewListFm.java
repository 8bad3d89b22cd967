/*
 * Shows the paged list of interview records for the householder of the hosting MassesInfoActivity,
 * and opens an editor or a result screen when a row is tapped. getIntweviewListData builds the URL
 * for one page and sends an async GET. onResponse parses the JSON with fastjson and then either
 * swaps in NoDataAdapter or puts rows into keepDataList, which feeds InterviewListAdapter. Pull
 * refresh and refreshInterviewList reset the page to 1 and set isPullRefresh, so the next response
 * replaces the rows instead of appending to them. mHandler carries the delayed refresh and a
 * 5-second timeout check, which shares the isStopLoad flag with the request callback.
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
import cn.com.torvivex.rlinfoplatform.activity.EditFeedbackActivity;
import cn.com.torvivex.rlinfoplatform.activity.InterviewResultActivity;
import cn.com.torvivex.rlinfoplatform.activity.MassesInfoActivity;
import cn.com.torvivex.rlinfoplatform.adapter.InterviewListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.beans.InterviewBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InterviewListFm extends Fragment implements XListView.IXListViewListener {
  /**
   * 1-based index of the page last requested; loadMore advances it before requesting and steps it
   * back when the request fails or the page is past the end.
   */
  private int mCurPage = 1;
  private XListView          mInfoList;
  /**
   * Rows of the most recent non-empty page returned by the server.
   */
  private List<InterviewBean> mInfoPublicData;
  private String             mParmas;
  private String             path;
  private Dialog             progressDialog ;
  /**
   * When true, the next successful response replaces the rows and records the refresh time, then
   * resets this flag; otherwise rows are appended.
   */
  private boolean isPullRefresh = false ;

  /**
   * Rows accumulated over all loaded pages; it outlives the view, so onCreateView hands it back to
   * the adapter after the view is rebuilt.
   */
  private List<InterviewBean> keepDataList;
  private InterviewListAdapter interviewListAdapter;
  /**
   * Total record count from the last response; it decides both whether pull-up loading is enabled
   * and which page is the last.
   */
  private int mTotalCount;
  /**
   * Time of the last successful pull refresh, null until one succeeds; used as the list's refresh
   * label.
   */
  private String formatTime;
  private final int STOP_LOADING = 5001;
  /**
   * True while a request is outstanding; onResponse clears it so the pending STOP_LOADING message
   * does nothing.
   */
  private boolean isStopLoad = true ;
  private final int CHECK_CONNECT_TIME = 5000;
  protected int REFRESH = 5002;
  protected int REFRESH_TIME = 1000;
  /**
   * Pull-up loading is enabled only when the total exceeds this; a total of 10 disables it and 11
   * enables it.
   */
  private int allowAmount = 10;
  private NoDataAdapter mNoDataadapter;
  /**
   * Whether the last successful response was empty; a rebuilt view uses it to pick NoDataAdapter.
   */
  private boolean isNoData = false ;
  private boolean isFirstSetAdapter = true ;
  /**
   * True while NoDataAdapter is on the list, so that a later non-empty response switches back to
   * InterviewListAdapter.
   */
  private boolean isNoDataAdapter = false ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.logi("村务OnCreat");
    // The dialog is built here rather than with the view because the first request, which shows
    // it, is started at the end of onCreate.
    progressDialog = new Dialog(getActivity() , R.style.progress_dialog) ;
    progressDialog.setContentView(R.layout.dialog);
    progressDialog.setCancelable(true);
    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
    msg.setText(R.string.pg_dialog_title);
    keepDataList = new ArrayList<>();
    interviewListAdapter = new InterviewListAdapter();
    mNoDataadapter = new NoDataAdapter();


    // Page 1 is requested once per fragment instance, not on each view rebuild; a rebuilt view
    // reuses keepDataList instead.
    getIntweviewListData(1);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.fragment_interview_list, container, false);

    mInfoList = (XListView) rootView.findViewById(R.id.lv_interview_list);

    // The view can be recreated after data has loaded, so the adapter follows the last known
    // result rather than always starting with the row adapter.
    if (isNoData){
      LogUtils.logi("没有数据 :" + isNoData);
      mInfoList.setAdapter(mNoDataadapter);
    }else {
      mInfoList.setAdapter(interviewListAdapter);
    }
    mInfoList.setPullLoadEnable(false);
    if (formatTime == null){
    mInfoList.setRefreshTime("您还未刷新过");
    }else {
      mInfoList.setRefreshTime(formatTime);
    }
    mInfoList.setXListViewListener(this);
    mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and rows are offset by one, so row index is position - 1;
                // a position past the adapter's count (count 10, position 11) is the entry after
                // the last row and loads the next page.
                if (position != 0 && position <= interviewListAdapter.getCount()){
                    InterviewBean item = interviewListAdapter.getItem(position - 1);
                    String interviewID = item.getID();
                    // An unfinished interview (isFinish 0) opens the feedback editor with request
                    // code 151; any other value opens the read-only result. Both require the host
                    // to be MassesInfoActivity, and both add a read record of type "4".
                    if (item.getIsFinish() == 0){
                        Intent intent = new Intent(getActivity() , EditFeedbackActivity.class);
                        intent.putExtra("InterviewID", interviewID);
                        intent.putExtra("householderID", ((MassesInfoActivity) getActivity()).getHouseholderID());
                        intent.putExtra("SelectNum", 2);
                        startActivityForResult(intent, 151);
                    }else {
                        Intent intent = new Intent(getActivity(), InterviewResultActivity.class);
                        intent.putExtra("InterviewID", interviewID);
                        intent.putExtra("householderID", ((MassesInfoActivity) getActivity()).getHouseholderID());
                        startActivity(intent);
                    }
                    AddReadRecord.addRecord(getContext(), interviewID, "4");
                }else if (position > interviewListAdapter.getCount()){
                    loadMore();
                }

            }
         });
    // Restores the kept rows and re-applies the pull-load state from the last known total.
    if (keepDataList != null){
      interviewListAdapter.setData(keepDataList);
      setIsPullLoadEnable(mTotalCount);
    }
    LogUtils.logi("mTotalCount ="+mTotalCount + "   mCurPage ="+ mCurPage);

    return rootView;
  }

  /**
   * Public entry for reloading from page 1. It starts the request immediately, unlike onRefresh,
   * which waits REFRESH_TIME first.
   */
  public void refreshInterviewList(){
    isPullRefresh = true ;
    mCurPage = 1 ;
    getIntweviewListData(mCurPage);
  }

  /**
   * Does nothing while detached, since the householder ID comes from the activity. isMember is
   * fixed at 1; page 2 ends the URL with "currentPageIndex=2".
   */
  private void getIntweviewListData(final int cur_page) {
    MassesInfoActivity activity = (MassesInfoActivity) getActivity();
    if (activity != null) {
      String householderID = activity.getHouseholderID() ;
      mParmas =
              String.format("?householderAppUserID=%s&isMember=%d&currentPageIndex=%d", householderID,
                      1, cur_page);
      path = RLIapi.HOST_PORT.concat("/Api/MemberContract/GetInterviewInfoList").concat(mParmas);
      LogUtils.logi("path =" + path);
      // The dialog may already be showing from onRefresh.
      if (!progressDialog.isShowing()){
        progressDialog.show();
      }
      OkHttpUtils.get()
              .url(path)
              .build()
              .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                  // Rolls back only if this page is still current and past the first, so a stale
                  // failure cannot undo a newer advance; if a request for page 3 fails, mCurPage
                  // returns to 2.
                  if (cur_page > 1 && cur_page == mCurPage){
                    mCurPage-- ;
                  }
                }

                @Override
                public void onResponse(String response, int id) {
                  isStopLoad = false ;
                  InterviewListBean interviewListBean = JSON.parseObject(response, InterviewListBean.class);
                  LogUtils.logi("interviewListBean =" + interviewListBean.toString());
                  boolean isSuccess = interviewListBean.isSuccess();
                  // The total is taken even from an unsuccessful response.
                  mTotalCount  = interviewListBean.getTotalCount();
                  if (isSuccess){
                    List<InterviewBean> interviewSituationList = interviewListBean.getInterviewSituationList();
                    // A missing list is treated as an empty page.
                    if (interviewSituationList == null){
                      interviewSituationList = new ArrayList<>() ;
                    }

                    if (interviewSituationList.size()==0){
                      stopLoading();
                      isNoData  = true ;
                      // The empty view replaces the rows only on the first response or a refresh;
                      // an empty page during load-more leaves the shown rows alone.
                      if (isFirstSetAdapter || isPullRefresh){
                        mInfoList.setAdapter(mNoDataadapter);
                        isFirstSetAdapter = false;
                        isNoDataAdapter = true ;
                      }
                      // A refresh that returns nothing also clears the kept rows, so they don't
                      // come back when the view is rebuilt.
                      if (isPullRefresh){
                        keepDataList.clear();
                        interviewListAdapter.setData(keepDataList);
                        isPullRefresh = false ;
                      }
                    }else{
                      if (isNoDataAdapter){
                        mInfoList.setAdapter(interviewListAdapter);
                        isNoDataAdapter = false ;
                      }
                      isNoData  = false ;
                      if (isFirstSetAdapter){
                        mInfoList.setAdapter(interviewListAdapter);
                        isFirstSetAdapter = false;
                      }
                      mInfoPublicData = interviewSituationList ;
                      if (interviewListAdapter != null){
                        // A refresh replaces both the adapter data and keepDataList with the new
                        // page; a load-more appends the page to keepDataList.
                        if (isPullRefresh){
                          interviewListAdapter.setData(mInfoPublicData);
                          keepDataList.clear();
                          keepDataList.addAll(mInfoPublicData);
                          mCurPage = 1 ;
                          isPullRefresh = false ;
                          formatTime = TimeUitls.getTime().getFormatTime();
                          stopLoading();
                          mInfoList.setRefreshTime(formatTime);
                        }else{
                          keepDataList.addAll(mInfoPublicData);
                          interviewListAdapter.setData(keepDataList);
                          stopLoading();
                        }
                      }
                    }
                    // Pull-up loading is re-evaluated after every successful response, including
                    // empty ones.
                    setIsPullLoadEnable(mTotalCount);
                  }else {
                    stopLoading();
                    // Same rollback as in onError; the toast is skipped once the fragment is
                    // detached.
                    if (cur_page > 1 && cur_page == mCurPage){
                      mCurPage-- ;
                    }
                    if (getActivity() != null){
                      Toast.makeText(getActivity() , R.string.toast_exception ,Toast.LENGTH_SHORT).show();
                    }
                  }
                }

              });
      // Set after the request is queued and cleared in onResponse. If no response arrives within
      // CHECK_CONNECT_TIME (5000 ms), STOP_LOADING reports a timeout. onError only rolls the page
      // back, so a failed request is also ended by this check. Removing pending messages first
      // means only the newest request is timed.
      isStopLoad = true ;
      mHandler.removeMessages(STOP_LOADING);
      mHandler.sendEmptyMessageDelayed(STOP_LOADING , CHECK_CONNECT_TIME);
    }
  }

  /**
   * Ends the dialog and both list indicators; each response branch and the timeout call it.
   */
  private void stopLoading() {
    progressDialog.dismiss();
    mInfoList.stopLoadMore();
    mInfoList.stopRefresh();

  }

  /**
   * Must not be called before onCreateView assigns mInfoList, or it throws.
   */
  protected void setIsPullLoadEnable(int item_count) {
    if (mInfoList == null) {
      throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,"
              + "请通过initListAndDialog()初始化XListView的对象") ;
    }else{
      if (item_count > allowAmount) {
        mInfoList.setPullLoadEnable(true);
      }else {
        mInfoList.setPullLoadEnable(false);
      }
    }
  }

  @Override
  public void onRefresh() {
    // The dialog appears at once, while the request itself is started by the REFRESH message after
    // REFRESH_TIME ms.
    progressDialog.show();
    mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
  }

  @Override
  public void onLoadMore() {
    loadMore();
  }

  /**
   * Pages are taken to hold 10 rows, so the last page is the total divided by 10, rounded up. With
   * 23 records the last page is 3, so moving from 3 to 4 is undone with a last-page toast; with 20
   * the last page is 2.
   */
  private void loadMore(){
    //toast 最后一页
    mCurPage++ ;
    if (mTotalCount % 10 != 0){
      if ((mTotalCount / 10 + 1) >= mCurPage){
        //加载下一页
        getIntweviewListData(mCurPage);
      }else{
        mCurPage--;
        mInfoList.stopLoadMore();
        Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
      }
    }else{
      if ((mTotalCount / 10) >= mCurPage){
        getIntweviewListData(mCurPage);
      }else {
        mCurPage--;
        mInfoList.stopLoadMore();
        Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
      }
    }
  }



  /**
   * Built with the no-argument constructor, so messages run on the looper of the thread that
   * constructs the fragment. STOP_LOADING acts only while isStopLoad is still true: it shows a
   * timeout toast, cancels requests tagged "request_tag" through HttpRequest, and ends the
   * indicators. REFRESH restarts from page 1.
   */
  private Handler mHandler = new Handler() {

    //刷新
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == STOP_LOADING){
        if (isStopLoad){
          Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
          HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
          stopLoading();
        }
      }else if (msg.what == REFRESH){
        isPullRefresh = true ;
        mCurPage = 1 ;
        getIntweviewListData(mCurPage);
      }
    }

  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the pending timeout check so it does not fire for a destroyed fragment, and closes the
    // dialog.
    mHandler.removeMessages(STOP_LOADING);
    progressDialog.dismiss();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result from the feedback editor (request 151) is only logged; the list is not reloaded
    // here.
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.logi("fragment中收到了");
  }
}
