/*
 * Shows one community post with its comments or likes, and lets the user like it, reply, follow or
 * report the author, or delete their own post. onCreate reads the post ID, builds the list adapter
 * and requests page 1; the first successful response fills mData, adds the post header and a
 * two-tab bar above the list, and saves a history record. The tabs, load-more and the
 * REFRESH_COMMENT event share mCurPage, mTotalCount and isPullRefresh: resetting to page 1 with
 * isPullRefresh set makes the next response replace the list, and later pages are appended. Reply
 * targets live in inherited fields (mDynamicId, mCommentID, mGroupID) that are set before the
 * input is focused, and like, follow and delete results are posted on EventBus.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.CommentListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.beans.CommunityTagBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicDetailTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicInfoLikeBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.db.CommunityVoiceHistory;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 正文详情页
 */
public class DynamicDetailActivity extends BaseCommunityReplyActivity implements View.OnClickListener {

    // 绑定列表
    @BindView(R.id.rv_dynamicDetail_list)
    RecyclerView mDetail;

    // 存放九宫图的行布局
    private LinearLayout mImgLayout;

    // 当前群组ID
    private String mSelectGroupID = "";

    /**
     * Stroke colors for the red and gray button shapes built in init.
     */
    private int red, gray;
    private GradientDrawable mRedBtnShape;
    private GradientDrawable mGrayBtnShape;

    // adapter
    private CommentListAdapter mAdapter;
    /**
     * Detail of the post on screen. It stays null until the first successful comment response, and
     * the header, menus, like, delete, history and reply setup all read it.
     */
    private DynamicListBean mData;

    // 分页
    private int mCurPage = 1;
    /**
     * Row total reported by the server for the list on screen. It holds the comment total or the
     * like total, whichever response came last. loadMore and the paging checks compare against it.
     */
    private int mTotalCount = 1;
    /**
     * The like count, like icon and comment count views live in the header, so they exist only
     * after initHeadView has run.
     */
    private TextView mLikeCount;
    private ImageView mLikeIcon;
    /**
     * Text view inside the adapter's empty view. The tab listener retitles it for comments or
     * likes.
     */
    private TextView loadedHint;
    private TextView mCommentCount;
    /**
     * True means the next list response replaces the rows instead of appending them. Tab switches
     * and refresh set it, and it is cleared once that response is applied.
     */
    private boolean isPullRefresh = true;
    /**
     * True while the comment tab is showing and false on the like tab. loadMore and
     * refreshCommentList use it to decide which list to fetch.
     */
    private boolean isShowReplyList = true;
    /**
     * Sent as the onlyRootComment query value. It is false only until the first successful
     * response builds the header, and true for every later request.
     */
    private boolean onlyRootComment = false;
    /**
     * Holds the most recent action sheet. It is rebuilt each time the more icon is tapped.
     */
    private ActionSheetDialog mDialog;

    // 添加标签
    @BindDimen(R.dimen.text_size_14)
    int textSize;
    /**
     * The bound dimension fields hold pixel sizes from ButterKnife. paddingLeft is also used in
     * the image cell width in initImageView.
     */
    @BindDimen(R.dimen.padding_15)
    int paddingLeft;
    @BindDimen(R.dimen.padding_6)
    int paddingTop;
    @BindDimen(R.dimen.margin_10)
    int marginTop;
    @BindDimen(R.dimen.margin_20)
    int marginRight;
    @BindDimen(R.dimen.padding_7)
    int drawablePadding;
    @BindDrawable(R.mipmap.voice_point_red)
    Drawable mVoicePoint;

