/*
 * Shows the signed-in member's own posts in a paged list and lets the member open, reply to, like
 * or delete each one, alongside follow controls and counts for the member held in mSearchMineID.
 * onCreate registers with EventBus and calls init, which styles the follow-button outlines, wires
 * the adapter's click and load-more callbacks, and fetches page 1 through getDynamicInfo. Reaching
 * the end of the list calls loadMore, which advances mCurPage and fetches again. mCurPage,
 * mTotalCount and isPullRefresh are the paging state these methods share. Deleting a post and
 * toggling follow both call the server, then post a CommunityVoiceEvent that onAccentEvent in this
 * same activity receives to reload the list or flip the follow button.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * initToolbar, showInput, smoothMoveToPosition and addSubmitBtnWatcher are inherited from
 * BaseCommunityReplyActivity; they supply the toolbar and the reply input used by the rows.
 */
public class MineDynamicActivity extends BaseCommunityReplyActivity {
    @BindView(R.id.rv_userDynamic_list)
    RecyclerView mDynamicList;

    @BindView(R.id.tv_toolbarTitle)
    TextView mToolbarTitle;

    CircleImageView mHeadImg ;

    @BindView(R.id.ll_userDynamic_attention)
    LinearLayout mAttentionBtn ;
    /**
     * setBtnGray and setBtnRed touch this secondary button, its icon and its text only after a
     * null check, so they work whether or not these views exist.
     */
    private LinearLayout  mAttentionBtn2  ;
    @BindView(R.id.iv_userDynamic_attention)
    ImageView mAttentionImg ;
    private ImageView mAttentionImg2  ;
    @BindView(R.id.ll_userDynamic_countLayout)
    LinearLayout mCountLayout ;

    @BindView(R.id.tv_userDynamic_dynamicInfoCount)
    TextView mDynamicInfoCount ;

    @BindView(R.id.tv_userDynamic_beAttentionCount)
    TextView mBeAttentionCount ;
    private TextView mBeAttentionCount2  ;
    @BindView(R.id.tv_userDynamic_attentionCount)
    TextView mAttentionCount ;
    private TextView mAttentionCount2  ;
    @BindView(R.id.tv_userDynamic_attention)
    TextView mAttentionText ;

    private TextView mAttentionText2  ;

    TextView mAutograph ;

