/*
 * Lists the groups belonging to the group stored in MyConfig.accentGroupData, lets the user toggle
 * rows, and posts the picked groups as one combined bean when the page is destroyed. init builds
 * the adapter with two click handlers, attaches it and then starts the GET request, whose success
 * reply replaces the adapter data. Selection lives only in each bean's select flag, which
 * onDestroy reads from the adapter's current data. The SELECT_GROUP event is posted even when
 * nothing was picked.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.AccentGroupListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupListBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AccentGroupListActivity extends BaseAppCompatActivity {


    @BindView(R.id.rv_group_list)
    RecyclerView mGroupList;

    /**
     * Filled only in onDestroy with the beans whose select flag is set; created in init.
     */
    private List<GroupListBean> mSelectGroup;
    private AccentGroupListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accent_getgroup);
        init();
    }

    /**
     * 初始化loadData
     */
    private void init() {
        initToolbar("");
        mSelectGroup = new ArrayList<>();
        mAdapter = new AccentGroupListAdapter(R.layout.item_accent_group);
        // Child-view clicks flip the bean's select flag only; unlike the row click below, this
        // handler does not ask the list to redraw.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GroupListBean item = mAdapter.getItem(position);
                if (item.isSelect()) {
                    item.setSelect(false);
                } else {
                    item.setSelect(true);
                }
            }
        });
        // Row clicks flip the flag and redraw the whole list so the row's selection mark matches
        // the bean.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupListBean item = mAdapter.getItem(position);
                LogUtils.logi("item =" + item);
                if (item.isSelect()) {
                    item.setSelect(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    item.setSelect(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mGroupList.setLayoutManager(new LinearLayoutManager(this));
        mGroupList.setAdapter(mAdapter);
        getGroupList();

    }


    /**
     * 获取群列表数据
     */
    private void getGroupList() {
        // For a groupID of 7 the path becomes HOST_PORT + "/Api/Group/GetGroupList?groupID=7"; the
        // ID is inserted as is, without URL encoding.
        String mParmas = String.format("?groupID=%s", MyConfig.accentGroupData.getGroupID());

        String path = RLIapi.HOST_PORT
                .concat("/Api/Group/GetGroupList")
                .concat(mParmas);
        LogUtils.logi("path =" + path);
        // Connect and read timeouts are 15 seconds each. On error the failure is logged, a message
        // is shown and the list stays empty.
        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                        Toast.makeText(AccentGroupListActivity.this, "获取群列表失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply carries IsSuccess, List and Message; on success the List array
                        // is parsed into beans that replace the adapter's data, otherwise the
                        // server's Message is shown.
                        JSONObject object = JSON.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            String commentList = object.getString("List");
                            List<GroupListBean> commentReplyBeen = JSON.parseArray(commentList, GroupListBean.class);
                            mAdapter.setNewData(commentReplyBeen);
                        } else {
                            String message = object.getString("Message");
                            Toast.makeText(AccentGroupListActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 页面销毁时发送选中的群
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Built from two empty strings and posted unchanged when no row is selected.
        GroupListBean selectListBean = new GroupListBean("", "");
        //获取数据
        List<GroupListBean> data = mAdapter.getData();
        //取出选中的
        for (GroupListBean bean : data) {
            if (bean.isSelect()) {
                mSelectGroup.add(bean);
            }
        }
        LogUtils.logi("mSelectGroup =" + mSelectGroup.isEmpty());

        if (!mSelectGroup.isEmpty()) {
            String id = "";
            String groupName = "";
            for (GroupListBean bean : mSelectGroup) {
                String groupID = bean.getID();
                String groupName1 = bean.getGroupName();
                // With two picks, IDs 12 and 34 and names A and B, id becomes "12,34," and
                // groupName "@A，@B，", each entry ending in a full-width comma.
                id += (groupID == null ? "" : groupID) + ",";
                groupName += "@" + (groupName1 == null ? "" : groupName1) + "\uff0c";
            }
            // Dropping the last character removes the trailing separator, giving "12,34" and
            // "@A，@B"; the emptiness check above means each string has at least one separator to
            // drop.
            selectListBean.setID(id.substring(0, id.length() - 1));
            selectListBean.setGroupName(groupName.substring(0, groupName.length() - 1));
        }
        // Event code SELECT_GROUP carries the joined IDs and names.
        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.SELECT_GROUP, selectListBean));
    }
}
