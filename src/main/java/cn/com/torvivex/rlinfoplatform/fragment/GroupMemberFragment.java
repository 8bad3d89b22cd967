/*
 * Lists the members of the user's group in a RecyclerView through a BaseQuickAdapter, paged 10 per
 * page and filtered by a name keyword. init only wires the adapter and makes no request.
 * searchList resets to page 1 and calls getGroupMember, which posts a JSON body through
 * HttpRequestUtils. The adapter's load-more callback drives loadMore, which advances mCurPage
 * within the page count derived from TotalRows. Responses replace the data for a new search and
 * are appended otherwise, and then the adapter is told whether more rows remain. Tapping a member
 * opens UserDynamicActivity for that member's MineID.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GroupMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 同一个组织下，所有的联系人。
 */

public class GroupMemberFragment extends BaseFragment {

    private GroupMemberAdapter mAdapter;
    private RecyclerView mList;
    /**
     * Keyword sent as "key"; it is empty until searchList sets it.
     */
    private String mName = "";
    private int mCurPage = 1;
    /**
     * Starts at 1, so a loadMore before any response computes a single page and rolls back.
     */
    private int mTotalCount = 1;
    /**
     * True from searchList until its first successful response; it selects replace over append,
     * and it keeps a failed search from rolling back mCurPage.
     */
    private boolean isPullRefresh = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_group_member, container, false);
        mList = (RecyclerView) inflate.findViewById(R.id.rv_groupMember_list);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // mActivity comes from BaseFragment.
        mList.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new GroupMemberAdapter(R.layout.item_group_member, false, false);

        //设置空页面。
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.list_empty_view, null);
        // The adapter shows this view while its data list is empty.
        mAdapter.setEmptyView(inflate);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMemberBean item = mAdapter.getItem(position);
                String mineID = item.getMineID();
                Intent userIntent = new Intent(mActivity, UserDynamicActivity.class);
                userIntent.putExtra("isMineDynamic", false);
                userIntent.putExtra("ID", mineID);
                startActivity(userIntent);
            }
        });

        // Passing mList binds the load-more trigger to this RecyclerView.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);

        mList.setAdapter(mAdapter);
    }

    /**
     * Must run after onViewCreated, because the response handler uses mAdapter, which init
     * creates.
     */
    public void searchList(String searchContent) {
        mName = searchContent;
        mCurPage = 1;
        isPullRefresh = true;
        getGroupMember();
    }

    private void getGroupMember() {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupMember");
        //Data {MineID=用户ID, Key=用户姓名关键字, PageIndex=页码, IsWithoutSelf=是否不包含自己}
        JSONObject data = new JSONObject();
        data.put("mineID", MyConfig.userLogin.MineID);
        data.put("key", mName);
        data.put("pageIndex", mCurPage);
        // isWithoutSelf is false, so the logged-in user is included in the results.
        data.put("isWithoutSelf", false);

        LogUtils.logi("data =" + data.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, data.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBeen = JSON.parseObject(response, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBeen.IsSuccess;
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(jsonCommonBeen.ReturnData);
                    String memberList = object.getString("Data");
                    mTotalCount = object.getInteger("TotalRows");
                    List<GroupMemberBean> groupMemberBeen = JSON.parseArray(memberList, GroupMemberBean.class);
                    if (isPullRefresh) {
                        mAdapter.setNewData(groupMemberBeen);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(groupMemberBeen);
                    }

                    // Compares rows held with TotalRows. With 23 rows, 20 loaded after two pages
                    // keeps load-more open, and 23 after the third page ends it.
                    int mCurrentCounter = mAdapter.getData().size();
                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    String s = jsonCommonBeen.Message;
                    // A failed later page steps mCurPage back and marks the load as failed so it
                    // can be retried. A failed search leaves page 1 as it is.
                    if (!isPullRefresh) {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                    Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Advances the page, then checks it against ceil(mTotalCount/10). With 30 rows, pages 1 to 3
     * load and a step to page 4 is undone with the last-page toast.
     */
    private void loadMore() {
        LogUtils.logi("loadMore");
        mCurPage++;
        // 每页10条，根据总条数判断是否还有下一页
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getGroupMember();
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getGroupMember();
        } else {  //  数据加载完毕，还原
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(mActivity, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }
}