    TextView mUserName  ;
    /**
     * Parsed once in init and reused as the text color by setBtnRed and setBtnGray, matching the
     * outline of the same state.
     */
    private int red;
    private int gray;
    private GradientDrawable mRedBtnShape;
    private GradientDrawable mGrayBtnShape;
    private DynamicListAdapter mAdapter;
    /**
     * Follow state of mSearchMineID: 0 shows the red 关注 button, 1 the gray 不再关注 button.
     * DynamicAttention sends this value as it was before the toggle, and onAccentEvent then flips
     * it.
     */
    private int mAttention;
    private ActionSheetDialog mDialog;
    /**
     * 1-based page number sent as pageIndex. loadMore raises it, and it is stepped back when the
     * page lies past the end or the request fails.
     */
    private int mCurPage = 1;
    /**
     * Holds TotalRows from the last successful list response; the start value of 1 only matters
     * until the first page arrives.
     */
    private int mTotalCount = 1 ;
    /**
     * Set only by the ADD_NEW_DYNAMIC event, so that the next list response replaces the rows
     * instead of appending them.
     */
    private boolean isPullRefresh = false;
    private boolean isNeedExtendMessage = true;
    /**
     * Member whose follow state and member lists this page acts on; onCreate sets it to the
     * signed-in member's own ID.
     */
    private String mSearchMineID;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_dynamic);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; the events this activity posts after delete and
        // follow come back to it through onAccentEvent.
        EventBus.getDefault().register(this);
        mSearchMineID = MyConfig.userLogin.MineID;
        init();
    }

    private void init() {
        // Density turns the 1 dp outline into pixels; for example, density 3.0 gives a 3 px
        // stroke.
        float density = RLIApplication.getMetrics().density;
        initToolbar("动态");
        // Two outlined rounded drawables, red for the not-followed state and gray for the followed
        // one. setBtnRed and setBtnGray put them on the button backgrounds.
        mRedBtnShape = new GradientDrawable();
        red = Color.parseColor("#FC5C37");
        mRedBtnShape.setStroke((int) (1 * density),red);
        mRedBtnShape.setCornerRadius(5f);

        mGrayBtnShape = new GradientDrawable();
        gray = Color.parseColor("#B6BDB2");
        mGrayBtnShape.setStroke((int) (1 * density),gray);
        mGrayBtnShape.setCornerRadius(5f);

        mAdapter = new DynamicListAdapter(R.layout.item_dynamic_list) ;
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // One listener serves every clickable child of a row, and the view id picks the
                // action.
                int id = view.getId();
                LogUtils.logi("id =" + id);
                final DynamicListBean item = mAdapter.getItem(position) ;
                List<String> imageUrl = item.getImages() ;
                if (imageUrl == null){
                    imageUrl = new ArrayList<>();
                }
                // Captured as final so that the delete confirmation, which runs later, still
                // targets the post whose menu was opened.
                final String dynamicInfoID = item.getID();
                Intent intent = new Intent(MineDynamicActivity.this, ImgDetailActivity.class) ;
                switch (id){
                    // Tapping the author header opens that author's page, marked as not the
                    // signed-in member's own page.
                    case R.id.rl_dynamic_userInfoLayout :
                        Intent userIntent = new Intent(MineDynamicActivity.this,UserDynamicActivity.class) ;
                        userIntent.putExtra("isMineDynamic",false) ;
                        userIntent.putExtra("ID",item.getMineID());
                        startActivity(userIntent);
                        break;
                    case  R.id.tv_dynamic_content :
                        intent = new Intent(MineDynamicActivity.this,DynamicDetailActivity.class) ;
                        intent.putExtra("ID",item.getID()) ;
                        startActivity(intent);
                        break;
                    // The more button offers a single delete item, and deletion runs only after
                    // the second confirmation dialog is accepted.
                    case R.id.iv_dynamic_more :
                        mDialog = new ActionSheetDialog(MineDynamicActivity.this);
                        mDialog.builder().
                                setCancelable(true).setCanceledOnTouchOutside(true) ;

                        mDialog.setTitle("请选择你需要的操作") ;
                        mDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MineDynamicActivity.this) ;
                                builder.setMessage("确定删除此动态？") ;
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DeleteDynamic(dynamicInfoID);
                                    }
                                });
                                builder.setNegativeButton("取消", null) ;
                                builder.show();
                            }
                        }) ;
                        mDialog.show();
                        break;
                    // Opens the inherited reply input for this post and scrolls the row into view.
                    case R.id.iv_dynamic_reply:
                        showInput(dynamicInfoID);
                        smoothMoveToPosition(mDynamicList,position);
                        break ;
                    // The like is toggled on the server, and the returned state and count are
                    // written back into this row by DynamicLike.
                    case R.id.iv_dynamic_like :
                        final String mineID = item.getMineID();
                        DynamicLike(mineID,dynamicInfoID,position);
                        break;
                }
            }
        });
        // A tap on the row outside the child views opens the same detail page as a tap on the
        // text.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicListBean item = mAdapter.getItem(position);
                Intent intent = new Intent(MineDynamicActivity.this, DynamicDetailActivity.class);
                intent.putExtra("ID",item.getID()) ;
                startActivity(intent);
            }
        });
        // Called by the adapter when the user reaches the end of the list. loadMore decides
        // whether another page exists.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mDynamicList);
        mDynamicList.setAdapter(mAdapter);
        mDynamicList.setLayoutManager(new LinearLayoutManager(this));
        //滑动监听
        mDynamicList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.LayoutManager layoutManager = mDynamicList.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.LayoutManager layoutManager = mDynamicList.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.findFirstVisibleItemPosition();
                }
            }
        });
        // The empty view shows while the adapter holds no rows; setHeaderAndEmpty(true) lets a
        // header and the empty view appear together.
        mAdapter.setEmptyView(this.getLayoutInflater().inflate(R.layout.list_empty_view,null));
        mAdapter.setHeaderAndEmpty(true);

        addSubmitBtnWatcher();
        // First load: mCurPage is 1 and isPullRefresh is false, so page 1 is appended to the
        // still-empty adapter.
        getDynamicInfo();
    }

    /**
     * Sends the follow toggle for mSearchMineID on behalf of the signed-in member. On success it
     * posts DYNAMIC_ATTENTION carrying mAttention before the toggle; for example, 0 makes
     * onAccentEvent turn the button gray and set mAttention to 1. The server message is toasted
     * whether the call succeeded or not.
     */
    private void DynamicAttention( ) {

        String mParmas = String.format("?mineID=%s&beAttentionID=%s", MyConfig.userLogin.MineID,mSearchMineID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Attention").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {

                LogUtils.logi(response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    LogUtils.logi("mAttention =" + mAttention);
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.DYNAMIC_ATTENTION,Integer.valueOf(mAttention),mSearchMineID));
                }
                    Toast.makeText(MineDynamicActivity.this,jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to toggle the signed-in member's like on one post within the group from
     * MyConfig.accentGroupData. The reply holds the new IsLike and LikeCount, which go into the
     * row at the position captured at the tap. If IsLike is neither 0 nor 1, the row is left as it
     * was; on failure only the message is toasted.
     */
    private void DynamicLike(String mineID, String dynamicInfoID, final int position) {

       DynamicListBean mData =  mAdapter.getItem(position);
        int likeCount = mData.getLikeCount();
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s&groupID=%s", MyConfig.userLogin.MineID,dynamicInfoID, MyConfig.accentGroupData.getGroupID());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Like").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSON.parseObject(response);
               Boolean isSuccess = object.getBoolean("IsSuccess");
                String Message = object.getString("Message");
                if (isSuccess) {
                    JSONObject ReturnData = object.getJSONObject("ReturnData");
                    int isLike = ReturnData.getIntValue("IsLike");
                    String likeCount = ReturnData.getString("LikeCount");
                    if (isLike ==1){
                        changeAdapterLikeInfo(likeCount ,position,1);
                    }else if (isLike == 0){
                        changeAdapterLikeInfo(likeCount ,position,0);
                    }

                }else {
                    Toast.makeText(MineDynamicActivity.this, Message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Writes the server's like state into the adapter item in place. likeCount must be a decimal
     * integer string, or Integer.valueOf throws NumberFormatException. For example, "12" with flag
     * 1 marks the row liked with 12 likes. notifyDataSetChanged rebinds every row, not only this
     * one.
     */
    private void changeAdapterLikeInfo(String likeCount, int position, int flag) {
        DynamicListBean item = mAdapter.getItem(position);
        item.setLikeCount(Integer.valueOf(likeCount)) ;
        if (flag == 0){
            item.setIsLike(0) ;
        }else if (flag ==1 ){
            item.setIsLike(1) ;
        }
        mAdapter.notifyDataSetChanged();

    }
    /**
     * Fills the profile header from an AccentMineBean: name, signature, avatar, fan and following
     * counts in both the primary and the secondary text views, and the follow button. With no
     * avatar URL, Sex 1 loads the woman default and 0 the man default; any other value loads
     * nothing.
     */
    public void initMineInfo(AccentMineBean accentMineBean) {
        String name = accentMineBean.getName() ;
        mUserName.setText(name);
        String autograph = accentMineBean.getAutograph() ;
        mAutograph.setText(autograph) ;
        String headImage = accentMineBean.getHeadImage() ;
        if (!TextUtils.isEmpty(headImage)){
            ImgLoaderUtils.loadImg(this, headImage, mHeadImg);
        }else {
            int mineSex = accentMineBean.getSex();
            if (mineSex == 1){
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager. getHeadiconWoman(), mHeadImg);
            }else if (mineSex == 0){
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager. getHeadiconMan(), mHeadImg);
            }
        }

        String     fansCount = ""+accentMineBean.getFansCount() ;
        mBeAttentionCount.setText(fansCount) ;
        mBeAttentionCount2.setText(fansCount) ;

        String attentionCount = ""+ accentMineBean.getAttentionCount() ;
        mAttentionCount.setText(attentionCount) ;
        mAttentionCount2.setText(attentionCount) ;
        // mAttention always takes the bean's value, but only 0 or 1 restyles the button; any other
        // value leaves the button as it was.
        mAttention =   accentMineBean.getIsAttention() ;
        switch (mAttention) {
            case 0:
                //未关注
                setBtnRed();
                break;
            case 1:
                setBtnGray();
                break;

        }
    }
    /**
     * Builds one history row for this member page and saves it through DateBaseUtil.dbSave. dbID
     * is mSearchMineID; the user, group and current member come from MyConfig; personID, title and
     * autograph come from the given bean; isPersonPage is true.
     */
    private void dbSaveHistory(OldAccentMineBean accentMineBean) {
        String id = mSearchMineID ;
        //保存数据到数据库
        CommunityVoiceHistory history = new CommunityVoiceHistory();
        history.userID = MyConfig.appUserID;
        history.dbID = id;
        history.groupID = MyConfig.accentGroupData.getGroupID();
        history.mineID = MyConfig.accentMineData.getID();
        history.personID = accentMineBean.getID() ;
        history.title = accentMineBean.getName() ;
        history.isPersonPage = true;
        history.autograph = accentMineBean.getAutograph();
        DateBaseUtil.dbSave(history);
    }

    /**
     * Shows the followed state: gray outline, unsubscribe icon and 不再关注 text in gray. The same
     * drawable instance is set on both buttons.
     */
    private void setBtnGray() {
        mAttentionBtn.setBackground(mGrayBtnShape);
        mAttentionImg.setImageResource(R.mipmap.voice_unsubscribe_icon);
        if (mAttentionBtn2 != null) {
            mAttentionBtn2.setBackground(mGrayBtnShape);
        }
        if (mAttentionImg2 != null) {
            mAttentionImg2.setImageResource(R.mipmap.voice_unsubscribe_icon);
        }
        mAttentionText.setText("不再关注");
        mAttentionText.setTextColor(gray);
        if (mAttentionText2 != null) {
           mAttentionText2.setText("不再关注");
        }
        if (mAttentionText2 != null) {
            mAttentionText2.setTextColor(gray);
        }
    }

    /**
     * Counterpart of setBtnGray for the not-followed state: red outline, subscribe icon and 关注
     * text in red.
     */
    private void setBtnRed() {
        mAttentionBtn.setBackground(mRedBtnShape);
        mAttentionImg.setImageResource(R.mipmap.voice_subscribe_icon);
        if (mAttentionBtn2 != null) {
            mAttentionBtn2.setBackground(mRedBtnShape);
        }
        if (mAttentionImg2 != null) {
            mAttentionImg2.setImageResource(R.mipmap.voice_subscribe_icon);
        }
        mAttentionText.setText("关注");
        mAttentionText.setTextColor(red);
        if (mAttentionText2 != null) {
            mAttentionText2.setText("关注");
        }
        if (mAttentionText2 != null) {
            mAttentionText2.setTextColor(red);
        }
    }



    /**
     * Fetches page mCurPage of the signed-in member's posts, sending mineID and pageIndex as a
     * JSON body, and merges the result into the adapter. On success it updates mTotalCount, takes
     * mAttention from the first row, and tells the adapter whether more rows remain. If page 2 or
     * a later page fails, mCurPage steps back and load-more is marked failed, so the next scroll
     * retries that same page. A failure on page 1 only shows the toast.
     */
    private void getDynamicInfo() {


        JSONObject params = new JSONObject();
        String   path = RLIapi.HOST_PORT.concat("/Api/Group/GetSelfDynamicInfoList");
        params.put("mineID", MyConfig.userLogin.MineID);

        params.put("pageIndex", mCurPage);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String s) {
                LogUtils.logi("s =" + s);
                JsonCommonBean jsonCommonBean = JSON.parseObject(s, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBean.IsSuccess;
                String Message = jsonCommonBean.Message;
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(jsonCommonBean.ReturnData);
                    // TotalRows must be present: getInteger returns null for a missing key, and
                    // unboxing that into the int field throws.
                    mTotalCount = object.getInteger("TotalRows");

                    String data = object.getString("Data");
                    // A missing Data key becomes an empty array, so parseArray yields an empty
                    // list and the loop below runs zero times.
                    if (data == null){
                        data = "[]";
                    }
                    List<DynamicListBean> accentListBean = JSON.parseArray(data, DynamicListBean.class);
                    for (DynamicListBean dynamicListBean : accentListBean) {
                        // Each row's group name is copied into its deptName field before the rows
                        // reach the adapter.
                        dynamicListBean.setDeptName(dynamicListBean.getGroupName());
                    }
                    // isPullRefresh is consumed once here, so only the first response after an
                    // ADD_NEW_DYNAMIC event replaces the data. All later pages append.
                    if (isPullRefresh) {
                        mAdapter.setNewData(accentListBean);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(accentListBean);
                    }
                    // An empty page leaves mAttention unchanged.
                    if (accentListBean  != null && !accentListBean.isEmpty()){
                        DynamicListBean dynamicListBean = accentListBean.get(0);
                        mAttention = dynamicListBean.getIsAttention() ;
                    }
                    // Compares the rows held with the server total. With TotalRows 25 and 10 rows
                    // a page, page 1 leaves 10 < 25, so loading stays open. After page 3 the
                    // adapter holds 25, and loadMoreEnd stops further requests.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    isNeedExtendMessage = false;

                }else {
                    if (mCurPage > 1) {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                    Toast.makeText(MineDynamicActivity.this, Message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Deletes one post by ID with a GET whose connect and read timeouts are 15000 ms each. The
     * server's Message is toasted on success and on failure alike.
     */
    private void DeleteDynamic(String dynamicID) {

        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s", MyConfig.userLogin.MineID,dynamicID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/DeleteDynamicInfo").concat(mParmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                        LogUtils.logi("onError" + e.toString());
                        Toast.makeText(MineDynamicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LogUtils.logi("response" + response);
                        JSONObject object = JSON.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        String Message = object.getString("Message");

                        Toast.makeText(MineDynamicActivity.this, Message, Toast.LENGTH_SHORT).show();
                        // On success this posts ADD_NEW_DYNAMIC, which reaches this activity too and triggers
                        // the reload from page 1. On a network error a log line is written, a toast
                        // is shown and the list stays as is.
                        if (isSuccess) {
                            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.ADD_NEW_DYNAMIC));

                        }

                    }
                });
    }
    /**
     * Sticky subscriber, so the last posted event of this type is also delivered at registration.
     * REFRESH_COMMENT updates a comment, DYNAMIC_ATTENTION flips the follow state, ADD_NEW_DYNAMIC reloads the list from page 1.
     */
    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {

        int eventCode = event.getEventCode();
        LogUtils.logi("eventCode =" + eventCode);

        if (eventCode == CommunityVoiceEvent.REFRESH_COMMENT) {
            // Both event payloads are cast to String and passed unchanged to the adapter's
            // upDataComment.
            mAdapter.upDataComment((String) event.getObj(),(String) event.getObj2());
        }else if (eventCode == CommunityVoiceEvent.DYNAMIC_ATTENTION) {
            // obj must be an Integer: the follow state before the toggle, with obj2 the member ID,
            // both passed to the adapter's setAttention. The header then shows the opposite state:
            // 0 becomes gray with mAttention 1, and 1 becomes red with mAttention 0.
            int attention = (Integer) event.getObj();
            mAdapter.setAttention(attention,(String) event.getObj2());
            if (attention ==0){
                setBtnGray();
                mAttention = 1 ;
            }else if (attention ==1){
                setBtnRed();
                mAttention = 0 ;
            }
        }else if (eventCode== CommunityVoiceEvent.ADD_NEW_DYNAMIC){
            // Returns to page 1 and sets isPullRefresh, so the response replaces the list rather
            // than adding to it.
            mCurPage = 1 ;
            isPullRefresh = true ;
            getDynamicInfo();
        }
    }
    /**
     * Moves to the next page only if it exists, counting 10 rows a page. The page count is
     * TotalRows divided by 10, rounded up. Past the last page, the increment is undone, load-more
     * is ended and the last-page toast is shown.
     */
    private void loadMore() {
        mCurPage++;
        // A nonzero remainder means a partial last page, hence the +1. TotalRows 25 gives 3 pages,
        // so a request for page 4 is refused; TotalRows 20 gives exactly 2; TotalRows 0 gives 0
        // pages, so no request is sent.
        if ((mTotalCount % 10) != 0) {
            if (((mTotalCount / 10) + 1) >= mCurPage) {
                getDynamicInfo();
            } else {
                mCurPage--;
                mAdapter.loadMoreEnd();
                Toast.makeText(MineDynamicActivity.this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            }
        } else {
            if ((mTotalCount / 10) >= mCurPage) {
                getDynamicInfo();
            } else {
                mCurPage--;
                mAdapter.loadMoreEnd();
                Toast.makeText(MineDynamicActivity.this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * The toolbar back arrow closes this activity.
     */
    @OnClick(R.id.iv_toolbarBack)
    void onFinish() {
        this.finish();
    }



    /**
     * Routes taps on the secondary views. The follow button sends the same toggle as onAttention,
     * and the two count areas open AttentionMemberActivity for mSearchMineID: type 0 for the fan
     * count and type 1 for the following count.
     */
    private class MyListener extends NoDoubleClickListener {

        private Intent intent;

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {

                case R.id.ll_userDynamic_attention2:
                    DynamicAttention();
                    break;
                case R.id.ll_userDynamic_beAttentionCount2:
                    intent = new Intent(MineDynamicActivity.this, AttentionMemberActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("ID", mSearchMineID) ;
                    startActivity(intent);
                    break;
                case R.id.ll_userDynamic_attentionCount2:
                    intent = new Intent(MineDynamicActivity.this, AttentionMemberActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("ID",mSearchMineID) ;
                    startActivity(intent);
                    break;

            }
        }

    }


    /**
     * The primary follow button; both follow buttons go through DynamicAttention, and the button
     * is restyled only when the resulting event arrives.
     */
    @OnClick(R.id.ll_userDynamic_attention)
    void onAttention() {
        DynamicAttention();
    }

    /**
     * Opens SearchResultActivity with a one-item type list holding Dynamic, the member ID, and the
     * extra named boolean set to true.
     */
    @OnClick(R.id.iv_toolbarSearch)
    void search() {
        Intent intent = new Intent(this, SearchResultActivity.class);
        ArrayList<String> types = new ArrayList<>();
        types.add("Dynamic");
        intent.putExtra("type", types);
        intent.putExtra("ID",mSearchMineID) ;
        intent.putExtra("boolean",true) ;
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus keeps a reference to the finished activity and goes on delivering
        // events to onAccentEvent.
        EventBus.getDefault().unregister(this);
    }


}
