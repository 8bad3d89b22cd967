/*
 * Edits one work group: it loads the group's child groups from the server into a five-column grid,
 * and lets the user rename the group, pick a new head image, search or edit the grid, submit, or
 * dissolve the group. onCreate reads the group ID and bean from the Intent, init wires the views,
 * and getChildGrouplList fills mMyGroupBean and mSelectGroupMemberID. setChildGroup receives
 * CommunityVoiceEvent posts and replaces both the shown list and the ID list that createWorkGroup
 * later sends. Results reach other screens only through EventBus posts and the shared
 * MyConfig.accentGroupData.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.EditChildGroupAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.ChildGroupBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 编辑工作组
 */
public class EditWorkGroupActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_editGroup_headImg)
    CircleImageView mHeadImg;
    @BindView(R.id.et_editGroup_name)
    EditText mGroupName;
    @BindView(R.id.rv_editGroup_childGroups)
    RecyclerView mChildGroupList;
    @BindView(R.id.search_et_input)
    EditText mSearchInput;

    private EditChildGroupAdapter mChildGroupAdapter;
    /**
     * ID of the group being edited, taken from Intent extra "ID"; it is sent as groupID when
     * loading and as workGroupID on submit, and it is carried by the posted events.
     */
    private String mGroupID;
    /**
     * Full list behind the grid, ending with the "添加" entry; search reset shows it again, and
     * setChildGroup replaces it with the list it receives.
     */
    private List<MyGroupBean> mMyGroupBean;
    private MyGroupBean mGroupBean;
    /**
     * IDs sent as groupID on submit: filled by the load, rebuilt when "添加" is tapped, and replaced
     * by incoming events.
     */
    private List<String> mSelectGroupMemberID;
    private List<MyGroupBean> mSelectGroupMember;
    /**
     * Shared by the image picker launch and the permission request, so onActivityResult matches on
     * this value.
     */
    public final int REQUEST_IMAGE = 10080;
    /**
     * Local path of the picked head image; while it stays empty, no groupImage is sent.
     */
    private String mSelectHeadImg = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_work_group);
        // The plain @Subscribe method only gets events posted while this registration lasts, that
        // is, until onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mGroupID = intent.getStringExtra("ID");
        // Must be non-null, because init reads its image and name right away.
        mGroupBean = intent.getParcelableExtra("bean");

        // The lists are created before init and the load, because the handlers and the response
        // callback add to them.
        mMyGroupBean = new ArrayList<>();
        mSelectGroupMemberID = new ArrayList<>();
        mSelectGroupMember = new ArrayList<>();

        // init runs first because it creates mChildGroupAdapter, and the load response calls
        // setNewData on it.
        init();
        getChildGrouplList();
    }

    private void init() {
        initToolbar("编辑");
        setRightImgAndText(R.mipmap.toolbar_edit_icon_black, "完成");

        // Submit sends whatever mSelectGroupMemberID holds at tap time, together with the typed
        // name.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                createWorkGroup(mSelectGroupMemberID, mGroupName.getText().toString());
            }
        });

        String groupImage = mGroupBean.getGroupImage();
        // A null or empty image URL falls back to the bundled drawable.
        if (TextUtils.isEmpty(groupImage)) {
            ImgLoaderUtils.loadImg(this, R.mipmap.qlt_voice_work_group_img, mHeadImg);
        } else {
            ImgLoaderUtils.loadImg(this, groupImage, mHeadImg);
        }

        mGroupName.setText(mGroupBean.getGroupName());

        //设置子分组列表的适配器
        mChildGroupAdapter = new EditChildGroupAdapter(R.layout.item_edit_child_group);
        mChildGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String groupType = mChildGroupAdapter.getItem(position).getGroupType();
                // Only the "添加" entry reacts here; a tap on any other tile does nothing in this
                // handler.
                if ("添加".equals(groupType)) {
                    //添加分组
                    Intent intent = new Intent(EditWorkGroupActivity.this, AddChildGroupActivity.class);
                    startActivity(intent);

                    // Rebuilds the ID list from the grid as it is now, skipping entries with no
                    // group ID, such as "添加". For example, [A(id 1), B(id 2), 添加] gives ["1",
                    // "2"].
                    List<MyGroupBean> data = mChildGroupAdapter.getData();
                    mSelectGroupMemberID.clear();
                    LogUtils.logi("data =" + data.toString());
                    for (MyGroupBean myGroupBean : data) {
                        String groupID = myGroupBean.getGroupID();
                        if (!TextUtils.isEmpty(groupID)) {
                            mSelectGroupMemberID.add(groupID);
                        }
                    }
                    LogUtils.logi("mSelectGroupMemberID =" + mSelectGroupMemberID.toString());
                    // Posted as sticky, so a subscriber that registers after this post still gets
                    // the latest such event.
                    EventBus.getDefault().postSticky(new CommunityVoiceEvent<>(CommunityVoiceEvent.SET_CHILD_GROUP_LIST, mSelectGroupMemberID));
                }
            }
        });
        // Five tiles per row.
        mChildGroupList.setLayoutManager(new GridLayoutManager(this, 5));
        mChildGroupList.setAdapter(mChildGroupAdapter);

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchChildGroup();
                    CommonUtils.hideSoftInput(EditWorkGroupActivity.this);
                }
                return false;
            }
        });
    }

    /**
     * 获取工作组下面的所有子分组
     */
    public void getChildGrouplList() {
        String url = RLIapi.HOST_PORT.concat("/Api/Group/GetChildGrouplList");
        JSONObject object = new JSONObject();
        // The request body is {"groupID": mGroupID}.
        object.put("groupID", mGroupID);
        LogUtils.logi("object =" + object.toJSONString());

        HttpRequestUtils.okHttpUtilsRequest(url, object.toJSONString(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(EditWorkGroupActivity.this, "获取子分组失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                // When IsSuccess is false, nothing is added, and the grid stays empty, without
                // even the "添加" tile.
                if (jsonCommonBean.IsSuccess) {
                    List<ChildGroupBean> childGroups = JSONObject.parseArray(jsonCommonBean.ReturnData, ChildGroupBean.class);
                    MyGroupBean myGroupBean;
                    String groupID;
                    // Each child is copied into a MyGroupBean, and its ID is also added to
                    // mSelectGroupMemberID, so at first the selection equals every loaded child.
                    for (ChildGroupBean childGroupBean : childGroups) {
                        myGroupBean = new MyGroupBean();
                        myGroupBean.setGroupName(childGroupBean.getGroupName());
                        myGroupBean.setGroupType(childGroupBean.getGroupType());
                        myGroupBean.setGroupImage(childGroupBean.getGroupImage());
                        groupID = childGroupBean.getID();
                        myGroupBean.setGroupID(groupID);
                        mSelectGroupMemberID.add(groupID);
                        mMyGroupBean.add(myGroupBean);
                    }

                    // The "添加" entry is appended last and has no group ID; the tap handler keys on
                    // its type, and the ID rebuild skips it.
                    myGroupBean = new MyGroupBean();
                    myGroupBean.setGroupName("添加");
                    myGroupBean.setGroupType("添加");
                    mMyGroupBean.add(myGroupBean);
                    // The adapter gets the mMyGroupBean list object itself, which search and reset
                    // show again.
                    mChildGroupAdapter.setNewData(mMyGroupBean);
                }
            }
        });
    }

    /**
     * 创建工作组
     */
    private void createWorkGroup(List<String> selectedGroup, final String groupName) {
        String url = RLIapi.HOST_PORT.concat("/Api/Group/CreateWorkGroup");
        JSONObject params = new JSONObject();
        params.put("mineID", MyConfig.userLogin.MineID);
        params.put("workGroupID", mGroupID);
        // The list is put as is, so the JSON carries groupID as an array of ID strings.
        params.put("groupID", selectedGroup);
        params.put("groupName", groupName);

        // The image is encoded only when one was picked. getImgBinaryString encodes the file at
        // the scale that getScale returns for Constants.IMG_SIZE.
        if (!TextUtils.isEmpty(mSelectHeadImg)) {
            int scale = ImageLoader.getInstance().getScale(mSelectHeadImg, Constants.IMG_SIZE);
            String imagesJsonParams = ImageUtils.getImgBinaryString(mSelectHeadImg, scale);
            params.put("groupImage", imagesJsonParams);
        }
        LogUtils.logi("params =" + params.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(url, params.toJSONString(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(EditWorkGroupActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                // On success the shared group name is updated, OPERATION_WORK_GROUP is posted with
                // the group ID, and the screen closes.
                if (jsonCommonBean.IsSuccess) {
                    //更改工作组名字
                    MyConfig.accentGroupData.setGroupName(groupName);
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.OPERATION_WORK_GROUP, mGroupID));
                    finish();
                }
                // The server's Message is shown on success and on failure alike.
                Toast.makeText(EditWorkGroupActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Subscribe
    public void setChildGroup(CommunityVoiceEvent event) {
        if (event.getEventCode() == CommunityVoiceEvent.SET_CHILD_GROUP_LIST) {
            // The selection list is replaced, not merged. Events with code SET_CHILD_GROUP_LIST posted by this
            // screen also land here.
            mSelectGroupMemberID = (List<String>) event.getObj();

            // The bean list travels in obj2; when obj2 is null, only the ID list changes and the
            // grid stays as it was.
            Object obj = event.getObj2();
            if (obj != null) {
                mSelectGroupMember = (List<MyGroupBean>) obj;
                LogUtils.logi("mSelectGroupMemberID =" + mSelectGroupMemberID.toString());
                LogUtils.logi("mSelectGroupMember =" + mSelectGroupMember.toString());
                // A fresh "添加" entry is added at the end of the incoming list, so the grid keeps
                // its add tile.
                MyGroupBean myGroupBean = new MyGroupBean();
                myGroupBean.setGroupName("添加");
                myGroupBean.setGroupType("添加");
                mSelectGroupMember.add(myGroupBean);
                // mMyGroupBean now points at the incoming list, so search reset shows this list
                // rather than the loaded one.
                mMyGroupBean = mSelectGroupMember;
                LogUtils.logi("mSelectGroupMember =" + mSelectGroupMember.toString());

                mChildGroupAdapter.setNewData(mSelectGroupMember);
            }
        }
    }

    @OnClick(R.id.iv_editGroup_headImg)
    public void selectHeadImg() {
        boolean permission = getPermission();
        // The picker opens only when the permissions are already granted; otherwise this tap only
        // requests them, and the user taps again afterwards.
        if (permission) {
            // One image at most; the result comes back in onActivityResult under REQUEST_IMAGE.
            MultiImageSelector.create().count(1).start(this, REQUEST_IMAGE);
        }
    }

    /**
     * 获取权限
     */
    private boolean getPermission() {
        boolean isGrantPermission = false;
        // Both storage read and camera are required; if either one is missing, both are requested
        // together.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)) {

            LogUtils.logi("没有权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, REQUEST_IMAGE);

        } else {
            isGrantPermission = true;
        }

        // The toast appears whenever the permissions were not granted at the moment of the check.
        if (!isGrantPermission) {
            Toast.makeText(this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return isGrantPermission;
    }

    @OnClick(R.id.ll_editGroup_edit)
    void setEditStatus() {
        // Switches the adapter's edit mode.
        mChildGroupAdapter.changeEditStatus();
    }

    @OnClick(R.id.search_iv_action)
    void searchChildGroup() {
        String searchInfo = mSearchInput.getText().toString();
        // An empty query restores the full list; any other text is filtered by the adapter.
        if (TextUtils.isEmpty(searchInfo)) {
            mChildGroupAdapter.setNewData(mMyGroupBean);
        } else {
            mChildGroupAdapter.searchChildGroup(searchInfo);
        }
    }

    @OnClick(R.id.search_cleanBtn)
    void resetChildGroup() {
        // Clearing the text alone does not refresh the grid, so the full list is set again
        // explicitly.
        mSearchInput.setText("");
        mChildGroupAdapter.setNewData(mMyGroupBean);
    }

    /**
     * 解散工作组
     */
    @OnClick(R.id.tv_editGroup_dissolveWorkGroup)
    void dissolveWorkGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您是否要解散分组？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This screen sends no request itself; it posts event DISSOLVE_WORK_GROUP with the group ID and
                // closes.
                EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.DISSOLVE_WORK_GROUP, mGroupID));
                finish();
            }
        });
        builder.show();
    }

    /**
     * 图片选择页面的回调处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; index 0 is safe because count(1)
        // allows one pick.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            //获取选择器返回的数据
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            //显示选择的图片
            mSelectHeadImg = images.get(0);
            // This only previews the image; the file is encoded and uploaded in createWorkGroup.
            ImgLoaderUtils.loadLocalImg(this, mSelectHeadImg, mHeadImg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
