/*
 * Lists the groups the logged-in member belongs to, 10 server rows per page from
 * /Api/Group/GetMyGroup, with each type "2" group replaced by its child groups. A row tap opens
 * ManaGroupMemberActivity. A tap on a row's child view dims the window and opens one of two
 * popups: group holders get manage, edit and dissolve, and others get leave. The mSelect fields
 * are filled when a popup opens and are read by onClick, dissolveGroup and LeaveGroup, so each
 * action applies to the row whose popup was opened last. Dissolving reloads the list through an
 * EventBus event handled by onMemberOperate, while leaving reloads it directly.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MyGroupListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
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
 * Registered as the click listener for all four popup items; onClick dispatches on the view ID.
 */
public class MyGroupActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * init dereferences this field, so it must be bound by the time onCreate calls init.
     */
    @BindView(R.id.rv_myGroup_list)
    RecyclerView mGroupList;

    private MyGroupListAdapter mAdapter;

    /**
     * popupWindow is the holder menu with three actions; popupWindow2 offers only leaving the
     * group.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindow2;

    private int mCurPage = 1;
    /**
     * Starts at 1 rather than 0. Until the first response arrives, loadMore sees 1 % 10 != 0 and a
     * limit of 1 / 10 + 1 = 1, so a request for page 2 ends the list instead of fetching.
     */
    private int mTotalCount = 1;

    /**
     * Selection state for the row whose popup was opened last. The empty defaults are used only if
     * an action runs before any row has been selected.
     */
    private String mSelectGroupID = "";
    private String mSelectGroupRelationID = "";
    private String mSelectGroupName = "";
    private String mSelectGroupType = "";
    private String mGroupImage = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        EventBus.getDefault().register(this);

        init();

        getMyGroup();
    }

    private void init(){
        initToolbar("我的群");
        mAdapter = new MyGroupListAdapter(R.layout.item_my_group_list);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mGroupList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Holders (value 1) get the three-action popup and every selection field is set.
                // Anyone else gets the leave popup, which needs only the relation ID, so the other
                // fields keep their earlier values.
                int isGroupHolder = mAdapter.getItem(position).getIsGroupHolder();
                // Dims the window before either popup shows; each popup's dismiss listener
                // restores the brightness.
                setBackgroundDark();

                if(isGroupHolder==1){
                    // Aligns the popup with the button's right edge.
                    popupWindow.showAsDropDown(view,0,0,Gravity.RIGHT);
                    final MyGroupBean item = mAdapter.getItem(position);
                    mSelectGroupID = item.getGroupID();
                    mSelectGroupRelationID = item.getGroupRelationID();
                    mSelectGroupName = item.getGroupName();
                    mSelectGroupType = item.getGroupType();
                    mGroupImage = item.getGroupImage();
                }
                else{
                    popupWindow2.showAsDropDown(view,0,0,Gravity.RIGHT);
                    final MyGroupBean item = mAdapter.getItem(position);
                    mSelectGroupRelationID = item.getGroupRelationID();
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyGroupBean item = mAdapter.getItem(position);
                // A row tap also overwrites mSelectGroupID, which the holder popup's actions read
                // later.
                mSelectGroupID = item.getGroupID();

                Intent intent = new Intent(MyGroupActivity.this,ManaGroupMemberActivity.class);
                intent.putExtra("groupId",mSelectGroupID);
                intent.putExtra("ID",item.getGroupRelationID());
                intent.putExtra("type",item.getGroupType());

                // The "boolean" extra carries whether this row's isGroupHolder is 1, the same flag
                // that chooses the popup.
                int isGroupHolder = item.getIsGroupHolder();
                if(isGroupHolder==1){
                    intent.putExtra("boolean",true);
                }
                else{
                    intent.putExtra("boolean",false);
                }
                startActivity(intent);
            }
        });


        mGroupList.setAdapter(mAdapter);
        mGroupList.setLayoutManager(new LinearLayoutManager(this));

        //---------------------popupWindow 弹窗部分开始------------------------

        View view= LayoutInflater.from(this).inflate(R.layout.my_group_list_pop,null);
        view.findViewById(R.id.tv_pop_item1).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_item2).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_item3).setOnClickListener(this);
        // PopupWindow takes fixed pixel sizes, so the content is first measured without
        // constraints and its natural width and height are used.
        view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        // 参数分别为   弹窗的布局 、宽度、 高度
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A background drawable lets outside touches and the back key close the popup on older
        // platform releases, and focusability lets the popup receive key events.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);  // 获取焦点的方法
        // setOutsideTouchable 是控制外区触摸是否会关闭弹窗
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by an outside touch, the back key or an explicit
                // dismiss, ends here and restores full window brightness.
                setBackgroundLight();
                popupWindow.dismiss();
            }
        });

        View view2= LayoutInflater.from(this).inflate(R.layout.my_group_list_pop_2,null);
        view2.findViewById(R.id.tv_pop_leaveGroup).setOnClickListener(this);

        // Sized the same way as the holder popup.
        view2.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        // 参数分别为   弹窗的布局 、宽度、 高度
        popupWindow2 = new PopupWindow(view2, view2.getMeasuredWidth(), view2.getMeasuredHeight());
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.setFocusable(true);  // 获取焦点的方法
        // setOutsideTouchable 是控制外区触摸是否会关闭弹窗
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundLight();
                popupWindow2.dismiss();
            }
        });

