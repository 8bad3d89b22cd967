/*
 * Shows the logged-in user's contacts as an expandable list of groups, each followed by its member
 * rows, fetched from the server and filtered by a search keyword. onCreate registers with EventBus
 * and starts the first fetch, and onViewCreated builds the adapter and wires the row, chat-button
 * and pull-to-refresh handlers. getListData posts the user id and mKey, and generateData nests
 * each group's members as sub-items before the adapter shows them fully expanded. onSearchEvent
 * stores a new keyword in mKey and sends REFRESH to the base class's handler. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.PrivateChatActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.adapter.ContactListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.ContactListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.UserMineBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类名称:ContactListFragment
 */
public class ContactListFragment extends BaseListRefreshFragment {

    /**
     * Search keyword sent as the "key" request parameter; onSearchEvent replaces it, and every
     * later fetch uses it.
     */
    private String mKey = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the first fetch so that search events can reach onSearchEvent;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);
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

    /**
     * 初始化控件(组件)
     */
    private void init() {
        //数据适配器
        mAdapter = new ContactListAdapter(new ArrayList<>());
        //子布局控件点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.logi("onItemClick");
                switch (view.getId()) {
                    case R.id.iv_groupMember_attention://聊天
                        // The position indexes the flat list that mixes group beans and member
                        // beans; the cast treats the clicked row as a member row.
                        UserMineBean item = (UserMineBean) mAdapter.getItem(position);
                        Intent intent = new Intent(mActivity, PrivateChatActivity.class);
                        // The "ID" extra carries the member's id to the chat screen.
                        intent.putExtra("ID", item.getMineID());
                        startActivity(intent);
                        break;
                }
            }
        });
        //条目点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Whole-row clicks also read the row as a UserMineBean, then open that user's
                // dynamic page.
                UserMineBean item = (UserMineBean) mAdapter.getItem(position);
                Intent intent = new Intent(mActivity, UserDynamicActivity.class);
                // False marks the opened page as another user's dynamics rather than the viewer's
                // own.
                intent.putExtra("isMineDynamic", false);
                intent.putExtra("ID", item.getMineID());
                startActivity(intent);
            }
        });
        //数据为空填充布局
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
        // Shown by the adapter whenever its data is empty, including when the server returns no
        // groups.
        mAdapter.setEmptyView(inflate);
        //设置适配器到列表
        mDataList.setAdapter(mAdapter);
        mDataList.setLayoutManager(new LinearLayoutManager(mActivity));
        //上拉加载
        initRecyclerView(mDataList, mRefreshLayout);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // Turns on the spinner, then asks the base class's handler for REFRESH after
                // REFRESH_TIME.
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
                // This fragment only handles event code SEARCH_KEYWORK in onSearchEvent, so its own REFRESH_MY_GOODS
                // post does not come back to it.
                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, Integer.valueOf(3)));
            }
        });
    }

    @Override
    protected void getListData() {
        String path = RLIapi.HOST_PORT.concat("/Api/v2/User/GetContactList");
        LogUtils.logi("path =" + path);
        JSONObject params = new JSONObject();
        // Sends the logged-in user's ID together with the current keyword; the body is posted as a
        // JSON string.
        params.put("appUserID", MyConfig.userLogin.ID);
        params.put("key", mKey);
        //OkHttp网络请求
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean commonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                // When IsSuccess is false, the server's Message is toasted and the list keeps its
                // current rows.
                if (commonBean.IsSuccess) {
                    // ReturnData holds a JSON array of groups. A null result becomes an empty
                    // list, so adapterSetData still runs and the empty view appears.
                    List<ContactListBean> data = JSONObject.parseArray(commonBean.ReturnData, ContactListBean.class);
                    //为空时数据填充空布局处理
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    //分类数据
                    ArrayList<MultiItemEntity> multiItemEntities = generateData(data);
                    //请求结果赋值
                    adapterSetData(multiItemEntities, mRefreshLayout);
                    //二级列表默认展开
                    mAdapter.expandAll();
                    // Reads the adapter's data back only to log it.
                    List<MultiItemEntity> data1 = ((ContactListAdapter) mAdapter).getData();
                    LogUtils.logi("data1 =" + data1.toString());
                } else {
                    Toast.makeText(mActivity, commonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the top-level list: every member from a group's getMineList is added to that group as
     * a sub-item, and only the groups go into the result. For example, groups holding 3 and 0
     * members give 2 entries, and after expandAll the list shows 5 rows. Because the beans are
     * parsed fresh for each response, sub-items are not added twice.
     */
    private ArrayList<MultiItemEntity> generateData(List<ContactListBean> contactList) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (ContactListBean contactListBean : contactList) {
            //child
            List<UserMineBean> userMineList = contactListBean.getMineList();
            for (UserMineBean userMineBean : userMineList) {
                contactListBean.addSubItem(userMineBean);
            }
            res.add(contactListBean);
        }
        return res;
    }


    /**
     * 搜索框,监听事件
     *
     * @param event
     */
    @Subscribe
    public void onSearchEvent(CommonEvent event) {
        // Only events with code SEARCH_KEYWORK and module CONTACT_LIST count as searches; any other CommonEvent is
        // ignored.
        if (event.getEventCode() == CommonEvent.SEARCH_KEYWORK
                && event.getModuleCode() == CommonEvent.CONTACT_LIST) {
            // The payload is cast to String and becomes the keyword for the REFRESH that follows.
            mKey = (String) event.getObj();
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so that no further search events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
