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
import cn.com.torvivex.rlinfoplatform.activity.PolyvVideoActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GreenChannelAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.PolyvDataBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PolyvVideoFragment extends Fragment implements
        XListView.IXListViewListener {
    private XListView mInfoList;
    //加载刷新的进度条Dialog
    private Dialog progressDialog;
    //当前页
    private int mCurPage = 1;
    //总数量
    private int mTotalCount;
    //下拉刷新与上拉加载标志
    private boolean isPullRefresh = false;

    private final int STOP_LOADING = 5001;
    private boolean isStopLoad = true;
    private final int CHECK_CONNECT_TIME = 5000;

    //请求适配器
    private GreenChannelAdapter mGreenChannelAdapter;
    //网络数据
    private List<GreenChannelBean> mGreenChannel;
    private List<GreenChannelBean> keepDataList;//保存网络请求的列表数据

    protected int REFRESH = 5002;//正常刷新显示
    protected int REFRESH_TIME = 1000;

    private String formatTime;
    private int allowAmount = 10;//当数据超过这个数时才允许上拉加载
    private boolean isNoData = false;
    private boolean isFirstSetAdapter = true;
    private boolean isNoDataAdapter = false;
    private NoDataAdapter mNoDataadapter;

    private String mParmas;
    private String path;

    private ArrayList<GreenChannelBean> greenChannelBeens;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        keepDataList = new ArrayList<GreenChannelBean>();
        mGreenChannelAdapter = new GreenChannelAdapter();
        mNoDataadapter = new NoDataAdapter();
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_info_public, container, false);
        mInfoList = (XListView) rootView.findViewById(R.id.lv_infoList);
        if (isNoData) {
            mInfoList.setAdapter(mNoDataadapter);
        } else {
            mInfoList.setAdapter(mGreenChannelAdapter);
        }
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
                if (position != 0) {
                    if (position <= mGreenChannelAdapter.getCount()) {
                        GreenChannelBean greenChannelBean = mGreenChannelAdapter.getItem(position - 1);
                        Intent intent = new Intent(getActivity(), PolyvVideoActivity.class);
                        intent.putExtra("vID", greenChannelBean.getID());
                        startActivity(intent);
                    } else {
                        loadMore();
                    }
                }
            }
        });
        if (keepDataList != null) {
            mGreenChannelAdapter.setData(keepDataList);
            setIsPullLoadEnable(mTotalCount);

        }
        return rootView;
    }

    private void getVideoListData(int cur_page) {
        stopLoading();
        greenChannelBeens = new ArrayList<>();
        mParmas = String.format(RLIapi.GET_POLYV_LIST_PARAMS, "YOUR_POLYV_USER_ID", cur_page, "99");
        path = RLIapi.GET_POLYV_LIST.concat(mParmas);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("===", "错误信息是 ： " + e.toString());
                        stopLoading();
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        JSONArray data = JSONObject.parseObject(response).getJSONArray("data");
                        List<PolyvDataBean> polyvDataBeen = JSON.parseArray(data.toString(), PolyvDataBean.class);
                        LogUtils.logi("polyvDataBeen =" + polyvDataBeen.toString());
                        for (PolyvDataBean polyvDataBean : polyvDataBeen) {
                            GreenChannelBean greenChannelBean = new GreenChannelBean();
                            greenChannelBean.setID(polyvDataBean.vid);
                            greenChannelBean.setTitle(polyvDataBean.title);
                            greenChannelBean.setPublishDate(polyvDataBean.ptime);
                            greenChannelBean.setCoverPhotoUrl(polyvDataBean.first_image);
                            greenChannelBeens.add(greenChannelBean);
                        }
                        mGreenChannelAdapter.setData(greenChannelBeens);
                        if (mCurPage == 1) {
                            keepDataList.clear();
                        }
                        keepDataList.addAll(greenChannelBeens);
                    }
                });
    }


    /**
     * 结束加载与刷新的操作
     */
    private void stopLoading() {
        progressDialog.dismiss();
        if (mInfoList != null) {
            mInfoList.stopLoadMore();
            mInfoList.stopRefresh();
        }
    }

    /**
     * 是否允许上拉加载
     */
    protected void setIsPullLoadEnable(int item_count) {
        if (mInfoList == null) {
            throw new IllegalStateException(
                    "使用允许上拉加载的方法之前,要先设置XListView的对象,请通过initListAndDialog()初始化XListView的对象");
        }
        if (item_count > allowAmount) {
            mInfoList.setPullLoadEnable(true);
        } else {
            mInfoList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        progressDialog.show();
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        mCurPage = mCurPage + 1;
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {//有余数
            getVideoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {//能整除
            getVideoListData(mCurPage);
        } else {
            mCurPage = mCurPage - 1;
            mInfoList.stopLoadMore();
            Toast.makeText(getActivity(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(STOP_LOADING);
        mHandler.removeMessages(REFRESH);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                if (isStopLoad == true) {
                    Toast.makeText(getActivity(), R.string.toast_con_timeout,
                            Toast.LENGTH_SHORT).show();
                    HttpRequest.getInstance(getActivity()).cancelRequest("request_tag");
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getVideoListData(mCurPage);//网络请求数据
            }
        }
    };

}
