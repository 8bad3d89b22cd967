/*
 * Shows a paged list of "DecisionInfo" entries fetched over HTTP in an XListView, with
 * pull-to-refresh and tap or pull to load more. onCreate builds the progress dialog and adapters
 * and requests page 1 before any view exists. onCreateView then builds the list and re-applies
 * whatever rows were kept. Each response from getInfoListData either replaces the rows (refresh
 * mode) or appends to keepDataList (load-more mode), or switches to the no-data adapter when a
 * page is empty. The callbacks, the handler and the click listener share mCurPage, isPullRefresh,
 * mTotalCount, keepDataList and the adapter flags.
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

public class DecisionInfoFragment extends Fragment implements XListView.IXListViewListener {
    private XListView mInfoList;
    private Dialog progressDialog;
    /**
     * Query string and full URL of the latest request; both are rebuilt on every fetch.
     */
    private String mParmas;
    private String path;
    /**
     * 1-based page last requested. loadMore increments it and undoes the step past the last page,
     * refresh resets it to 1, and failures hand it to PageUtils.
     */
    private int mCurPage = 1;
    private boolean isPullRefresh = false;    //是否是下拉刷新操作 初始为false
    private List<InfoPublicBean> mInfoPublicData;    //网络访问成功返回的数据集合
    private InfoPublicListAdapter infoPublicListAdapter;
    private NoDataAdapter mNoDataadapter;
    /**
     * What code for mHandler: if it arrives while isStopLoad is still true, the request is treated
     * as timed out.
     */
    private final int STOP_LOADING = 5001;
    /**
     * Cleared by the first response that reaches onResponse.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;
    /**
     * Total item count reported by the server; it controls both footer visibility and the
     * last-page bound in loadMore.
     */
    private int mTotalCount;      //总条数
    /**
     * Rows from all pages fetched so far; in load-more mode the adapter receives this whole list,
     * and onCreateView restores it.
     */
    private List<InfoPublicBean> keepDataList;  //保留上一次网络访问到的数据
    /**
     * Text of the last successful pull-refresh time; stays null until one succeeds.
     */
    private String formatTime;
    protected int REFRESH = 5002;   //延迟刷新Message what
    protected int REFRESH_TIME = 1000;  //延迟刷新时长
    private int allowAmount = 10 ;    //允许显示上拉加载最低的一页条数，超过10条以上是否显示上拉加载
    /**
     * Set after a successful empty page so a recreated view starts with the no-data adapter.
     */
    private boolean isNoData = false;
    /**
     * True until the first response has installed an adapter.
     */
    private boolean isFirstSetAdapter = true;
    /**
     * Marks that the no-data adapter may be showing, so the next non-empty page puts the list
     * adapter back.
     */
    private boolean isNoDataAdapter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi("政务公开onCreat");
        // Themed, cancelable loading dialog with a transparent window background, shown during
        // fetches.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>(); //存放第一次获取的数据，后面的数据在第一次的基础上添加
        infoPublicListAdapter = new InfoPublicListAdapter();
        mNoDataadapter = new NoDataAdapter();
        // The first fetch starts here, so its rows are kept in keepDataList even if they arrive
        // before the list view exists.
        getInfoListData(1);   //第一次访问网络
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        //设置数据适配器
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(infoPublicListAdapter);
        }
        mInfoList.setPullLoadEnable(false); //第一次加载数据时隐藏上拉加载
        // formatTime is null until a pull refresh succeeds.
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }

        // 设置监听事件
        mInfoList.setXListViewListener(this);
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) { //点击头部title不会触发点击事件
                    return;
                } else if (position <= infoPublicListAdapter.getCount()) {
                    InfoPublicBean infoPublicBean = infoPublicListAdapter.getItem(position - 1); //如果加了头布局，下标就要-1
                    String title = "";
                    if (RLIapi.IS_BIGSCREEN) {
                        title = "从化发布";
                    } else {
                        title = "政务公开";
                    }
                    // An isProject value of 0 opens the entry's URL in a web view; any other value
                    // opens the project list for the entry's ID.
                    int isProject = infoPublicBean.getIsProject();
                    if (isProject == 0) { //不是项目
                        Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                        intent.putExtra("url", infoPublicBean.getURL());
                        intent.putExtra("title", title);
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), "1-1"); // 加阅读记录
                    } else {             //项目
                        Intent intent = new Intent(getActivity(), ProjectInfoListActivity_.class);
                        intent.putExtra("infoID", infoPublicBean.getID());
                        intent.putExtra("title", title);
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(), infoPublicBean.getID(), "1-1"); // 加阅读记录
                    }

                } else {//点击加载更多
                    loadMore();
                }
            }

        });
        // keepDataList is created in onCreate, so this re-applies kept rows and footer state
        // whenever the view is recreated.
        if (keepDataList != null) {
            infoPublicListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }
        return rootView;
    }

    /**
     * 获取网络数据
     */
    private void getInfoListData(int cur_page) {
        // The query carries the user ID, department ID, requested page and the fixed type
        // "DecisionInfo".
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page, "DecisionInfo");
        path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);
        // onRefresh has already shown the dialog, so it is shown here only if hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                // PageUtils picks the page to fall back to from the mode, the current page and the
                // kept row count; refresh mode then ends.
                mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                isPullRefresh = false;
                stopLoading();  //停止刷新操作 ;取消进度条
                // The callback can arrive after the fragment has left its activity, so the toast
                // needs a live activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show(); //提示连接异常
                }

            }

            @Override
            public void onResponse(String response, int id) {
                isStopLoad = false;    //代表连接成功 ,如果isStopLoad为false, 消息队列中的消息不会执行,恰当的时机移除
                InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                mInfoPublicData = infoPublicListBean.getInfoPublics(); //获取到每条消息的数据！
                // A missing list is treated as empty so the size checks below still work.
                if (mInfoPublicData == null) {
                    stopLoading();    //关闭进度等待框
                    mInfoPublicData = new ArrayList<>();
                }
                mTotalCount = infoPublicListBean.getTotalCount();
                if (infoPublicListBean.isIsSuccess()) {
                    if (mInfoPublicData.size() == 0) {
                        stopLoading();    //关闭进度等待框
                        isNoData = true;
                        // Only the first response or a pull-refresh may install the no-data
                        // adapter. Later empty load-more pages leave the current adapter in place.
                        if (isFirstSetAdapter || isPullRefresh) {
                            mInfoList.setAdapter(mNoDataadapter);
                            isFirstSetAdapter = false;
                            // Kept rows are cleared so a later load-more does not append to rows
                            // that are no longer shown.
                            keepDataList.clear();
                            isPullRefresh = false; //结束下拉刷新模式
                        }
                        isNoDataAdapter = true;
                    } else {
                        // A non-empty page after an empty one must swap the list adapter back in
                        // before rows are set.
                        if (isNoDataAdapter) //判断上次是否是空数据适配器
                        {
                            mInfoList.setAdapter(infoPublicListAdapter);
                            isNoDataAdapter = false;
                        }
                        isNoData = false;
                        if (isFirstSetAdapter) {
                            mInfoList.setAdapter(infoPublicListAdapter);
                            isFirstSetAdapter = false;
                        }
                        if (infoPublicListAdapter != null) { //保证初始化的时候不为空
                            // Refresh replaces everything and resets to page 1; load more appends,
                            // e.g. 10 kept plus 10 new gives 20 rows handed to the adapter.
                            if (isPullRefresh) {
                                infoPublicListAdapter.setData(mInfoPublicData);
                                keepDataList.clear();
                                keepDataList.addAll(mInfoPublicData);
                                mCurPage = 1;   //当前页变为1
                                isPullRefresh = false; //结束下拉刷新模式
                                formatTime = TimeUitls.getTime().getFormatTime();
                                stopLoading();    //关闭进度等待框 ,停止上拉和下拉
                                mInfoList.setRefreshTime(formatTime);
                            } else { //加载模式 (即上拉)
                                keepDataList.addAll(mInfoPublicData);
                                infoPublicListAdapter.setData(keepDataList);
                                stopLoading();    //关闭进度等待框
                            }
                        }
                    }
                    // The footer is re-evaluated against the new total after every successful
                    // response, empty or not.
                    setIsPullLoadEnable(mTotalCount);
                } else {
                    // A response whose success flag is false is handled like a network error, but
                    // with a different toast.
                    mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                    isPullRefresh = false;
                    stopLoading();    //关闭进度等待框
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 停止刷新操作
     */
    private void stopLoading() {
        progressDialog.dismiss();
        // The response to the fetch started in onCreate can arrive before onCreateView, when
        // mInfoList is still null.
        if (mInfoList != null) {
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    /**
     * 总条数超过allowAmount时显示上拉加载
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        } else {
            // A total of 10 hides the footer and 11 shows it, since one page holds 10 rows.
            if (item_count > allowAmount) {
                mInfoList.setPullLoadEnable(true); //显示加载更多按钮
            } else {
                mInfoList.setPullLoadEnable(false); //不需要显示上拉按钮
            }
        }
    }

    @Override
    public void onRefresh() {
        progressDialog.show();
        // The fetch is delayed REFRESH_TIME ms through mHandler, which switches to refresh mode
        // before requesting page 1.
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /*
     * 加载更多数据为列表添加数据
     */
    private void loadMore() {
        /**
         * -------主要要动态获取最后一页的页码然后与当前页码比较 --------如果当前页码大于最后一页的页码就返回否则就获取数据
         *
         */
        mCurPage++;  //当前页数++
        //总条数除以10 如果不能整除，则总页数等于商加1，否则总页数等于商
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) { //如果总页数不小于当前页
            // Used when the total is not a multiple of 10: a total of 25 means 3 pages, so pages 2
            // and 3 are fetched.
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            // Used when the total is a multiple of 10: a total of 20 means 2 pages, so only page 2
            // is fetched after page 1.
            getInfoListData(mCurPage);
        } else { //否则页数更新过后页码超过最后一页则提示后面没有数据
            // For example, with a total of 25 and the counter at 4, it returns to 3 and the
            // last-page toast is shown; a total of 0 always ends here.
            mCurPage--; //撤销页码++
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The handler is created with the fragment and runs messages on that thread's looper; it is
     * shared by the timeout and delayed-refresh paths.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                // isStopLoad still true means no response has arrived yet.
                if (isStopLoad) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show(); //提示连接异常
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                // Refresh mode is set before the fetch so the response replaces the rows instead
                // of appending to them.
                isPullRefresh = true;   //说明要执行下拉刷新操作
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeout and refresh messages are dropped so they cannot touch the fragment
        // after it is destroyed.
        mHandler.removeMessages(STOP_LOADING); //连接超时
        mHandler.removeMessages(REFRESH);
        // The dialog is dismissed so it does not stay on screen after the fragment is gone.
        progressDialog.dismiss();
    }

}
