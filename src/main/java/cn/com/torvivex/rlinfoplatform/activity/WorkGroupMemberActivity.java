/*
 * Shows a paged, searchable list of work-group members, grouped under group-name header rows.
 * getListData sends the selected group ID, the search key and the current page to the server. It
 * flattens each returned group into one header item followed by that group's members. Searching
 * resets paging to page 1 and reloads. Tapping a member row opens that member's dynamics, and
 * tapping a header row does nothing.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.WorkGroupMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.WorkGroupAndMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkGroupMemberBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作群成员列表界面, 按群分组显示群成员
 */
public class WorkGroupMemberActivity extends BaseListRefreshCompatActivity{

    @BindView(R.id.search_et_input)
    EditText mSearchInput;

    @BindView(R.id.rv_groupMember_list)
    RecyclerView mList;

    /**
     * Null until the first search, so the first request sends no key; it keeps the last searched
     * text until the next search.
     */
    private String mKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        initViews();

        getListData();
    }

    private void initViews() {
        initToolbar("群成员");
        // The adapter starts empty and is filled through the base class's adapterSetData once the
        // first response arrives.
        mAdapter = new WorkGroupMemberAdapter(new ArrayList<WorkGroupMemberBean>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkGroupMemberBean item = (WorkGroupMemberBean) mAdapter.getItem(position);
                LogUtils.logi("item =" + item.toString());
                // Only type 0 rows are members; header rows built in getListData have type 1 and
                // are ignored here.
                if (item.type == 0){
                    //跳转界面
                    Intent userIntent = new Intent(WorkGroupMemberActivity.this, UserDynamicActivity.class);
                    //查看该成员的动态
                    userIntent.putExtra("isMineDynamic", false);
                    userIntent.putExtra("ID",item.MineID);
                    LogUtils.logi("item.MineID =" + item.toString());
                    startActivity(userIntent);
                }
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);

        initRecyclerView(mList, null);
    }

    @Override
    protected void getListData() {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetWorkGroupMember");
        JSONObject params = new JSONObject();
        // Relies on MyConfig.accentGroupData being set before this screen opens.
        params.put("groupID", MyConfig.accentGroupData.getGroupID());
        params.put("key", mKey);
        params.put("pageIndex", mCurPage);

        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBeanV2.IsSuccess) {

                    // TotalRows is stored in the base class's mTotalCount, which the base class
                    // uses together with mCurPage.
                    mTotalCount = jsonCommonBeanV2.ReturnData.getInteger("TotalRows");
                    List<WorkGroupAndMemberBean> groupMemberBeen = JSONObject.parseArray(
                            jsonCommonBeanV2.ReturnData.getString("Data"), WorkGroupAndMemberBean.class);
                    List<WorkGroupMemberBean> data = new ArrayList<>();
                    // Example: groups A with 3 members and B with 2 give 7 rows in order: header
                    // A, A's 3 members, header B, B's 2 members.
                    for (WorkGroupAndMemberBean workGroupMemberBean : groupMemberBeen) {
                        // 每个群先插入一个群名标题项, 再插入该群的成员
                        String groupName = workGroupMemberBean.getGroupName();
                        WorkGroupMemberBean bean = new WorkGroupMemberBean();
                        bean.Name = groupName;
                        bean.type = 1;
                        data.add(bean);
                        data.addAll(workGroupMemberBean.getMembers());
                    }

                    adapterSetData(data, null);
                } else {
                    Toast.makeText(WorkGroupMemberActivity.this, jsonCommonBeanV2.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.search_iv_action)
    public void search(){
        CommonUtils.hideSoftInput(this);
        mKey = mSearchInput.getText().toString();
        // Marks the reload as a refresh and restarts from page 1, so results of the new key are
        // not appended to pages fetched with the old one.
        isPullRefresh = true;
        mCurPage = 1;
        getListData();
    }

    @OnClick(R.id.search_cleanBtn)
    void cleanSearchKey(){
        // Clears only the text; mKey keeps the previous key until search is tapped again.
        mSearchInput.setText("");
    }


}