    /**
     * Order matters here. The event bus is registered before any request is made. The ID extra is
     * read before init and the first request because every query string uses mDynamicId. init
     * creates mAdapter, which the response callback fills. The read record is posted only when
     * MyConfig.appUserID is non-empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        EventBus.getDefault().register(this);

        mDynamicId = getIntent().getStringExtra("ID");

        initToolbar("正文");

        init();
        getDynamicComment();

        if (!TextUtils.isEmpty(MyConfig.appUserID)) {//游客禁止访问
            addReadRecord();
        }

        addSubmitBtnWatcher();

    }

    /**
     * Posts a read record for this post as form fields, with isAllowRepeat set to true and
     * 15-second connect and read timeouts. The reply body is ignored and failures are only logged,
     * so the screen behaves the same whether or not the record is stored.
     */
    private void addReadRecord() {
        String path = RLIapi.HOST_PORT + "/Api/Group/AddDynamicInfoReadRecord";
        OkHttpUtils
                .post()
                .url(path)
                .addParams("isAllowRepeat", "true")
                .addParams("dynamicInfoID", mDynamicId)
                .addParams("mineID", MyConfig.userLogin.MineID)
                .build()
                .connTimeOut(15 * 1000)
                .readTimeOut(15 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError " + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * 列表初始化
     */
    private void init() {
        // Stroke widths below are 1 dp converted to pixels by density, so at density 3.0 the
        // stroke is 3 px. The corner radius 10 is raw pixels at any density.
        float density = RLIApplication.getMetrics().density;

        mRedBtnShape = new GradientDrawable();
        red = Color.parseColor("#FC5C37");
        mRedBtnShape.setStroke((int) (1 * density), red);
        mRedBtnShape.setCornerRadius(10);

        mGrayBtnShape = new GradientDrawable();
        gray = Color.parseColor("#B6BDB2");
        mGrayBtnShape.setStroke((int) (1 * density), gray);
        mGrayBtnShape.setCornerRadius(10);

        // The group ID is copied once here. Replies and the reply-thread screen use this copy,
        // while like requests and the history record read MyConfig.accentGroupData again at the
        // time of the call.
        mSelectGroupID = MyConfig.accentGroupData.getGroupID();

        mAdapter = new CommentListAdapter(new ArrayList<DynamicDetailTypeBean>());

        // Child clicks do one of two things. Like-row avatars and comment avatars open that user's
        // profile with isMineDynamic false, and the reply button targets a single comment.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_group_image://点击点赞用户头像
                        //获取点击的用户ID
                        String mineID = mAdapter.getItem(position).dynamicLike.getMineID();
                        Intent intent = new Intent(DynamicDetailActivity.this, UserDynamicActivity.class);
                        intent.putExtra("isMineDynamic",false);

                        intent.putExtra("ID", mineID);
                        startActivity(intent);

                        break;

                    case R.id.iv_comment_headImg://点击头像跳转到用户信息界面
                        String commentatorID = mAdapter.getItem(position).reply.getCommentator_ID();
                        Intent userIntent = new Intent(DynamicDetailActivity.this, UserDynamicActivity.class);
                        userIntent.putExtra("isMineDynamic",false);

                        userIntent.putExtra("ID", commentatorID);
                        startActivity(userIntent);
                        break;

                    case R.id.iv_comment_replyBtn://回复评论
                        String groupID = mSelectGroupID;
                        // Sets the inherited post, comment and group targets before focusing the
                        // input. Focusing runs createComment through the focus listener below.
                        // That method leaves mCommentID alone, so the chosen comment ID survives
                        // until the input loses focus.
                        mDynamicId = mData.getID();//获取正文ID
                        mCommentID = mAdapter.getItem(position).reply.getID();//获取评论ID
                        mGroupID = groupID;//获取群ID
                        viewShowAnim(mShadeLayout);
                        mReplyContent.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);

                        //回复哪一条评论，就滑动到哪一条评论
                        smoothMoveToPosition(mDetail, position + 1);
                        break;
                }

            }
        });



        // Only comment rows (type 1) open the reply thread, passing the comment ID, the post ID
        // and the group ID. Tapping a like row does nothing here.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicDetailTypeBean item = mAdapter.getItem(position);
                if (item.type == 1) {
                    Intent intent = new Intent(DynamicDetailActivity.this, CommentReplyActivity.class);
                    intent.putExtra("commentId", item.reply.getID());

                    intent.putExtra("ID", mData.getID());
                    intent.putExtra("groupId", mSelectGroupID);
                    startActivity(intent);
                }

            }
        });

        mAdapter.setOnUserClickListener(new CommentListAdapter.iOnUserClick() {
            @Override
            public void onUserClick(CommentReplyBean item, boolean flag) {
                LogUtils.logi("item =" + item.toString());
                Intent intent = new Intent(DynamicDetailActivity.this,UserDynamicActivity.class);
                intent.putExtra("isMineDynamic",false);

                intent.putExtra("ID", flag ? item.getCommentator_ID() : item.getCommentatorBy_ID());
                startActivity(intent);

            }
        });

        //添加加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // loadMore decides whether another page exists and which of the two lists to
                // fetch.
                loadMore();
                LogUtils.logi("loadMore");
            }
        }, mDetail);

        // Inflated with a null parent because the view becomes the adapter's empty view.
        // loadedHint inside it is later retitled per tab.
        View inflate = LayoutInflater.from(this).inflate(R.layout.loaded_view, null);

        loadedHint = (TextView) inflate.findViewById(R.id.tv_loaded_hint);

        mAdapter.setEmptyView(inflate);
        // With headers-and-empty enabled, the empty view shows below the post header and tabs
        // instead of replacing them when a list has no rows.
        mAdapter.setHeaderAndEmpty(true);

        mDetail.setLayoutManager(new LinearLayoutManager(this));
        mDetail.setAdapter(mAdapter);

        mDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.findFirstVisibleItemPosition();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }

        });

        //回复底部弹出框获取焦点
        mReplyContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Gaining focus opens the comment panel. Losing focus clears mCommentID, so a later
            // comment started without the reply button does not reuse a comment picked earlier.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    createComment();
                } else {
                    mCommentID = "";
                }
            }
        });

    }

    /**
     * 获取动态回复列表
     */
    private void getDynamicComment() {
        // onlyRootComment is false only on the first call, which is the call that builds the
        // header. Every later call (load-more, tab switch, refresh) sends true. pageIndex starts
        // at 1.
        String mParmas = String.format("?dynamicInfoID=%s&mineID=%s&pageIndex=%d&onlyRootComment=%b", mDynamicId, MyConfig.userLogin.MineID, mCurPage, onlyRootComment);
        String path = RLIapi.HOST_PORT + "/Api/Group/GetDynamicInfoDetail" + mParmas;

        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    DynamicDetailBean dynamicDetailBean = JSON.parseObject(jsonCommonBean.ReturnData, DynamicDetailBean.class);

                    DynamicListBean dynamicInfo = dynamicDetailBean.getDetail();//动态详情
                    // mTotalCount now holds the comment total. getDynamicInfoLike overwrites the
                    // same field with the like total.
                    mTotalCount = dynamicDetailBean.getTotalRows();//回复总条数
                    List<CommentReplyBean> commentReplyBean = dynamicDetailBean.getData();//回复列表

                    // Each comment is wrapped as a type 1 row, which the item click listener and
                    // the adapter use to tell it apart from type 2 like rows.
                    List<DynamicDetailTypeBean> dynamicDetailType = new ArrayList<>();
                    for (CommentReplyBean replyBean : commentReplyBean) {
                        DynamicDetailTypeBean bean = new DynamicDetailTypeBean();
                        bean.reply = replyBean;
                        bean.type = 1;
                        dynamicDetailType.add(bean);
                    }

                    // A reset (first load, tab switch or refresh) replaces the rows and clears the
                    // flag. Any other response is a load-more page and is appended.
                    if (isPullRefresh) {
                        mAdapter.setNewData(dynamicDetailType);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(dynamicDetailType);
                    }

                    if(dynamicDetailType == null || dynamicDetailType.isEmpty()){
                        mAdapter.loadMoreEnd();
                    }


                    // The first response copies the detail into mData and forces its ID to the
                    // requested one. It then adds the post header and the tab bar as two adapter
                    // headers. Setting onlyRootComment afterwards makes later responses skip this
                    // block, so the headers are added only once.
                    if (!onlyRootComment) {//仅第一次加载时添加头部
                        mData = dynamicInfo;//动态详情
                        mData.setLikeCount(dynamicInfo.getLikeCount());
                        mData.setID(mDynamicId);

                        LayoutInflater inflater = LayoutInflater.from(DynamicDetailActivity.this);
                        View headView = initHeadView(inflater);
                        mAdapter.addHeaderView(headView);

                        TabLayout tabLayout = initTabs(inflater);

                        mAdapter.addHeaderView(tabLayout);

                        onlyRootComment = true;//第一次进入此界面时，加载回复头
                    }


                    // Paging state is taken from row counts. With 10 rows shown of 25, loading
                    // stays enabled; with 25 of 25, the adapter is told there are no more rows.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                    // Runs after every successful comment response, including load-more and
                    // refresh pages, and saves the same post to history each time. mData is set by
                    // then because the header block above ran on the first success.
                    dbSaveHistory();
                } else {
                    // On failure the list is left untouched and only the server message is shown.
                    Toast.makeText(DynamicDetailActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches one page of users who liked the post for the like tab. It uses the same mCurPage,
     * isPullRefresh and adapter as the comment list, so the two lists never show at once.
     */
    private void getDynamicInfoLike() {
        String mParmas = String.format("?dynamicInfoID=%s&pageIndex=%d", mDynamicId, mCurPage);
        String path = RLIapi.HOST_PORT + "/Api/Group/GetDynamicInfoLike" + mParmas;

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBeanV2.IsSuccess) {
                    // Overwrites mTotalCount with the like total, so loadMore pages through likes
                    // while this tab is shown.
                    mTotalCount = jsonCommonBeanV2.ReturnData.getInteger("TotalRows");

                    List<DynamicInfoLikeBean> data = JSONObject.parseArray(jsonCommonBeanV2.ReturnData.getString("Data"), DynamicInfoLikeBean.class);
                    if(data == null) data = new ArrayList<>();//获取到最后一页结束转换

                    List<DynamicDetailTypeBean> dynamicDetailType = new ArrayList<>();
                    for (DynamicInfoLikeBean dynamicInfoLikeBean : data) {
                        DynamicDetailTypeBean bean = new DynamicDetailTypeBean();
                        bean.dynamicLike = dynamicInfoLikeBean;
                        bean.type = 2;
                        dynamicDetailType.add(bean);
                    }

                    if (isPullRefresh) {
                        mAdapter.setNewData(dynamicDetailType);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(dynamicDetailType);
                    }

                    // Same paging rule as for comments: load-more stays enabled only while fewer
                    // rows are shown than the server total.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    // On failure the current rows stay and the server message is shown as a toast.
                    ToastUtils.showShortToast(jsonCommonBeanV2.Message);
                }

            }
        });

    }

    /**
     * Builds a history record from mData and the current user and group, then stores it with
     * DateBaseUtil.dbSave. dbID and dynamicID both hold the post ID. Only the first image URL is
     * kept, and none is kept when the post has no images.
     */
    private void dbSaveHistory() {
        String id = mData.getID();
        CommunityVoiceHistory history = new CommunityVoiceHistory();
        history.userID = MyConfig.appUserID;
        history.dbID = id;
        history.groupID = MyConfig.accentGroupData.getGroupID();
        history.mineID = MyConfig.userLogin.MineID;
        history.personID = mData.getMineID();
        history.dynamicID = mData.getID();
        history.title = mData.getRealName();
        history.content = mData.getContent();
        history.date = mData.getCreateTimeStr();

        history.isPersonPage = false;

        List<String> imageUrl = mData.getImages();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            history.image = imageUrl.get(0);
        }

        DateBaseUtil.dbSave(history);
    }

    /**
     * Builds the two-tab bar, with index 0 for comments and index 1 for likes. The listener is
     * attached after both tabs are added, so the selection TabLayout makes when the first tab is
     * added triggers no request. The comment list already loaded by onCreate stays as it is.
     */
    private TabLayout initTabs(LayoutInflater inflater) {
        TabLayout headTabs = (TabLayout) inflater.inflate(R.layout.dynamic_tab, null);
        headTabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());

        TabLayout.Tab tab = headTabs.newTab();
        tab.setText("评论");
        headTabs.addTab(tab);

        tab = headTabs.newTab();
        tab.setText("赞");
        headTabs.addTab(tab);

        headTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Either branch resets to page 1 with isPullRefresh set, so the response replaces
                // the other list's rows. isShowReplyList is set so loadMore and refreshCommentList
                // know which list is on screen.
                int position = tab.getPosition();
                if(position == 0){//评论列表

                    isPullRefresh = true;
                    mCurPage = 1;
                    getDynamicComment();

                    isShowReplyList = true;

                    loadedHint.setText("暂无评论，快去发表吧");
                }else {//赞列表

                    isPullRefresh = true;
                    mCurPage = 1;
                    getDynamicInfoLike();

                    isShowReplyList = false;

                    loadedHint.setText("暂无点赞");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so tapping it again does not reload the
            // list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return headTabs;
    }

    /**
     * 动态信息
     * @param inflater
     * @return
     */
    @NonNull
    private View initHeadView(LayoutInflater inflater) {

        // Reuses the post list's item layout for the header and fills it from mData.
        // getDynamicComment must already have set mData.
        View headView = inflater.inflate(R.layout.item_dynamic_list, null);
        CircleImageView headImg = (CircleImageView) headView.findViewById(R.id.iv_dynamic_headImg);
        String headImage = mData.getMineHeadImage();
        // A non-empty head image URL wins. Otherwise MineSex 1 loads getHeadiconWoman and 0 loads
        // getHeadiconMan; any other value leaves the image view as inflated.
        if (!TextUtils.isEmpty(headImage)) {
            ImgLoaderUtils.loadImg(this, headImage, headImg);
        } else {
            int mineSex = mData.getMineSex();
            if (mineSex == 1) {
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconWoman(), headImg);
            } else if (mineSex == 0) {
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconMan(), headImg);
            }


        }

        headView.findViewById(R.id.rl_dynamic_userInfoLayout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The switch has only a default branch, so every click on the author area opens
                // the author's profile.
                switch (v.getId()) {
                    default:
                        String mineID = mData.getMineID();
                        Intent userIntent = new Intent(DynamicDetailActivity.this, UserDynamicActivity.class);
                        userIntent.putExtra("isMineDynamic",false);

                        userIntent.putExtra("ID", mineID);
                        startActivity(userIntent);
                        break;
                }
            }

        });

        TextView name = (TextView) headView.findViewById(R.id.tv_dynamic_mineName);
        String realName = mData.getRealName();
        name.setText(realName);
        name.setTextColor(Color.parseColor("#191D21"));

        // IsGroupHolder 1 shows the admin badge and 0 hides it. Any other value keeps the layout's
        // own visibility.
        int isGroupHolder = mData.getIsGroupHolder();
        ImageView admin = (ImageView) headView.findViewById(R.id.iv_dynamic_admin);
        switch (isGroupHolder) {
            case 0:
                admin.setVisibility(View.GONE);
                break;
            case 1:
                admin.setVisibility(View.VISIBLE);
                break;
        }

        ImageView more = (ImageView) headView.findViewById(R.id.iv_dynamic_more);
        more.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_dynamic_more:
                        // When the current user wrote the post, the sheet offers only delete,
                        // behind a confirm dialog. Otherwise it offers follow or unfollow, and
                        // report.
                        if (MyConfig.userLogin.MineID.equals(mData.getMineID())) {

                            mDialog = new ActionSheetDialog(DynamicDetailActivity.this);
                            mDialog.builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true);
                            mDialog.setTitle("请选择你需要的操作");
                            mDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicDetailActivity.this);
                                            builder.setMessage("确定删除此动态？");
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DeleteDynamic();
                                                }
                                            });

                                            builder.setNegativeButton("取消", null);
                                            builder.show();
                                        }
                                    });

                            mDialog.show();
                        } else {

                            // The follow label is chosen from IsAttention when the sheet opens: 0
                            // gives 关注, 1 gives 取消关注, and any other value gives an empty label.
                            int attention = mData.getIsAttention();
                            String hint = "";
                            if (attention == 0) {
                                hint = "关注";
                            } else if (attention == 1) {
                                hint = "取消关注";
                            }


                            mDialog = new ActionSheetDialog(DynamicDetailActivity.this);
                            mDialog.builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true);
                            mDialog.setTitle("请选择你需要的操作");
                            mDialog.addSheetItem(hint, ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // The attention value is read again at tap time.
                                            // DynamicAttention flips mData's copy on success, so
                                            // reopening the sheet shows the other label.
                                            DynamicAttention(mData.getIsAttention(), MyConfig.userLogin.MineID, mData.getMineID());
                                        }
                                    });

                            mDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(DynamicDetailActivity.this, ComplainDynamicActivity.class);
                                            // Passes the whole post bean to the report screen,
                                            // together with the dynamic report type.
                                            intent.putExtra("bean",mData);
                                            intent.putExtra("type",ComplainDynamicActivity.COMPLAIN_TYPE_DYNAMIC);

                                            startActivity(intent);
                                        }
                                    });

                            mDialog.show();
                        }


                        break;
                }

            }
        });


        TextView mCreateTime = (TextView) headView.findViewById(R.id.tv_dynamic_defCreateTime);
        mCreateTime.setText(mData.getCreateTimeStr());

        TextView largePhoto = (TextView) headView.findViewById(R.id.tv_dynamic_content);
        // LinkMovementMethod is needed for the topic ClickableSpans below to receive taps. Max
        // lines is unbounded so the full text shows.
        largePhoto.setMovementMethod(LinkMovementMethod.getInstance());
        largePhoto.setMaxLines(Integer.MAX_VALUE);
        final String contentText = mData.getContent();



        //群组类型为3时才进行话题内容的处理
        if ("3".equals(MyConfig.accentGroupData.getGroupType())) {
            // Each TopicCount gives an inclusive endPos, so endPos + 1 is used as the exclusive
            // end for both the span and the substring. For example, a topic at 0..5 covers six
            // characters.
            List<StringUtils.TopicCount> topicCounts = StringUtils.initTopicList(contentText);
            SpannableString clickString = new SpannableString(contentText);
            for (final StringUtils.TopicCount count : topicCounts) {
                clickString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //搜索话题
                        String substring = contentText.substring(count.startPos, count.endPos + 1);
                        Intent intent = new Intent(DynamicDetailActivity.this, SearchResultActivity.class);
                        // The search is limited to the Dynamic type, and the results screen is
                        // told to show only the dynamic list.
                        ArrayList<String> types = new ArrayList<>();
                        types.add("Dynamic");
                        intent.putExtra("type", types);
                        intent.putExtra("searchContent", substring);
                        intent.putExtra("boolean", true);
                        intent.putExtra("isJustShowDynamicList", true);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws topics in blue without an underline, replacing the default link
                        // look.
                        ds.setColor(Color.parseColor("#6693F7"));
                        ds.setUnderlineText(false);
                    }

                }, count.startPos, count.endPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            largePhoto.setText(clickString);
        } else {
            largePhoto.setText(contentText);
        }

        /******************************************图片************************************************/
        final List<String> imageUrl = mData.getImages();
        final LinearLayout layout = (LinearLayout) headView.findViewById(R.id.ll_dynamic_imgLayout);
        // Lays out mData's image URLs in rows of three inside the header's image area.
        initImageView(layout, imageUrl);

        /******************************************点赞评论数************************************************/
        mLikeCount = (TextView) headView.findViewById(R.id.tv_dynamic_likeCount);
        // Counts are turned into strings by concatenation. DynamicLike later replaces this text
        // with the server's LikeCount string.
        mLikeCount.setText(mData.getLikeCount() + "");
        mLikeIcon = (ImageView) headView.findViewById(R.id.iv_dynamic_like);
        // IsLike 0 shows the gray icon and 1 shows the red one. Any other value keeps the layout's
        // image.
        if (mData.getIsLike() == 0) {
            mLikeIcon.setImageResource(R.mipmap.like_icon_gray);
        } else if (mData.getIsLike() == 1) {
            mLikeIcon.setImageResource(R.mipmap.like_icon_red);
        }
        // The like icon, the reply icon and the image cells all route to this activity's onClick,
        // which tells them apart by view ID.
        mLikeIcon.setOnClickListener(this);

        mCommentCount = (TextView) headView.findViewById(R.id.tv_dynamic_commentCount);
        mCommentCount.setText(mData.getCommentCount() + "");
        headView.findViewById(R.id.iv_dynamic_reply).setOnClickListener(this);

        return headView;
    }

    /**
     * 初始化图片区域
     *
     * @param imgLayout
     * @param imageUrl
     */
    private void initImageView(LinearLayout imgLayout, List<String> imageUrl) {
        DisplayMetrics dm = RLIApplication.getMetrics();
        // The cell width splits the screen width, minus 30 dp and both side paddings, into three.
        // With widthPixels 1080, density 3.0 and paddingLeft 45 px, it is (1080 - 90 - 90) / 3 =
        // 300 px, and cells are square.
        int imgWidth = (int) ((dm.widthPixels - 30 * dm.density - paddingLeft * 2) / 3);

        LogUtils.logi("宽度 =" + dm.widthPixels + "  imgWidth =" + imgWidth + "  10dp =" + (int) (10 * dm.density) + " paddingLeft =" + paddingLeft);
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        // Every cell, including the first in a row, gets a 5 dp left margin. One shared params
        // object is set on each image.
        imgViewParams.setMargins((int) (5 * dm.density), 0, 0, 0);

        for (int i = 0; i < imageUrl.size(); i++) {
            // Indexes 0, 3, 6 and so on start a new row held in mImgLayout, so seven URLs give
            // rows of 3, 3 and 1. The remaining cells of a row are added to that field, which
            // index 0 always assigns first.
            if (i % 3 == 0) {//一行三个
                mImgLayout = new LinearLayout(this);
                mImgLayout.setPadding(0, (int) (5 * dm.density), 0, 0);
                imgLayout.addView(mImgLayout);
            }

            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);

            // Each image carries the whole URL list and its own index, so onClick can open the
            // viewer at that picture.
            img.setTag(R.id.tag_img_url, imageUrl);
            img.setTag(R.id.tag_img_pos, i);
            img.setOnClickListener(this);

            ImgLoaderUtils.loadImgWithCorners(this, imageUrl.get(i), 5, img);

            mImgLayout.addView(img);
        }
    }

    /**
     * Builds a pill-shaped tag label for a FlexboxLayout. The text size is set in pixels because
     * the bound dimension is already in pixels. The 60 px radius rounds the ends, and the red dot
     * drawable sits to the left of the text.
     */
    private TextView initTags(CommunityTagBean communityTagBean) {
        TextView tag = new TextView(this);
        tag.setTextColor(getResources().getColor(R.color.text_color1));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tag.setText(communityTagBean.getTagName());
        tag.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        GradientDrawable backGround = new GradientDrawable();
        backGround.setCornerRadius(60);
        backGround.setColor(Color.parseColor("#FFEFE5"));//画出这个形状

        tag.setBackground(backGround);

        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, marginRight, 0);
        tag.setLayoutParams(params);
        tag.setCompoundDrawablesWithIntrinsicBounds(mVoicePoint, null, null, null);
        tag.setCompoundDrawablePadding(drawablePadding);
        return tag;
    }

    /**
     * 返回按钮监听事件
     */
    @OnClick(R.id.rl_toolbar_backLayout)
    void ClickBackBtn() {
        // Only finishes the activity; onDestroy then unregisters it from the bus.
        finish();
    }

    /**
     * 点赞接口
     */
    private void DynamicLike() {
        // The same endpoint both likes and unlikes. The response's IsLike (1 liked, 0 not liked)
        // drives the icon, and LikeCount replaces the count text as sent.
        final String id = mData.getID();
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s&groupID=%s", MyConfig.userLogin.MineID, id, MyConfig.accentGroupData.getGroupID());
        String path = RLIapi.HOST_PORT + "/Api/Group/Like" + mParmas;
        LogUtils.logi("path =" + path);

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .connTimeOut(15 * 1000)
                .readTimeOut(15 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Network failures reach only the log. A refusal from the server shows its
                        // Message as a toast.
                        JSONObject object = JSON.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        String message = object.getString("Message");

                        if (isSuccess) {
                            JSONObject returnData = object.getJSONObject("ReturnData");
                            int isLike = returnData.getIntValue("IsLike");//是否已点赞(点赞返回1，取消点赞返回0)
                            String likeCount = returnData.getString("LikeCount");//点赞数字符串

                            if (isLike == 1) {
                                mLikeIcon.setImageResource(R.mipmap.like_icon_red);
                                mLikeCount.setText(likeCount);
                            } else if (isLike == 0) {
                                mLikeIcon.setImageResource(R.mipmap.like_icon_gray);
                                mLikeCount.setText(likeCount);
                            }

                            //通知点赞事件
                            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.LIKE_DYNAMIC, id, isLike, likeCount));
                        } else {
                            Toast.makeText(DynamicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    /**
     * 关注接口
     */
    private void DynamicAttention(final int attention, String mineID, final String beAttentionID) {
        // attention is the state before the request. On success, mData's flag is flipped, and the
        // event carries that earlier value together with the followed user's ID.
        String mParmas = String.format("?mineID=%s&beAttentionID=%s", mineID, beAttentionID);
        String path = RLIapi.HOST_PORT + "/Api/Group/Attention" + mParmas;
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                LogUtils.logi(response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);

                if (jsonCommonBean.IsSuccess) {

                    if (attention == 1) {//如果已关注成功，再次点击就取关成功
                        mData.setIsAttention(0);
                    } else if (attention == 0) {//如果未关注，点击成功后就变为已关注成功
                        mData.setIsAttention(1);
                    }
                    // Event code DYNAMIC_ATTENTION is posted only on success, but the server message is toasted
                    // in both cases.
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.DYNAMIC_ATTENTION, attention, beAttentionID));
                }

                Toast.makeText(DynamicDetailActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除动态
     */
    private void DeleteDynamic() {
        // Deletes the post as the current user, using mData's ID. It is reached only from the
        // confirm dialog in the own-post menu.
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s", MyConfig.userLogin.MineID, mData.getID());
        String path = RLIapi.HOST_PORT + "/Api/Group/DeleteDynamicInfo" + mParmas;
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15 * 1000)
                .readTimeOut(15 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response" + response);
                        JSONObject object = JSON.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        String message = object.getString("Message");
                        // The server message is shown whether or not the delete succeeded. Only a
                        // success posts event ADD_NEW_DYNAMIC and closes the screen.
                        Toast.makeText(DynamicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (isSuccess) {
                            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.ADD_NEW_DYNAMIC));
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dynamic_reply://回复
                createComment();
                break;

            case R.id.iv_dynamic_like://点赞
                DynamicLike();
                break;

            default://图片
                // The default branch treats the view as an image cell from initImageView. That is
                // the only other view given this listener, so it reads back the URL list and the
                // index the cell was tagged with.
                ArrayList<String> imageUrl = (ArrayList<String>) v.getTag(R.id.tag_img_url);
                int position = (int) v.getTag(R.id.tag_img_pos);
                LogUtils.logi("imageUrl =" + imageUrl);
                Intent intent = new Intent(this, ImgListDetailActivity.class);
                intent.putExtra("imgPaths", imageUrl);
                intent.putExtra("imgType", 0);
                intent.putExtra("imgPosition", position);
                startActivity(intent);
                break;
        }
    }


    @Subscribe
    public void refreshCommentList(CommunityVoiceEvent event) {
        LogUtils.logi("event =" + event.toString());
        //回复评论后的再次加载数据的事件监听
        if (event.getEventCode() == CommunityVoiceEvent.REFRESH_COMMENT) {
            mCommentCount.setText((String) event.getObj2());

            // The comments are reloaded into the list only while its comment tab shows.
            if (isShowReplyList) {
                isPullRefresh = true;
                mCurPage = 1;
                getDynamicComment();
            }
        }

    }

    /**
     * 显示评论布局
     */
    private void createComment() {
        // Sets the inherited post and group targets for the reply panel but leaves mCommentID
        // alone. It keeps whatever value the reply button or the focus-loss handler last set.
        String groupID = mSelectGroupID;
        mDynamicId = mData.getID();//获取正文ID
        LogUtils.logi("mCommentID =" + mCommentID);
        mGroupID = groupID;//获取群ID

        viewShowAnim(mShadeLayout);
        mReplyContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Advances the page, then checks it against a page size of 10 rows. With mTotalCount 25
        // there are 3 pages, so page 3 loads and a move to page 4 is undone and ends loading. With
        // 20, page 3 fails because 20 / 10 = 2. With 0, nothing more loads.
        LogUtils.logi("mTotalCount =" + mTotalCount + " mCurPage =" + mCurPage);
        mCurPage++;
        if ((mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) ||
                (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage)) {//每页10条，判断是否还有下一页
            if (isShowReplyList) {
                getDynamicComment();
            } else {
                getDynamicInfoLike();
            }
        } else {
            // Stepping back keeps mCurPage on the last page actually fetched.
            mCurPage--;
            mAdapter.loadMoreEnd();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the finished activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

}
