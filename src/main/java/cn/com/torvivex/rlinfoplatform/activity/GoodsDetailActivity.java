/*
 * Shows one goods listing's details, with a comment list and a like list below them, all in one
 * RecyclerView. The adapter carries two header views: the detail block and a two-tab bar. onCreate
 * reads the goodsID, isMyGoods and goodsType extras and builds the views, then getGoodsData
 * fetches the detail together with the first page of comments. The tabs switch between
 * getGoodsData and getGoodsLike, which share mCurPage, mTotalCount and isPullRefresh to decide
 * whether a response replaces or extends the adapter data; loadMore assumes ten rows per page. The
 * collect and like buttons call server toggles, flip local flags and counts, and post EventBus
 * events; the activity is registered from onCreate to onDestroy and reloads comments on
 * COMMENT_OR_REPLY.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.CommentListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicDetailTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicInfoLikeBean;
import cn.com.torvivex.rlinfoplatform.beans.GoodsDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends BaseReplyActivity {

    /**
     * Detail parsed from the first successful response; it becomes an empty bean when parsing
     * yields null, so setHeadData always receives an object.
     */
    private GoodsDetailBean mGoodsDetailBean;

    private TextView loadedHint;
    private TextView title;
    private TextView price;
    private TextView contacts;

    /**
     * Bound from the activity layout rather than the header view; it is underlined in initViews,
     * and its dial listener is attached only once the detail arrives.
     */
    @BindView(R.id.tv_goods_detail_tel)
    TextView tel;

    private TextView address;
    private TextView describe;
    private DisplayMetrics metrics;

    private LinearLayout mImgsLayout;

    private String mGoodsType;

    private LinearLayout mLayout;

    /**
     * Fraction of screen width given to the delete popup; for example, a 1080-pixel-wide screen
     * gives 1080 * 0.85 = 918 pixels.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;

    private PopupWindow mPopupWindow;
    private MaterialDialog mMaterialDialog;

    private int mIsMyGoods;
    private TextView type;
    private LinearLayout mEditStateBtn;
    private TextView mState;

    /**
     * True when the next list response should replace the adapter data rather than append to it;
     * tab switches and comment events set it, and the first response that applies it clears it.
     */
    private boolean isPullRefresh = true;
    /**
     * 1-based page index sent by both list requests; the comment and like tabs share it, so each
     * tab switch resets it to 1.
     */
    private int mCurPage = 1;
    /**
     * Row total from the last list response of either tab; loadMore turns it into a page count.
     */
    private int mTotalCount = 1;

    private CommentListAdapter mAdapter;

    /**
     * Screen density, used to turn dp margins into pixels for the header images.
     */
    private float density;
    private int pagerHight;

    @BindView(R.id.tv_goodsDetail_collectionCount)
    TextView mCollectionCount;
    @BindDrawable(R.mipmap.collection_blue)
    Drawable mCollectionBlue;
    @BindDrawable(R.mipmap.collection_white)
    Drawable mCollectionWhite;
    @BindView(R.id.tv_goodsDetail_like)
    TextView mLikeCount;
    @BindDrawable(R.mipmap.like_icon_red)
    Drawable mLikeRed;
    @BindDrawable(R.mipmap.like_icon_gray)
    Drawable mLikeGray;
    @BindView(R.id.rv_goodsDetail_list)
    RecyclerView mDetail;
    @BindView(R.id.ll_goods_detail_bottomLine)
    LinearLayout mBottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Registration lets onReply receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mInfoId = getIntent().getStringExtra("goodsID");
        mIsMyGoods = getIntent().getIntExtra("isMyGoods", -1);
        mGoodsType = getIntent().getStringExtra("goodsType");
        // A missing goodsID becomes empty so the request URLs get an empty id; String.format would
        // otherwise insert the text "null".
        if (mInfoId == null) {
            mInfoId = "";
        }

        density = RLIApplication.getMetrics().density;

        // initViews must run first because the response handler fills views and the adapter
        // created there.
        initViews();
        getGoodsData();
    }

    /**
     * 初始化评论列表
     */
    private void initViews() {
        initToolbar(mGoodsType);
        mLayout = (LinearLayout) findViewById(R.id.ll_goods_detail_layout);
        metrics = RLIApplication.getMetrics();

        // The adapter starts empty; headers, listeners and the empty view are attached before it
        // is set on the RecyclerView.
        mAdapter = new CommentListAdapter(new ArrayList<DynamicDetailTypeBean>());

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; the detail fields are looked up in it and it becomes the
        // first header.
        View headLayout = inflater.inflate(R.layout.goods_detail_headlayout, null);

        title = (TextView) headLayout.findViewById(R.id.tv_goods_detail_title);
        price = (TextView) headLayout.findViewById(R.id.tv_goods_detail_price);
        type = (TextView) headLayout.findViewById(R.id.tv_goods_detail_type);
        contacts = (TextView) headLayout.findViewById(R.id.tv_goods_detail_contacts);
        address = (TextView) headLayout.findViewById(R.id.tv_goods_detail_address);
        describe = (TextView) headLayout.findViewById(R.id.tv_goods_detail_describe);
        mImgsLayout = (LinearLayout) headLayout.findViewById(R.id.ll_goods_imgs);

        mAdapter.addHeaderView(headLayout);

        TabLayout tabLayout = initTabs(inflater);
        // Added second, so the tab bar sits between the detail block and the list rows.
        mAdapter.addHeaderView(tabLayout);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_comment_replyBtn:
                        // Replying requires a logged-in user; an empty appUserID shows a login
                        // prompt and stops here.
                        if (TextUtils.isEmpty(MyConfig.appUserID)) {
                            ToastUtils.showShortToast("请先登录");
                            break;
                        }
                        // 弹出回复框
                        mCommentID = mAdapter.getItem(position).reply.getID();
                        // mCommentID was just set to the tapped comment's ID, so the reply box
                        // opens tied to that comment.
                        viewShowAnim(mShadeLayout);
                        mReplyContent.requestFocus();
                        // Focus is requested first so the keyboard opens for the reply field.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);

                        // Scrolls the list so the tapped comment stays in view while the reply box
                        // is open.
                        smoothMoveToPosition(mDetail, position + 1);
                        break;
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicDetailTypeBean item = mAdapter.getItem(position);
                // Only comment rows (type 1) open the reply thread; like rows (type 2) do nothing
                // when tapped.
                if (item.type == 1) {
                    Intent intent = new Intent(GoodsDetailActivity.this, CommonCommentReplyActivity.class);
                    intent.putExtra("ID", mInfoId);
                    intent.putExtra("commentId", item.reply.getID());
                    startActivity(intent);
                }
            }
        });

        // Runs loadMore as the list reaches its end; the adapter stops asking after loadMoreEnd.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
                LogUtils.logi("loadMore");
            }
        }, mDetail);
        // Empty view shown under the headers; each tab switch rewrites its hint text.
        View view = LayoutInflater.from(this).inflate(R.layout.loaded_view, null);
        loadedHint = (TextView) view.findViewById(R.id.tv_loaded_hint);
        mAdapter.setEmptyView(view);
        // 设置展示HeaderView的时候是否展示EmptyView
        mAdapter.setHeaderAndEmpty(true);
        mDetail.setAdapter(mAdapter);
        mDetail.setLayoutManager(new LinearLayoutManager(this));

        // Underlines the phone number to mark it as tappable.
        tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 删除货源popwindow
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_goods_affirm, null);
        // Popup width is a fixed share of the screen width; its height wraps the content.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置背景后才能点击返回键取消弹出框。否则按返回键的时候会退出该activity
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable, these let a tap outside the popup dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        popView.findViewById(R.id.btn_delete_goods_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The confirm button sends the delete request; the popup stays up until the
                // response or error closes it or the screen.
                deleteGoods();
            }
        });
        popView.findViewById(R.id.btn_delete_goods_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // 点赞删除收藏分享底部栏
        if (TextUtils.isEmpty(MyConfig.appUserID)) {
            // Hides the like, collect and share bar from anonymous users, because those actions
            // send appUserID.
            mBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * 删除货源
     */
    private void deleteGoods() {
        String params = String.format("?goodsInfoID=%s", mInfoId);
        // Builds a GET URL with the item id as goodsInfoID.
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/DeletedGoodsInfo").concat(params);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows a fixed message and closes the popup.
                LogUtils.logi("onError");
                Toast.makeText(GoodsDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                // Only a true IsSuccess shows the message, returns RESULT_OK and closes the
                // screen. A false result or a network error shows a message, closes the popup and
                // keeps the screen open.
                if (isSuccess) {
                    Toast.makeText(GoodsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Falls back to a fixed failure text when the server sends no message.
                    Toast.makeText(GoodsDetailActivity.this, TextUtils.isEmpty(message) ? "删除失败" : message, Toast.LENGTH_SHORT).show();
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 获取评论列表，第一次为货源详情，之后为评论列表
     */
    public void getGoodsData() {
        // pageIndex comes from mCurPage; appUserID is empty for anonymous users.
        String params = String.format("?appUserID=%s&goodsInfoID=%s&pageIndex=%d", MyConfig.appUserID, mInfoId, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/v2/GoodsInfo/GoodsDetailAndComment").concat(params);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String s) {
                LogUtils.logi("s =" + s);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(s, JsonCommonBeanV2.class);
                if (jsonCommonBeanV2.IsSuccess) {
                    // The detail is applied only once; later pages and reloads skip it, because
                    // setHeadData appends image views and would add them again.
                    if (!hasHeadViewData) {
                        mGoodsDetailBean = JSON.parseObject(jsonCommonBeanV2.ReturnData.getString("Detail"), GoodsDetailBean.class);
                        if (mGoodsDetailBean == null) {
                            mGoodsDetailBean = new GoodsDetailBean();
                        }
                        setHeadData(mGoodsDetailBean);
                        hasHeadViewData = true;
                    }
                    // Updated on every page, so a total that changed on the server after a new
                    // comment is picked up.
                    mTotalCount = jsonCommonBeanV2.ReturnData.getInteger("TotalRows");
                    List<CommentReplyBean> data = JSON.parseArray(jsonCommonBeanV2.ReturnData.getString("Data"), CommentReplyBean.class);
                    List<DynamicDetailTypeBean> dynamicDetailType = new ArrayList<>();
                    // Each comment is wrapped as a type 1 row so the adapter can tell it apart
                    // from like rows.
                    for (CommentReplyBean replyBean : data) {
                        DynamicDetailTypeBean bean = new DynamicDetailTypeBean();
                        bean.reply = replyBean;
                        bean.type = 1;
                        dynamicDetailType.add(bean);
                    }
                    // isPullRefresh表示刷新还是加载
                    if (isPullRefresh) {
                        // Replaces the list, as after a tab switch or a posted comment; clearing
                        // the flag makes later pages append.
                        mAdapter.setNewData(dynamicDetailType);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(dynamicDetailType);
                    }
                    // Load more stays enabled only while fewer rows are shown than mTotalCount,
                    // the comment total (TotalRows) read above.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // Shows the server's message on failure; the list and the load-more state stay
                    // as they were.
                    Toast.makeText(GoodsDetailActivity.this, jsonCommonBeanV2.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 加载货源详信息
     *
     * @param mGoodsDetailBean
     */
    private void setHeadData(final GoodsDetailBean mGoodsDetailBean) {

        // Fills the header fields one by one from the bean; text fields are set as received.
        title.setText(mGoodsDetailBean.getTitle());

        String price = mGoodsDetailBean.getPrice();
        SpannableString ssPrice;
        // Only the exact string "0.00" shows "面议" in place of a price; any other text takes the
        // price-and-unit branch.
        if ("0.00".equals(price)) {
            ssPrice = new SpannableString("面议");
        } else {
            // 富文本，放大价格格
            String priceAndUnit = "￥" + price + "/" + mGoodsDetailBean.getUnit();
            // For price "12.50" and unit "kg" this gives "￥12.50/kg".
            ssPrice = new SpannableString(priceAndUnit);
            // The span runs from index 1 to price.length()+1, so it skips the leading ￥ and covers
            // only the digits: indices 1 to 6 for "12.50". The sign and the unit keep their normal
            // size.
            ssPrice.setSpan(new RelativeSizeSpan(1.4f), 1, price.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 放大
            ssPrice.setSpan(new StyleSpan(Typeface.BOLD), 1, price.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        this.price.setText(ssPrice);

        type.setText(mGoodsDetailBean.getGoodsCategoryName());

        contacts.setText(mGoodsDetailBean.getContacts());

        // 拨打电话
        tel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mGoodsDetailBean.getTel());
                intent.setData(data);
                startActivity(intent);
            }
        });

        address.setText(mGoodsDetailBean.getAddress());

        describe.setText(mGoodsDetailBean.getDescribe());

        List<ImageBean> imgesList = mGoodsDetailBean.getImgesList();
        // 给imgLayout添加货源图片

        for (final ImageBean imgBean : imgesList) {
            ImageView imageView = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int) (325 * metrics.density));
            layoutParams.setMargins((int) (20 * density), (int) (20 * density), (int) (20 * density), 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Captured as final so the click listener opens the same path.
            final String image = imgBean.getImage();
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //查看大图
                    Intent intent = new Intent(GoodsDetailActivity.this, ImgDetailActivity.class);
                    intent.putExtra("ImgPath", image);
                    startActivity(intent);
                }
            });

            // An empty path skips loading, but the view is still added and still opens
            // ImgDetailActivity.
            if (!TextUtils.isEmpty(image)) {
                ImgLoaderUtils.loadImg(this, image, imageView);
            }

            mImgsLayout.addView(imageView);
        }
        // 是否收藏
        // 是否点赞
        mCollectionCount.setText(mGoodsDetailBean.getCollectionCount());
        // Server flag copied for WheterCollect; only the value 1 swaps in the blue icon, otherwise
        // the layout's icon stays.
        isCollected = mGoodsDetailBean.getIsCollected();
        if (isCollected == 1) {
            // 已收藏
            mCollectionCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mCollectionBlue, null, null, null);
        }

        mLikeCount.setText(mGoodsDetailBean.getLikeCount());
        // Same handling for likes: only 1 shows the red icon.
        isLiked = mGoodsDetailBean.getIsLiked();
        if (isLiked == 1) {
            // 已点赞
            mLikeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mLikeRed, null, null, null);
        }
    }

    /**
     * 获取点赞列表
     */
    private void getGoodsLike() {
        // Uses the shared mCurPage, so the like tab pages from wherever the last tab switch reset
        // it.
        String mParmas = String.format("?infoID=%s&pageIndex=%d", mInfoId, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoLikeRecord/GetLikeList").concat(mParmas);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBeanV2.IsSuccess) {
                    // Overwrites the shared total, so loadMore pages according to the tab that
                    // loaded last.
                    mTotalCount = jsonCommonBeanV2.ReturnData.getInteger("TotalRows");
                    List<DynamicInfoLikeBean> data = JSONObject.parseArray(jsonCommonBeanV2.ReturnData.getString("Data"), DynamicInfoLikeBean.class);
                    List<DynamicDetailTypeBean> dynamicDetailType = new ArrayList<>();
                    for (DynamicInfoLikeBean dynamicInfoLikeBean : data) {
                        DynamicDetailTypeBean bean = new DynamicDetailTypeBean();
                        bean.dynamicLike = dynamicInfoLikeBean;
                        // Type 2 marks like rows, which onItemClick ignores.
                        bean.type = 2;
                        dynamicDetailType.add(bean);
                    }
                    // isPullRefresh表示刷新还是加载
                    if (isPullRefresh) {
                        mAdapter.setNewData(dynamicDetailType);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(dynamicDetailType);
                    }
                    // Same end-of-list rule as the comment list.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    ToastUtils.showShortToast(jsonCommonBeanV2.Message);
                }
            }
        });
    }

    /**
     * -1 until setHeadData copies the server's flags; 1 means collected or liked, 0 means not.
     */
    private int isCollected = -1;
    private int isLiked = -1;

    /**
     * 收藏或取消收藏，isCollected 为 0 时收藏，否则取消收藏
     */
    private void WheterCollect() {
        // The request carries no direction; the server toggles, and the local flag decides how the
        // screen is updated after success.
        String params = String.format("?appUserID=%s&infoID=%s&infoType=%d", MyConfig.appUserID, mInfoId, 1);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoCollectionRecord/WheterCollect").concat(params);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);

                if (jsonCommonBean.IsSuccess) {
                    ToastUtils.showShortToast(jsonCommonBean.Message);
                    // For example, with isCollected 0 and the label "5", a success sets the flag
                    // to 1, shows the blue icon and writes "6".
                    if (isCollected == 0) {
                        isCollected = 1;
                        mCollectionCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mCollectionBlue, null, null, null);
                        String s = mCollectionCount.getText().toString();
                        // The count is read back from the label, so the label itself is the only
                        // copy of the current count.
                        int count = Integer.valueOf(s);
                        count += 1;
                        mCollectionCount.setText(count + "");
                    } else {
                        isCollected = 0;
                        mCollectionCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mCollectionWhite, null, null, null);
                        String s = mCollectionCount.getText().toString();
                        int count = Integer.valueOf(s);
                        count -= 1;
                        mCollectionCount.setText(count + "");
                    }
                    // Code WHETER_COLLECT tells other subscribers that this item's collection state changed.
                    EventBus.getDefault().post(new CommonEvent(CommonEvent.WHETER_COLLECT, mInfoId));
                }
            }
        });
    }

    /**
     * 点赞，isLike： 0 点赞，1 取消赞
     */
    private void WheterLike() {
        // Same toggle pattern as WheterCollect, with likeType fixed at 1 and the like icons.
        String params = String.format("?appUserID=%s&infoID=%s&likeType=%d", MyConfig.appUserID, mInfoId, 1);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoLikeRecord/WhetherLike").concat(params);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    ToastUtils.showShortToast(jsonCommonBean.Message);

                    // For example, with isLiked 1 and the label "3", a success sets the flag to 0,
                    // shows the gray icon and writes "2".
                    if (isLiked == 0) {
                        isLiked = 1;
                        mLikeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mLikeRed, null, null, null);
                        String s = mLikeCount.getText().toString();
                        int count = Integer.valueOf(s);
                        count += 1;
                        mLikeCount.setText(count + "");
                    } else {
                        isLiked = 0;
                        mLikeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mLikeGray, null, null, null);
                        String s = mLikeCount.getText().toString();
                        int count = Integer.valueOf(s);
                        count -= 1;
                        mLikeCount.setText(count + "");
                    }
                    // Code WHETHER_LIKE tells other subscribers that this item's like state changed.
                    EventBus.getDefault().post(new CommonEvent(CommonEvent.WHETHER_LIKE, mInfoId));
                }
            }
        });
    }

    /**
     * True while the comment tab is selected; it decides what loadMore fetches and whether onReply
     * reloads.
     */
    private boolean isShowReplyList = true;

    /**
     * Guards the one-time header fill in getGoodsData.
     */
    private boolean hasHeadViewData = false;

    /**
     * 初始化tab【评论和点赞】
     *
     * @param inflater
     */
    private TabLayout initTabs(LayoutInflater inflater) {
        // Inflated without a parent and added to the adapter as a header by the caller.
        TabLayout headTabs = (TabLayout) inflater.inflate(R.layout.dynamic_tab, null);
        // The order of the tabs matters: index 0 is comments and index 1 is likes, matching the
        // position checks in onTabSelected.
        TabLayout.Tab tab = headTabs.newTab();
        tab.setText("评论");
        headTabs.addTab(tab);
        tab = headTabs.newTab();
        tab.setText("赞");
        headTabs.addTab(tab);
        // The first added tab is selected before this listener exists, so the initial comment load
        // comes from onCreate, not from here.
        headTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    // 评论
                    isPullRefresh = true;
                    mCurPage = 1;
                    getGoodsData();
                    isShowReplyList = true;
                    loadedHint.setText("暂无评论，快去发表吧");
                } else {
                    // Same reset for the like list, with a different empty-view hint.
                    isPullRefresh = true;
                    mCurPage = 1;
                    getGoodsLike();
                    isShowReplyList = false;
                    loadedHint.setText("暂无点赞");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return headTabs;
    }

    @OnClick(R.id.tv_goodsDetail_collectionCount)
    public void collectGoods() {
        // Bound by ButterKnife; it only forwards to the toggle request.
        WheterCollect();
    }

    @OnClick(R.id.tv_goodsDetail_like)
    public void likeGoods() {
        WheterLike();
    }

    @OnClick(R.id.tv_goodsDetail_reply)
    public void reply() {
        // Clears any ID left by an earlier reply to a comment, so this reply box is not tied to a
        // comment.
        mCommentID = "";
        viewShowAnim(mShadeLayout);
        mReplyContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Shows the keyboard for the reply field, as in the comment reply path.
        inputManager.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Receives every CommonEvent, including the collect and like events this class posts; those
     * fall through the switch unhandled.
     */
    @Subscribe
    public void onReply(CommonEvent event) {
        switch (event.getEventCode()) {
            // Code COMMENT_OR_REPLY means a comment was posted. The list reloads only while the comment tab is
            // showing, so the like list is not replaced by comments.
            case CommonEvent.COMMENT_OR_REPLY:// 评论
                if (isShowReplyList) {
                    isPullRefresh = true;
                    mCurPage = 1;
                    getGoodsData();
                }
                break;
        }
    }

    private void loadMore() {

        LogUtils.logi("mTotalCount =" + mTotalCount + " mCurPage =" + mCurPage);
        mCurPage++;
        // The page count is TotalRows/10, rounded up. With 25 rows: 25 % 10 is 5, so there are 3
        // pages; moving to page 3 fetches, and moving to page 4 ends. With 20 rows there are 2
        // pages, so page 3 ends.
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            if (isShowReplyList) {
                getGoodsData();
            } else {
                getGoodsLike();
            }
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            if (isShowReplyList) {
                getGoodsData();
            } else {
                getGoodsLike();
            }
        } else {
            // Restores the page number and stops further load-more requests.
            mCurPage--;
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
