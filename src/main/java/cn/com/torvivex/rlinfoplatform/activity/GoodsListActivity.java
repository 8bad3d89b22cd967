/*
 * Shows a paged list of goods fetched from the server and filtered by category, search text and
 * dept id, with like, collect and comment actions on each row. onCreate reads the intent extras
 * and builds the list through initViews, then searchGoods sends a GET whose reply either replaces
 * the adapter data or appends to it, depending on isPullRefresh. Search, the type button, map
 * marker events and delayed Handler messages from category taps all reset to page 1 and set
 * isPullRefresh before calling searchGoods, while loadMore moves forward one page at a time.
 * mRequestSeq lets only the reply to the newest request reach the list. EventBus events from other
 * screens update the like, collect and comment counts on rows already shown.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GoodsListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.MapMarkerClickEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsListActivity extends BaseReplyActivity {


    @BindView(R.id.search_et_input) EditText mSearchView;
    @BindView(R.id.search_tv_map) TextView mapLocation;

    private String mGoodsCategoryID;
    private String mGoodsTypeTitle;
    private String mGoodsName;
    private String mTitle;
    /**
     * One-based page index sent as currentPageIndex; loadMore raises it and a failed page fetch
     * lowers it again.
     */
    private int mCurPage = 1;

    /**
     * mTotalCount is the server's TotalCount from the latest reply, and mCurrentCounter is how
     * many goods the adapter holds after that reply was applied.
     */
    private int mTotalCount, mCurrentCounter;
    private List<GoodsListBean> mList;
    private RecyclerView mGoodsList;
    private GoodsListAdapter mGoodsListAdapter;
    /**
     * When true, the next successful reply replaces the list instead of appending. It is cleared
     * only once such a reply has been applied.
     */
    private boolean isPullRefresh;
    private View headView;
    /**
     * Dept filter sent with every search; it starts from MyConfig.currDeptID and a map marker
     * click replaces it.
     */
    private String mDeptID = "";
    private Dialog progressDialog;
    private DisplayMetrics metrics;
    /**
     * Bumped by every searchGoods call; each callback compares its captured copy against this to
     * drop replies to older requests.
     */
    private int mRequestSeq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // With no "title" extra the toolbar falls back to the goodsTypeTitle extra a few lines
        // below.
        mTitle = getIntent().getStringExtra("title");
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String subTitle = intent.getStringExtra("subTitle");
        mGoodsCategoryID = intent.getStringExtra("goodsCategoryID");
        mGoodsName = intent.getStringExtra("goodsName");
        mGoodsTypeTitle = intent.getStringExtra("goodsTypeTitle");
        // Null extras become empty strings because String.format would otherwise put the text
        // "null" into the query parameters.
        if(mGoodsCategoryID==null)mGoodsCategoryID="";
        if(mGoodsName==null)mGoodsName="";
        if(mTitle==null)mTitle=mGoodsTypeTitle;
        metrics = RLIApplication.getMetrics();
        initViews();
        // Set before searchGoods runs, because searchGoods reads the query from this box rather
        // than from mGoodsName.
        mSearchView.setText(mGoodsName);
        mapLocation.setText(subTitle);
        mDeptID = MyConfig.currDeptID;
        // First load: isPullRefresh is false and the adapter is empty, so the page-1 reply is
        // appended to an empty list.
        searchGoods();
    }


    /**
     * 初始化ui 涉及到控件的查找，赋值
     */
    private void initViews() {
        // The right toolbar action depends on login state at creation time: a logged-in user opens
        // their own goods, anyone else goes to the login screen.
        initToolbar(mTitle);
        if (!TextUtils.isEmpty(MyConfig.appUserID)) {
            setRightImgAndText(R.mipmap.toolbar_user_icon, "我的");
            getRightImgView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsListActivity.this, MyGoodsActivity.class);
                    startActivity(intent);
                }
            });


        } else {
            setRightText("登录");
            getRightImgView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Cancelable loading dialog, shown before user-triggered reloads and dismissed by
        // whichever searchGoods callback is still current.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        mGoodsList = (RecyclerView) findViewById(R.id.rv_goods_list);
        mGoodsList.setLayoutManager(new LinearLayoutManager(this));
        mGoodsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mGoodsListAdapter = new GoodsListAdapter(R.layout.item_goods_list, 0);
        mGoodsList.setAdapter(mGoodsListAdapter);

        // Fires when the list scrolls to its end; loadMore decides whether another page exists.
        mGoodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mGoodsList);


        mGoodsListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row id is taken up front so the like and collect branches can send it.
                String id = mGoodsListAdapter.getItem(position).getID();
                switch (view.getId()) {
                    case R.id.tv_goodsList_commentCount:
                        if (TextUtils.isEmpty(MyConfig.appUserID)) {
                            ToastUtils.showShortToast("请先登录");
                        } else {
                            // Stores the tapped goods id in the inherited mInfoId, shows the shade
                            // layout and focuses the reply field with the soft keyboard, so the
                            // reply is tied to this row.
                            mInfoId = mGoodsListAdapter.getItem(position).getID();
                            viewShowAnim(mShadeLayout);
                            mReplyContent.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);

                            // The RecyclerView row is one further down than the data position
                            // because the header view takes the first row.
                            smoothMoveToPosition(mGoodsList, position + 1);
                        }
                        break;
                    case R.id.tv_goodsList_likeCount:
                        if (TextUtils.isEmpty(MyConfig.appUserID)) {
                            ToastUtils.showShortToast("请先登录");
                        } else {
                            likeGoods(id);
                        }
                        break;
                    case R.id.tv_goodsList_collectionCount:
                        if (TextUtils.isEmpty(MyConfig.appUserID)) {
                            ToastUtils.showShortToast("请先登录");
                        } else {
                            WheterCollect(id);
                        }
                        break;

                }
            }
        });

        mGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with isMyGoods 0, then records the view on the server in
                // the background.
                GoodsListBean goodsListBean = mGoodsListAdapter.getItem(position);
                Intent intent = new Intent(GoodsListActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goodsID",goodsListBean.getID());
                intent.putExtra("goodsType",mGoodsTypeTitle);
                intent.putExtra("isMyGoods",0);
                startActivity(intent);
                addGoodsRecord(goodsListBean);
            }
        });

        // Shown when the adapter has no data; setHeaderAndEmpty below keeps the category header
        // visible with it.
        mGoodsListAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_empty_view, null));

        // The category selector header is inflated without a parent and attached as the adapter's
        // header row.
        headView = LayoutInflater.from(this).inflate(R.layout.select_goods_type_layout, null);

        initHeadViewEvent(headView);
        mGoodsListAdapter.addHeaderView(headView);
        mGoodsListAdapter.setHeaderAndEmpty(true);

        /**
         * 设置搜索框键盘监听
         */
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. Other actions return false so the
                // editor handles them as usual.
                boolean result = true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searching restarts at page 1 in replace mode, so earlier results are cleared
                    // when the reply arrives.
                    mGoodsName = mSearchView.getText().toString();
                    isPullRefresh = true;
                    mCurPage = 1;
                    progressDialog.show();
                    searchGoods();
                }else {
                    result = false;
                }
                return result;
            }
        });
    }
    /**
     * 添加商品浏览记录
     * @param goodsListBean
     */
    private void addGoodsRecord(GoodsListBean goodsListBean) {

        // Logged-out users are identified by the device id from TelephonyManager; a non-empty
        // appUserID is sent as is.
        String appUserID = "";
        if ("".equals(MyConfig.appUserID)) {
            TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            appUserID = TelephonyMgr.getDeviceId();
        } else {
            appUserID = MyConfig.appUserID;
        }

        String mParams = String.format("?appUserID=%s&goodsInfoID=%s",appUserID,goodsListBean.getID());
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/AddGoodsReadRecord")
                .concat(mParams);
        LogUtils.logi("浏览记录地址 =" +path);
        // The reply is only logged, so a failed record never affects the list or the detail
        // screen.
        OkHttpUtils.get()
                .url(path)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("添加浏览记录后返回的信息是" + s);
            }
        });
    }
    /**
     * 初始化商品种类选择的HeadView的点击事件
     *
     * @param headView HeadView
     */
    private void initHeadViewEvent(View headView) {
        // One shared listener serves all ten category cells; it tells them apart by view id.
        MyListener listener = new MyListener();
        headView.findViewById(R.id.rl_type_all).setOnClickListener(listener);
        headView.findViewById(R.id.rl_one_product).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_fruit).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_greenstuff).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_poultry).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_peasant).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_homestay).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_catering).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_food).setOnClickListener(listener);
        headView.findViewById(R.id.rl_type_other).setOnClickListener(listener);

    }

    /**
     * Builds the ShowGoods GET from category, URL-encoded name, dept, user id and page, then
     * applies the reply: it replaces the list when isPullRefresh is set and appends otherwise.
     */
    private void searchGoods() {
        // The query always comes from the search box, which onCreate fills with the goodsName
        // extra. Paging, category taps and map clicks all keep the currently typed text.
        mGoodsName = mSearchView.getText().toString();
        // 搜索词需编码后再拼接到请求参数中
        String encodedName = mGoodsName;
        try {
            // Encoding turns characters such as spaces and '&' into query-safe form, for example
            // "a b" becomes "a+b". If encoding fails, the raw text is sent.
            encodedName = URLEncoder.encode(mGoodsName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logi("encode error");
        }
        String mParams = String.format("?goodsCategoryID=%s&name=%s&deptID=%s&appUserID=%s&currentPageIndex=%d",
                mGoodsCategoryID,encodedName,mDeptID,MyConfig.appUserID,mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/GoodsInfo/ShowGoods")
                .concat(mParams);
        LogUtils.logi("商品列表 =" +path);
        // Example: a search sends seq 3 and a marker click then sends seq 4, so when reply 3
        // arrives it no longer matches mRequestSeq and is dropped.
        final int seq = ++mRequestSeq;
        OkHttpUtils.get()
                .url(path)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                if (seq != mRequestSeq) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed later page rolls the index back and marks load-more failed, so the next
                // scroll retries the same page. A failed first page leaves the list unchanged.
                if (mCurPage > 1) {
                    mCurPage--;
                    mGoodsListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("s =" + s);
                if (seq != mRequestSeq) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject response = JSON.parseObject(s);
                Boolean isSuccess = response.getBoolean("IsSuccess");
                // TotalCount is read before IsSuccess is checked, so loadMore sees it even when
                // the reply reports failure.
                mTotalCount = response.getInteger("TotalCount");

                if (isSuccess) {
                    JSONArray goodsList = response.getJSONArray("GoodsList");
                    // A missing GoodsList array is treated as empty, so parsing yields an empty
                    // list rather than failing.
                    if (goodsList == null) {
                        goodsList = new JSONArray();
                    }
                    mList = JSON.parseArray(goodsList.toString(), GoodsListBean.class);
                    // Replace mode is cleared only here, so until a successful reply lands,
                    // loadMore refuses to add pages.
                    if(isPullRefresh){
                        mGoodsListAdapter.setNewData(mList);
                        isPullRefresh = false;
                    }
                    else{
                        mGoodsListAdapter.addData(mList);
                    }
                    // Counts only data items, so it can be compared directly with the server's
                    // TotalCount.
                    mCurrentCounter = mGoodsListAdapter.getData().size();
                    // More pages are allowed while the adapter holds fewer goods than the server
                    // total (the header and load-more rows are not counted). Otherwise load-more
                    // is switched off.
                    if (mCurrentCounter < mTotalCount) {
                        mGoodsListAdapter.loadMoreComplete();
                    } else {
                        mGoodsListAdapter.loadMoreEnd();
                    }
                    // An empty first page resets the adapter to an empty list, so the
                    // empty view appears below the header.
                    if (goodsList.isEmpty() && mCurPage == 1){
                            mGoodsListAdapter.setNewData(new ArrayList<GoodsListBean>());
                    }
                }

            }
        });
    }

    /**
     * Sends the like toggle with likeType 1 and marks the row as liked on success. The server's
     * message is toasted whether or not the call succeeded.
     */
    private void likeGoods(final String id) {
        String mParams = String.format("?appUserID=%s&infoID=%s&likeType=%d", MyConfig.appUserID, id, 1);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoLikeRecord/WhetherLike").concat(mParams);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {

                    mGoodsListAdapter.setGoodsLike(id);
                }

                    ToastUtils.showShortToast(jsonCommonBean.Message);
            }
        });

    }

    /**
     * Sends the collect toggle with infoType 1; the message toast and the row update happen only
     * when the server reports success.
     */
    private void WheterCollect(final String id) {
        String params = String.format("?appUserID=%s&infoID=%s&infoType=%d", MyConfig.appUserID, id, 1);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoCollectionRecord/WheterCollect").concat(params);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);

                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    ToastUtils.showShortToast(jsonCommonBean.Message);
                    mGoodsListAdapter.setGoodsCollect(id);
                }
            }
        });
    }



    @OnClick(R.id.search_tv_map)
    public void toMapView() {
        // The map screen can post a MapMarkerClickEvent, which onMarkerClick turns into a
        // dept-filtered reload.
        Intent intent = new Intent(this, MapViewActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.search_iv_type_select)
    public void searchType() {
        // Re-runs the search from page 1 with the current text, category and dept, replacing the
        // list.
        isPullRefresh = true;
        mCurPage = 1;
        progressDialog.show();
        searchGoods();

    }




    @OnClick(R.id.search_et_clean)
    public void cleanBtn() {
        // Only clears the box; results stay until the next search, which then sends an empty name.
        mSearchView.setText("");
    }


    /**
     * Pages are worked out as ten per page from mTotalCount. Example: 25 goods give 25/10+1 = 3
     * pages, so page 3 is fetched and a step to page 4 is undone with loadMoreEnd and a last-page
     * toast. For 20 goods the limit is 2 pages, and 0 goods ends right away.
     */
    private void loadMore() {
        // While a refresh or search is still out, its reply replaces the list, so no page is added.
        if (isPullRefresh) return;
        mCurPage++;
        if ((mTotalCount % 10 != 0 && ((mTotalCount / 10) + 1) >= mCurPage)
                || (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage)) {
            searchGoods();
        } else {
            mCurPage--;
            mGoodsListAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Logs the fix and, when the error code is 0, the resolved address; the result is not used
        // elsewhere in this screen.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtils.logi("aMapLocation =" + aMapLocation.toString());
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                LogUtils.logi("现在的地址是" + aMapLocation.getAddress());

            }
        }
    };
    /**
     * 声明AMapLocationClientOption对象
     */

    public AMapLocationClientOption mLocationOption = null;

    /**
     * Sets up a high-accuracy client that returns the latest single fix to mLocationListener, then
     * starts it.
     */
    private void getLocation() {
        //初始化定位
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }

    /**
     * 更新数据
     *通过EventBus 获取到点赞，评论，收藏的商品
     */
    @Subscribe
    public void onUpdataEvent(CommonEvent event) {

        // With no threadMode given, EventBus delivers this on the thread that posted the event;
        // each branch asks the adapter to update the row that has the given id.
        int eventCode = event.getEventCode();

        switch (eventCode) {

            // Code COMMENT_OR_REPLY carries an id and a comment count. Codes WHETHER_LIKE and WHETER_COLLECT carry only an id.
            // Other codes are ignored.
            case CommonEvent.COMMENT_OR_REPLY:
                //获取到评论的商品id和评论数，更新商品评论数
                String infoId = (String) event.getObj();
                String commentCount = (String) event.getObj2();
                mGoodsListAdapter.setCommentCount(infoId, commentCount);
                break;
            case CommonEvent.WHETHER_LIKE:
                //获取到点赞的商品id，更新商品点赞
                infoId = (String) event.getObj();
                mGoodsListAdapter.setGoodsLike(infoId);
                break;
            case CommonEvent.WHETER_COLLECT:
                //获取到收藏的商品id，更新商品收藏
                infoId = (String) event.getObj();
                mGoodsListAdapter.setGoodsCollect(infoId);
                break;
        }

    }
    /**
     * 收到地图点击事件，输入dept信息加载商品列表
     *
     * @param event  地图Marker click事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarkerClick(MapMarkerClickEvent event) {
        // Declared for the main thread because it rewrites the location label and starts a reload.
        // It resets to page 1 in replace mode with the marker's dept id.
        LogUtils.logi("event ="+event.toString());
        isPullRefresh = true;
        mCurPage = 1;
        mDeptID = event.getDeptID();
        String title = event.getTitle();
        // A marker titled with the same text as the all-goods toolbar title shows the all-regions
        // label instead of its own title.
        if("从化特产".equals(title))  mapLocation.setText("所有区域");
        else mapLocation.setText(title);
        searchGoods();
    }
    @Override
    protected void onDestroy() {
        // Pending REFRESH messages are dropped so a delayed category reload cannot run searchGoods
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Pairs with the register call in onCreate so bus events stop reaching this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击事件
     */
    private class MyListener extends NoDoubleClickListener {

        /**
         * Each category cell sets a fixed category id and toolbar title, shows the dialog and
         * posts REFRESH to run after REFRESH_TIME (1500 ms). Several quick taps post several
         * messages, and the mRequestSeq check lets only the last reply reach the list.
         */
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.rl_type_all:
                    // An empty category id sends no category filter, so all categories are listed.
                    mGoodsCategoryID = "";
                    mToolbarTitle.setText("从化特产");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_one_product:
                    mGoodsCategoryID = "123456789";
                    mToolbarTitle.setText("乡村特色");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_fruit:
                    mGoodsCategoryID = "0cca19c3-e6c7-4b70-8cfb-e573b6ae5e7a";
                    mToolbarTitle.setText("水果");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_greenstuff:
                    mGoodsCategoryID = "24f8413a-5c63-476b-a91a-384516bb4d09";
                    mToolbarTitle.setText("蔬菜");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_poultry:
                    mGoodsCategoryID = "1c147525-29ec-41b9-a70d-8d0c0d1a2ed6";
                    mToolbarTitle.setText("家禽");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_peasant:
                    mGoodsCategoryID = "7a716aa6-495d-4419-b6cd-09585913fa8e";
                    mToolbarTitle.setText("农家乐");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_homestay:
                    mGoodsCategoryID = "e17e7335-9777-4cd7-b52e-c6b4f2c9e821";
                    mToolbarTitle.setText("民宿");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_catering:
                    mGoodsCategoryID = "a4f12820-210a-4ca6-9a2e-1bc26d7bcda2";
                    mToolbarTitle.setText("餐饮");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_food:
                    mGoodsCategoryID = "934bf39e-2636-49ce-b9ac-a0deeafa9167";
                    mToolbarTitle.setText("食品");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;
                case R.id.rl_type_other:
                    mGoodsCategoryID = "0123456789";
                    mToolbarTitle.setText("其他");
                    progressDialog.show();
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                    break;

            }

        }
    }
    /**
     * 刷新消息的what值
     */
    protected int REFRESH = 65*10000;
    /**
     * 主动刷新时间间隔
     */
    protected int REFRESH_TIME = 1500;

    /**
     * Created as a field with no Looper argument, so it is bound to the Looper of the thread that
     * builds the activity. A message whose what equals REFRESH reloads page 1 in replace mode with
     * whatever category the tap set.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==REFRESH){
                isPullRefresh = true;
                mCurPage = 1;
                searchGoods();
            }

        }
    };
}
