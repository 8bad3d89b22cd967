/*
 * Shows one community member's profile page: two header views with avatar, name, signature,
 * community and follow counts, above a paged list of posts fetched from GetDynamicInfoList. The
 * first request sets isNeedExtendMessage, so its profile data fills the headers and writes a
 * history row; later pages only add posts and refresh the block flags. Like, follow, block and
 * delete actions each send a request, then update the adapter or reload page 1. A follow toggle
 * reaches the header button only through a CommunityVoiceEvent that onAccentEvent receives. While
 * either side has blocked the other, the posts are parked in mTempList and a hint view stands in
 * as the empty view.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.DynamicListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AccentMineBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.OldAccentMineBean;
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
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile and post list for the member whose ID arrives in the "ID" extra. Reply input behaviour
 * comes from BaseCommunityReplyActivity.
 */
public class UserDynamicActivity extends BaseCommunityReplyActivity {
    @BindView(R.id.tv_toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.tv_userDynamic_beAttentionCount)
    TextView mBeAttentionCount;
    @BindView(R.id.tv_userDynamic_attentionCount)
    TextView mAttentionCount;
    @BindView(R.id.tv_userDynamic_dynamicInfoCount)
    TextView mDynamicInfoCount;
    @BindView(R.id.iv_userDynamic_attention)
    ImageView mAttentionImg;
    @BindView(R.id.tv_userDynamic_attention)
    TextView mAttentionText;
    @BindView(R.id.rv_userDynamic_list)
    RecyclerView mDynamicList;
    @BindView(R.id.ll_userDynamic_countLayout)
    LinearLayout mCountLayout;
    /**
     * Pixel size of the 45dp dimension, used as top padding for the block hint so it sits below
     * the headers.
     */
    @BindDimen(R.dimen.dimen_45dp)
    int mDimen45dp;
    @BindColor(R.color.text_color1)
    int mTextColor1;
    @BindColor(R.color.text_color2)
    int mTextColor2;
    @BindDimen(R.dimen.text_size_14)
    int mTextSize14;


