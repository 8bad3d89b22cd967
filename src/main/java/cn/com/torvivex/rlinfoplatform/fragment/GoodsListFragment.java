/*
 * Shows a paged, searchable list of goods from the server and lets the user like, collect or open
 * an item. getGoodsList requests page mCurPage filtered by mGoodsName, and isPullRefresh decides
 * whether the response replaces the adapter data or is appended to it. Pull-to-refresh and
 * searchList both post REFRESH to mHandler, which resets to page 1 in replace mode; loadMore moves
 * to the next page and appends. A successful like or collect request posts a CommonEvent on
 * EventBus, and onRefreshEvent receives it to update the matching row; the subscription lasts from
 * onCreate to onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.GoodsDetailActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GoodsListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品列表
 */
public class GoodsListFragment extends BaseFragment {
    /**
     * True means the next list response replaces the adapter data; getGoodsList sets it back to
     * false after replacing, so later pages append. It starts true so the first load replaces.
     */
    private boolean isPullRefresh = true;
    /**
     * Sent as currentPageIndex; loadMore increments it and mHandler resets it to 1.
     */
    private int mCurPage = 1;//当前页 默认是第一页
    /**
     * Taken from the server's TotalCount; loadMore divides it by a page size of 10 to find the
     * last page.
     */
    private int mTotalCount = 1;//总条数

    @BindView(R.id.rv_accent_dynamicList)
    RecyclerView mGoodsList;
    @BindView(R.id.sr_accent_dynamicList)
    SwipeRefreshLayout mRefreshLayout;

    private GoodsListAdapter mGoodsListAdapter;

    /**
     * mHandler acts only on this message code. REFRESH_TIME is the delay in milliseconds before a
     * swipe-refresh reload starts.
     */
    protected int REFRESH = 650000;//刷新的标志
    protected int REFRESH_TIME = 1500;//刷新的时间间隔 毫秒
    /**
     * A no-argument Handler runs on the Looper of the thread that builds the fragment. Swipe
     * refresh and search both reload through this one path.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getGoodsList();
            }
        }
    };

    /**
     * Sent as the "name" filter; searchList replaces null with an empty string.
     */
    private String mGoodsName = "";//商品名称

