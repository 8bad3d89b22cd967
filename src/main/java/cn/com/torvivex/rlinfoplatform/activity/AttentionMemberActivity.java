/*
 * Shows a paged list of users tied to a given user: those they follow (type 1) or their fans (type
 * 0). From each row the viewer can follow, unfollow or remove a fan. onCreate reads the intent
 * extras into fields, init builds the adapter and its listeners and fetches page 1 through
 * getAttentionMember, and the adapter's load-more callback asks loadMore for further pages. Row
 * buttons call DynamicAttention, which announces success on EventBus. onAccentEvent, registered in
 * onCreate and unregistered in onDestroy, receives those events and either patches the adapter or
 * clears it and reloads from page 1.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GroupMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AttentionMemberActivity extends BaseAppCompatActivity {

    @BindView(R.id.rv_group_list)
    RecyclerView mGroupMemberList;
    private GroupMemberAdapter mAdapter;
    /**
     * Set from the intent's "boolean" extra. Together with type 0 it picks the swipe row layout,
     * and it also decides which item-click listener branch is installed.
     */
    private boolean mIsMyFans = false;
    /**
     * The 1-based page index sent as pageIndex. loadMore advances it and rolls it back when no
     * page is left, and a DELETE_FANS event resets it to 1.
     */
    private int mCurPage = 1;
    /**
     * The server's TotalRows. It starts at 1 until the first response arrives, and loadMore
     * derives the page count from it.
     */
    private int mTotalCount = 1;
    /**
     * The user whose list is shown, sent as searchMineID; it comes from the "ID" extra rather than
     * from the logged-in user.
     */
    private String mMineID;
    /**
     * From the "type" extra, -1 when absent: 1 titles the screen as the follow list and 0 as the
     * fans list. Any other value gets no title and the plain row layout, and is still sent as
     * searchType.
     */
    private int mType;
    /**
     * Set by the row-button handler just before DynamicAttention, which copies it so its callback
     * knows whether the request removed a fan or toggled a follow.
     */
    private boolean isSeleteFans = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accent_getgroup);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", -1);
        mMineID = intent.getStringExtra("ID");
        mIsMyFans = intent.getBooleanExtra("boolean",false);
        init();
    }
    private void init() {
        if(mType == 1){
            initToolbar("关注");
        }else  if(mType == 0){
            initToolbar("粉丝");
        }

        mGroupMemberList.setLayoutManager(new LinearLayoutManager(this));

        // Only the fans list (type 0) with mIsMyFans set uses the swipe row layout; every other
        // case uses the plain row layout.
        if (mType == 0) {
            if (mIsMyFans)
                mAdapter = new GroupMemberAdapter(R.layout.item_group_member_swipe, true,true);
            else
                mAdapter = new GroupMemberAdapter(R.layout.item_group_member,false,true);
        } else {
            mAdapter = new GroupMemberAdapter(R.layout.item_group_member,false,true);
        }
        // The adapter shows this view while it holds no rows, for example before the first page
        // arrives or after a DELETE_FANS event clears the list.
        View view = LayoutInflater.from(AttentionMemberActivity.this).inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(view);
        // Called by the adapter as the list nears its end; loadMore then decides whether another
        // page exists.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mGroupMemberList);

        // Both branches open UserDynamicActivity for the tapped member, passing their id as "ID"
        // and isMineDynamic as false.
        if (mIsMyFans)
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GroupMemberBean groupMemberBean = mAdapter.getItem(position);
                    Intent userIntent = new Intent(AttentionMemberActivity.this, UserDynamicActivity.class);
                    userIntent.putExtra("isMineDynamic", false);
                    userIntent.putExtra("ID", groupMemberBean.getMineID());
                    startActivity(userIntent);
                }
            });
        else{
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GroupMemberBean groupMemberBean = mAdapter.getItem(position);
                    Intent userIntent = new Intent(AttentionMemberActivity.this, UserDynamicActivity.class);
                    userIntent.putExtra("isMineDynamic", false);
                    userIntent.putExtra("ID", groupMemberBean.getMineID());
                    startActivity(userIntent);
                }
            }); }
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's follow state is read before the request and later carried in the
                // DYNAMIC_ATTENTION event.
                GroupMemberBean bean = mAdapter.getItem(position);
                int attention = bean.getIsAttention();
                switch (view.getId()) {
                    // The ids are swapped relative to the follow button: the fan goes in the
                    // mineID slot and the logged-in user in beAttentionID.
                    case R.id.tv_groupMember_delete:
                        isSeleteFans = true;
                        DynamicAttention(attention, bean.getMineID(),MyConfig.userLogin.MineID);
                        break;
                    // Follow or unfollow sends the logged-in user as mineID and the row's member
                    // as beAttentionID.
                    case R.id.iv_groupMember_attention:
                        isSeleteFans = false;
                        DynamicAttention(attention, MyConfig.userLogin.MineID,bean.getMineID());
                        break;
                    case R.id.iv_groupMember_headImg:
                        Intent userIntent = new Intent(AttentionMemberActivity.this, UserDynamicActivity.class);
                        userIntent.putExtra("isMineDynamic",false);
                        userIntent.putExtra("ID",bean.getMineID());
                        startActivity(userIntent);
                        break;
                }
            }
        });
        mGroupMemberList.setAdapter(mAdapter);
        getAttentionMember();
    }

    /**
     * Posts the current page request as a JSON body and appends the returned rows instead of
     * replacing them. A caller wanting a fresh list must therefore clear the adapter and reset
     * mCurPage first, as onAccentEvent does.
     */
    private void getAttentionMember() {
        String path = RLIapi.HOST_PORT + "/Api/Group/GetAttentionMember";
        JSONObject o = new JSONObject();
        o.put("mineID", MyConfig.userLogin.MineID);
        o.put("searchMineID",mMineID);
        o.put("groupID",MyConfig.userLogin.GroupID);
        o.put("key","");
        o.put("pageIndex",mCurPage);
        o.put("searchType",mType);
        LogUtils.logi("path =" + o.toString());
        HttpRequestUtils.okHttpUtilsRequest(path, o.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBean = JSON.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {
                    // TotalRows is refreshed on every page, so loadMore always works from the
                    // latest count.
                    mTotalCount = jsonCommonBean.ReturnData.getInteger("TotalRows");
                    List<GroupMemberBean> commentReplyBeen = JSON.parseArray(jsonCommonBean.ReturnData.getString("Data"), GroupMemberBean.class);
                    LogUtils.logi("commentReplyBeen =" + commentReplyBeen);
                    mAdapter.addData(commentReplyBeen);
                    // Loaded rows are compared with the total. If the server returns 10 per page
                    // and TotalRows is 25, there are 20 < 25 rows after page 2, so more may load;
                    // after page 3 there are 25, so loading ends.
                    int mCurrentCounter = mAdapter.getData().size();
                    if (mCurrentCounter < mTotalCount)
                        mAdapter.loadMoreComplete();
                    else
                        mAdapter.loadMoreEnd();
                } else {
                    // On failure nothing is appended and the load-more state is left unchanged;
                    // only the server's Message is shown.
                    Toast.makeText(AttentionMemberActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a GET with the two ids as query parameters. On success it announces the result on
     * EventBus so onAccentEvent can refresh the list. The server's Message is shown whether or not
     * the request succeeded.
     */
    private void DynamicAttention(int attention, String id,String mineId) {
        String mParmas = String.format("?mineID=%s&beAttentionID=%s",id,mineId);
        String path = RLIapi.HOST_PORT + "/Api/Group/Attention" + mParmas;
        LogUtils.logi("path =" + path);
        // Copied now because isSeleteFans is a shared field that a later row click may overwrite
        // before this response arrives.
        final boolean seleteFans = isSeleteFans;
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi(response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    // DELETE_FANS carries the fan's id; DYNAMIC_ATTENTION carries the follow state
                    // from before the request and the member's id.
                    if(seleteFans)
                        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.DELETE_FANS, id));
                    else
                        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.DYNAMIC_ATTENTION, attention, mineId));
                }
                Toast.makeText(AttentionMemberActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 关注或取消关注信息推送
     */
    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {
        // A follow change is patched into the adapter in place. A fan removal clears the list and
        // refetches from page 1, so paging restarts.
        int eventCode = event.getEventCode();
        if (eventCode == CommunityVoiceEvent.DYNAMIC_ATTENTION)
            mAdapter.setAttention((Integer) event.getObj(), (String) event.getObj2());
        else if(eventCode == CommunityVoiceEvent.DELETE_FANS) {
            mAdapter.setNewData(new ArrayList<GroupMemberBean>());
            mCurPage = 1;
            getAttentionMember();
        }
    }
    private void loadMore() {
        LogUtils.logi("loadMore");
        // The page is advanced first and then checked against the count, assuming 10 rows per
        // page. TotalRows 25 gives 25/10+1 = 3 pages, so page 4 is refused; TotalRows 20 gives
        // exactly 2. A refused page is undone so mCurPage keeps pointing at the last page loaded.
        mCurPage++;
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getAttentionMember();
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getAttentionMember();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
