/*
 * Shows a paged list of the current user's friends or, when built with isDefriend true, their
 * blacklist, loaded from one server endpoint by getListData. newInstance stores the flag in the
 * arguments; onCreate reads it, registers for EventBus and sends the first request, and
 * onViewCreated builds the adapter and list through init. A row click opens the member's dynamic
 * page, while the row's attention button opens a private chat for friends or asks for confirmation
 * and calls defriendUser for blacklisted users. Refreshes are requested by sending REFRESH to the
 * inherited mHandler after defriending, on pull-to-refresh, on matching community events and on
 * search, and the search keyword in mKey goes with every request.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.PrivateChatActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.adapter.FriendAndDefriendAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.UserMineBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 好友和黑名单管理页面
 */

public class FriendAndDefriendFragment extends BaseListRefreshFragment {

    /**
     * Selects the mode: false (the default) means friends, true means blacklist. It is set once in
     * onCreate and read by the adapter, the request body, the button branch and both event
     * filters.
     */
    boolean isDefriend;
    /**
     * Search keyword sent as "key" in each list request; only onSearchEvent replaces it.
     */
    private String mKey = "";


    /**
     * The flag goes into the arguments, not a field, so a fragment the framework recreates keeps
     * its mode; onCreate reads it back.
     */
    public static FriendAndDefriendFragment newInstance(boolean isDefriend) {

        Bundle args = new Bundle();
        args.putBoolean("isDefriend", isDefriend);

        FriendAndDefriendFragment fragment = new FriendAndDefriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            isDefriend = getArguments().getBoolean("isDefriend");
        }

        // The first request is sent here, before onCreateView and init have built the views and
        // the adapter.
        getListData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }


    private void init() {

        // The adapter gets the same flag as the fragment, so one row layout serves both modes.
        mAdapter = new FriendAndDefriendAdapter(R.layout.item_group_member, isDefriend);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {

                    case R.id.iv_groupMember_attention:
                        // The cast relies on the adapter holding only UserMineBean rows, as
                        // getListData fills it.
                        final UserMineBean item = (UserMineBean) mAdapter.getItem(position);
                        final String mineID = item.getMineID();

                        if (isDefriend) {//移除黑名单


                            // In blacklist mode the button only asks for confirmation; the cancel
                            // button does nothing, and only the confirm button calls defriendUser.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage("是否移出黑名单");
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    defriendUser(mineID);
                                }
                            });

                            builder.show();


                        } else {

                            // In friend mode the same button opens a private chat, passing the
                            // member's mineID as "ID".
                            Intent intent = new Intent(mActivity, PrivateChatActivity.class);
                            intent.putExtra("ID", mineID);
                            startActivity(intent);
                        }
                        break;


                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserMineBean item = (UserMineBean) mAdapter.getItem(position);
                // A whole-row click opens the member's dynamic page in both modes; isMineDynamic
                // is false because the page belongs to another user.
                Intent intent = new Intent(mActivity, UserDynamicActivity.class);
                intent.putExtra("isMineDynamic", false);
                intent.putExtra("ID", item.getMineID());
                startActivity(intent);
            }
        });

        // The adapter shows this view when the list has no rows, for example after a search with
        // no matches.
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);

        mDataList.setAdapter(mAdapter);
        mDataList.setLayoutManager(new LinearLayoutManager(mActivity));

        // Runs after the adapter and layout manager are set. The listener below replaces any
        // refresh listener already on mRefreshLayout, since SwipeRefreshLayout keeps only one.
        initRecyclerView(mDataList, mRefreshLayout);


        // Pull-to-refresh shows the spinner, schedules REFRESH after REFRESH_TIME, and posts event
        // REFRESH_MY_GOODS/3 for other subscribers.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));

            }
        });


    }


    /**
     * Posts a JSON body with the current user, page and filters, e.g. page 1 of the blacklist
     * searched for "li" gives {"mineID":<own id>,"pageIndex":1,"key":"li","isDefriend":true}.
     */
    @Override
    protected void getListData() {

        String p = RLIapi.HOST_PORT.concat("/Api/Group/GetFriendOrDefriendList");

        LogUtils.logi("path =" + p);
        final JSONObject requestObj = new JSONObject();
        requestObj.put("mineID", MyConfig.userLogin.MineID);
        requestObj.put("pageIndex", mCurPage);
        requestObj.put("key", mKey);
        requestObj.put("isDefriend", isDefriend);

        HttpRequestUtils.okHttpUtilsRequest(p, requestObj.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {

                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 commonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (commonBean.IsSuccess) {

                    // The server's TotalRows is stored in the inherited mTotalCount, next to the
                    // page rows passed to adapterSetData.
                    mTotalCount = commonBean.ReturnData.getInteger("TotalRows");

                    List<UserMineBean> data = JSONObject.parseArray(commonBean.ReturnData.getString("Data"), UserMineBean.class);

                    // A missing Data array becomes an empty list, so adapterSetData always gets a
                    // non-null list.
                    if (data == null) data = new ArrayList<>();

                    adapterSetData(data, mRefreshLayout);

                } else {
                    // On failure the server message is shown as a toast and the list is left as it
                    // was.
                    Toast.makeText(mActivity, commonBean.Message, Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    /**
     * Sends the current user as mineID and the chosen member as beMineID. Only IsSuccess and
     * Message are read from the reply, so the plain JsonCommonBean is enough.
     */
    private void defriendUser(String mineID) {

        String p = RLIapi.HOST_PORT.concat("/Api/Group/Defriend");


        final JSONObject requestObj = new JSONObject();
        requestObj.put("mineID", MyConfig.userLogin.MineID);
        requestObj.put("beMineID", mineID);

        HttpRequestUtils.okHttpUtilsRequest(p, requestObj.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {

                LogUtils.logi("response =" + response);

                JsonCommonBean commonBean = JSONObject.parseObject(response, JsonCommonBean.class);

                if (commonBean.IsSuccess) {

                    // A zero delay queues REFRESH on the handler, so it is handled after this
                    // callback has returned.
                    mHandler.sendEmptyMessageDelayed(REFRESH, 0);
                } else {
                    Toast.makeText(mActivity, commonBean.Message, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    @Subscribe
    public void onCommunityEvent(CommunityVoiceEvent event) {
        int eventCode = event.getEventCode();
        // Friends and blacklist instances may both be registered. DYNAMIC_ATTENTION is acted on only by the
        // friends list and DEFRIEND only by the blacklist.
        if (eventCode == CommunityVoiceEvent.DYNAMIC_ATTENTION && !isDefriend) {//刷新好友列表

            mHandler.sendEmptyMessage(REFRESH);

        } else if (eventCode == CommunityVoiceEvent.DEFRIEND && isDefriend) {//黑名单刷新

            mHandler.sendEmptyMessage(REFRESH);
        }
    }


    @Subscribe
    public void onSearchEvent(CommonEvent event) {

        // Search applies only for event SEARCH_KEYWORK from module CONTACT_LIST. The keyword is kept in mKey and
        // used by every later page load and refresh.
        if (event.getEventCode() == CommonEvent.SEARCH_KEYWORK && event.getModuleCode() == CommonEvent.CONTACT_LIST) {
            mKey = (String) event.getObj();
            mHandler.sendEmptyMessage(REFRESH);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so a destroyed fragment gets no more refresh or search
        // events.
        EventBus.getDefault().unregister(this);
    }
}
