/*
 * Lets the user pick at least two groups from their own group list and posts the picks back as an
 * event. onCreate reads the "ID" extra, registers with EventBus so a sticky event can supply
 * earlier picks, then builds the list and fetches the groups. The fetch keeps type-1 groups and
 * replaces type-2 groups with their child groups. The toolbar button checks the count, posts
 * SET_CHILD_GROUP_LIST with the selected IDs and beans, and finishes; onDestroy unregisters.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.AddChildGroupAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择子群的 Activity
 */
public class AddChildGroupActivity extends BaseAppCompatActivity {

    @BindView(R.id.rv_addMember_list)
    RecyclerView mMemberList;
    @BindColor(R.color.toolbar_complete_btn2)
    int mToolbarBtnColor2;
    @BindColor(R.color.toolbar_complete_btn1)
    int mToolbarBtnColor1;
    @BindView(R.id.tv_toolbar_rightBtn)
    TextView mRightBtn;
    /**
     * Two rounded backgrounds for the toolbar button, one per bound color; the button starts with
     * the second.
     */
    private GradientDrawable mRightBtnDrawable1;
    private GradientDrawable mRightBtnDrawable2;
    /**
     * 群成员 bean
     */
    private List<MyGroupBean> mSelectGroupMember;
    /**
     * 群成员的 ID
     */
    private List<String> mSelectGroupMemberID;
    private LayoutInflater inflater;
    private AddChildGroupAdapter mGroupAdapter;
    /**
     * 群ID
     */
    private String mGroupID = "";

    /**
     * 添加群成员（子群）
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_group);
        //获取添加子群的群 ID
        mGroupID = getIntent().getStringExtra("ID");
        // A sticky SET_CHILD_GROUP_LIST event is delivered during registration and may set mSelectGroupMemberID.
        // The null checks below then keep that list instead of replacing it.
        EventBus.getDefault().register(this);
        // Both lists must be non-null before initViews, which hands the ID list to the adapter.
        if (mSelectGroupMemberID == null) {
            mSelectGroupMemberID = new ArrayList<>();
        }
        if (mSelectGroupMember == null) {
            mSelectGroupMember = new ArrayList<>();
        }
        initViews();
        getGroupList();
    }

    private void initViews() {
        initToolbar("群列表");
        inflater = getLayoutInflater();
        //选择功能的样式
        mRightBtnDrawable1 = new GradientDrawable();
        // Corner radius is given in pixels, so it does not scale with screen density.
        mRightBtnDrawable1.setCornerRadius(5);
        mRightBtnDrawable1.setColor(mToolbarBtnColor1);

        mRightBtnDrawable2 = new GradientDrawable();
        mRightBtnDrawable2.setCornerRadius(5);
        mRightBtnDrawable2.setColor(mToolbarBtnColor2);
        mRightBtn.setBackground(mRightBtnDrawable2);


        //recycleView 设置
        mGroupAdapter = new AddChildGroupAdapter(R.layout.item_my_group);
        //选择标志显示
        mGroupAdapter.setSelectStatus(true);


        mGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        mGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter toggles the row at this position.
                mGroupAdapter.setItemIsSelect(position);

            }
        });
        View inflate = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mGroupAdapter.setEmptyView(inflate);
        // Passes the IDs chosen earlier, which the sticky event may have supplied during
        // registration.
        mGroupAdapter.setSelectGroupID(mSelectGroupMemberID);
        mMemberList.setAdapter(mGroupAdapter);
        mMemberList.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * 获取群列表
     */
    private void getGroupList() {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMyGroup");
        JSONObject params = new JSONObject();
        params.put("mineID", MyConfig.userLogin.MineID);
        // A single request with a page size of 1000 and no page number.
        params.put("pageSize", 1000);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                final JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {
                    List<MyGroupBean> groups = JSONObject.parseArray(jsonCommonBean.ReturnData.getString("Data"), MyGroupBean.class);
                    List<MyGroupBean> data = new ArrayList<>();
                    // For groups [A type 1, B type 2 with children C and D, E type 3], data
                    // becomes [A, C, D]; other types are dropped.
                    for (MyGroupBean group : groups) {
                        if ("1".equals(group.getGroupType())) {
                            data.add(group);
                        } else if ("2".equals(group.getGroupType())) {
                            data.addAll(group.getChildGroup());
                        }
                    }
                    // addData appends, so these rows follow any already held by the adapter.
                    mGroupAdapter.addData(data);
                } else {
                    Toast.makeText(AddChildGroupActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks each member whose MineID appears in the selected ID list; members not in the list keep
     * their current flag.
     */
    private void determiningMember(List<GroupMemberBean> data) {
        for (GroupMemberBean bean : data) {
            String mineID = bean.getMineID();
            if (mSelectGroupMemberID.contains(mineID)) {
                bean.setIsSelect(true);
            }
        }
    }

    /**
     * 多选
     */
    @OnClick(R.id.tv_toolbar_rightBtn)
    void setSelectList() {
        List<String> selectedGroup = mGroupAdapter.getSelectedGroup();
        // With fewer than two picks a toast is shown and the page stays open without posting.
        if (selectedGroup.size() < 2) {
            ToastUtils.showShortToast("请最少选择两个群");
            return;
        }
        List<MyGroupBean> selectedGroupBean = mGroupAdapter.getSelectedGroupBean();
        // This page is still registered, so setGroupMember also receives this SET_CHILD_GROUP_LIST event.
        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.SET_CHILD_GROUP_LIST, selectedGroup, selectedGroupBean));
        finish();
    }

    /**
     * 接收已选择的群 ID
     */
    @Subscribe(sticky = true)
    public void setGroupMember(CommunityVoiceEvent event) {
        LogUtils.logi("setGroupMember");
        if (event.getEventCode() == CommunityVoiceEvent.SET_CHILD_GROUP_LIST) {
            mSelectGroupMemberID = (List<String>) event.getObj();
        }
    }

    /**
     * 联系人bean
     */
    private class ContactUserBean {
        public String phoneNumber;
        public String contactName;
    }


    /**
     * unRegister EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a closed page stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
