/*
 * Shows a paged list of help requests fetched from the server, with pull-to-refresh, footer
 * paging, keyword search and a no-data placeholder. getInfoListData builds the query from mKeyWord
 * and mCurPage, shows the dialog and sends a GET. Its callback either replaces the list when
 * isPullRefresh is set or appends to keepDataList, then switches between the list adapter and the
 * no-data adapter. A Handler runs a timeout check after each request and the delayed pull refresh.
 * A request sequence number lets only the newest callback change shared state.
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

//互帮互助，找供给
public class SeekHelpFragment extends Fragment implements XListView.IXListViewListener{
    private XListView mInfoList; //列表控件
    /**
     * One-based page index sent as currentPageIndex; loadMore advances it and steps it back when
     * no further page exists or the request fails.
     */
    private int mCurPage =1; //当前页
    /**
     * TotalCount from the latest response, used both to enable the footer and to compute the last
     * page.
     */
    private int mTotalCount;//总数量
    private String mParmas;
    private String path;
    private List<HelpListBean> mGoodListData; //数据源
    /**
     * Holds every page loaded so far; a refresh replaces it, later pages are appended, and
     * onCreateView reloads it into the adapter when the view is rebuilt.
     */
    private List<HelpListBean> keepDataList; //保存数据源，用于刷新后保存数据
    private MyHelpListAdapter helpListAdapter; //数据适配器

    private String formatTime; //保存时间
    private Dialog progressDialog; // 进度条加载对话框
    private boolean isPullRefresh = false; //是否下拉刷新
    private final int STOP_LOADING = 5001;
    /**
     * True from the moment a request is queued until its response arrives; the STOP_LOADING check
     * treats it still being true as a timeout.
     */
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000; //检查网络连接延时大小
    private HelpEachActivity mActivity;
    protected int REFRESH = 5002; //下拉刷新标记
    protected int REFRESH_TIME = 1000; //下拉刷新延时大小
    private int allowAmount = 10; //每次展示的数量
    private boolean isNoData = false; //是否没有数据
    private NoDataAdapter mNoDataadapter; // 没有数据时的提示适配器
    private boolean isFirstSetAdapter = true; //判断是否第一次向XListView设置适配器
    private boolean isNoDataAdapter = false; //之前是否设置为无数据提示适配器

    private String mKeyWord = "";
    /**
     * Incremented for each request and in onDestroy; a callback whose captured value no longer
     * matches is ignored, so only the newest request updates the list.
     */
    private int mRequestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建进度条对话框
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //定制对话框中的文字信息
        TextView waitmsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        waitmsg.setText(R.string.pg_dialog_title);

        keepDataList = new ArrayList<>();
        //初始化适配器
        helpListAdapter = new MyHelpListAdapter(HelpEachActivity.HELP_LIST_TAG);
        mNoDataadapter = new NoDataAdapter();
        //获取HelpEachAtivity对象
        mActivity = (HelpEachActivity)getActivity();
        // The first page is requested here, so it is fetched once per fragment instance rather
        // than each time the view is rebuilt.
        getInfoListData(1);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_party_member,container,false);//加载fragment的布局

        mInfoList = (XListView)rootView.findViewById(R.id.lv_party_menber);//获取XListView对象
        //判断是否是无数据显示适配器
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(helpListAdapter);
        }
        //取消上拉加载更多数据功能
        mInfoList.setPullLoadEnable(false);

        LogUtils.logi("formatTime =" + formatTime);
        // formatTime keeps the last refresh time across view rebuilds; null means no refresh has
        // succeeded yet.
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this); //设置下拉刷新和上拉加载的回调监听

        //设置列表条目选中监听，点击列表条目跳转到详情页面
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第0项是列表头部，不需要跳转详情
                if (position ==0 || isNoData) {
                    return ;
                }
                // Rows 1 to count map to adapter item position-1, and any higher position is the
                // footer, which triggers loadMore. With 10 items, position 3 opens item 2 and
                // position 11 loads the next page.
                if (position > 0 && position <= helpListAdapter.getCount()) {
                    HelpListBean helpList = helpListAdapter.getItem(position -1);
                    Intent intent = new Intent(getContext(),HelpDetailActivity.class);
                    intent.putExtra("goodsID", helpList.getID());
                    intent.putExtra("isMyGoods",0); //携带0代表非本人的物品详情
                    startActivityForResult(intent,65535);
                    //添加浏览记录
                    AddReadRecord.addRecord(getContext(), helpList.getID(), "5");
                } else {
                    loadMore(); //加载更多
                }
            }
        });

        // keepDataList is created in onCreate, so the loaded items are restored into the adapter
        // and the footer state is set from mTotalCount.
        if (keepDataList != null) {
            LogUtils.logi("mTotalCount =" + mTotalCount);
            helpListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount); //根据数据多少判断是否允许上拉加载更多
        }
        return rootView;
    }

    /**
     * 初始化列表数据
     * @param cur_page 当前页
     */
    private void getInfoListData(int cur_page) {
        // The page index in the query comes from mCurPage, which callers set before calling; the
        // keyword is URI-encoded so spaces and non-ASCII text survive in the query string.
        mParmas = String.format("?helpType=%s&content=%s&currentPageIndex=%d","NeedHelp",Uri.encode(mKeyWord), mCurPage);
        path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/HelpInfoList").concat(mParmas);
        if (progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        LogUtils.logi("path ="+ path);
        // Captured by the callback so it can recognise responses to older requests.
        final int requestSeq = ++mRequestSeq;
        OkHttpUtils
                .get()
                .url(path)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError =" + e.toString());
                        // A response to an older request, or one arriving after onDestroy, is
                        // dropped.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // Undo the state change made for this request: a failed refresh only
                        // clears the flag, while a failed page load steps mCurPage back so the
                        // same page is asked for next time.
                        if (isPullRefresh) {
                            isPullRefresh = false;
                        } else if (mCurPage > 1) {
                            mCurPage--;
                        }
                        stopLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // Clearing the flag makes the pending STOP_LOADING check do nothing.
                        isStopLoad = false;
                        JSONObject json = JSON.parseObject(response);
                        boolean isSuccess = json.getBoolean("IsSuccess");
                        mTotalCount = json.getInteger("TotalCount");
                        if (isSuccess) {
                            JSONArray helpList_json = json.getJSONArray("HelpList");
                            // An empty page switches to the no-data adapter and sets isNoData,
                            // which also makes item clicks return early.
                            if (helpList_json.size() == 0) {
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
                                // A non-empty page puts the real adapter back if the placeholder
                                // was showing.
                                if (isNoDataAdapter) {
                                    mInfoList.setAdapter(helpListAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData =false;
                                if (isFirstSetAdapter) {
                                    mInfoList.setAdapter(helpListAdapter);
                                    isFirstSetAdapter = false;
                                }
                                mGoodListData = JSON.parseArray(helpList_json.toString(),HelpListBean.class);
                                if (helpListAdapter !=null) {
                                    // A refresh or search replaces all data and resets paging to
                                    // page 1; otherwise the page is appended to keepDataList and
                                    // the whole list is handed to the adapter again.
                                    if (isPullRefresh) {
                                        helpListAdapter.setData(mGoodListData);
                                        keepDataList.clear();
                                        keepDataList.addAll(mGoodListData);
                                        mCurPage = 1;
                                        isPullRefresh = false;

                                        //记录刷新时间
                                        TimeUitls time = TimeUitls.getTime();
                                        formatTime = time.getFormatTime();
                                        stopLoading();
                                        mInfoList.setRefreshTime(formatTime);
                                    } else {
                                        keepDataList.addAll(mGoodListData);
                                        helpListAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Runs after every successful response, including an empty one, so the
                            // footer follows the new total.
                            setIsPullLoadEnable(mTotalCount);
                        } else {
                            stopLoading(); //关闭对话框
                            Toast.makeText(getActivity(),R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Set only after the request is queued, and cleared by onResponse. If no response arrives
        // within CHECK_CONNECT_TIME, the STOP_LOADING message shows the timeout toast and closes
        // the dialog.
        isStopLoad = true; //设置标记
        // Removing any earlier timeout restarts the window from this request, so a quick second
        // call is not timed out by the first call's message.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, CHECK_CONNECT_TIME); //设置超时检测
    }
    //处理loading状态
    private void stopLoading(){
        progressDialog.dismiss(); //关闭对话框
        //停止加载
        mInfoList.stopLoadMore();
        mInfoList.stopRefresh();
    }

    /**
     * 根据数据总数设置是否允许上拉加载更多
     * @param item_count 数据总数
     */
    protected void setIsPullLoadEnable(int item_count) {
        // Throws if called before the list view exists.
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        // With allowAmount at 10, a total of 11 or more enables pull-up loading and 10 or fewer
        // disables it.
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }
    @Override
    public void onRefresh() {
        // The fetch itself waits REFRESH_TIME through the Handler, whose REFRESH branch sets
        // isPullRefresh and page 1.
        progressDialog.show(); //加载等待对话框
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME); //设置下拉刷新延时
    }

    @Override
    public void onLoadMore() {
        loadMore(); //加载更多
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        LogUtils.logi("mTotalCount =" + mTotalCount + "  mCurPage = " + mCurPage);
        // Advances first, then checks the new page against the page count from mTotalCount at ten
        // items per page, undoing the step if it is past the end. For 25 items there are 3 pages:
        // from page 2, page 3 is fetched, and from page 3, page 4 fails and the last-page toast
        // shows. For 20 items the second branch allows exactly 2 pages.
        mCurPage ++ ;
        //根据总数判断是否还有下一页
        if (mTotalCount % 10 != 0 && (mTotalCount / 10) + 1 >= mCurPage) {
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getInfoListData(mCurPage);
        } else {
            mCurPage --;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }
    //处理加载延迟
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                // Acts only if no response has arrived since the request was queued.
                if (isStopLoad) {
                    //提示加载超时
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    //取消联网请求
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading(); //停止loading状态
                }
            } else if (msg.what == REFRESH) {
                // Resets to page 1 and fetches again, then asks the host activity to refresh its
                // other list too.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
                mActivity.refreshOfferDate(); //同时刷新另外一个栏目页面
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeout and refresh messages so neither runs after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null); //移除Handler
        // Invalidates the current sequence so callbacks that are still in flight are ignored.
        mRequestSeq++;
        // Cancels requests still in flight that are tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 对外提供的刷新接口
     */
    public void refreshData() {
        // The same reset as a pull refresh, but with no delay; the request itself shows the
        // dialog.
        isPullRefresh = true;
        mCurPage = 1;
        getInfoListData(mCurPage);
    }

    /**
     * 对外提供搜索接口
     * keyword 关键字
     */
    public void searchKeyword(String keyword) {
        // The keyword is kept for this and every later request, including refreshes and page
        // loads, and the reload runs as a refresh so the results replace the list.
        mKeyWord = keyword;
        isPullRefresh = true;
        mCurPage = 1;
        getInfoListData(mCurPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
