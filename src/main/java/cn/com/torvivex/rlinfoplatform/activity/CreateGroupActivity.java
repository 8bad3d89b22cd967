/*
 * Lets the user create a group by typing a name, optionally adding tags through a dialog and
 * picking members on AddGroupMemberActivity, then sending one request from the toolbar button. The
 * name watcher and the member event each set one flag. setRightBtnShape switches the button shape
 * only when both flags are true, and createGroup sends the request only in that case. Members
 * travel both ways over EventBus: onClick posts the current selection as a sticky
 * SET_GROUP_MEMBER_LIST event, and the returned selection arrives in setGroupMember. Each tag is
 * kept in the tags list for the request and is also drawn as a chip in the header's FlexboxLayout.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.SelectGroupMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CreateTabBean;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateGroupActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * These colours, dimensions and the drawable are filled in by CreateGroupActivity_ViewBinding.
     * Dimensions arrive as pixel sizes, which is why initTags sets the text size with
     * COMPLEX_UNIT_PX.
     */
    @BindColor(R.color.border_color1) int borderColor1;
    @BindDimen(R.dimen.margin_20) int marginRight;

    @BindDimen(R.dimen.padding_7) int drawablePadding;
    @BindDimen(R.dimen.text_size_14) int textSize;
    @BindDimen(R.dimen.margin_10) int marginTop;
    @BindDimen(R.dimen.padding_14) int paddingTop;

    @BindColor(R.color.black) int textColor;

    @BindDrawable(R.mipmap.voice_point_red) Drawable mVoicePoint;

    @BindColor(R.color.toolbar_complete_btn1) int mToolbarBtnColor1;
    @BindColor(R.color.toolbar_complete_btn2) int mToolbarBtnColor2;

    @BindView(R.id.tv_toolbar_rightBtn) TextView mRightBtn;

    @BindView(R.id.rv_createGroup_memberList) RecyclerView mMemberList;


    /**
     * Both lists stay null until the first SET_GROUP_MEMBER_LIST event arrives. The ID list is
     * what operateGroup sends as "members".
     */
    private List<GroupMemberBean> mSelectGroupMember;
    private List<String> mSelectGroupMemberID;
    private EditText mGroupName;
    /**
     * mTags and mTagsLayout are both assigned the same header FlexboxLayout. initTags adds chips
     * through mTagsLayout.
     */
    private FlexboxLayout mTags;
    private DisplayMetrics metrics;
    /**
     * Holds each accepted tag's name and topic flag. It is used for the duplicate-name check and
     * is sent as "tags".
     */
    private List<CreateTabBean> tags;

    private SelectGroupMemberAdapter mAdapter;
    private FlexboxLayout mTagsLayout;
    /**
     * The two flags gate both the button shape and createGroup. Both start false, so a new screen
     * cannot submit.
     */
    private boolean isEditName  = false;
    private boolean isSelectGroupMember = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // Registration must happen before any member event can arrive. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }



    private void init() {
        initToolbar("新建群");
        tags = new ArrayList<>();
        metrics = RLIApplication.getMetrics();
        // The button starts with shape 2, matching both flags being false.
        mRightBtn.setBackground(ProjectDifferenceManager.getButtonShape2(this));
        mAdapter = new SelectGroupMemberAdapter(R.layout.item_my_group,false);
        // The header holds the name field, the tag chips and the add-member entry. It is added as
        // the adapter's header, so it scrolls above the member rows.
        View headView = initHeadView();
        mAdapter.addHeaderView(headView);
        mMemberList.setAdapter(mAdapter);
        mMemberList.setLayoutManager(new LinearLayoutManager(this));
    }





    private View initHeadView() {
        View inflate = getLayoutInflater().inflate(R.layout.create_group_head, null);
        mGroupName = (EditText) inflate.findViewById(R.id.et_createGroup_name);
        mGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit re-evaluates the flag, so clearing the field back to empty turns the
                // button back to shape 2.
                if(TextUtils.isEmpty(s))isEditName = false;
                else isEditName = true;
                setRightBtnShape();
            }
        });
        // Both header entries route to this activity's onClick, which dispatches on view ID.
        inflate.findViewById(R.id.tv_createGroup_addTag).setOnClickListener(this);
        mTags = (FlexboxLayout) inflate.findViewById(R.id.fbl_createGroup_tags);
        mTagsLayout = (FlexboxLayout) inflate.findViewById(R.id.fbl_createGroup_tags);
        inflate.findViewById(R.id.tv_createGroup_addMember).setOnClickListener(this);
        return inflate;
    }

    private void setRightBtnShape() {
        // Shape 1 needs a non-empty name and at least one member ID. Every other combination gets
        // shape 2.
        if(isEditName && isSelectGroupMember){
            mRightBtn.setBackground(ProjectDifferenceManager.getButtonShape1(this));
        }else{
            mRightBtn.setBackground(ProjectDifferenceManager.getButtonShape2(this));
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_createGroup_addTag:
                initAlertDialog();
                break;
            case R.id.tv_createGroup_addMember:
                Intent intent = new Intent(this, AddGroupMemberActivity.class);
                startActivity(intent);
                // The selection is posted sticky so that AddGroupMemberActivity can still receive
                // it after it starts and registers. This activity is registered too, so
                // setGroupMember also receives the same lists back.
                EventBus.getDefault().postSticky(new CommunityVoiceEvent<>(CommunityVoiceEvent.SET_GROUP_MEMBER_LIST,mSelectGroupMember,mSelectGroupMemberID));
                break;
            default:
                break;
        }
    }


    /**
     * 初始化创建标签的dialog
     */
    private void initAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_create_tag, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final CheckBox isTopic = (CheckBox) view.findViewById(R.id.cb_dialog_isTopic);
        // This local shadows the field and refers to the dialog's name field, so the tag name is
        // read from the dialog and not from the group name.
        final EditText mGroupName = (EditText) view.findViewById(R.id.et_dialog_name);
        view.findViewById(R.id.cb_dialog_isTopic);

        //取消和完成按钮
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_complete).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                final String name = mGroupName.getText().toString();
                // An empty name or a duplicate name shows a toast and returns without dismissing,
                // which leaves the dialog open for correction.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("请输入标签的名字");
                    return;
                }
                // Duplicates are found by exact, case-sensitive equality. With a tag "A" already
                // present, "A" is rejected and "a" is accepted.
                for (CreateTabBean tag : tags) {
                    if (name.equals(tag.getTagName())) {
                        Toast.makeText(CreateGroupActivity.this, "您已经创建了相同的标签了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // A valid name closes the dialog, adds a chip, and then records the tag with the
                // checkbox's topic flag.
                dialog.dismiss();
                initTags(name);
                tags.add(new CreateTabBean(name, isTopic.isChecked()));
                return;
            }

        });


        dialog.show();
    }

    /**
     * Builds one pill-shaped chip: black text, a red dot on the left, a 60px corner radius and a
     * 1dp border.
     */
    private void initTags(String name) {
        TextView textView = new TextView(this);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(name);
        // Horizontal padding uses paddingTop and vertical padding uses drawablePadding.
        textView.setPadding(paddingTop, drawablePadding, paddingTop, drawablePadding);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(60);
        // The 1dp stroke is converted to pixels and truncated. A density of 2.0 gives 2px, and 1.5
        // gives 1px.
        bg.setStroke((int) (1.0f * metrics.density), borderColor1);
        textView.setBackground(bg);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams
                (FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // Only top and right margins are set, so chips wrapping in the FlexboxLayout are spaced
        // from the row above and from the next chip.
        params.setMargins(0, marginTop, marginRight, 0);
        textView.setLayoutParams(params);
        textView.setCompoundDrawablesWithIntrinsicBounds(mVoicePoint, null, null, null);
        textView.setCompoundDrawablePadding(drawablePadding);
        mTagsLayout.addView(textView);
    }


    /*
    * 创建群组
    * */
    @OnClick(R.id.tv_toolbar_rightBtn)
    void createGroup(){
        // The toolbar click is a no-op unless the name is filled and members are selected.
        if(isEditName && isSelectGroupMember) operateGroup();
    }


    private void operateGroup() {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/OperateGroup");
        // The body holds the owner's MineID, the member IDs, the current text of the header name
        // field, and the tag list serialized by fastjson.
        JSONObject params = new JSONObject();
        params.put("groupID","");
        params.put("mineID",MyConfig.userLogin.MineID);
        params.put("members",mSelectGroupMemberID);
        params.put("groupName",mGroupName.getText().toString());
        params.put("tags",tags);
        params.put("groupType",4);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(),new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                // Only the success branch acts: it stores the returned ID and name, notifies other
                // screens, and closes this one.
                if (jsonCommonBean.IsSuccess) {
                    Toast.makeText(CreateGroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                    String groupID = jsonCommonBean.ReturnData.getString("GroupID");
                    String groupName = jsonCommonBean.ReturnData.getString("GroupName");
                    // The shared group data is updated before event CREATE_GROUP is posted, so subscribers
                    // reading MyConfig see the new ID and name.
                    MyConfig.accentGroupData.setGroupID(groupID);
                    MyConfig.accentGroupData.setGroupName(groupName);

                    //发布一条更新加入的群组的群名称 通知其他界面更新
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.CREATE_GROUP));
                    // The screen finishes after the CREATE_GROUP post, so subscribers are notified
                    // before it goes away.
                    finish();
                }
            }
        });
    }


    //接收选中的群成员
    @Subscribe
    public void setGroupMember(CommunityVoiceEvent event) {
        // Event SET_GROUP_MEMBER_LIST carries member beans in obj and their ID strings in obj2. A null ID list
        // becomes empty so the isEmpty check cannot fail. The button state depends on the ID list
        // only.
        if (event.getEventCode() == CommunityVoiceEvent.SET_GROUP_MEMBER_LIST) {
            // The lists are cast unchecked from the event's payload. The member beans feed the
            // adapter, and the IDs feed the request.
            mSelectGroupMember = (List<GroupMemberBean>) event.getObj();
            mSelectGroupMemberID = (List<String>) event.getObj2();
            if(mSelectGroupMemberID==null)mSelectGroupMemberID = new ArrayList<String>();
            mAdapter.setNewData(mSelectGroupMember);
            if(!mSelectGroupMemberID.isEmpty())isSelectGroupMember = true;
            else isSelectGroupMember = false;
            setRightBtnShape();

        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
