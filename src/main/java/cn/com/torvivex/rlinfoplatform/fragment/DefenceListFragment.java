/*
 * Shows one type of published information as a paged list with pull-to-refresh and load-more. It
 * fetches each page over HTTP and opens a tapped row in a web view activity. The type and a
 * display switch arrive through the fragment arguments, and onCreate already requests page 1. Each
 * JSON reply either appends rows to keepDataList, replaces them on a refresh, or swaps in a
 * no-data adapter. mCurPage, isPullRefresh and the adapter flags are shared by the click handler,
 * the list listener callbacks, the delayed handler messages and the network callback.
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
import cn.com.torvivex.rlinfoplatform.adapter.DefenceListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.PageUtils;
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

public class DefenceListFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Page last requested, starting at 1; loadMore raises it before asking and lowers it again
     * when it would pass the last page.
     */
    private int mCurPage = 1;
    /**
     * Set while a pull-to-refresh request is in flight, so the response replaces the rows instead
     * of appending them; every outcome of that request clears it again.
     */
    private boolean isPullRefresh = false;
    private XListView mInfoList;
    private NoDataAdapter mNoDataadapter;
    private DefenceListAdapter mDefenceListAdapter;//适配器
    private List<GreenChannelBean> mGreenChannel;//绿色通道实体类集合
    /**
     * Row total from the server's TotalCount; it decides both whether load-more is enabled and
     * which page is the last one.
     */
    private int mTotalCount;
    private Dialog progressDialog;
    /**
     * Rows loaded so far across all pages, held by the fragment so that a rebuilt view gets them
     * back in onCreateView.
     */
    private List<GreenChannelBean> keepDataList;
    private String mInfoType;
    private boolean mIsShowData;
    private String formatTime;
    private String path;
    private String mParmas;
    private final int STOP_LOADING = 5001;
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;//连接超时的间隔时间
    /**下拉刷新*/
    protected int REFRESH = 5002;
    /**下拉刷新的间隔时间 --> 秒 * 1000*/
    protected int REFRESH_TIME = 1000;
    /**设置可以上拉加载的最少条目个数*/
    private int allowAmount = 10;
    /**判断是否获取到了数据，没有获取到为true*/
    private boolean isNoData = false;
    /**
     * True until the first reply, empty or not, has put an adapter on the list.
     */
    private boolean isFirstSetAdapter = true;
    /*是否是无数据适配器  true--无数据适配器*/
    private boolean isNoDataAdapter = false;
    /**
     * Runs the delayed messages: STOP_LOADING cancels the request tagged "request_tag" and ends
     * the loading state while isStopLoad holds, and REFRESH starts page 1 as a pull refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //检查是否连接超时
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    // 如果还在加载,就停止加载并提示
                    Toast.makeText(getActivity(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                    //取消网络请求请求
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                // The flag must be set before the request so that its response replaces the kept
                // rows and resets the page.
                isPullRefresh = true;
                mCurPage = 1;
                getInfoListData(mCurPage);
            }
        }
    };

    public DefenceListFragment() {
    }

    /**
     * The type and the switch are kept in the arguments, so a fragment that the framework
     * recreates through the empty constructor has them again in onCreate.
     */
    public DefenceListFragment(String infoType, boolean isShowData) {
        Bundle args = new Bundle();
        args.putString("infoType", infoType);
        args.putBoolean("isShowData", isShowData);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in the constructor, so the same values apply whether the fragment
        // came from the two-argument constructor or was recreated.
        this.mInfoType = getArguments().getString("infoType");
        mIsShowData = getArguments().getBoolean("isShowData");
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);//可以取消
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<>();
        mDefenceListAdapter = new DefenceListAdapter();
        mDefenceListAdapter.setIsShowData(mIsShowData);
        mNoDataadapter = new NoDataAdapter();
        //联网获取数据
        getInfoListData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        // The adapter follows the last reply, so a view built after an empty result still shows
        // the no-data adapter.
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(mDefenceListAdapter);
        }

        mInfoList.setPullLoadEnable(false);//默认不可上拉加载
        // formatTime stays null until a refresh succeeds, so the placeholder text is shown until
        // then.
        if (formatTime == null) {
            mInfoList.setRefreshTime("您还未刷新过");
        } else {
            mInfoList.setRefreshTime(formatTime);
        }
        mInfoList.setXListViewListener(this);//设置监听接口
        //设置条目的点击事件
        mInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                LogUtils.logi("点击的绿色通道位置是:" + position);
                // Position 0 is not a row; adapter row n sits at position n+1, so a click on
                // position 3 opens getItem(2). A position past the adapter's count asks for the
                // next page instead.
                if (position != 0) {
                    if (position <= mDefenceListAdapter.getCount()) {
                        GreenChannelBean greenChannelBean = mDefenceListAdapter.getItem(position - 1);
                        Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
                        intent.putExtra("url", greenChannelBean.getURL());
                        intent.putExtra("title", greenChannelBean.getInfoTypeName());
                        startActivity(intent);
                        AddReadRecord.addRecord(getContext(), greenChannelBean.getID(), "1-7");
                    } else {
                        loadMore();
                    }
                }
            }
        });

        // Puts back the rows kept from earlier replies, because the view can be rebuilt while the
        // fragment itself lives on.
        if (keepDataList != null) {
            mDefenceListAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);
        }

        return rootView;
    }

    private void getInfoListData(int cur_page) {
        // The parameter template is filled with user ID, department ID, page and type in that
        // order, then appended to the host and endpoint path.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page,mInfoType);
        path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);
        //显示对话框
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Connect and read timeouts are both 15 seconds. Any failure goes to onError, and a reply
        // with IsSuccess false goes to the else branch of onResponse.
        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("===", "错误信息是 ： " + e.toString());
                        // The page counter goes to PageUtils with the refresh flag and the kept
                        // row count so a failed request can set it back. The refresh flag is
                        // cleared either way.
                        mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                        isPullRefresh = false;
                        stopLoading();
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed twice: first into InfoPublicListBean, used only to
                        // end the loading state when it has no InfoPublics, then as a raw object
                        // for IsSuccess, TotalCount and the array.
                        InfoPublicListBean infoPublicListBean = JSON.parseObject(response, InfoPublicListBean.class);
                        if (infoPublicListBean.getInfoPublics() == null) {
                            stopLoading();
                        }
                        JSONObject object = JSONObject.parseObject(response);
                        boolean isSuccess = object.getBoolean("IsSuccess");
                        mTotalCount = object.getInteger("TotalCount");
                        if (isSuccess) {
                            JSONArray infoPublics = object.getJSONArray("InfoPublics");
                            if (infoPublics == null || infoPublics.size() == 0) {
                                //设置无数据的适配器
                                stopLoading();
                                isNoData = true;
                                // The no-data adapter is set on an empty first page or refresh, and
                                // the kept rows are dropped; an adapter is otherwise only set when
                                // switching back from it, so later pages do not reset the list.
                                if (isFirstSetAdapter || isPullRefresh) {
                                    mInfoList.setAdapter(mNoDataadapter);
                                    isFirstSetAdapter = false;
                                    keepDataList.clear();
                                    isPullRefresh = false;
                                }
                                isNoDataAdapter = true;
                            } else {
                                //设置xListView条目适配器
                                if (isNoDataAdapter) {
                                    mInfoList.setAdapter(mDefenceListAdapter);
                                    isNoDataAdapter = false;
                                }
                                isNoData = false;
                                //判断是否是首次设置适配器
                                if (isFirstSetAdapter) {
                                    mInfoList.setAdapter(mDefenceListAdapter);
                                    isFirstSetAdapter = false;
                                }
                                mGreenChannel = JSON.parseArray(infoPublics.toString(), GreenChannelBean.class);
                                if (mDefenceListAdapter != null) {
                                    // On refresh the new page replaces the list and the page
                                    // resets to 1. keepDataList then refers to the parsed list, so
                                    // later pages append to it.
                                    if (isPullRefresh) {
                                        //如果是下拉刷新
                                        mDefenceListAdapter.setData(mGreenChannel);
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
                                        // A later page is appended; for example, 10 kept rows plus
                                        // 10 new ones give the adapter 20.
                                        keepDataList.addAll(mGreenChannel);
                                        mDefenceListAdapter.setData(keepDataList);
                                        stopLoading();
                                    }
                                }
                            }
                            // Runs for both empty and non-empty successful replies, using the
                            // TotalCount just read.
                            setIsPullLoadEnable(mTotalCount);
                        } else {
                            // A reply with IsSuccess false is handled like a network error, except
                            // that it shows a different toast.
                            mCurPage = PageUtils.pageAfterFailure(isPullRefresh, mCurPage, keepDataList.size());
                            isPullRefresh = false;
                            stopLoading();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void stopLoading() {
        // Closes the dialog and both list indicators. The null check covers a request that
        // finishes before onCreateView has set mInfoList.
        progressDialog.dismiss();
        if (mInfoList != null) {
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    /**判断在是否可以执行加载更多操作*/
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException("使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        // Load-more is allowed only when the total exceeds allowAmount: a total of 11 enables it,
        // and a total of 10 does not.
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The dialog is shown at once, but the request only starts when REFRESH arrives
        // REFRESH_TIME (1000 ms) later.
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        //联网获取数据
        mCurPage++;
        // The last page is the total divided by 10, rounded up. With 25 rows that is 25/10+1 = 3
        // pages, so moving from page 3 to 4 fails the check. With 20 rows, 20/10 = 2 pages.
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10) + 1 >= mCurPage)) {
            getInfoListData(mCurPage);
        } else if ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage)) {
            getInfoListData(mCurPage);
        } else {
            // Past the last page the increment is undone, so the next attempt asks for the same
            // page again.
            mCurPage--;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout or refresh message so it cannot run after the fragment is
        // destroyed, and closes the dialog.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
        progressDialog.dismiss();
    }
}