    /**
     * When onCreateLoadDate is true, onCreate starts loading page 1 at once; when false, the list
     * stays empty until a refresh or search.
     */
    public static GoodsListFragment newInstance(boolean onCreateLoadDate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("onCreateLoadDate", onCreateLoadDate);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before the view is built, and only when the argument asks for it.
        if (getArguments() != null) {
            boolean onCreateLoadDate = getArguments().getBoolean("onCreateLoadDate");
            if (onCreateLoadDate) {
                getGoodsList();
            }
        }
        // Registered so that events posted by likeGoods and WheterCollect reach onRefreshEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accent_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Wires the adapter, which holds the list data, to the views: the empty view, clicks on the
     * like and collect counts, a row click that opens detail, load-more, and swipe refresh.
     */
    private void init() {
        mGoodsListAdapter = new GoodsListAdapter(R.layout.item_goods_list, 0);
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.list_empty_view, null);
        mGoodsListAdapter.setEmptyView(emptyView);
        mGoodsListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, and the row's ID identifies the goods for
                // both requests.
                final GoodsListBean goodsListBean = mGoodsListAdapter.getItem(position);
                final String goodsListBeanID = goodsListBean.getID();
                switch (view.getId()) {
                    case R.id.tv_goodsList_likeCount://点赞
                        likeGoods(goodsListBeanID);
                        break;
                    case R.id.tv_goodsList_collectionCount://收藏
                        WheterCollect(goodsListBeanID);
                        break;
                }
            }
        });
        mGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsListBean goodsListBean = mGoodsListAdapter.getItem(position);
                // The detail screen gets the row's goods ID, an empty goodsType and isMyGoods 0.
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("goodsID", goodsListBean.getID());//商品详情的Id
                intent.putExtra("goodsType", "");//商品种类
                intent.putExtra("isMyGoods", 0);//不是自己的产品
                startActivity(intent);
                //添加商品浏览记录
                addGoodsRecord(goodsListBean);
            }
        });
        // Bound to mGoodsList, so the adapter calls loadMore when the list scrolls near its end.
        mGoodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mGoodsList);
        mGoodsList.setAdapter(mGoodsListAdapter);
        mGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
        // Sets the spinner's end offset to 24dp in pixels; at a density of 2.0 that is 48 px.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload does not start here. REFRESH is posted with a REFRESH_TIME delay, and
                // the spinner stays on until getGoodsList's response turns it off.
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });
    }

    /**
     * 获取全部商品列表
     */
    private void getGoodsList() {
        // Posts a JSON body with the name filter, user ID and page index; category and department
        // are sent empty.
        String url = RLIapi.HOST_PORT + "/Api/V2/GoodsInfo/ShowGoods";
        JSONObject jsonString = new JSONObject();
        jsonString.put("goodsCategoryID", "");//产品类别id
        jsonString.put("name", mGoodsName);//产品名称
        jsonString.put("deptID", "");//部门ID
        jsonString.put("appUserID", MyConfig.appUserID);//当前登录用户ID
        jsonString.put("currentPageIndex", mCurPage);//当前页
        LogUtils.logi("商品列表 =" + url);
        HttpRequestUtils.okHttpUtilsRequest(url, jsonString.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String s) {
                LogUtils.logi("s =" + s);
                // The spinner stops on every response, before parsing and whatever IsSuccess says.
                mRefreshLayout.setRefreshing(false);
                JSONObject bean = JSON.parseObject(s);
                Boolean isSuccess = bean.getBoolean("IsSuccess");
                if (isSuccess) {
                    mTotalCount = bean.getInteger("TotalCount");
                    JSONArray jsonArray = bean.getJSONArray("GoodsList");
                    // A missing GoodsList is treated as an empty array, so parseArray yields an
                    // empty list.
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    List<GoodsListBean> listBeanArrayList = JSON.parseArray(jsonArray.toString(), GoodsListBean.class);
                    // Replace mode is used after a refresh or search; otherwise the page is
                    // appended.
                    if (isPullRefresh) {
                        mGoodsListAdapter.setNewData(listBeanArrayList);
                        isPullRefresh = false;
                    } else {
                        mGoodsListAdapter.addData(listBeanArrayList);
                    }
                    // With TotalCount 25, the adapter holds 20 after pages 1 and 2, and 20 < 25
                    // keeps load-more enabled. After page 3 it holds 25, so loadMoreEnd stops
                    // further requests.
                    if (mGoodsListAdapter.getData().size() < mTotalCount) {
                        mGoodsListAdapter.loadMoreComplete();
                    } else {
                        mGoodsListAdapter.loadMoreEnd();
                    }
                    // An empty first page clears the whole list, so the empty view shows.
                    if (jsonArray.isEmpty() && mCurPage == 1) {
                        mGoodsListAdapter.setNewData(new ArrayList<GoodsListBean>());
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void likeGoods(final String id) {
        // Sends the user ID, goods ID and likeType 1 as query parameters. On IsSuccess it posts
        // WHETHER_LIKE with the ID. The server's Message is shown as a toast whether or not the
        // request succeeded.
        String param = String.format("?appUserID=%s&infoID=%s&likeType=%d", MyConfig.appUserID, id, 1);
        String url = RLIapi.HOST_PORT + "/Api/V2/CommonInfoLikeRecord/WhetherLike" + param;
        HttpRequestUtils.okHttpUtilsRequest(url, new RequestCallback() {
            @Override
            public void onResponse(String s) {
                LogUtils.logi("response =" + s);
                JsonCommonBean bean = JSONObject.parseObject(s, JsonCommonBean.class);
                if (bean.IsSuccess) {//点赞成功,通知列表刷新
                    EventBus.getDefault().post(new CommonEvent<>(CommonEvent.WHETHER_LIKE, id));
                }
                ToastUtils.showShortToast(bean.Message);
            }
        });
    }

    /**
     * 收藏
     */
    private void WheterCollect(final String id) {
        // Sends infoType 1. Unlike likeGoods, the toast and the WHETER_COLLECT event happen only
        // when IsSuccess is true.
        String param = String.format("?appUserID=%s&infoID=%s&infoType=%d", MyConfig.appUserID, id, 1);
        String url = RLIapi.HOST_PORT + "/Api/V2/CommonInfoCollectionRecord/WheterCollect" + param;
        LogUtils.logi("path =" + url);
        HttpRequestUtils.okHttpUtilsRequest(url, new RequestCallback() {
            @Override
            public void onResponse(String s) {
                LogUtils.logi("response =" + s);
                JsonCommonBean bean = JSONObject.parseObject(s, JsonCommonBean.class);
                if (bean.IsSuccess) {//收藏成功,通知列表刷新
                    ToastUtils.showShortToast(bean.Message);
                    EventBus.getDefault().post(new CommonEvent<>(CommonEvent.WHETER_COLLECT, id));
                }
            }
        });
    }

    /**
     * Handles codes WHETHER_LIKE (like) and WHETER_COLLECT (collect), which likeGoods() and WheterCollect() post;
     * other codes are ignored.
     */
    @Subscribe
    public void onRefreshEvent(CommonEvent event) {
        // The String cast matches the goods ID that likeGoods and WheterCollect post as the event
        // object.
        switch (event.getEventCode()) {
            case CommonEvent.WHETHER_LIKE://点赞
                mGoodsListAdapter.setGoodsLike((String) event.getObj());
                break;
            case CommonEvent.WHETER_COLLECT://收藏
                mGoodsListAdapter.setGoodsCollect((String) event.getObj());
                break;
        }
    }

    /**
     * 添加商品浏览记录
     */
    private void addGoodsRecord(GoodsListBean goodsListBean) {
        // If appUserID is an empty string, the device ID from TelephonyManager is sent as the user
        // ID instead.
        String appUserId = MyConfig.appUserID;
        //判断用户是否未登录
        if ("".equals(MyConfig.appUserID)) {
            //获取手机的唯一的ID号
            TelephonyManager TelephonyMgr = (TelephonyManager) mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
            appUserId = TelephonyMgr.getDeviceId();
        }
        String param = String.format("?appUserID=%s&goodsInfoID=%s", appUserId, goodsListBean.getID());
        String serverUrl = RLIapi.HOST_PORT + "/Api/GoodsInfo/AddGoodsReadRecord" + param;
        LogUtils.logi("浏览记录地址 =" + serverUrl);
        // Uses OkHttpUtils directly, not HttpRequestUtils; success and failure are only logged,
        // and nothing is shown to the user.
        OkHttpUtils.get()
                .url(serverUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        LogUtils.logi("添加浏览记录后返回的信息是" + s);
                    }
                });
    }

    /**
     * 搜索
     */
    public void searchList(String searchContent) {
        // A null search becomes an empty string. mRefreshLayout is checked because searchList can
        // run before the view is bound.
        mGoodsName = searchContent;
        if (mGoodsName == null) {
            mGoodsName = "";
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        // With zero delay the reload is only queued on mHandler, so a search starts at once,
        // unlike the delayed swipe refresh.
        mHandler.sendEmptyMessageDelayed(REFRESH, 0);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The page is incremented first and then checked against the last page, which is
        // mTotalCount/10 rounded up. For 25 items the last page is 3: moving to page 3 loads, but
        // moving to page 4 fails the check. For 20 items the last page is 2.
        mCurPage++;
        if ((mTotalCount % 10 != 0 && ((mTotalCount / 10 + 1) >= mCurPage)) || (mTotalCount % 10 == 0 && (mTotalCount / 10 >= mCurPage))) {
            getGoodsList();
        } else {
            // Undoes the increment, so mCurPage stays at the last page fetched.
            mCurPage--;
            mGoodsListAdapter.loadMoreEnd();
            Toast.makeText(mActivity, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
