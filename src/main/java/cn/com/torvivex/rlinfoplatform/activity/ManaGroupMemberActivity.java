/*
 * Shows a paged, searchable list of a group's members and lets the user add or remove members
 * through the server API. onCreate reads the group IDs and the permission flag from the intent,
 * init wires the toolbar buttons, adapter and search box, and getGroupMember then fetches page
 * mCurPage filtered by mName. getGroupMember, loadMore, search and operateGroupMember share
 * mCurPage, mTotalCount and isPullRefresh: a reset to page 1 with isPullRefresh true replaces the
 * list, and any other successful fetch appends to it. Additions arrive as an EventBus event and
 * removals come from a confirm dialog; both go through operateGroupMember, which reloads from page
 * 1 on success.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ManagerGroupMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManaGroupMemberActivity extends BaseAppCompatActivity {

    @BindView(R.id.search_et_input)
    EditText mSearchInput;

    @BindView(R.id.rv_groupMember_list)
    RecyclerView mList;

    /**
     * mGroupID is sent as groupID when fetching and passed on to AddGroupMemberActivity, while
     * mGroupRelationID is sent as groupRelationID when adding or removing; onCreate overwrites
     * both with intent extras, which are null if the extra is absent.
     */
    private String mGroupID = "";
    private String mGroupRelationID = "";

    /**
     * Read from the "boolean" extra; only when true is the remove toggle added to the toolbar.
     */
    private boolean mCanOperate = false;

    private ManagerGroupMemberAdapter mAdapter;
    /**
     * When this equals "3" the add button is not shown; any other value, including null, shows it.
     */
    private String mGroupType;

    /**
     * Search key, URL-encoded into the key parameter; it starts empty, so the first load sends an
     * empty key.
     */
    private String mName = "";

    // 当前页
    private int mCurPage = 1;
    // 总条数
    private int mTotalCount = 1;

    // 记录是否刷新 默认是第一次加载
    private boolean isPullRefresh = true ;

    /**
     * Whether the adapter is currently showing its delete icons; the remove toolbar button flips
     * it together with the adapter state.
     */
    private boolean isCanDelete = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_member);
        // Paired with the unregister in onDestroy. SET_GROUP_MEMBER_LIST only reaches setGroupMember while
        // this activity is registered.
        EventBus.getDefault().register(this);

        Intent intent = this.getIntent();
        mGroupID = intent.getStringExtra("groupId");
        mGroupRelationID = intent.getStringExtra("ID");
        mCanOperate = intent.getBooleanExtra("boolean", false);
        mGroupType = intent.getStringExtra("type");

        // init must run before getGroupMember because the response callback writes into mAdapter.
        init();
        getGroupMember();
    }

    private void init() {
        initToolbar("群成员");

        // The literal is compared first so a missing "type" extra gives false instead of throwing.
        if (!"3".equals(mGroupType)) {
            setRightImgAndText(R.mipmap.toolbar_add_icon, "添加");
            getRightImgView().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The add screen receives the group ID under the key "ID".
                    Intent intent = new Intent(ManaGroupMemberActivity.this, AddGroupMemberActivity.class);
                    intent.putExtra("ID",mGroupID);
                    startActivity(intent);
                }
            });
        }
        if (mCanOperate) {
            setRightImgAndText2(R.mipmap.toolbar_remove_icon, "移除");
            getRightImgView2().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    if (!isCanDelete) {
                        mAdapter.showDeleteIcon();
                        isCanDelete = true;
                    } else {
                        mAdapter.hideDeleteIcon();
                        isCanDelete = false;
                    }

                }
            });
        }

        mAdapter = new ManagerGroupMemberAdapter(R.layout.item_mana_group_member);

        // The listener is bound to mList so the adapter can call loadMore when the user scrolls to
        // the end of the loaded items.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped member's dynamics page, with isMineDynamic false and the
                // member's mineID as "ID".
                String mineID = mAdapter.getItem(position).getMineID();
                Intent userIntent = new Intent(ManaGroupMemberActivity.this, UserDynamicActivity.class);
                userIntent.putExtra("isMineDynamic", false);
                userIntent.putExtra("ID", mineID);
                startActivity(userIntent);
            }
        });

        // A child view click on a row asks for confirmation, and only the positive button removes
        // that row's member.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ManaGroupMemberActivity.this);
                builder.setTitle("确认");
                builder.setMessage("请问您确定把这位成员移除出群吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The member is looked up by the captured position only when the user
                        // confirms, then sent as a one-element list with isAdd false.
                        String mineID = mAdapter.getItem(position).getMineID();
                        List<String> deleteMemberList = new ArrayList<>();
                        deleteMemberList.add(mineID);
                        operateGroupMember(deleteMemberList, false);

                    }
                });
                builder.show();
            }
        });

        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));

        // 设置软件搜索键搜索
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                   search();
                }
                return false;
            }
        });

    }

    /**
     * 获取群成员
     */
    private void getGroupMember() {
        // Example: group "g1", page 2 and an empty key give "?groupID=g1&mineID=<login
        // id>&key=&pageIndex=2&isWithoutSelf=false"; Uri.encode escapes characters such as spaces
        // in the key.
        String mParmas = String.format("?groupID=%s&mineID=%s&key=%s&pageIndex=%d&isWithoutSelf=%b", mGroupID, MyConfig.userLogin.MineID, Uri.encode(mName), mCurPage, false);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupMember").concat(mParmas);
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                // The envelope carries IsSuccess, Message and ReturnData, and ReturnData is itself
                // a JSON string holding Data and TotalRows.
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);

                Boolean isSuccess = jsonCommonBean.IsSuccess;
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(jsonCommonBean.ReturnData);
                    String memberList = object.getString("Data");
                    // TotalRows is refreshed on each successful page, and loadMore uses it to
                    // bound the page index.
                    mTotalCount = object.getInteger("TotalRows");


                    List<GroupMemberBean> groupMemberBeen = JSON.parseArray(memberList, GroupMemberBean.class);
                    // The first page after a reset replaces the list, and clearing the flag makes
                    // later pages append.
                    if (isPullRefresh) {
                        mAdapter.setNewData(groupMemberBeen);
                        isPullRefresh = false;
                    } else {
                        mAdapter.addData(groupMemberBeen);
                    }

                    // Example: with TotalRows 25, two pages give 20 items, which is below 25, so
                    // loading stays open; a third page gives 25 items and ends loading.
                    int mCurrentCounter = mAdapter.getData().size();
                    //最后一页
                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // On failure the list is left as it was. A failed further page is rolled back
                    // and the load-more state is marked as failed.
                    if (!isPullRefresh) {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                    String message = jsonCommonBean.Message;
                    Toast.makeText(ManaGroupMemberActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * operateGroupMember
     * 对群成员操作  添加或删除
     */
    private void operateGroupMember(List<String> members, final boolean isAdd) {
        // The body sends the relation ID, the list of member IDs and isAdd, with true to add and
        // false to remove.
        String path = RLIapi.HOST_PORT.concat("/Api/Group/OperateGroupMember");

        JSONObject data = new JSONObject();
        data.put("groupRelationID", mGroupRelationID);
        data.put("members", members);
        data.put("isAdd",isAdd);

        LogUtils.logi("data =" + data.toJSONString());

        HttpRequestUtils.okHttpUtilsRequest(path, data.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess) {
                    // After a successful add or remove, reload from page 1 as a fresh list. Then
                    // post OPERATE_GROUP_MEMBER so other listeners can refresh.
                    mCurPage = 1;
                    isPullRefresh = true;
                    getGroupMember();
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.OPERATE_GROUP_MEMBER));
                }
                // The server's Message is shown whether the operation succeeded or failed.
                Toast.makeText(ManaGroupMemberActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @OnClick(R.id.search_iv_action)
    public void search() {
        CommonUtils.hideSoftInput(this);
        mName = mSearchInput.getText().toString();
        isPullRefresh = true;
        mCurPage = 1;
        getGroupMember();
    }

    @OnClick(R.id.search_cleanBtn)
    void cleanSearchKey() {
        mSearchInput.setText("");
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // The page index is advanced first and checked against ceil(mTotalCount / 10), which
        // assumes 10 rows per page. Example: 25 rows gives 3 pages, so page 3 is fetched and page
        // 4 is rolled back; 20 rows gives 2 pages. With 0 rows, no page passes the check.
        mCurPage++;
        if((mTotalCount % 10 != 0 && ((mTotalCount / 10) + 1) >= mCurPage)
                ||(mTotalCount % 10 == 0 && (mTotalCount / 10 >= mCurPage))) {
            getGroupMember();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With EventBus's default thread mode, this handler runs on the thread that posted the event.
     */
    @Subscribe
    @SuppressWarnings("unchecked")
    public void setGroupMember(CommunityVoiceEvent event) {
        // SET_GROUP_MEMBER_LIST carries the selected member IDs as a List<String> in obj2, which are added
        // with isAdd = true.
        if (event.getEventCode() == CommunityVoiceEvent.SET_GROUP_MEMBER_LIST) {
            List<String> mSelectGroupMemberID = (List<String>) event.getObj2();
            operateGroupMember(mSelectGroupMemberID, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
