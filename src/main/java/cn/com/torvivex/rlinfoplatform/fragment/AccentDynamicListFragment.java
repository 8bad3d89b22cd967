/*
 * Shows a paged, pull-to-refresh list of community posts, either as a post list or as a group chat
 * list chosen by the "pageType" argument. Every load goes through getDynamicInfo, which posts the
 * current filters and page number. Its response either replaces the adapter data (when
 * isPullRefresh is set) or appends to it, then tells the adapter whether more pages remain. Swipe
 * refresh, searchList, event-bus messages and the onCreate load all reset to page 1 before
 * reloading, while loadMore steps mCurPage forward. Likes, follows and deletes are sent to the
 * server, and their results come back as direct item updates or as CommunityVoiceEvent posts
 * handled by onAccentEvent.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.ComplainDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.ImgDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.adapter.DynamicListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.GroupChatListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccentDynamicListFragment extends BaseFragment {

    /**
     * List type codes. onCreate reads the "pageType" argument and compares it with DYNAMIC_LIST
     * only, so any other value, including GROUP_CHAT_LIST, gets the group chat adapter and
     * endpoint.
     */
    public static int GROUP_CHAT_LIST = 1010;
    public static int DYNAMIC_LIST = 1020;

    @BindView(R.id.rv_accent_dynamicList)
    RecyclerView mDynamicList;
    @BindView(R.id.sr_accent_dynamicList)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Defaults to the post list when no arguments are supplied. onCreate overwrites it from the
     * "pageType" argument.
     */
    private int mListType = DYNAMIC_LIST;//当前的列表类型
    private BaseQuickAdapter mAdapter;
    /**
     * When true, the next successful response replaces the list instead of appending to it, and
     * the flag is then cleared. It starts true so the first load fills an empty list.
     */
    private boolean isPullRefresh = true;
    /**
     * REFRESH is the Handler message code for a page-1 reload. REFRESH_TIME is the delay in
     * milliseconds that a swipe waits before sending that message.
     */
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;
    /**
     * mCurPage is the 1-based page sent as pageIndex. mTotalCount holds the server's TotalRows
     * from the last successful response, and loadMore uses it to decide whether another page
     * exists.
     */
    private int mCurPage = 1;
    private int mTotalCount = 1;
    private String mTagID = "";
    private String mKey = "";
    private String mMineName = "";
    private String mBeginTime = "";
    private String mEndTime = "";
    /**
     * Only when true does an ADVANCED_SEARCH event change mMineName, mBeginTime and mEndTime and
     * trigger a reload.
     */
    public boolean canAdvancedSearch = false;//是否可以使用高级搜索
    private String mTopicName = "";//话题搜索内容
    private String mSearchMineId = "";//搜索的人员id
    private ActionSheetDialog mDialog;
    //滚动到的位置
    private int mToPosition;
    //是否应该滚动
    private boolean mShouldScroll;
    /**
     * Copied from the "onCreateLoadDate" argument. When true, data is requested in onCreate and
     * the spinner is shown once the view exists.
     */
    private boolean onCreateLoadDate;
    /**
     * Set when onCreate has already started a request. init reads it to tell the first view
     * creation apart from a later rebuild of the view.
     */
    private boolean mCreateLoadPending;//onCreate已发起加载，尚未有视图显示它

    /**
     * Created on the thread that constructs the fragment, so REFRESH reloads run on the main
     * thread. On REFRESH it resets to page 1 in replace mode before fetching.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getDynamicInfo();
                LogUtils.logi("5");
            }
        }
    };
    private boolean isNeedExtendMessage = false;
    private String mSearchType = "";//动态的搜索类型
    /**
     * <p>设置动态的标签
     *
     * @param searchType
     */
    public void setTagInfo(String searchType) {
        // Null becomes "" because the post-list request always sends searchType, even when it is
        // empty.
        if (searchType == null) {
            searchType = "";
        }
        this.mSearchType = searchType;
    }

    public void setCanAdvancedSearch(boolean canAdvancedSearch) {
        this.canAdvancedSearch = canAdvancedSearch;
    }

    public void setNeedExtendMessage(boolean needExtendMessage) {
        isNeedExtendMessage = needExtendMessage;
    }
    /**
     * Stores both values in the arguments Bundle under the keys that onCreate reads back, so they
     * survive the fragment being recreated by the system.
     */
    public static AccentDynamicListFragment newInstance(boolean onCreateLoadDate , int type){
        Bundle args = new Bundle();
        args.putBoolean("onCreateLoadDate",onCreateLoadDate);
        args.putInt("pageType",type);
        AccentDynamicListFragment fragment = new AccentDynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        LogUtils.logi("乡音列表onAttachFragment");
    }

    /**
     * Registers for events before any possible load, so a sticky CommunityVoiceEvent already on
     * the bus is delivered during this call. With onCreateLoadDate, the request starts here,
     * before any view exists, and mCreateLoadPending records that.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        LogUtils.logi("onCreate " + arguments);
        if (arguments != null){
            onCreateLoadDate = arguments.getBoolean("onCreateLoadDate");
            mListType = arguments.getInt("pageType");
            LogUtils.logi("mListType ="+mListType);
            if (onCreateLoadDate){
                getDynamicInfo();
                mCreateLoadPending = true;
            }
        }
    }

    /**
     * Only inflates the layout. All wiring of the bound views happens in init, called from
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_accent_dynamic, container, false);
    }

    /**
     * Runs init each time a view is created, which can happen more than once while the fragment
     * instance (and its loaded fields) lives on.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }

    /**
     * viewRecreated is true whenever no onCreate load is waiting. On the first view after a
     * loading onCreate it is false, so only the spinner is shown. On a later rebuild it is true
     * and page 1 is fetched again. The pending flag is cleared at once so each onCreate load is
     * counted only once.
     */
    private void init() {
        boolean viewRecreated = !mCreateLoadPending;
        mCreateLoadPending = false;
        // The adapter type decides which click handlers exist and which item fields onAccentEvent
        // may rely on.
        if (mListType == DYNAMIC_LIST) {
            mAdapter = new DynamicListAdapter(R.layout.item_dynamic_list);
            initDynamicListAdapter();
        } else {
            mAdapter = new GroupChatListAdapter(new ArrayList<DynamicListBean>(), true);
            // Group type "2" is passed on to the chat adapter. Any other group type keeps the
            // adapter's default.
            if ("2".equals(MyConfig.accentGroupData.getGroupType())) {
                ((GroupChatListAdapter) mAdapter).setGroupType("2");
            }
            initGroupChatAdapter();
        }
        // Inflated without a parent because the adapter attaches it itself when its data is empty.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.list_empty_view, null);

        mAdapter.setEmptyView(inflate);
        mDynamicList.setAdapter(mAdapter);
        mDynamicList.setLayoutManager(new LinearLayoutManager(mActivity));
        // Completes the third case of smoothMoveToPosition. After the first scroll brings the
        // target into view and scrolling goes idle, the second call finds it among the visible
        // children and aligns it to the top.
        mDynamicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mDynamicList, mToPosition);
                }
            }
        });
        // Places the refresh spinner 24dp below the top, converted to pixels for the device
        // density.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by REFRESH_TIME through the Handler instead of starting at
                // once, so the spinner stays visible at least that long.
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }

        });
        // This shows the spinner for the load that onCreate started, or reloads when the view is rebuilt.
        if (onCreateLoadDate){
            // The spinner is cleared only by a getDynamicInfo response, so it stays on until the
            // request started in onCreate or here comes back.
            mRefreshLayout.setRefreshing(true);
            if (viewRecreated) {
                isPullRefresh = true;
                mCurPage = 1;
                getDynamicInfo();
            }
        }
    }
    /**
     * Scrolls so the item at position ends up at the top of the list when possible. Example with
     * items 5 to 12 visible: position 3 uses smoothScrollToPosition. Position 8 gives movePosition
     * 3, and the list scrolls by that child's top so it reaches the top. Position 20 first scrolls
     * it into view and sets mShouldScroll, so the idle listener calls this method again and the
     * second case aligns it.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // With no children attached, getChildAt(0) returns null and both bounds come from that, so
        // the comparisons below run on whatever getChildLayoutPosition gives for null.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Guards against an index outside the attached children, since movePosition indexes
            // the current child views, not adapter positions.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // Recorded for the scroll listener, which repeats the move once scrolling is idle.
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Wires the post-list rows. Child views route to a user page, the detail page, the action
     * sheet, the reply input or a like. A tap elsewhere on the row opens the detail page, and
     * reaching the end of the list calls loadMore.
     */
    private void initDynamicListAdapter() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                int id = view.getId();
                // Position is an adapter data index, and the same index is passed on to
                // DynamicLike and smoothMoveToPosition.
                final DynamicListBean item = (DynamicListBean) mAdapter.getItem(position);
                item.getImages();
                final String dynamicID = item.getID();
                Intent imgIntent = new Intent(mActivity, ImgDetailActivity.class);
                String groupID = MyConfig.accentGroupData.getGroupID();
                final String mineID = item.getMineID();
                switch (id) {
                    //查看用户动态
                    case R.id.rl_dynamic_userInfoLayout:
                        Intent userIntent = new Intent(mActivity, UserDynamicActivity.class);
                        userIntent.putExtra("isMineDynamic", false);
                        userIntent.putExtra("ID", mineID);
                        startActivity(userIntent);
                        break;
                    case R.id.tv_dynamic_content:
                        LogUtils.logi("文本被点击");
                        Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
                        intent.putExtra("ID", item.getID());
                        startActivity(intent);
                        break;
                    case R.id.iv_dynamic_more:
                        //自己发的动态
                        if (mineID.equals(MyConfig.userLogin.MineID)) {
                            mDialog = new ActionSheetDialog(mActivity);
                            mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                            mDialog.setTitle("请选择你需要的操作");
                            mDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                            builder.setMessage("确定删除此动态？");
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DeleteDynamic(dynamicID);
                                                }
                                            });
                                            builder.setNegativeButton("取消", null);
                                            builder.show();
                                        }
                                    });
                            mDialog.show();
                        } else {
                            //他人发的动态
                            String hint = "";
                            // Only 0 and 1 are mapped to labels. Any other value leaves the follow
                            // item with an empty title, but it still calls DynamicAttention.
                            final int attention = item.getIsAttention();
                            if (attention == 0) {
                                hint = "关注";
                            } else if (attention == 1) {
                                hint = "取消关注";
                            }
                            mDialog = new ActionSheetDialog(mActivity);
                            mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                            mDialog.setTitle("请选择你需要的操作");
                            mDialog.addSheetItem(hint, ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // attention is the state when the sheet was built. It
                                            // is passed on so the server call and the DYNAMIC_ATTENTION event
                                            // know which way to switch.
                                            DynamicAttention(attention, MyConfig.userLogin.MineID, mineID);
                                        }
                                    });
                            //举报
                            mDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(mActivity, ComplainDynamicActivity.class);
                                            // Passes the whole post to the complaint screen, so
                                            // DynamicListBean must be storable in an Intent extra.
                                            intent.putExtra("bean", item);
                                            intent.putExtra("type", ComplainDynamicActivity.COMPLAIN_TYPE_DYNAMIC);
                                            startActivity(intent);
                                        }
                                    });
                            mDialog.show();

                        }
                        break;
                    // The host activity must be a BaseCommunityReplyActivity, or these casts throw
                    // ClassCastException. The row is scrolled to the top so the reply input does
                    // not cover it.
                    case R.id.iv_dynamic_reply:
                        ((BaseCommunityReplyActivity) mActivity).showInput(dynamicID);
                        //滚动激活的输入框，使其不被遮挡
                        smoothMoveToPosition(mDynamicList, position);
                        ((BaseCommunityReplyActivity) mActivity).setGroupID(groupID);
                        break;
                    case R.id.iv_dynamic_like:
                        final String dynamicInfoID = dynamicID;
                        DynamicLike(mineID, dynamicInfoID, position);
                        break;
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final DynamicListBean item = (DynamicListBean) mAdapter.getItem(position);
                Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
                intent.putExtra("ID", item.getID());
                startActivity(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mDynamicList);
    }

    /**
     * Wires the group chat rows. Like, reply and load more behave as in the post list. Avatar,
     * image and content taps open the user page, the image viewer and the detail page.
     */
    private void initGroupChatAdapter() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                final DynamicListBean item = (DynamicListBean) mAdapter.getItem(position);
                String dynamicID = item.getID();
                final String mineID = item.getMineID();
                switch (view.getId()) {
                    case R.id.iv_dynamic_reply:
                        ((BaseCommunityReplyActivity) mActivity).showInput(dynamicID);
                        //滚动激活的输入框，使其不被遮挡
                        smoothMoveToPosition(mDynamicList, position);
                        ((BaseCommunityReplyActivity) mActivity).setGroupID(MyConfig.accentGroupData.getGroupID());
                        break;
                    case R.id.iv_dynamic_like:
                        final String dynamicInfoID = dynamicID;
                        DynamicLike(mineID, dynamicInfoID, position);
                        break;
                    case R.id.iv_groupChat_headImg:
                        //点击头像查看用户动态
                        Intent intent = new Intent(mActivity, UserDynamicActivity.class);
                        intent.putExtra("isMineDynamic", false);
                        intent.putExtra("ID", mineID);
                        startActivity(intent);
                        break;
                    case R.id.iv_groupChat_img:
                        LogUtils.logi("item =" + item.toString());
                        //查看图片详情
                        Intent imgIntent = new Intent(mActivity, ImgDetailActivity.class);
                        // Only the first image is opened, so this row needs at least one image in
                        // its list.
                        imgIntent.putExtra("ImgPath", item.getImages().get(0));
                        startActivity(imgIntent);
                        break;
                    case R.id.fl_groupChat_contentLayout:
                        Intent intent1 = new Intent(mActivity, DynamicDetailActivity.class);
                        intent1.putExtra("ID", item.getID());
                        startActivity(intent1);
                        break;
                }
            }
        });
        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mDynamicList);
        // Load more is enabled explicitly for the chat adapter. The post-list setup does not make
        // this call.
        mAdapter.setEnableLoadMore(true);
    }

    /**
     * <p>关注动态
     *
     * @param attention
     * @param id
     * @param mineId
     */
    private void DynamicAttention(final int attention, String id, final String mineId) {
        // Sends a GET with the follower id and the followed author's id in the query string. The
        // server message is always shown. On success a DYNAMIC_ATTENTION event carrying the
        // pre-click state and the author id lets onAccentEvent update every row of that author.
        String mParmas = String.format("?mineID=%s&beAttentionID=%s",
                id, mineId);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Attention").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi(response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBean.IsSuccess;
                if (isSuccess) {
                    //更新 动态列表
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.DYNAMIC_ATTENTION,
                            attention, mineId));
                }
                Toast.makeText(mActivity, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * 提交点赞
     * <p>
     */
    private void DynamicLike(String mineID, final String dynamicInfoID, final int position) {

        // The query uses the logged-in user's id and the current group id. The row is found again
        // by position when the response arrives.
        DynamicListBean item1 = (DynamicListBean) mAdapter.getItem(position);
        int likeCount = item1.getLikeCount();

        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s&groupID=%s",
                MyConfig.userLogin.MineID, dynamicInfoID, MyConfig.accentGroupData.getGroupID());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/Like").concat(mParmas);
        LogUtils.logi("path =" + path);
        // On success the server's IsLike and LikeCount update the row at position. IsLike values
        // other than 0 and 1 change nothing. On failure only the server message is shown.
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSON.parseObject(response);
                Boolean IsSuccess = object.getBoolean("IsSuccess");
                String Message = object.getString("Message");
                if (IsSuccess) {
                    JSONObject like = object.getJSONObject("ReturnData");
                    int IsLike = like.getIntValue("IsLike");
                    String LikeCount = like.getString("LikeCount");
                    if (IsLike == 1) {
                        changeAdapterLikeInfo(LikeCount, position, 1);
                    } else if (IsLike == 0) {
                        changeAdapterLikeInfo(LikeCount, position, 0);
                    }
                } else {
                    Toast.makeText(mActivity, Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Writes the server count and like state into the adapter's item and redraws only that row.
     * LikeCount must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
     * A flag other than 0 or 1 updates the count but not the like state.
     */
    private void changeAdapterLikeInfo(String LikeCount, int position, int flag) {
        DynamicListBean item = (DynamicListBean) mAdapter.getItem(position);
        item.setLikeCount(Integer.valueOf(LikeCount));
        if (flag == 0) {
            item.setIsLike(0);
        } else if (flag == 1) {
            item.setIsLike(1);
        }
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Saves the search filters and starts a page-1 reload through the Handler with no delay. A
     * null tag, text or user id becomes "", which getDynamicInfo then leaves out of the request.
     */
    public void searchList(String searchContent, String tagID, String searchMineId) {
        mTagID = tagID;
        if (mTagID == null) {
            mTagID = "";
        }
        if (searchContent == null) {
            searchContent = "";
        }
        List<StringUtils.TopicCount> topicCounts = StringUtils.initTopicList(searchContent);
        // With no topic found, the whole text is sent as key. Otherwise only the first topic is
        // used as topicName, key is cleared, and the text outside that topic is dropped.
        if (topicCounts.isEmpty()) {
            mKey = searchContent;
            mTopicName = "";
        } else {
            mKey = "";
            StringUtils.TopicCount topicCount = topicCounts.get(0);
            // Takes the text strictly between the topic's start and end markers. Example: startPos
            // 2 and endPos 7 give the characters at 3 to 6.
            mTopicName = searchContent.substring(topicCount.startPos + 1, topicCount.endPos);
        }
        mSearchMineId = searchMineId;
        if (mSearchMineId == null) {
            mSearchMineId = "";
        }
        // The spinner is only set when a view exists. The reload itself still runs without one.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        mHandler.sendEmptyMessageDelayed(REFRESH, 0);
    }

    /**
     * Builds a JSON body for one of two endpoints. The post list adds tag, topic, user, searchType
     * and isNeedExtendMessage. The chat list always sends empty searchGroupID and oldID. Both send
     * key, mineName, beginTime and endTime only when non-empty, together with pageIndex =
     * mCurPage.
     */
    protected void getDynamicInfo() {

        String path = "";
        JSONObject params = null;
        if (mListType == DYNAMIC_LIST) {
            path = RLIapi.HOST_PORT.concat("/Api/Group/GetDynamicInfoList");
            params = new JSONObject();
            params.put("mineID", MyConfig.userLogin.MineID);
            params.put("groupID", MyConfig.accentGroupData.getGroupID());
            if (!TextUtils.isEmpty(mKey)) {
                params.put("key", mKey);
            }
            if (!TextUtils.isEmpty(mTagID)) {
                params.put("tagID", mTagID);
            }
            if (!TextUtils.isEmpty(mTopicName)) {
                params.put("topicName", mTopicName);
            }
            if (!TextUtils.isEmpty(mSearchMineId)) {
                params.put("searchMineID", mSearchMineId);
            }
            if (!TextUtils.isEmpty(mMineName)) {
                params.put("mineName", mMineName);
            }
            if (!TextUtils.isEmpty(mBeginTime)) {
                params.put("beginTime", mBeginTime);
            }
            if (!TextUtils.isEmpty(mEndTime)) {
                params.put("endTime", mEndTime);
            }
            params.put("pageIndex", mCurPage);
            params.put("isNeedExtendMessage", isNeedExtendMessage);
            params.put("searchType", mSearchType);
        } else {
            path = RLIapi.HOST_PORT.concat("/Api/Group/GetWorkGroupDynamicInfoList");
            params = new JSONObject();
            params.put("mineID", MyConfig.userLogin.MineID);
            params.put("groupID", MyConfig.accentGroupData.getGroupID());
            params.put("searchGroupID", "");
            params.put("pageIndex", mCurPage);
            params.put("oldID", "");
            if (!TextUtils.isEmpty(mKey)) {
                params.put("key", mKey);
            }
            if (!TextUtils.isEmpty(mMineName)) {
                params.put("mineName", mMineName);
            }
            if (!TextUtils.isEmpty(mBeginTime)) {
                params.put("beginTime", mBeginTime);
            }
            if (!TextUtils.isEmpty(mEndTime)) {
                params.put("endTime", mEndTime);
            }
        }
        // The callback uses isPullRefresh as it stands when the response arrives, not when the
        // request was made.
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBean.IsSuccess;
                String message = jsonCommonBean.Message;
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(jsonCommonBean.ReturnData);
                    // TotalRows is the total over all pages. loadMore derives the page count from
                    // it.
                    mTotalCount = object.getInteger("TotalRows");
                    String list = object.getString("Data");
                    List<DynamicListBean> accentListBean = JSON.parseArray(list, DynamicListBean.class);
                    // A missing Data array is treated as an empty page, so a refresh still clears
                    // the list.
                    if (accentListBean == null) {
                        accentListBean = new ArrayList<>();
                    }
                    if (isPullRefresh) {
                        mAdapter.setNewData(accentListBean);//此处注意Fragment未初始化可能导致空指针
                        isPullRefresh = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        mAdapter.addData(accentListBean);
                    }
                    // Compares the rows held with the total. Example: TotalRows 25 after pages 1
                    // to 3 gives 25 rows, so loadMoreEnd stops further load-more calls.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    JSONObject group = object.getJSONObject("Group");


                } else {
                    // Failure stops the spinner and shows the server message, and leaves the list
                    // and mCurPage unchanged.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * <p>删除动态
     *
     * @param dynamicID
     */
    private void DeleteDynamic(String dynamicID) {

        // Sends a GET with 15-second connect and read timeouts. Network errors are only logged.
        // The server message is always shown, and success posts ADD_NEW_DYNAMIC, which this
        // fragment also receives and answers by reloading page 1.
        String mParmas = String.format("?mineID=%s&dynamicInfoID=%s",
                MyConfig.userLogin.MineID, dynamicID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/DeleteDynamicInfo").concat(mParmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(15000L)
                .execute(new StringCallback() {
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
                        Toast.makeText(mActivity, Message, Toast.LENGTH_SHORT).show();
                        if (IsSuccess) {
                            //发送删除成功的事件
                            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.ADD_NEW_DYNAMIC));
                        }
                    }

                });
    }

    /**
     * Assumes 10 rows per page. It advances the page and fetches it only if it exists, otherwise
     * it steps back and ends loading. Example: TotalRows 25 gives 3 pages, so a request for page 4
     * is undone. TotalRows 20 gives 2 pages. TotalRows 0 fails the test at page 2.
     */
    private void loadMore() {
        ++mCurPage;
        if ((mTotalCount % 10 != 0) && (mTotalCount / 10 + 1 >= mCurPage)) {
            getDynamicInfo();//有余数
        } else if ((mTotalCount % 10 == 0) && (mTotalCount / 10 >= mCurPage)) {
            getDynamicInfo();//无余数
        } else {
            --mCurPage;
            mAdapter.loadMoreEnd();    //表示加载完毕
            Toast.makeText(mActivity, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param event
     */
    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {
        // Being sticky, the latest posted event of this type is also delivered at registration in
        // onCreate. INIT_MINE_PAGE and ADD_NEW_DYNAMIC reload page 1 in replace mode.
        int eventCode = event.getEventCode();
        if (eventCode == CommunityVoiceEvent.INIT_MINE_PAGE ||
                eventCode == CommunityVoiceEvent.ADD_NEW_DYNAMIC) {
            //回复或删除成功后刷新列表
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(true);
            }
            isPullRefresh = true;
            mCurPage = 1;
            getDynamicInfo();
        } else if (eventCode == CommunityVoiceEvent.LIKE_DYNAMIC) {
            String dynamicID = (String) event.getObj();
            int likeFlag = (int) event.getObj2();
            String likeCount = (String) event.getObj3();
            // Finds the first row with the matching id. Its index in the data list is the position
            // passed to changeAdapterLikeInfo, and ids not in the list are ignored.
            List<DynamicListBean> data = mAdapter.getData();
            int i = 0;
            for (DynamicListBean dynamicListBean : data) {
                if (dynamicListBean.getID().equals(dynamicID)) {
                    changeAdapterLikeInfo(likeCount, i, likeFlag);
                    break;
                }
                i++;
            }
        } else if (eventCode == CommunityVoiceEvent.REFRESH_COMMENT) {
            //更新评论的状态
            String dynamicId = (String) event.getObj();
            String commentCount = (String) event.getObj2();
            // Comment counts are updated by the adapter matching this fragment's list type.
            if (mAdapter instanceof DynamicListAdapter) {
                ((DynamicListAdapter) mAdapter).upDataComment(dynamicId, commentCount);
            } else {
                ((GroupChatListAdapter) mAdapter).upDataComment(dynamicId, commentCount);
            }
        } else if (eventCode == CommunityVoiceEvent.DYNAMIC_ATTENTION && mAdapter instanceof DynamicListAdapter) {
            //更新关注情况
            int attention = (int) event.getObj();
            String mineId = (String) event.getObj2();
            ((DynamicListAdapter) mAdapter).setAttention(attention, mineId);
        }else if(eventCode == CommunityVoiceEvent.ADVANCED_SEARCH){
            //高级搜索
            if (canAdvancedSearch){
                // These filters stay set for later reloads and pages until another advanced search
                // replaces them.
                mMineName = (String) event.getObj();
                mBeginTime = (String) event.getObj2();
                mEndTime = (String) event.getObj3();
                isPullRefresh = true;
                mCurPage = 1;
                getDynamicInfo();
                LogUtils.logi("3");
            }
        }


    }

    /**
     * Unregisters to balance the registration in onCreate, so events stop reaching this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
