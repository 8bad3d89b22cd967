package cn.com.torvivex.rlinfoplatform.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.AccentAddDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.CreateGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditWorkGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.ImgDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.ManaGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.adapter.ChlidGroupAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.CommunityVoiceAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.GroupChatListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.VoiceMyGroupAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.GroupListTabBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.common.ISwipeLayoutClickListener;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.RabbitMQEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLoginEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityVoiceFragment extends BaseFragment {

    @BindView(R.id.tl_voice_tabs)
    TabLayout mTabs;
    @BindView(R.id.vp_voice_content)
    ViewPager mContent;
    @BindView(R.id.rv_voice_groupList)
    RecyclerView mGroupList;
    @BindColor(R.color.background_color1)
    int mBackColor;
    @BindView(R.id.tv_toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.iv_toolbar_naviIcon)
    ImageView mIndicator;
    @BindView(R.id.toolbar_right_smallIcon)
    ImageView mRightIcon;
    @BindView(R.id.toolbar_right_smallIcon2)
    ImageView mRightIcon2;
    @BindView(R.id.toolbar_right_smallText)
    TextView mRightText;
    @BindView(R.id.toolbar_right_smallText2)
    TextView mRightText2;
    @BindView(R.id.rl_groupChat_infoList)
    RecyclerView mGroupChatList;
    @BindView(R.id.fl_groupChat_layout)
    FrameLayout mGroupChatLayout;
    @BindView(R.id.iv_gourpChat_switchChildGroupBtn)
    ImageView mSwitchBtn;
    @BindView(R.id.rv_gourpChat_childGroup)
    RecyclerView mChildGroupList;
    @BindView(R.id.ll_groupChat_childGroupList)
    LinearLayout mChildGroupLayout;
    @BindView(R.id.toolbar_right_layout2)
    LinearLayout mRightLayout;
    @BindView(R.id.ll_groupChat_childListLayout)
    LinearLayout mChildListLayout;
    @BindView(R.id.iv_groupChat_changeMenu)
    ImageView mChangeMenuBtn;
    private CommunityVoiceAdapter mVoiceAdapter;
    private VoiceMyGroupAdapter mGroupAdapter;
    private GroupChatListAdapter mGroupChatAdapter;
    private int mDynamicCurPage = 1,mDYnamicTotalCount = 1;
    private int mCurPage = 1;
    private int mTotalCount = 1;
    private ActionSheetDialog mDialog;
    private ChlidGroupAdapter mChildGroupAdapter;
    private int mChildListHeight = 0;
    private boolean isShowGroupList = false;
    private boolean isCreatWorkGroup = true;
    private boolean isOperationWorkGroup = false,isShowMenu = true;
    private Map<String, List<DynamicListBean>> mMQInfoList;
    private Map<String, GroupRelationBean> mGroupRelationList,mGroupNotifyCount;
    private String mSelectGroupID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events also arrive while the view is
        // not shown.
        EventBus.getDefault().register(this);
        // Starts the group list request before the views exist. The response is handled later
        // through mGroupAdapter.
        getGroupList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_community_voice, null);

        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    /**
     * Also runs again on each login event, so the caches and adapters start empty for the new
     * user.
     */
    private void initViews() {
        //群消息缓存与群关系
        mMQInfoList = new HashMap<>();
        mGroupRelationList = new HashMap<>();
        mGroupNotifyCount = new HashMap<>();
        //顶部Layout
        if (MyConfig.accentGroupData == null) {
            MyConfig.accentGroupData = new AccentGroupInfoBean();
        }
        mSelectGroupID = MyConfig.accentGroupData.getGroupID();
        mToolbarTitle.setText(MyConfig.accentGroupData.getGroupName());
        //配置TabLayout
        mVoiceAdapter = new CommunityVoiceAdapter(getChildFragmentManager(),
                MyConfig.userLogin.Tab);
        mContent.setAdapter(mVoiceAdapter);
        // Keeps up to three pages on each side of the current one alive in the pager.
        mContent.setOffscreenPageLimit(3);
        mTabs.setupWithViewPager(mContent);
        mTabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());

        //下拉列表
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBackColor);
        drawable.setCornerRadius(10);
        //群列表
        mGroupAdapter = new VoiceMyGroupAdapter(R.layout.item_my_group_swipe, true);
        mGroupAdapter.setNotifyData(mGroupNotifyCount);
        mGroupAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mGroupList);
        mGroupList.setAdapter(mGroupAdapter);
        mGroupList.setLayoutManager(new LinearLayoutManager(mActivity));
        //群点击事件
        mGroupAdapter.setOnItemClickListener(new ISwipeLayoutClickListener() {
            @Override
            public void onItemClick(int position) {
                // While selection mode is on (isCreatWorkGroup false), tapping a group only
                // toggles selection.
                if (isCreatWorkGroup) {
                    changeGroupEvent(position);
                }
            }
        });
        //群内点击事件
        mGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    //选择群
                    case R.id.cb_group_isSelect:
                        // Toggles whether this group is included when a work group is created.
                        mGroupAdapter.setItemIsSelect(position);
                        break;
                    //解散工作群
                    case R.id.tv_groupList_delete:
                        dissolveWorkGroup(mGroupAdapter.getItem(position).getGroupID());
                        break;
                }
            }
        });
        //群聊
        mGroupChatAdapter = new GroupChatListAdapter(new ArrayList<DynamicListBean>(), false);
        mGroupChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicListBean item = mGroupChatAdapter.getItem(position);
                String dynamicID = item.getID();
                String mineID = item.getMineID();
                switch (view.getId()) {
                    case R.id.iv_dynamic_reply:
                        ((BaseCommunityReplyActivity) mActivity).showInput(dynamicID);
                        smoothMoveToPosition(mGroupChatList, position);
                        ((BaseCommunityReplyActivity) mActivity).setGroupID(MyConfig.accentGroupData.getGroupID());
                        break;
                    case R.id.iv_dynamic_like:
                        DynamicLike(mineID, dynamicID, position);
                        break;
                    case R.id.iv_groupChat_headImg:
                        Intent userIntent = new Intent(mActivity, UserDynamicActivity.class);
                        userIntent.putExtra("isMineDynamic", false);
                        userIntent.putExtra("ID", mineID);
                        userIntent.putExtra("groupId", item.getGroupID());
                        startActivity(userIntent);
                        break;
                    case R.id.iv_groupChat_img:
                        LogUtils.logi("item =" + item.toString());
                        Intent imgDetailIntent = new Intent(mActivity, ImgDetailActivity.class);
                        // Opens only the first image of the message.
                        imgDetailIntent.putExtra("ImgPath", item.getImages().get(0));
                        startActivity(imgDetailIntent);
                        break;
                    case R.id.fl_groupChat_contentLayout:
                        Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
                        intent.putExtra("ID", item.getID());
                        startActivity(intent);
                        break;
                }

            }
        });
        mGroupChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicListBean item = mGroupChatAdapter.getItem(position);
                int type = item.getType();
                LogUtils.logi("item ="+item.toString());
                // Taps only jump to a child group while a type "2" group is selected and the
                // message type is not 0.
                if ("2".equals(MyConfig.accentGroupData.getGroupType()) && type != 0) {
                    final String groupID = item.getGroupID();
                    String groupName = item.getGroupName();
                    final String id = item.getID();
                    // A combined message from getChatSession carries comma-joined group IDs and
                    // names. The two arrays are read by the same index, so they must have the same
                    // length and order.
                    String[] groupIDs = groupID.split(",");
                    String[] groupNames = groupName.split(",");

                    // Several target groups open a chooser. A single ID jumps straight to that
                    // child group.
                    if (groupIDs.length > 1) {
                        //圈子选择弹窗
                        mDialog = new ActionSheetDialog(mActivity);
                        mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                        mDialog.setTitle("请选择你要跳转的群");
                        for (int i = 0; i < groupIDs.length; i++) {
                            final String groupID_ = groupIDs[i];
                            mDialog.addSheetItem(groupNames[i], ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    skipToChildGroup(groupID_,id);
                                }
                            });
                        }
                        mDialog.show();
                    } else {
                        skipToChildGroup(groupIDs[0], id);
                    }
                }
            }
        });
        mGroupChatAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore2();
            }
        }, mGroupChatList);
        mGroupChatAdapter.setEnableLoadMore(true);
        mGroupChatList.setAdapter(mGroupChatAdapter);
        // The layout is reversed, so item 0, the newest message added at the head, sits at the
        // bottom, and load-more at the end of the list grows upward.
        mGroupChatList.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,true));
        //子群
        mChildGroupAdapter = new ChlidGroupAdapter(R.layout.item_addmembers_preview);
        mChildGroupAdapter.setNotifyData(mGroupNotifyCount);
        mChildGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                changeChildGroupEvent(position);
            }
        });
        mChildGroupList.setAdapter(mChildGroupAdapter);
        mChildGroupList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        getMineInfo();
    }

    /**
     * Jumps from a combined message to the same message inside one child group. Nothing happens if
     * that group has no cache or the message ID is not in it.
     */
    private void skipToChildGroup(String groupID, String id) {
        List<DynamicListBean> dynamicListBeen = mMQInfoList.get(groupID);
        if (dynamicListBeen != null){
            int j = dynamicListBeen.size();
            for (int i = 0; i < j; i++) {
                DynamicListBean listBean = dynamicListBeen.get(i);
                if (id.equals(listBean.getID())){
                    List<MyGroupBean> data = mChildGroupAdapter.getData();
                    // Falls back to chip 0 when the group is not in the strip. Chip 0 is the
                    // parent group itself, which changeGroupEvent puts first.
                    int pos = 0;
                    int j2 = data.size();
                    for (int i2 = 0; i2 < j2; i2++) {
                        MyGroupBean myGroupBean = data.get(i2);
                        if (groupID.equals(myGroupBean.getGroupID())){
                            pos = i2;
                            break;
                        }
                    }
                    LogUtils.logi("属于第几条"+i);
                    // changeChildGroupEvent resets the highlight to -1 and scrolls to 0, so the
                    // scroll and highlight for the found message must come after it.
                    changeChildGroupEvent(pos);
                    mChildGroupList.smoothScrollToPosition(pos);
                    mGroupChatList.smoothScrollToPosition(i);
                    mGroupChatAdapter.setTitleColorRed(i);
                    break;
                }
            }

        }
    }

    private void changeChildGroupEvent(int position) {
        List<MyGroupBean> data = mChildGroupAdapter.getData();
        for (MyGroupBean bean : data) {
            bean.setIsSelect(false);
        }
        MyGroupBean item = mChildGroupAdapter.getItem(position);
        String groupID = item.getGroupID();
        item.setIsSelect(true);
        mChildGroupAdapter.notifyDataSetChanged();
        MyConfig.accentGroupData.setGroupID(groupID);
        MyConfig.accentGroupData.setGroupName(item.getGroupName());
        MyConfig.accentGroupData.setIsGroupHolder(item.getIsGroupHolder());
        String groupType = item.getGroupType();
        MyConfig.accentGroupData.setGroupType(groupType);
        MyConfig.accentGroupData.setGroupRelationID(item.getGroupRelationID());
        mToolbarTitle.setText(item.getGroupName());
        // Creates an empty cache for a group seen for the first time, so the lookup below never
        // returns null.
        if (!mMQInfoList.containsKey(groupID)) {
            mMQInfoList.put(groupID, new ArrayList<DynamicListBean>());
        }
        List<DynamicListBean> dynamicListBeen = mMQInfoList.get(groupID);
        // For this type the adapter gets the cached list itself, so later appends to the cache by
        // getChatSession appear on refresh. Other types get a copy, and an empty copy starts a
        // fresh fetch.
        if ("2".equals(groupType)) {
            setCreateTimeStr(dynamicListBeen);
            mGroupChatAdapter.setNewData(dynamicListBeen);
        } else {
            List<DynamicListBean> dynamicList = new ArrayList<>();
            dynamicList.addAll(dynamicListBeen);
            setCreateTimeStr(dynamicList);
            mGroupChatAdapter.setNewData(dynamicList);
            LogUtils.logi("dynamicList =" + dynamicList.toString());
            if (dynamicList.isEmpty()) {
                getChatSession("");
            }
        }
        // The relation entry is dereferenced on both branches, so every selectable chip must have
        // been registered by initGroupData.
        GroupRelationBean groupRelationBean = mGroupRelationList.get(groupID);
        if ("2".equals(groupType)) {
            List<MyGroupBean> childGroup = groupRelationBean.ChildGroup;
            if (childGroup != null) {
                for (MyGroupBean myGroupBean : childGroup) {
                    String groupID_ = myGroupBean.getGroupID();
                    if (mGroupNotifyCount.containsKey(groupID_)) {
                        // Entries in mGroupNotifyCount are the same objects stored in
                        // mGroupRelationList. The count is zeroed before removal so that a later
                        // re-insert by setGroupNitifyCount starts from 0, not the old count.
                        mGroupNotifyCount.get(groupID_).notifyCount = 0;
                        mGroupNotifyCount.remove(groupID_);
                    }
                }
            }
            if (mGroupNotifyCount.containsKey(groupID)) {
                mGroupNotifyCount.get(groupID).notifyCount = 0;
                mGroupNotifyCount.remove(groupID);
            }
        } else {
            // Selecting a child subtracts its unread count from the parent's count before the
            // child's own count is cleared. Example: parent 5, child 2, so the parent is left at
            // 3.
            GroupRelationBean groupRelation = mGroupNotifyCount.get(groupID);
            if (mGroupRelationList.containsKey(groupID)) {
                String parentGroupID = groupRelationBean.ParentGroupID;
                GroupRelationBean parentGroup = mGroupNotifyCount.get(parentGroupID);
                if (parentGroup != null && groupRelation != null) {
                    LogUtils.logi("groupRelation=" + groupRelation + " parentGroup =" + parentGroup);
                    parentGroup.notifyCount -= groupRelation.notifyCount;
                    if (parentGroup.notifyCount <= 0) {
                        mGroupNotifyCount.remove(parentGroupID);
                    }
                }
            }
            if (groupRelation != null) {
                groupRelation.notifyCount = 0;
            }

            mGroupNotifyCount.remove(groupID);
        }
        LogUtils.logi("mGroupNotifyCount =" + mGroupNotifyCount.toString());
        mGroupChatAdapter.setGroupType(getGroupType(groupID));
        mGroupChatAdapter.setTitleColorRed(-1);
        mGroupChatList.scrollToPosition(0);

        //判断是否还有未读子群
        checkGroupChatNotify();
    }

    /**
     * Switches the top-level group. The shared MyConfig.accentGroupData is rewritten first,
     * because requests and click handlers read the current group from it.
     */
    private void changeGroupEvent(int position) {
        MyGroupBean item = mGroupAdapter.getItem(position);
        String groupID = item.getGroupID();
        MyConfig.accentGroupData.setGroupID(groupID);
        MyConfig.accentGroupData.setGroupName(item.getGroupName());
        MyConfig.accentGroupData.setIsGroupHolder(item.getIsGroupHolder());
        String groupType = item.getGroupType();
        MyConfig.accentGroupData.setGroupType(groupType);
        MyConfig.accentGroupData.setGroupRelationID(item.getGroupRelationID());
        MyConfig.accentGroupData.setGroupImage(item.getGroupImage());
        mSelectGroupID = groupID;
        mToolbarTitle.setText(item.getGroupName());
        // Groups of type "3" have no chat pane. They only reload the tabs for the pager.
        if ("3".equals(groupType)) {
            mGroupChatLayout.setVisibility(View.GONE);
            getDynamicInfoTab();
        } else {
            // Rebuilds the message cache with empty lists for the selected group and each of its
            // children. Groups outside this set are ignored by getChatSession and onIMMessage.
            mMQInfoList.clear();
            // Requires a relation entry for this ID, so the group must have come through
            // initGroupData.
            GroupRelationBean groupRelation = mGroupRelationList.get(groupID);
            mMQInfoList.put(groupRelation.GroupID, new ArrayList<DynamicListBean>());
            if (groupRelation.ChildGroup != null) {
                for (MyGroupBean myGroupBean : groupRelation.ChildGroup) {
                    mMQInfoList.put(myGroupBean.getGroupID(), new ArrayList<DynamicListBean>());
                }
            }
            LogUtils.logi("mMQInfoList =" + mMQInfoList.toString());
            mGroupChatLayout.setVisibility(View.VISIBLE);
            mGroupChatAdapter.setNewData(mMQInfoList.get(groupID));
            mGroupChatAdapter.setGroupType(getGroupType(mSelectGroupID));
            getChatSession("");
            if ("2".equals(groupType)) {
                mChildListLayout.setVisibility(View.VISIBLE);
                mChildGroupLayout.setVisibility(View.VISIBLE);
                mSwitchBtn.setImageResource(R.mipmap.child_group_pickup);
                item.setIsSelect(true);
                // The child strip always lists the parent group first, then its children. Position
                // 0 in the child adapter therefore means the parent.
                List<MyGroupBean> childGroupList = new ArrayList<>();
                childGroupList.add(item);
                List<MyGroupBean> childGroup = item.getChildGroup();
                childGroupList.addAll(childGroup);
                mChildGroupAdapter.setNewData(childGroupList);
            } else {
                mChildListLayout.setVisibility(View.GONE);
            }
        }
        //去掉该群和其子群的通知
        if (mGroupNotifyCount.containsKey(groupID)) {
            GroupRelationBean groupRelationBean = mGroupNotifyCount.get(groupID);
            if ("2".equals(groupRelationBean.GroupType)) {
                // Removing the parent's notification entry also removes those of all of its
                // children.
                for (MyGroupBean myGroupBean : groupRelationBean.ChildGroup) {
                    String groupID_ = myGroupBean.getGroupID();
                    if (mGroupNotifyCount.containsKey(groupID_)) {
                        mGroupNotifyCount.remove(groupID_);
                    }
                }
            }
            mGroupNotifyCount.remove(groupID);
        }
        groupListGoneAnim();
        EventBus.getDefault().post(new AppEvent<>(AppEvent.SHOW_TABLAYOUT));
        //判断是否还有未读子群
        checkGroupChatNotify();
    }

    /**
     * Posts SET_MAINPAGE_CHAT_HINT with -1 only when no unread entries remain.
     */
    private void checkGroupChatNotify() {
        LogUtils.logi("");
        if (mGroupNotifyCount.isEmpty()){
            EventBus.getDefault().post(new CommunityVoiceEvent<Integer>(CommunityVoiceEvent.SET_MAINPAGE_CHAT_HINT,-1));
        }
    }

    /**
     * Returns "" when the group is not in the loaded group list.
     */
    private String getGroupType(String groupID) {
        List<MyGroupBean> data = mGroupAdapter.getData();
        for (MyGroupBean myGroupBean : data) {
            if (myGroupBean.getGroupID().equals(groupID)) {
                return myGroupBean.getGroupType();
            }
        }
        return "";
    }

    /**
     * Older messages are requested by the ID of the last item in the adapter. An empty list sends
     * "", which is the same request changeGroupEvent makes for the first page.
     */
    private void loadMore2() {
        List<DynamicListBean> dynamicListBeen = mGroupChatAdapter.getData();
        String oldID = "";
        if (dynamicListBeen != null && !dynamicListBeen.isEmpty()){
            oldID = dynamicListBeen.get(dynamicListBeen.size() - 1).getID();
        }

        getChatSession(oldID);
    }

    private void getChatSession(final String oldID) {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetWorkGroupDynamicInfoList");
        JSONObject params = new JSONObject();
        params.put("mineID",MyConfig.userLogin.MineID);
        params.put("groupID",MyConfig.accentGroupData.getGroupID());
        params.put("searchGroupID","");
        params.put("pageIndex",mDynamicCurPage);
        params.put("oldID",oldID);
        LogUtils.logi("params ="+params.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response ="+response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBean.IsSuccess;
                String message = jsonCommonBean.Message;
                if (isSuccess){
                    JSONObject object = JSONObject.parseObject(jsonCommonBean.ReturnData);
                    mDYnamicTotalCount = object.getInteger("TotalRows");
                    String list = object.getString("Data");
                    List<DynamicListBean> accentListBean = JSON.parseArray(list, DynamicListBean.class);
                    if ("2".equals(MyConfig.accentGroupData.getGroupType())){
                        for (DynamicListBean dynamicListBean : accentListBean) {
                            List<GroupListTabBean> receiveGroup = dynamicListBean.getReceiveGroup();
                            if (receiveGroup == null) {
                                receiveGroup = new ArrayList<>();
                            }
                            if (receiveGroup.isEmpty()) {
                                String groupId = dynamicListBean.getGroupID();
                                GroupRelationBean groupRelationBean = mGroupRelationList.get(groupId);
                                if (mMQInfoList.containsKey(groupId)) {
                                    mMQInfoList.get(groupId).add(dynamicListBean);
                                }
                                if (groupRelationBean != null && mMQInfoList.containsKey(groupRelationBean.ParentGroupID)) {
                                    mMQInfoList.get(groupRelationBean.ParentGroupID).add(dynamicListBean);
                                }
                                continue;
                            }
                            DynamicListBean groupChat = copyDynamicListBean(dynamicListBean);

                            StringBuilder parentGroupIDs = new StringBuilder();
                            StringBuilder parentGroupName = new StringBuilder();
                            String parentGroupID = "";
                            // One copy per known receiving group goes into that group's cache. A
                            // separate combined copy carries all of their IDs and names joined by
                            // commas. With receivers A and B under parent P, list A gets a copy
                            // tagged A, list B gets one tagged B, and list P gets one tagged "A,B"
                            // with name "nameA,nameB".
                            for (GroupListTabBean groupListTabBean : receiveGroup) {
                                String groupID = groupListTabBean.getGroupID();
                                String groupName = groupListTabBean.getGroupName();
                                if (mGroupRelationList.containsKey(groupID)) {
                                    parentGroupIDs = parentGroupIDs.append(",").append(groupID);
                                    parentGroupName = parentGroupName.append(",").append(groupName);
                                    DynamicListBean dynamicList = copyDynamicListBean(dynamicListBean);
                                    dynamicList.setGroupName(groupName);
                                    dynamicList.setGroupID(groupID);
                                    LogUtils.logi("groupID =" + groupID);
                                    GroupRelationBean groupRelationBean = mGroupRelationList.get(groupID);
                                    if (groupRelationBean != null) {
                                        parentGroupID = groupRelationBean.ParentGroupID;
                                    }
                                    if (mMQInfoList.containsKey(groupID)) {
                                        mMQInfoList.get(groupID).add(dynamicList);
                                    }
                                }
                            }
                            // Each append puts a comma in front, so the first character is always
                            // a leading comma. It is removed only when something was appended.
                            if (parentGroupName.length() > 0) {
                                parentGroupName.deleteCharAt(0);
                            }
                            if (parentGroupIDs.length() > 0) {
                                parentGroupIDs.deleteCharAt(0);
                            }
                            groupChat.setGroupName(parentGroupName.toString());
                            groupChat.setGroupID(parentGroupIDs.toString());
                            // parentGroupID comes from the last known receiving group that has a
                            // relation entry. Receivers are assumed to share one parent.
                            if (mMQInfoList.containsKey(parentGroupID)) {
                                mMQInfoList.get(parentGroupID).add(groupChat);
                            }
                        }
                    }
                    // For this group type the adapter was handed the cached list itself in
                    // changeChildGroupEvent, so only a refresh is done here. For other types the
                    // new page is appended to the adapter directly.
                    if ("2".equals(MyConfig.accentGroupData.getGroupType())){
                        setCreateTimeStr(mGroupChatAdapter.getData());
                        mGroupChatAdapter.notifyDataSetChanged();
                    }else {
                        setCreateTimeStr(accentListBean);
                        mGroupChatAdapter.addData(accentListBean);
                    }

                    // An empty page ends load-more. Any non-empty page, even a short one, keeps
                    // load-more enabled.
                    if (accentListBean.size() == 0){
                        mGroupChatAdapter.loadMoreEnd();
                    }else {
                        mGroupChatAdapter.loadMoreComplete();
                    }
                }else {
                    Toast.makeText(mActivity,message,Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Marks which messages show a timestamp. An anchor time is taken from the first parsed item.
     * Each later item within one minute of the anchor hides its time, up to 10 in a row. When the
     * gap is larger, or the run reaches 10, the previous item is set to show its time, the count
     * restarts and the anchor moves to the current item. For a newest-first list of 10:05, 10:04
     * and 10:02: the first two are hidden, then the 10:02 item makes 10:04 show its time, and the
     * last item always shows its time.
     */
    private void setCreateTimeStr(List<DynamicListBean> accentListBean) {
        String createTimeStr;
        DynamicListBean lastChat = null;
        long lastTime = 0;
        int chatCount = 0;
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
        Date date1 = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        int currYear = calendar.get(Calendar.YEAR);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);
        for (DynamicListBean dynamicListBean : accentListBean) {
            createTimeStr = dynamicListBean.getDefCreateTimeStr();
            try {
                Date date = simpleFormat.parse(createTimeStr);
                long currTime = date.getTime();
                if (lastTime == 0){
                    lastTime = currTime;
                }
                // Integer division truncates, so a gap of 119 seconds counts as 1 minute and stays
                // in the same run. A negative gap, when the item is newer than the anchor, also
                // counts as at most 1.
                int minutes = (int) ((lastTime - currTime) / 1000 / 60);
                if (minutes <= 1 && chatCount != 10){
                    dynamicListBean.setDisplayTime(false);
                    chatCount++;
                }else {
                    lastChat.setDisplayTime(true);
                    chatCount = 0;
                    lastTime = currTime;
                }

                //设置当前时间
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                // Day-of-year difference within the same year only. 0 gives "HH:mm", 1 gives the
                // "昨日" prefix, and anything else gives "MM-dd HH:mm". A different year always uses
                // the full date, so 31 Dec seen on 1 Jan prints the full date, not "昨日".
                int diffDay = currDay - day;
                if (year == currYear){
                    if (diffDay == 0){
                        dynamicListBean.setCreateTimeStr(format.format(date));
                    }else if (diffDay == 1){
                        dynamicListBean.setCreateTimeStr("昨日 " + format.format(date));
                    }else {
                        dynamicListBean.setCreateTimeStr(format2.format(date));
                    }
                }else {
                    dynamicListBean.setCreateTimeStr(simpleFormat.format(date));
                }
                lastChat = dynamicListBean;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (lastChat != null){
            lastChat.setDisplayTime(true);
        }
    }

    private void getDynamicInfoTab() {
        String mParmas = String.format("?groupID=%s", MyConfig.accentGroupData.getGroupID());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetDynamicInfoTab").concat(mParmas);
        LogUtils.logi("path = " + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    List<UserLoginBean.TabBean> tabBean = JSONObject.parseArray(jsonCommonBean.ReturnData, UserLoginBean.TabBean.class);
                    mVoiceAdapter.setTagDate(tabBean);
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.INIT_MINE_PAGE));
                }
            }
        });

    }

    private void getGroupList() {
        String mParmas = String.format("?mineID=%s&pageIndex=%d&isWithOutTypeThree=%b", MyConfig.userLogin.MineID, mCurPage, false);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMyGroup").concat(mParmas);
        LogUtils.logi("path = " + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {
                    mTotalCount = jsonCommonBean.ReturnData.getIntValue("TotalRows");
                    List<MyGroupBean> data = JSONObject.parseArray(jsonCommonBean.ReturnData.getString("Data"), MyGroupBean.class);
                    initGroupData(data);
                    mGroupAdapter.addData(data);
                    // Set by event 1024 when the edited group is the selected one. resetGroupList
                    // cleared the adapter first, so an index in this page equals the adapter
                    // position passed to changeGroupEvent.
                    if (isOperationWorkGroup) {
                        for (int i1 = 0; i1 < data.size(); i1++) {
                            if (mSelectGroupID.equals(data.get(i1).getGroupID())) {
                                changeGroupEvent(i1);
                                break;
                            }
                        }
                        isOperationWorkGroup = false;
                    }
                    // Load-more stays on while the adapter holds fewer groups than TotalRows.
                    if (mGroupAdapter.getData().size() < mTotalCount) {
                        mGroupAdapter.loadMoreComplete();
                    } else {
                        mGroupAdapter.loadMoreEnd();
                    }
                } else {
                    Toast.makeText(mActivity, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds this page to the relation map, which is rebuilt when page 1 loads. Top-level groups get empty parent fields, and
     * children of type "2" groups get their parent's name and ID. Other code tells the two levels
     * apart by whether ParentGroupID is empty.
     */
    private void initGroupData(List<MyGroupBean> data) {
        String currGroupID = MyConfig.accentGroupData.getGroupID();
        if (mCurPage == 1) {
            mGroupRelationList.clear();
        }
        for (MyGroupBean myGroupBean : data) {
            String groupID = myGroupBean.getGroupID();
            String groupName = myGroupBean.getGroupName();
            GroupRelationBean groupRelation = new GroupRelationBean
                    (groupID, groupName, myGroupBean.getGroupType(), myGroupBean.getChildGroup(), "", "");
            mGroupRelationList.put(groupID, groupRelation);
            // When the current group is of type "2" and appears in this page, the child strip is
            // refilled: the group first, then its children.
            if ("2".equals(MyConfig.accentGroupData.getGroupType()) && currGroupID.equals(groupID)) {
                List<MyGroupBean> childGroupList = new ArrayList<>();
                childGroupList.add(myGroupBean);
                List<MyGroupBean> childGroup = myGroupBean.getChildGroup();
                if (childGroup == null) {
                    childGroup = new ArrayList<>();
                }
                childGroupList.addAll(childGroup);
                LogUtils.logi("childGroupList =" + childGroupList.toString());
                mChildGroupAdapter.setNewData(childGroupList);
            }
            // The member count shown for a type "2" group is the sum of its children's counts. For
            // children with 3 and 4 members it shows "7".
            if ("2".equals(myGroupBean.getGroupType())) {
                List<MyGroupBean> childGroup = myGroupBean.getChildGroup();
                int totalCount = 0;
                for (MyGroupBean groupBean : childGroup) {
                    String memberCount = groupBean.getMemberCount();
                    totalCount += Integer.valueOf(memberCount);
                    GroupRelationBean childGroupRelation = new GroupRelationBean
                            (groupBean.getGroupID(), groupBean.getGroupName(), groupBean.getGroupType(), groupBean.getChildGroup(), groupName, groupID);
                    mGroupRelationList.put(groupBean.getGroupID(), childGroupRelation);
                }
                myGroupBean.setMemberCount(totalCount + "");
            }

        }
    }

    public void getMineInfo() {
        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.INIT_MINE_PAGE));
    }

    private void initRabbitMQ() {

    }

    /**
     * Pages hold 10 groups, so the page count is the total divided by 10, rounded up. A total of
     * 25 allows pages 1 to 3, and 30 allows pages 1 to 3. Past the last page the counter is
     * stepped back and load-more ends.
     */
    private void loadMore() {
        mCurPage++;
        if (mTotalCount % 10 != 0 && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getGroupList();
        } else {
            if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
                getGroupList();
            } else {
                mCurPage--;
                mGroupAdapter.loadMoreEnd();
                Toast.makeText(mActivity, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void groupListShowAnim() {
        mGroupList.setVisibility(View.VISIBLE);
        ObjectAnimator translation = ObjectAnimator.ofFloat(mGroupList, "translationY", -500, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mGroupList, "alpha", 0, 1);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIndicator.setImageResource(R.mipmap.pack_up_indicator);
                mRightIcon.setImageResource(R.mipmap.create_group_icon);
                mRightText.setText("新建群");
                mRightIcon2.setImageResource(R.mipmap.toolbar_edit_icon_black);
                mRightText2.setText("编辑");
                mRightLayout.setVisibility(View.VISIBLE);
                isShowGroupList = true;
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    private void groupListGoneAnim() {
        ObjectAnimator translation = ObjectAnimator.ofFloat(mGroupList, "translationY", 0, -500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mGroupList, "alpha", 1, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGroupList.setVisibility(View.GONE);
                mIndicator.setImageResource(R.mipmap.pull_down_indicator_black);
                mRightIcon.setImageResource(R.mipmap.add_cross_black);
                mRightText.setText("添加");
                mRightIcon2.setImageResource(R.mipmap.mine_mygroup);
                mRightText2.setText("群成员");
                if ("3".equals(MyConfig.accentGroupData.getGroupType())) {
                    mRightLayout.setVisibility(View.GONE);
                } else {
                    mRightLayout.setVisibility(View.VISIBLE);
                }
                isShowGroupList = false;
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * 滑动到指定位置
     * @param mRecyclerView
     * @param position
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {// 第一种可能:跳转位置在第一个可见位置之前
            LogUtils.logi("第一种可能");
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {// 第二种可能:跳转位置在第一个可见位置与最后一个可见位置的中间

            LogUtils.logi("第二种可能");
            // A visible target is scrolled by its child's top offset, which brings it to the top
            // of the list.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                // smoothScrollBy 用于滑动相对当前位置的一段距离
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {// 第三种可能:跳转位置在最后可见项之后
            LogUtils.logi("第三种可能");
            mRecyclerView.smoothScrollToPosition(position);

        }
    }
    private void dissolveWorkGroup(String groupID) {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/DissolveWorkGroup");
        JSONObject params = new JSONObject();
        params.put("groupID", groupID);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("resp"+response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    LogUtils.logi("res1");
                    resetGroupList();
                } else {
                    Toast.makeText(mActivity, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 点赞
     */
    private void DynamicLike(String mineID, final String dynamicInfoID, final int position) {
        mGroupChatAdapter.getItem(position).getLikeCount();
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s&groupID=%s", MyConfig.userLogin.MineID, dynamicInfoID, MyConfig.accentGroupData.getGroupID());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Like").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                String message = object.getString("Message");
                if (isSuccess) {
                    int pos = -1;
                    List<DynamicListBean> items = mGroupChatAdapter.getData();
                    for (int i = 0; i < items.size(); i++) {
                        if (dynamicInfoID.equals(items.get(i).getID())) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos < 0) {
                        return;
                    }
                    JSONObject returnData = object.getJSONObject("ReturnData");
                    int isLike = returnData.getIntValue("IsLike");
                    String likeCount = returnData.getString("LikeCount");
                    if (isLike == 1) {//点赞
                        changeAdapterLikeInfo(likeCount, pos, 1);
                    } else if (isLike == 0) {
                        changeAdapterLikeInfo(likeCount, pos, 0);
                    }
                } else {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 更新likeCount和isLike
     * @param likeCount
     * @param position
     * @param flag
     */
    private void changeAdapterLikeInfo(String likeCount, int position, int flag) {
        DynamicListBean item = mGroupChatAdapter.getItem(position);
        // LikeCount arrives as a string and is parsed to an int here.
        item.setLikeCount(Integer.valueOf(likeCount));
        if (flag == 0) {
            item.setIsLike(0);
        } else if (flag == 1) {
            item.setIsLike(1);
        }
        mGroupChatAdapter.notifyItemChanged(position);
    }

    @OnClick(R.id.iv_gourpChat_switchChildGroupBtn)
    public void switchChildGroup() {
        LogUtils.logi("mChildListHeight =" + mChildListHeight);
        if (mChildGroupLayout.getVisibility() == View.VISIBLE){
            mChildGroupLayout.setVisibility(View.GONE);
            mSwitchBtn.setImageResource(R.mipmap.child_group_open);
        }else {
            mChildGroupLayout.setVisibility(View.VISIBLE);
            mSwitchBtn.setImageResource(R.mipmap.child_group_pickup);
        }
    }

    private void childListShowanim() {
        mChildGroupLayout.setVisibility(View.VISIBLE);
        // Both the strip and the switch button slide by the strip height, so they move together.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mChildGroupLayout, "translationY", -mChildListHeight, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSwitchBtn, "translationY", -mChildListHeight, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSwitchBtn.setImageResource(R.mipmap.child_group_pickup);
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    private void childListGoneanim() {
        ObjectAnimator translation = ObjectAnimator.ofFloat(mChildGroupLayout, "translationY", 0, -mChildListHeight);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSwitchBtn, "translationY", 0, -mChildListHeight);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mChildGroupLayout.setVisibility(View.GONE);
                mSwitchBtn.setImageResource(R.mipmap.child_group_open);
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    @OnClick(R.id.ll_toolbar_title2)
    void selectMyGroup() {
        if (!isShowGroupList) {
            groupListShowAnim();
            resetGroupList();
        } else {
            groupListGoneAnim();

        }
    }

    @OnClick(R.id.toolbar_right_layout2)
    void groupMember() {
        // With the group list hidden, type "1" groups open the managed member screen with the
        // holder flag. Other types open the work group member screen.
        if (!isShowGroupList) {
            String type = MyConfig.accentGroupData.getGroupType();
            if ("1".equals(type)) {
                Intent intent = new Intent(mActivity, ManaGroupMemberActivity.class);
                intent.putExtra("groupId", MyConfig.accentGroupData.getGroupID());
                intent.putExtra("ID", MyConfig.accentGroupData.getGroupRelationID());
                intent.putExtra("type", MyConfig.accentGroupData.getGroupType());
                int isGroupHolder = MyConfig.accentGroupData.getIsGroupHolder();
                if (isGroupHolder == 1) {
                    intent.putExtra("boolean", true);
                } else {
                    intent.putExtra("boolean", false);
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, WorkGroupMemberActivity.class);
                startActivity(intent);
            }
        } else {
            // In the group list, the right button toggles selection mode. The first tap enters it.
            // The second tap leaves it and offers to create a work group only when more than one
            // group is selected. Group switching by item click is disabled while selecting.
            if (isCreatWorkGroup) {
                mGroupAdapter.setSelectStatus(true);
                mRightText2.setText("完成");
            } else {
                mGroupAdapter.setSelectStatus(false);
                mRightText2.setText("编辑");
                List<String> selectedGroup = mGroupAdapter.getSelectedGroup();
                if (selectedGroup.size() > 1) {
                    creatWorkGroupDialog();
                }
            }
            isCreatWorkGroup = !isCreatWorkGroup;
        }
    }

    private void creatWorkGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_create_work_group, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final EditText groupName = (EditText) view.findViewById(R.id.et_dialog_name);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_complete).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<String> selectedGroup = mGroupAdapter.getSelectedGroup();
                createWorkGroup(selectedGroup, groupName.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void createWorkGroup(List<String> selectedGroup, String groupName) {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/CreateWorkGroup");
        JSONObject object = new JSONObject();
        object.put("mineID", MyConfig.userLogin.MineID);
        object.put("groupID", selectedGroup);
        object.put("groupName", groupName);
        LogUtils.logi("object =" + object.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, object.toJSONString(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    // On success the group list is reloaded from page 1. The server message is
                    // shown either way.
                    mGroupAdapter.setNewData(new ArrayList<MyGroupBean>());
                    mCurPage = 1;
                    getGroupList();
                }
                Toast.makeText(mActivity, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.toolbar_right_layout)
    void addDynamic() {
        if (!isShowGroupList) {
            Intent intent = new Intent(mActivity, AccentAddDynamicActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, CreateGroupActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_group_setting)
    void editWorkGroup() {
        List<MyGroupBean> data = mGroupAdapter.getData();
        MyGroupBean bean = null;
        // No break, so if an ID occurs twice the last match is used. When nothing matches, null is
        // passed.
        for (MyGroupBean myGroupBean : data) {
            if (mSelectGroupID.equals(myGroupBean.getGroupID())) {
                bean = myGroupBean;
            }
        }
        Intent intent = new Intent(mActivity, EditWorkGroupActivity.class);
        intent.putExtra("ID", mSelectGroupID);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    @Subscribe
    public void userLogin(UserLoginEvent event) {
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMMessage(RabbitMQEvent event) {
        if (event.getEventCode() == RabbitMQEvent.GROUP_CHAT) {
            List<String> groupIDs = (List<String>) event.getObj();
            DynamicListBean dynamicListBean = (DynamicListBean) event.getObj2();
            setGroupNitifyCount(groupIDs);
            // These accumulate across the loop, so the merged tags build up in the order of
            // groupIDs.
            String parentGroupID = "";
            String parentGroupName = "";
            for (String groupID : groupIDs) {
                // Only groups with a cache, meaning the selected group and its children, take the
                // pushed message.
                if (mMQInfoList.containsKey(groupID)) {
                    DynamicListBean dynamicBean = copyDynamicListBean(dynamicListBean);
                    GroupRelationBean groupRelation = mGroupRelationList.get(groupID);
                    // Only groups of type "1" get the message at the head of their own list.
                    if ("1".equals(groupRelation.GroupType)){
                        mMQInfoList.get(groupID).add(0,dynamicBean);
                    }
                    if (!TextUtils.isEmpty(groupRelation.ParentGroupID)) {
                        //说明是子群
                        List<DynamicListBean> parentInfoList = mMQInfoList.get(groupRelation.ParentGroupID);
                        // A message pushed to several children of one parent is merged into a
                        // single parent entry. If the parent's newest item already has this ID,
                        // its group name and ID gain this child. Otherwise a new copy tagged with
                        // this child is put at the head of the parent's list. For [A, B] under P,
                        // the result is one head item tagged "A,B".
                        String id = parentInfoList.isEmpty() ? "" : parentInfoList.get(0).getID();
                        if (id.equals(dynamicBean.getID())) {
                            dynamicBean = mMQInfoList.get(groupRelation.ParentGroupID).get(0);
                            parentGroupName = parentGroupName.concat(",").concat(groupRelation.GroupName);
                            dynamicBean.setGroupName(parentGroupName);
                            parentGroupID = parentGroupID.concat(",").concat(groupRelation.GroupID);
                            dynamicBean.setGroupID(parentGroupID);
                            mMQInfoList.get(groupRelation.ParentGroupID).get(0);
                        } else {
                            dynamicBean.setGroupName(groupRelation.GroupName);
                            dynamicBean.setGroupID(groupRelation.GroupID);
                            parentGroupID = groupRelation.GroupID;
                            parentGroupName = groupRelation.GroupName;
                            mMQInfoList.get(groupRelation.ParentGroupID).add(0,dynamicBean);
                        }
                    }
                }
            }
            GroupRelationBean groupRelationBean = mGroupRelationList.get(MyConfig.accentGroupData.getGroupID());
            if (groupRelationBean == null) {
                groupRelationBean = new GroupRelationBean();
            }
            // A selected child group shows a copy of its cache, so the new message must be added
            // to the adapter directly.
            if (!TextUtils.isEmpty(groupRelationBean.ParentGroupID) && groupIDs.contains(MyConfig.accentGroupData.getGroupID())) {
                mGroupChatAdapter.addData(0, dynamicListBean);
            }
            // Timestamps are recomputed over the whole list because a new head item changes which
            // neighbours show their time.
            setCreateTimeStr(mGroupChatAdapter.getData());
            mGroupChatAdapter.notifyDataSetChanged();
            if (groupIDs.contains(MyConfig.accentGroupData.getGroupID())){
                if (mGroupChatList != null) {
                    mGroupChatList.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * Counts unread messages for groups other than the one being viewed. IDs with no relation
     * entry are skipped.
     */
    private void setGroupNitifyCount(List<String> groupIDs) {
        String currGroupID = MyConfig.accentGroupData.getGroupID();
        for (String groupID : groupIDs) {
            if (mGroupRelationList.containsKey(groupID)) {
                if (!groupID.equals(currGroupID)) {
                    GroupRelationBean groupRelation = mGroupRelationList.get(groupID);
                    if (!mGroupNotifyCount.containsKey(groupID)) {
                        mGroupNotifyCount.put(groupID, groupRelation);
                    }
                    GroupRelationBean groupRelationBean = mGroupNotifyCount.get(groupID);
                    // Top-level groups have an empty ParentGroupID, set that way by initGroupData.
                    if (TextUtils.isEmpty(groupRelationBean.ParentGroupID)) {
                        //说明是一级群组
                        groupRelationBean.notifyCount += 1;
                    } else {
                        //二级群组
                        GroupRelationBean parent = mGroupRelationList.get(groupRelationBean.ParentGroupID);
                        if (!mGroupNotifyCount.containsKey(parent.GroupID)) {
                            mGroupNotifyCount.put(parent.GroupID, parent);
                        }
                        // A child's message raises both its own count and its parent's count. When
                        // the parent is the group being viewed, both entries are dropped instead,
                        // because the message is already visible in the parent's merged list.
                        if (!currGroupID.equals(parent.GroupID)) {
                            mGroupNotifyCount.get(parent.GroupID).notifyCount += 1;
                            groupRelationBean.notifyCount += 1;
                        } else {
                            mGroupNotifyCount.remove(groupID);
                            mGroupNotifyCount.remove(parent.GroupID);
                        }
                    }
                }
            }
        }
        mChildGroupAdapter.notifyDataSetChanged();
        mGroupAdapter.notifyDataSetChanged();
        // Posts SET_MAINPAGE_CHAT_HINT with 1 while any unread entry remains. checkGroupChatNotify posts SET_MAINPAGE_CHAT_HINT with
        // -1 once the map is empty.
        if (!mGroupNotifyCount.isEmpty()) {
            EventBus.getDefault().post(new CommunityVoiceEvent<Integer>(CommunityVoiceEvent.SET_MAINPAGE_CHAT_HINT, 1));
        }
    }

    /**
     * Relation and unread-count record for one group. The same instance is shared by
     * mGroupRelationList and mGroupNotifyCount.
     */
    public class GroupRelationBean {
        public Set<String> itemIDs = new HashSet<>();
        public long lastInfoTime;
        public int lastInfoPos;
        public int infoCount;

        public GroupRelationBean() {
        }

        public String GroupID;
        public String GroupName;
        public String GroupType;
        public List<MyGroupBean> ChildGroup;
        public String ParentGroupName;
        public String ParentGroupID;
        /**
         * Unread messages counted for this group. For a parent it includes its children's
         * messages.
         */
        public int notifyCount;

        public GroupRelationBean(String groupID, String groupName, String groupType, List<MyGroupBean> childGroup, String parentGroupName, String parentGroupID) {
            GroupID = groupID;
            GroupName = groupName;
            GroupType = groupType;
            ChildGroup = childGroup;
            ParentGroupName = parentGroupName;
            ParentGroupID = parentGroupID;
        }

        @Override
        public String toString() {
            return "GroupRelationBean{" +
                    "GroupName='" + GroupName + '\'' +
                    ", notifyCount=" + notifyCount +
                    '}';
        }
    }

    /**
     * 刷新并显示最上面标题
     *
     * @param event
     */
    @Subscribe
    public void onEvent(CommunityVoiceEvent event) {
        int eventCode = event.getEventCode();
        if (eventCode == CommunityVoiceEvent.CREATE_GROUP) {
            LogUtils.logi("CREATE_GROUP");
            groupListGoneAnim();
            LogUtils.logi("res2");
            resetGroupList();
            mToolbarTitle.setText(MyConfig.accentGroupData.getGroupName());
        } else if (eventCode == CommunityVoiceEvent.EDIT_GROUP_NAME) {
            String editGroupID = (String) event.getObj();
            String editGroupName = (String) event.getObj2();
            // The title changes only if the edited group is the one shown.
            if (mSelectGroupID.equals(editGroupID)) {
                mToolbarTitle.setText(editGroupName);
            }
            LogUtils.logi("res3");
            resetGroupList();
        } else if (eventCode == CommunityVoiceEvent.SELECT_GROUP) {
            mSelectGroupID = MyConfig.accentGroupData.getGroupID();
            mToolbarTitle.setText(MyConfig.accentGroupData.getGroupName());
            getDynamicInfoTab();
        } else if (eventCode == CommunityVoiceEvent.SEND_GROUPCHAT_MESSAGE){
            sumbitAccent("1", (String) event.getObj());
        }else if (eventCode == CommunityVoiceEvent.SEND_GROUPCHAT_IMAGE){
            sumbitAccent("2", (String) event.getObj());
        } else if (eventCode == CommunityVoiceEvent.REFRESH_COMMENT){
            mGroupChatAdapter.upDataComment((String) event.getObj(),(String) event.getObj2());
        }else if (eventCode == CommunityVoiceEvent.DISSOLVE_WORK_GROUP){

            // Switches to the first listed group before dissolving the one named in the event.
            changeGroupEvent(0);
            dissolveWorkGroup((String)event.getObj());
        }else if (eventCode == CommunityVoiceEvent.OPERATION_WORK_GROUP){
            LogUtils.logi("res4");
            resetGroupList();
            String GroupID = (String)event.getObj();
            if (mSelectGroupID.equals(GroupID)){
                isOperationWorkGroup = true;
            }
        }
    }

    @Subscribe
    public void resetPage() {
    }

    /**
     * 发表话题
     */
    private void sumbitAccent(final String type, final String data) {
        String content = "";

        boolean isFinal = false;
        if ("1".equals(type)) {
            content = data;
            if (TextUtils.isEmpty(content)) {
                return;
            }
            isFinal = true;
        }

        String path = RLIapi.HOST_PORT.concat("/Api/Group/AddDynamicInfo");
        JSONObject object = new JSONObject();
        object.put("mineID", MyConfig.userLogin.MineID);
        object.put("content", content);
        object.put("groupID", MyConfig.accentGroupData.getGroupID());
        object.put("isFinal", isFinal);
        object.put("type", type);
        HttpRequestUtils.okHttpUtilsRequest(path, object.toJSONString(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                String message = object.getString("Message");
                // Posted on every response, whether or not the request succeeded.
                EventBus.getDefault().post(new AppEvent<>(AppEvent.CLEAN_INPUT));
                if (isSuccess && "2".equals(type)) {
                    JSONObject returnData = object.getJSONObject("ReturnData");
                    upLoadOtherImg(returnData.getString("ID"), data);
                }
            }
        });
    }

    private void upLoadOtherImg(String dataKey, String imgPath) {
        String imagesJsonParams = ImageUtils.getImgString(imgPath);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/AddDynamicImage");
        JSONObject params = new JSONObject();
        params.put("id", dataKey);
        params.put("image", imagesJsonParams);
        params.put("isFinal", true);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("添加图片成功,返回值:" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {

                }
            }
        });
    }

    /**
     * Empties the list and reloads from page 1, because loadMore and the completion check count on
     * the adapter holding exactly pages 1 to mCurPage.
     */
    private void resetGroupList() {
        mGroupAdapter.setNewData(new ArrayList<MyGroupBean>());
        mCurPage = 1;
        getGroupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_groupChat_changeMenu)
    public void showInput(){
        if (isShowMenu){
            mChangeMenuBtn.setImageResource(R.mipmap.change_menu);
        }else {
            mChangeMenuBtn.setImageResource(R.mipmap.change_input);
        }
        // Each tap flips between the menu icon and the input icon and posts SWITCH_TABLAYOUT.
        isShowMenu = !isShowMenu;
        EventBus.getDefault().post(new AppEvent<>(AppEvent.SWITCH_TABLAYOUT));
    }


    private class MyListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_right_layout:
                    Intent intent = new Intent(mActivity, AccentAddDynamicActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 拷贝listbean
     * @param dynamicListBean
     * @return
     */
    @NonNull
    private DynamicListBean copyDynamicListBean(DynamicListBean dynamicListBean) {
        return new DynamicListBean(
                dynamicListBean.getReceiveGroup(),
                dynamicListBean.getIsAdministrator(),
                dynamicListBean.getIsGroupHolder(),
                dynamicListBean.getIsAttention(),
                dynamicListBean.getIsPartyMember(),
                dynamicListBean.getDeptName(),
                dynamicListBean.getMineHeadImage(),
                dynamicListBean.getGroupID(),
                dynamicListBean.getGroupName(),
                dynamicListBean.getImages(),
                dynamicListBean.getDefCreateTimeStr(),
                dynamicListBean.getCreateTimeStr(),
                dynamicListBean.getID(),
                dynamicListBean.getContent(),
                dynamicListBean.getMineID(),
                dynamicListBean.getType(),
                dynamicListBean.getMineName(),
                dynamicListBean.getMineSex(),
                dynamicListBean.getLikeCount(),
                dynamicListBean.getCommentCount(),
                dynamicListBean.getIsLike(),
                dynamicListBean.getRealName());
    }
}