//-----------------------popupWindow 部分结束------------------------------------------
    }

    //获取我的群
    private void getMyGroup(){
        // %b renders true, so page 2 gives "?mineID=" followed by the ID, then
        // "&pageIndex=2&isWithOutTypeThree=true". The mine ID comes from the login kept in
        // MyConfig.
        final String mParmas = String.format("?mineID=%s&pageIndex=%d&isWithOutTypeThree=%b" , MyConfig.userLogin.MineID, mCurPage,true);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMyGroup").concat(mParmas);
        LogUtils.logi("path = " + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response,JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {
                    // getIntValue yields 0 when TotalRows is absent, which makes the check below
                    // end load-more.
                    mTotalCount = jsonCommonBean.ReturnData.getIntValue("TotalRows");
                    List<MyGroupBean> myGroup = JSONObject.parseArray(jsonCommonBean.ReturnData.getString("Data"), MyGroupBean.class);
                    List<MyGroupBean> data = new ArrayList<>();
                    // A type "2" group is not shown itself; its child groups take its place. One
                    // server row can therefore become several rows or none, which is why paging
                    // counts pages rather than adapter rows.
                    for(MyGroupBean myGroupBean:myGroup){
                        if("2".equals(myGroupBean.getGroupType())){
                            data.addAll(myGroupBean.getChildGroup());
                        }else{
                            data.add(myGroupBean);
                        }
                    }
                    // Appends rather than replaces, so reload paths clear the adapter with
                    // setNewData and reset mCurPage before calling getMyGroup again.
                    mAdapter.addData(data);
                    // Load-more stays enabled only while pages remain, using the same
                    // 10-rows-per-page math as loadMore.
                    if (mCurPage * 10 < mTotalCount) {
                        // With TotalRows 25: after page 2, 20 < 25 keeps loading on; after page 3,
                        // 30 >= 25 ends it.
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // A reported failure only shows the server message; rows and page stay as they
                    // were.
                    Toast.makeText(MyGroupActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    //解散群
    private void dissolveGroup(){
        // Acts on the relation ID chosen in the holder popup. The server message is shown whatever
        // the outcome.
        String path = RLIapi.HOST_PORT.concat("/Api/Group/DissolveGroup") .concat("?groupRelationID=") .concat(mSelectGroupRelationID);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response,JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess)
                {
                    // Success is signalled with OPERATE_GROUP_MEMBER, which onMemberOperate in this activity
                    // handles by reloading the list.
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.OPERATE_GROUP_MEMBER));
                }
                Toast.makeText(MyGroupActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //退出群
    private void LeaveGroup(){
        String path = RLIapi.HOST_PORT.concat("/Api/Group/LeaveGroup") .concat("?groupRelationID=") .concat(mSelectGroupRelationID);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response,JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess)
                {
                    // Leaving reloads directly rather than through EventBus: the page is reset,
                    // rows are cleared and page 1 is fetched again.
                    mCurPage = 1;
                    mAdapter.setNewData(new ArrayList<MyGroupBean>());
                    getMyGroup();
                }
                Toast.makeText(MyGroupActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //窗口变暗
    private void setBackgroundDark(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The opacity applies to the whole activity window; the popup is a separate window and
        // stays fully opaque.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    //窗口变亮
    private void setBackgroundLight(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Uses the same 10-per-page limit as the response check. TotalRows 30 gives 30 % 10 == 0 and a
     * last page of 3, while TotalRows 31 gives 31 / 10 + 1 = 4. Past the limit, the increment is
     * undone, load-more ends and the last-page toast shows.
     */
    private void loadMore() {
        mCurPage++;
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getMyGroup();
        } else if ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage)) {
            getMyGroup();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pop_item1:
                Intent toGroupMember=new Intent(this,ManaGroupMemberActivity.class);
                toGroupMember.putExtra("groupId",mSelectGroupID);
                toGroupMember.putExtra("ID",mSelectGroupRelationID);
                toGroupMember.putExtra("type",mSelectGroupType);
                // The holder flag is fixed true because only holders are shown this popup.
                toGroupMember.putExtra("boolean",true);
                startActivity(toGroupMember);
                break;
            case R.id.tv_pop_item2:
                Intent toEditGroup=new Intent(this,EditGroupActivity.class);
                toEditGroup.putExtra("groupId",mSelectGroupID);
                toEditGroup.putExtra("name",mSelectGroupName);
                // The group image is passed under "data", alongside the group ID and name.
                toEditGroup.putExtra("data",mGroupImage);
                startActivity(toEditGroup);
                break;
            case R.id.tv_pop_item3:
                // Closing the popup first also restores brightness through its dismiss listener,
                // before the confirmation dialog appears.
                popupWindow.dismiss();
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setMessage("请问您是要解散此群吗？");
                builder.setNegativeButton("取消",null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs only on confirm; the cancel button just closes the dialog.
                        dissolveGroup();

                    }
                });
                builder.show();
                break;
            case R.id.tv_pop_leaveGroup:
                popupWindow2.dismiss();

                AlertDialog.Builder builder2=new AlertDialog.Builder(this);
                builder2.setMessage("请问您是要退出此群吗？");
                builder2.setNegativeButton("取消",null);
                builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss ();
                        // The list reload is started inside LeaveGroup once the server reports
                        // success.
                        LeaveGroup();
                    }
                });
                AlertDialog dialog=builder2.create();
                dialog.show();

                break;
        }
    }

    @Subscribe
    public void onMemberOperate(CommunityVoiceEvent event){
        int eventCode = event.getEventCode();
        // OPERATE_GROUP_MEMBER is posted by dissolveGroup, and EDIT_GROUP_NAME is handled the same way. The list is cleared
        // and reloaded from page 1.
        if(eventCode == CommunityVoiceEvent.OPERATE_GROUP_MEMBER || eventCode == CommunityVoiceEvent.EDIT_GROUP_NAME){
            // Brightness and the holder popup are reset as well, so the reloaded list is not left
            // dimmed or covered by the menu.
            setBackgroundLight();
            popupWindow.dismiss();
            mAdapter.setNewData(new ArrayList<MyGroupBean>());

            mCurPage = 1;
            getMyGroup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