    private DynamicListAdapter mAdapter;
    private GradientDrawable mRedBtnShape;
    private GradientDrawable mGrayBtnShape;
    private int gray;
    private int red;
    /**
     * One-based index of the last page requested. loadMore raises it and lowers it again when no
     * page is left.
     */
    private int mCurPage = 1;
    /**
     * Total number of posts reported by the server's TotalRows. It decides whether more pages
     * exist.
     */
    private int mTotalCount = 1;
    /**
     * Follow state before the next toggle: 0 means not following, 1 means following.
     * DynamicAttention sends it with its event, and onAccentEvent flips it afterwards.
     */
    private int mAttention;
    /**
     * When true, the next response replaces the list instead of being appended. Each response then
     * clears it.
     */
    private boolean isPullRefresh = false;
    /**
     * True only until the first successful response, so the profile header is filled and the visit
     * is recorded once.
     */
    private boolean isNeedExtendMessage = true;
    private String mSearchMineID;
    private String mSearchGroupID;
    private View mListEmptyView;
    TextView mUserName;
    TextView mAutograph;
    TextView mDeptName;
    CircleImageView mHeadImg;
    private TextView mBeAttentionCount2;
    private TextView mAttentionCount2;
    private LinearLayout mAttentionBtn2;
    private ImageView mAttentionImg2;
    private TextView mAttentionText2;
    private ImageView mPrivateChat;
    /**
     * Copied from the profile's IsBeAttention. setBtnGray shows the private-chat icon only when
     * this is 1.
     */
    private int isBeAttention;
    private TextView mAttentionBtn;
    private AccentMineBean mUserMineBean;
    private ActionSheetDialog mDialog;
    /**
     * isDefriend means the current user blocked this member, and isBeDefriend means this member
     * blocked the current user. Either one hides the list.
     */
    private boolean isDefriend = false;
    private boolean isBeDefriend = false;
    private TextView mDefriendHint;
    /**
     * Posts kept aside by setDefriendStatus, so that resetDefriendStatus can put them back after
     * an unblock.
     */
    private List<DynamicListBean> mTempList;
    private boolean isSelfDynamic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dynamic);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy. Because the subscriber is
        // sticky, it may also receive the last sticky CommunityVoiceEvent at once.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        isSelfDynamic = intent.getBooleanExtra("isMineDynamic", false);
        mSearchMineID = intent.getStringExtra("ID");
        // An empty string instead of null lets the later equals checks on this ID run without null
        // guards.
        if(mSearchMineID == null){
            mSearchMineID = "";
        }
        mSearchGroupID = intent.getStringExtra("groupId");
        // With no group passed in, the page falls back to the group currently held in MyConfig.
        if(mSearchGroupID == null){
            mSearchGroupID = MyConfig.accentGroupData.getGroupID();
        }
        // Replies from this page go to the group the page was opened for.
        setGroupID(mSearchGroupID);
        init();
    }

    private void init() {
        // The toolbar search action opens SearchResultActivity limited to "Dynamic" results for
        // this member, shown as a plain post list.
        initToolbar("");
        setRightImgAndText(R.mipmap.search_icon, "搜索");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(UserDynamicActivity.this,SearchResultActivity.class);
                ArrayList<String> types = new ArrayList<>();
                types.add("Dynamic");
                intent.putExtra("type", types);
                intent.putExtra("ID", mSearchMineID);
                intent.putExtra("boolean", true);
                intent.putExtra("isJustShowDynamicList", true);
                startActivity(intent);
            }
        });
        // The report / block menu is offered only on other members' pages. Your own page gets no
        // second toolbar action.
        if(!mSearchMineID.equals(MyConfig.userLogin.MineID)){
            setRightImgAndText2(R.mipmap.toolbar_more_icon, "更多");
            getRightImgView2().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The label is picked on every tap, so after a toggle the menu offers the
                    // opposite action.
                    String hint = "";
                    if(isDefriend){
                        hint = "移出黑名单";
                    }else {
                        hint = "拉黑";
                    }
                    mDialog = new ActionSheetDialog(UserDynamicActivity.this);
                    mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                    mDialog.setTitle("请选择你需要的操作");
                    mDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            toComplainActivity();
                        }
                    });
                    mDialog.addSheetItem(hint, ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            defriendUser();
                        }
                    });
                    mDialog.show();
                }
            });
        }

        // Stroke widths are given in dp and converted to pixels. For example, density 3.0 gives
        // (int)(1 * 3.0) = 3 px.
        float density = RLIApplication.getMetrics().density;
        mRedBtnShape = new GradientDrawable();
        red = Color.parseColor("#FC5C37");
        mRedBtnShape.setStroke((int) (1 * density), red);
        mRedBtnShape.setCornerRadius(5);

        mGrayBtnShape = new GradientDrawable();
        gray = Color.parseColor("#B6BDB2");
        mGrayBtnShape.setStroke((int) (1 * density), gray);
        mGrayBtnShape.setCornerRadius(5);

        mAdapter = new DynamicListAdapter(R.layout.item_dynamic_list);
        // Handles taps on the buttons inside each post row. The position is the post's index in
        // the adapter data, which getItem uses.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                LogUtils.logi("id =" + id);
                final DynamicListBean item = mAdapter.getItem(position);
                List<String> imageUrl = item.getImages();
                if(imageUrl == null){
                    imageUrl = new ArrayList<>();
                }

                final String dynamicInfoID = item.getID();
                final Intent intent = new Intent(UserDynamicActivity.this, ImgDetailActivity.class);
                switch (id) {
                    case R.id.iv_dynamic_more:
                        // On your own page the overflow menu only offers delete, behind a
                        // confirmation dialog. On another member's page it offers report and
                        // follow/unfollow.
                        if(mSearchMineID.equals(MyConfig.userLogin.MineID)){
                            mDialog = new ActionSheetDialog(UserDynamicActivity.this);
                            mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                            mDialog.setTitle("请选择你需要的操作");
                            mDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(UserDynamicActivity.this);
                                    builder.setMessage("确定删除此动态？");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DeleteDynamic(dynamicInfoID);
                                        }
                                    });
                                    builder.setNegativeButton("取消",null);
                                    builder.show();
                                }
                            });
                            mDialog.show();
                        }else{
                            // The label follows the post's IsAttention: 0 gives follow, 1 gives
                            // unfollow. Any other value leaves an empty label.
                            int attention = item.getIsAttention();
                            String hint = "";
                            if(attention == 0){
                                hint = "关注";
                            }else if(attention == 1){
                                hint = "取消关注";
                            }
                            mDialog = new ActionSheetDialog(UserDynamicActivity.this);
                            mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                            mDialog.setTitle("请选择你需要的操作");
                            mDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent2 = new Intent(UserDynamicActivity.this, ComplainDynamicActivity.class);
                                    intent2.putExtra("bean", item);
                                    intent2.putExtra("type", ComplainDynamicActivity.COMPLAIN_TYPE_DYNAMIC);
                                    startActivity(intent2);
                                }
                            });
                            mDialog.addSheetItem(hint, ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The toggle targets mSearchMineID, the page owner, not the
                                    // post's own MineID.
                                    DynamicAttention();
                                }
                            });
                            mDialog.show();
                        }

                        break;
                    case R.id.iv_dynamic_like:
                        String mineID = item.getMineID();
                        // The like request works on the tapped position, so its response updates
                        // that same row.
                        DynamicLike(mineID, dynamicInfoID, position);
                        break;
                    case R.id.iv_dynamic_reply:
                        // Opens the reply box for this post. The scroll adds one because the
                        // adapter keeps its header views in a single row above the data.
                        showInput(dynamicInfoID);
                        smoothMoveToPosition(mDynamicList, position + 1);
                        break;
                    case R.id.tv_dynamic_content:
                        Intent intent2 = new Intent(UserDynamicActivity.this, DynamicDetailActivity.class);
                        intent2.putExtra("ID",item.getID());
                        startActivity(intent2);
                        break;

                }
            }
        });
        // A tap anywhere else on a row opens the post detail, just as a tap on the content text
        // does.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicListBean item = mAdapter.getItem(position);
                Intent intent2 = new Intent(UserDynamicActivity.this, DynamicDetailActivity.class);
                intent2.putExtra("ID",item.getID());
                startActivity(intent2);
            }
        });
        // Load more is bound to the RecyclerView, so scrolling to the end calls loadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mDynamicList);

        mDynamicList.setAdapter(mAdapter);
        mDynamicList.setLayoutManager(new LinearLayoutManager(this));
        mDynamicList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.LayoutManager layoutManager = mDynamicList.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
                    layoutManager1.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.LayoutManager layoutManager = mDynamicList.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
                    layoutManager1.findFirstVisibleItemPosition();
                }
            }
        });


        // One listener handles the follow buttons, the private chat icon and the two count rows in
        // both headers.
        MyListener listener = new MyListener();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The first header holds avatar, name, signature, community name, the private chat icon
        // and the main follow button.
        View headView = inflater.inflate(R.layout.voice_userinfo_toplayout, null);
        mHeadImg = (CircleImageView) headView.findViewById(R.id.iv_mine_headImg);
        mUserName = (TextView) headView.findViewById(R.id.tv_mine_name);
        mAutograph = (TextView) headView.findViewById(R.id.tv_mine_autograph);
        mDeptName = (TextView) headView.findViewById(R.id.iv_mine_deptName);
        headView.findViewById(R.id.toolbar_right_smallIcon);
        headView.findViewById(R.id.toolbar_right_smallText);

        mPrivateChat = (ImageView) headView.findViewById(R.id.iv_userDynamic_privateChat);
        mPrivateChat.setOnClickListener(listener);

        mAttentionBtn = (TextView) headView.findViewById(R.id.tv_userDynamic_attention);
        // The background comes from ProjectDifferenceManager. setBtnGray and setBtnRed later cast
        // it to GradientDrawable and change its fill colour in place.
        mAttentionBtn.setBackground(ProjectDifferenceManager.getAttentionBtnBg(this));
        // You cannot follow yourself, so on your own page the button is hidden (it still receives
        // the listener).
        if(mSearchMineID.equals(MyConfig.userLogin.MineID)){
            mAttentionBtn.setVisibility(View.GONE);
        }
        mAttentionBtn.setOnClickListener(listener);
        mAdapter.addHeaderView(headView);

        // The second header holds the follower and following counts and a second follow control.
        // The counts may show "-" when hidden.
        View headView2 = inflater.inflate(R.layout.voice_userinfo_toplayout2, null);
        mBeAttentionCount2 = (TextView) headView2.findViewById(R.id.tv_userDynamic_beAttentionCount2);
        mAttentionCount2 = (TextView) headView2.findViewById(R.id.tv_userDynamic_attentionCount2);
        mAttentionBtn2 = (LinearLayout) headView2.findViewById(R.id.ll_userDynamic_attention2);
        mAttentionImg2 = (ImageView) headView2.findViewById(R.id.iv_userDynamic_attention2);
        mAttentionText2 = (TextView) headView2.findViewById(R.id.tv_userDynamic_attention2);
        if(MyConfig.userLogin.MineID.equals(mSearchMineID)){
            mAttentionBtn2.setVisibility(View.GONE);
        }
        headView2.findViewById(R.id.ll_userDynamic_attention2).setOnClickListener(listener);
        headView2.findViewById(R.id.ll_userDynamic_beAttentionCount2).setOnClickListener(listener);
        headView2.findViewById(R.id.ll_userDynamic_attentionCount2).setOnClickListener(listener);
        mAdapter.addHeaderView(headView2);

        // Two empty views are swapped as needed: the normal empty layout, and a centred text hint
        // shown while blocked.
        mListEmptyView = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mDefriendHint = new TextView(this);
        mDefriendHint.setText("已添加至黑名单，双方将不再接收消息及动态");
        mDefriendHint.setPadding(0,mDimen45dp,0,0);
        mDefriendHint.setGravity(Gravity.CENTER_HORIZONTAL);
        mDefriendHint.setTextColor(mTextColor2);
        mDefriendHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize14);
        mAdapter.setEmptyView(mListEmptyView);
        // Keeps the headers visible while the empty view is shown, so the profile stays on screen
        // with no posts.
        mAdapter.setHeaderAndEmpty(true);
        addSubmitBtnWatcher();
        // First load: page 1 with isNeedExtendMessage still true, so the profile arrives along
        // with the posts.
        getDynamicInfo();
    }

    /**
     * Posts to Defriend with both member IDs. The same call is used for block and unblock, and the
     * local flag is flipped based on its current value once the server reports success.
     */
    private void defriendUser() {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Defriend");
        final JSONObject params = new JSONObject();
        params.put("mineID",MyConfig.userLogin.MineID);
        params.put("beMineID",mSearchMineID);

        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean commonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if(commonBean.IsSuccess){
                    if(isDefriend){
                        isDefriend = false;
                        // Unblocking restores the list and counts only if the other member has not
                        // blocked the current user as well. Otherwise the hint stays.
                        if(!isBeDefriend){
                            resetDefriendStatus();
                        }
                    }else{
                        isDefriend = true;
                        setDefriendStatus();
                    }
                    // Other screens subscribed to CommunityVoiceEvent learn about the change
                    // through DEFRIEND.
                    EventBus.getDefault().post(new CommunityVoiceEvent(CommunityVoiceEvent.DEFRIEND));
                }else{
                    Toast.makeText(UserDynamicActivity.this, commonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a DynamicListBean from the loaded profile to file a report about the user. It does
     * nothing until getDynamicInfo has set mUserMineBean.
     */
    private void toComplainActivity() {
        if(mUserMineBean == null){
            return;
        }
        DynamicListBean item = new DynamicListBean();
        item.setMineID(mUserMineBean.getMineID());
        item.setMineName(mUserMineBean.getName());
        item.setMineSex(mUserMineBean.getSex());
        item.setMineHeadImage(mUserMineBean.getHeadImage());
        // The community name is not a field of its own. It is read from the profile's ExtraData
        // JSON under "CommunityName".
        item.setDeptName(JSONObject.parseObject(mUserMineBean.getExtraData()).getString("CommunityName"));

        Intent intent2 = new Intent(UserDynamicActivity.this, ComplainDynamicActivity.class);
        intent2.putExtra("bean", item);
        intent2.putExtra("type", ComplainDynamicActivity.COMPLAIN_TYPE_USER);
        startActivity(intent2);
    }

    /**
     * Sends a GET with both IDs in the query string. On success it posts DYNAMIC_ATTENTION
     * carrying the pre-toggle mAttention and the page owner's ID. The server's message is shown
     * either way.
     */
    private void DynamicAttention() {
        String mParmas = String.format("?mineID=%s&beAttentionID=%s", MyConfig.userLogin.MineID, mSearchMineID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Attention").concat(mParmas);
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi(response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response,JsonCommonBean.class);
                if(jsonCommonBean.IsSuccess){
                    LogUtils.logi("mAttention =" + mAttention);
                    // This activity is itself registered, so onAccentEvent handles this event and
                    // updates both the button and the adapter rows.
                    EventBus.getDefault().post(new CommunityVoiceEvent(CommunityVoiceEvent.DYNAMIC_ATTENTION, mAttention, mSearchMineID));
                }
                Toast.makeText(UserDynamicActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void DynamicLike(String mineID, String dynamicInfoID, final int position) {
        DynamicListBean item = mAdapter.getItem(position);
        int oldLikeCount = item.getLikeCount();
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s&groupID=%s",MyConfig.userLogin.MineID, dynamicInfoID, mSearchGroupID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Like").concat(mParmas);
        LogUtils.logi("path =" + path);

        // The response carries the new IsLike flag and LikeCount, which replace the row's values
        // instead of the client counting.
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSON.parseObject(response);
                Boolean IsSuccess = object.getBoolean("IsSuccess");
                String Message = object.getString("Message");
                if (IsSuccess) {
                    JSONObject ReturnData = object.getJSONObject("ReturnData");
                    int IsLike = ReturnData.getIntValue("IsLike");
                    String LikeCount = ReturnData.getString("LikeCount");
                    // Only IsLike values 0 and 1 update the row. Any other value leaves it
                    // unchanged.
                    if (IsLike == 1) {
                        changeAdapterLikeInfo(LikeCount, position, 1);
                    } else if (IsLike == 0) {
                        changeAdapterLikeInfo(LikeCount, position, 0);
                    }
                }else {
                    Toast.makeText(UserDynamicActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes the server's count and like flag into the bean at position and redraws the list. For
     * example, a LikeCount of "7" with flag 1 shows 7 likes and a liked state.
     */
    private void changeAdapterLikeInfo(String likeCount, int position, int flag) {
        LogUtils.logi("position =" + position +" flag =" + flag);
        DynamicListBean item = mAdapter.getItem(position);
        item.setLikeCount(Integer.valueOf(likeCount));
        if (flag == 0) {
            item.setIsLike(0);
        }else if(flag == 1){
            item.setIsLike(1);
        }
        // notifyDataSetChanged redraws every row, headers included, not just the one liked.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Fills both headers from the profile and picks the follow button style. getDynamicInfo calls
     * it only on the first response.
     */
    public void initMineInfo(AccentMineBean accentMineBean) {
        String name = accentMineBean.getRealName();
        mUserName.setText(name);

        String autograph = accentMineBean.getAutograph();
        // An empty or null signature shows the placeholder text instead.
        if (TextUtils.isEmpty(autograph)) {
            autograph = "未填写";
        }
        mAutograph.setText(autograph);
        JSONObject object = JSONObject.parseObject(accentMineBean.getExtraData());
        mDeptName.setText(object.getString("CommunityName"));
        String headImage = accentMineBean.getHeadImage();
        // Without a head image, a default avatar is chosen by sex. Sex values other than 0 and 1
        // leave the avatar view unchanged.
        if (!TextUtils.isEmpty(headImage)) {
            ImgLoaderUtils.loadImg(UserDynamicActivity.this, headImage, mHeadImg);
        } else {
            int mineSex = accentMineBean.getSex();
            // 1 = female, 0 = male
            if (mineSex == 1) {
                ImgLoaderUtils.loadImg(UserDynamicActivity.this, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
            } else if (mineSex == 0) {
                ImgLoaderUtils.loadImg(UserDynamicActivity.this, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
            }
        }

        // The count view bound from the activity layout always gets the raw number. The header
        // copy shows "-" in the lighter colour when another member hides it. MyListener treats
        // that "-" as a sign not to open the member list.
        String fansCount = accentMineBean.getFansCount() + "";
        mBeAttentionCount.setText(fansCount);
        if (!MyConfig.userLogin.MineID.equals(accentMineBean.getMineID()) && !accentMineBean.getIsCanSeeFans()) {
            mBeAttentionCount2.setText("-");
            mBeAttentionCount2.setTextColor(mTextColor2);
        } else {
            mBeAttentionCount2.setText(fansCount);
            mBeAttentionCount2.setTextColor(mTextColor1);
        }

        String attentionCount = accentMineBean.getAttentionCount() + "";
        mAttentionCount.setText(attentionCount);
        // Same visibility rule as above, for the following count, controlled by IsCanSeeAttention.
        if (!MyConfig.userLogin.MineID.equals(accentMineBean.getMineID()) && !accentMineBean.getIsCanSeeAttention()) {
            mAttentionCount2.setText("-");
            mAttentionCount2.setTextColor(mTextColor2);
        } else {
            mAttentionCount2.setText(attentionCount);
            mAttentionCount2.setTextColor(mTextColor1);
        }

        // 0 draws the filled follow button and 1 draws the grey followed button. Other values
        // leave the button as it was.
        mAttention = accentMineBean.getIsAttention();
        switch (mAttention) {
            case 0:
                setBtnRed();
                break;
            case 1:
                setBtnGray();
                break;
        }
    }

    /**
     * Records the visit as a person-page history row keyed by the viewed member's ID, together
     * with the app user, the current group and the viewer.
     */
    private void dbSaveHistory(AccentMineBean accentMineBean) {
        String id = mSearchMineID;
        CommunityVoiceHistory history = new CommunityVoiceHistory();
        history.userID = MyConfig.appUserID;
        history.dbID = id;
        history.groupID = MyConfig.accentGroupData.getGroupID();
        history.mineID = MyConfig.userLogin.MineID;
        history.personID = accentMineBean.getMineID();
        history.title = accentMineBean.getName();
        history.isPersonPage = true;
        history.autograph = accentMineBean.getAutograph();
        DateBaseUtil.dbSave(history);
    }

    /**
     * Followed style: light fill and followed text. The private chat icon appears only when
     * isBeAttention is 1. The icon is never hidden here, only in setBtnRed.
     */
    private void setBtnGray() {
        GradientDrawable background = (GradientDrawable) mAttentionBtn.getBackground();
        background.setColor(Color.parseColor("#F3F3F3"));
        mAttentionBtn.setText("已关注");
        mAttentionBtn.setTextColor(mTextColor1);
        mAttentionBtn.setBackground(background);
        if (isBeAttention == 1) {
            mPrivateChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not-followed style, with colours from ProjectDifferenceManager. The private chat icon is
     * always hidden in this state.
     */
    private void setBtnRed() {
        GradientDrawable background = (GradientDrawable) mAttentionBtn.getBackground();
        background.setColor(ProjectDifferenceManager.getIndicatorColor());
        mAttentionBtn.setText(" 关注 ");
        mAttentionBtn.setTextColor(ProjectDifferenceManager.getGroupChatFontColor());
        mPrivateChat.setVisibility(View.GONE);
    }

    /**
     * Posts pageIndex mCurPage with searchType "3" and searchMineID. The same response supplies
     * posts, TotalRows and the owner's profile.
     */
    private void getDynamicInfo() {
        final JSONObject params = new JSONObject();
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetDynamicInfoList");
        params.put("mineID", MyConfig.userLogin.MineID);
        params.put("searchMineID", mSearchMineID);
        params.put("pageIndex", mCurPage);
        params.put("isNeedExtendMessage", isNeedExtendMessage);
        params.put("searchType", "3");

        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback(){
            @Override
            public void onResponse(String s) {
                LogUtils.logi("s =" + s);
                JsonCommonBean jsonCommonBean = JSON.parseObject(s,JsonCommonBean.class);
                Boolean IsSuccess = jsonCommonBean.IsSuccess;
                String Message = jsonCommonBean.Message;

                if (IsSuccess) {
                    JSONObject returnData = JSONObject.parseObject(jsonCommonBean.ReturnData);
                    // TotalRows is the full post count, not the page size. loadMore and the
                    // load-more end check below both depend on it.
                    mTotalCount = returnData.getInteger("TotalRows");
                    String data = returnData.getString("Data");
                    // A missing Data field becomes an empty JSON array, so parseArray returns an
                    // empty list instead of adding nothing.
                    if(data == null){
                        data = "[]";
                    }
                    List<DynamicListBean> accentListBean = JSON.parseArray(data, DynamicListBean.class);
                    if(isPullRefresh){
                        mAdapter.setNewData(accentListBean);
                        isPullRefresh = false;
                    }else{
                        mAdapter.addData(accentListBean);
                    }
                    // The first post's IsAttention overrides mAttention on every page, so later
                    // toggles send the state the server gave with the posts.
                    if(accentListBean != null && !accentListBean.isEmpty()){
                        DynamicListBean dynamicListBean = accentListBean.get(0);
                        mAttention = dynamicListBean.getIsAttention();
                    }

                    // For example, TotalRows 25 gives sizes 10, 20, 25 after pages 1 to 3. Only
                    // the third reaches 25, which calls loadMoreEnd.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                    // The profile is parsed from every response so the block flags below stay
                    // current, but the headers are filled only on the first.
                    String mine = returnData.getString("Mine");
                    mUserMineBean = JSON.parseObject(mine, AccentMineBean.class);
                    if(isNeedExtendMessage){
                        isBeAttention = mUserMineBean.getIsBeAttention();
                        LogUtils.logi("isBeAttention =" + isBeAttention);
                        initMineInfo(mUserMineBean);
                        dbSaveHistory(mUserMineBean);
                    }

                    isDefriend = mUserMineBean.isDefriend();
                    isBeDefriend = mUserMineBean.getIsBeDefriend();
                    // Blocked in either direction hides the list. Otherwise the normal empty view
                    // and any stashed posts come back.
                    if(isDefriend || isBeDefriend){
                        setDefriendStatus();
                    }else{
                        resetDefriendStatus();
                    }

                    // Cleared after the first success, so a failed first request keeps trying to
                    // load the profile on the next call.
                    isNeedExtendMessage = false;

                } else {
                    Toast.makeText(UserDynamicActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stashes the current post list in mTempList and gives the adapter a new empty list, so the
     * hint shows under the headers. Both counts show "-", which also stops their rows from opening
     * member lists.
     */
    private void setDefriendStatus() {
        mAdapter.setEmptyView(mDefriendHint);
        mTempList = mAdapter.getData();
        LogUtils.logi("mTempList =" + mTempList.toString());
        mAdapter.setNewData(new ArrayList<DynamicListBean>());
        mBeAttentionCount2.setText("-");
        mBeAttentionCount2.setTextColor(mTextColor2);
        mAttentionCount2.setText("-");
        mAttentionCount2.setTextColor(mTextColor2);
    }

    /**
     * Shows the normal empty view again, restores the stashed posts, and shows the counts only
     * when visible: on your own page or when the profile allows it. A hidden count keeps its "-".
     */
    private void resetDefriendStatus() {
        mAdapter.setEmptyView(mListEmptyView);
        if(mTempList != null){
            mAdapter.setNewData(mTempList);
        }
        if(MyConfig.userLogin.MineID.equals(mUserMineBean.getMineID()) || mUserMineBean.getIsCanSeeFans()){
            mBeAttentionCount2.setText("" + mUserMineBean.getFansCount());
            mBeAttentionCount2.setTextColor(mTextColor1);
        }
        if(MyConfig.userLogin.MineID.equals(mUserMineBean.getMineID()) || mUserMineBean.getIsCanSeeAttention()){
            mAttentionCount2.setText("" + mUserMineBean.getAttentionCount());
            mAttentionCount2.setTextColor(mTextColor1);
        }
    }

    /**
     * Deletes with a direct GET that allows 15 seconds each to connect and read. Errors are only
     * logged, and the server's message is shown as a toast on any response.
     */
    private void DeleteDynamic(final String dynamicID) {
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s", MyConfig.userLogin.MineID, dynamicID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/DeleteDynamicInfo").concat(mParmas);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().connTimeOut(15000).readTimeOut(15000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response" + response);
                JSONObject object = JSON.parseObject(response);
                Boolean IsSuccess = object.getBoolean("IsSuccess");
                String Message = object.getString("Message");
                Toast.makeText(UserDynamicActivity.this,Message,Toast.LENGTH_SHORT).show();
                if(IsSuccess){
                    // ADD_NEW_DYNAMIC tells other post lists to reload. This page then reloads
                    // from page 1 with isPullRefresh, so the reply replaces the list.
                    EventBus.getDefault().post(new CommunityVoiceEvent(CommunityVoiceEvent.ADD_NEW_DYNAMIC));
                    mCurPage = 1;
                    isPullRefresh = true;
                    getDynamicInfo();
                }
            }
        });
    }

    /**
     * Receives CommunityVoiceEvent posts from this and other screens. The sticky flag also
     * delivers the most recent sticky one on registration.
     */
    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {
        int eventCode = event.getEventCode();
        LogUtils.logi("eventCode =" + eventCode);
        if (eventCode == CommunityVoiceEvent.REFRESH_COMMENT) {//更新回复
           // obj and obj2 are passed as strings to the adapter, which updates the reply shown
           // under the matching post.
           mAdapter.upDataComment((String)event.getObj(), (String)event.getObj2());
        }else if(eventCode == CommunityVoiceEvent.DYNAMIC_ATTENTION && mSearchMineID.equals(event.getObj2())){
            // obj is the follow state from before the toggle, as DynamicAttention posts
            // mAttention, for the user in obj2. So 0 means the user now follows and the button
            // turns gray, and 1 means they no longer follow. mAttention is flipped so the next
            // toggle posts the new prior state.
            int attention = (int) event.getObj();
            // The adapter updates the follow state of rows belonging to that member, so row menus
            // offer the right label.
            mAdapter.setAttention(attention, (String) event.getObj2());
            if (attention == 0) {
                setBtnGray();
                mAttention = 1;
            }else if(attention == 1){
                setBtnRed();
                mAttention = 0;
            }
        }
    }

    /**
     * Tries the next page and allows it only if it exists for pages of ten posts. For example,
     * TotalRows 25 allows pages up to 25 / 10 + 1 = 3, while TotalRows 20 allows up to 2. Beyond
     * that the counter is rolled back, load more ends, and a last-page toast is shown.
     */
    private void loadMore() {
        mCurPage++;
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            getDynamicInfo();

        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getDynamicInfo();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(UserDynamicActivity.this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound by ButterKnife to the follow view in the activity layout. It toggles follow the same
     * way as the header buttons.
     */
    @OnClick(R.id.tv_userDynamic_attention)
    void onAttention() {
        DynamicAttention();
    }

    /**
     * Unregisters the subscriber registered in onCreate, so events stop reaching this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * NoDoubleClickListener ignores rapid repeat taps, so a double tap sends one follow toggle or
     * opens one screen. The intent field is reused across clicks.
     */
    private class MyListener extends NoDoubleClickListener {
        private Intent intent;

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_userDynamic_attention:
                case R.id.ll_userDynamic_attention2:
                    DynamicAttention();
                    break;
                case R.id.iv_userDynamic_privateChat:
                    //进入私聊
                    intent = new Intent(UserDynamicActivity.this, PrivateChatActivity.class);
                    intent.putExtra("ID", mSearchMineID);
                    startActivity(intent);
                    break;
                case R.id.ll_userDynamic_beAttentionCount2:
                    // "-" marks a hidden or blocked count, so the follower list opens only when a
                    // real number is shown.
                    if(!"-".equals(mBeAttentionCount2.getText().toString())){
                        intent = new Intent(UserDynamicActivity.this, AttentionMemberActivity.class);
                        // Type 0 opens the followers of mSearchMineID, and type 1 (below) opens
                        // the members they follow.
                        intent.putExtra("type", 0);
                        intent.putExtra("ID", mSearchMineID);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_userDynamic_attentionCount2:
                    if(!"-".equals(mAttentionCount2.getText().toString())){
                        Intent intent = new Intent(UserDynamicActivity.this, AttentionMemberActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("ID", mSearchMineID);
                        startActivity(intent);
                    }
                    break;

            }
        }
    }
}
