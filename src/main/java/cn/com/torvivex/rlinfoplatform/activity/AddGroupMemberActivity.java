/*
 * Lets the user pick group members from the phone contacts that the server reports as addable, and
 * passes the picks back over EventBus. Registering on create can deliver a sticky event carrying
 * an earlier selection. The device contacts are then read, asking for READ_CONTACTS if needed, and
 * their numbers are normalized, deduplicated and sent with the page, search key and optional group
 * id. Each page of results fills the selectable list, with picked members marked and numbers
 * swapped for contact names. A horizontal preview and the toolbar count follow the picks, which
 * are kept in two parallel lists.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GroupMemberPervieAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.SelectGroupMemberAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新建群成员或添加群成员时 选择成员页面
 */
public class AddGroupMemberActivity extends BaseAppCompatActivity {

    /**
     * Paged list of members the server allows to be added; rows toggle selection.
     */
    @BindView(R.id.rv_addMember_list)
    RecyclerView mMemberList;
    @BindColor(R.color.toolbar_complete_btn1)
    int mToolbarBtnColor1;
    @BindColor(R.color.toolbar_complete_btn2)
    int mToolbarBtnColor2;
    @BindView(R.id.tv_toolbar_rightBtn)
    TextView mRightBtn;
    @BindView(R.id.perview_emptyView)
    LinearLayout mEmptyView;
    /**
     * Horizontal preview of the current picks, drawn from mSelectGroupMember.
     */
    @BindView(R.id.rv_addMember_preview)
    RecyclerView mPerviewList;
    @BindView(R.id.iv_addMember_more)
    ImageView mMore;
    @BindView(R.id.search_et_input)
    EditText mSearchInput;   //搜索输入框

    private GroupMemberPervieAdapter mPervieAdapter;
    private SelectGroupMemberAdapter mAdapter;
    /**
     * Members picked on this page are sent back to the caller as a SET_GROUP_MEMBER_LIST event when the complete
     * button is tapped.
     */
    private LayoutInflater inflater;
    /**
     * Normalized numbers, used both to skip duplicates and as the comma-joined list sent to the
     * server.
     */
    private List<String> mContactPhones;
    /**
     * One entry per number in mContactPhones, holding the first contact name seen for that number.
     */
    private List<ContactUserBean> mContactUser;
    /**
     * Taken from the "ID" extra; when null or empty, no groupID is sent.
     */
    private String mGroupID = "";
    /**
     * Parallel to mSelectGroupMember: both get new picks at index 0 and lose the same mineID on
     * removal.
     */
    private List<String> mSelectGroupMemberID;//选中的人员ID
    private List<GroupMemberBean> mSelectGroupMember;
    /**
     * 1-based page index sent as pageIndex; mTotalCount holds TotalRows from the latest successful
     * reply.
     */
    private int mCurPage = 1;
    private int mTotalCount = 1;
    private String mKey = ""; //查询关键字

    /**
     * True means the next successful reply replaces the list instead of appending; searching sets
     * it and the reply clears it.
     */
    private boolean isSetNewData = true;

    /**
     * Matched in onRequestPermissionsResult to tell this request apart.
     */
    private static final int REQUEST_READ_CONTACTS = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);

        mGroupID = getIntent().getStringExtra("ID");
        // Register before the null checks: a sticky SET_GROUP_MEMBER_LIST event is delivered during register and
        // replaces both selection lists, and only if none arrived are empty lists created.
        EventBus.getDefault().register(this);
        mContactPhones = new ArrayList<>();
        mContactUser = new ArrayList<>();
        if(mSelectGroupMemberID == null){
            mSelectGroupMemberID = new ArrayList<>();
        }
        if(mSelectGroupMember == null){
            mSelectGroupMember = new ArrayList<>();
        }
        // getContacts only starts the request; mAdapter, which its reply fills, is created by
        // initViews right after.
        getContacts();
        initViews();
    }

    private void initViews() {
        initToolbar("新建群");
        inflater = getLayoutInflater();

        // Starts with the empty-selection look; showAndHideViews below sets it again from the
        // actual count.
        mRightBtn.setBackground(ProjectDifferenceManager.getButtonShape2(this));

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchMember();
                }
                // Returning false also leaves the action to the editor's default handling.
                return false;
            }
        });

        mAdapter = new SelectGroupMemberAdapter(R.layout.item_my_group,true);
        // Passing mMemberList lets the adapter call loadMore when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mMemberList);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectMember(position);
            }
        });

        // A tap on a child view the adapter registers for clicks toggles the member the same way a
        // row tap does.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectMember(position);
            }
        });

        // Shown by the adapter while its data is empty, such as before the first reply or when
        // nothing matches.
        View inflate = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);
        mMemberList.setAdapter(mAdapter);
        mMemberList.setLayoutManager(new LinearLayoutManager(this));

        mPervieAdapter = new GroupMemberPervieAdapter(R.layout.item_addmembers_preview);
        // selectMember later edits mSelectGroupMember in place and only calls notifyDataSetChanged
        // here, so the preview reads the picks through this list.
        mPervieAdapter.setNewData(mSelectGroupMember);
        showAndHideViews();
        mPerviewList.setAdapter(mPervieAdapter);
        mPerviewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * 选择添加或删除群成员
     * @param position
     */
    private void selectMember(int position) {
        // The mineID list decides the state; the bean list is searched by mineID, since the picked
        // bean may be a different object (from a sticky event) than this row's item.
        GroupMemberBean item = mAdapter.getItem(position);
        String mineID = item.getMineID();
        // The size is taken before any removal; the loop breaks right after removing, so the stale
        // bound is never used past it.
        int size = mSelectGroupMember.size();
        if(mSelectGroupMemberID.contains(mineID)){
            // remove(Object) is called with a String, so it drops the first equal ID, not an
            // index.
            mSelectGroupMemberID.remove(mineID);
            for(int i=0;i<size;i++){
                GroupMemberBean groupMemberBean = mSelectGroupMember.get(i);
                if(mineID.equals(groupMemberBean.getMineID())){
                    mSelectGroupMember.remove(i);
                    break;
                }
            }
            mAdapter.setItemSelect(position,false);
        }else {
            // Both lists insert at index 0, which keeps their order aligned and puts the newest
            // pick first in the preview.
            mSelectGroupMemberID.add(0,mineID);
            mSelectGroupMember.add(0,item);
            mAdapter.setItemSelect(position,true);
        }
        mPervieAdapter.notifyDataSetChanged();
        showAndHideViews();
    }

    /**
     * 设置提示消息及完成按钮是否显示
     */
    private void showAndHideViews() {
        // For example, 0 picks shows the hint and the plain complete label, while 3 picks hides
        // the hint and shows the label followed by 3.
        int size = mSelectGroupMember.size();
        if(size == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            mRightBtn.setBackground(ProjectDifferenceManager.getButtonShape2(this));
            mRightBtn.setText("完成");
        }else {
            mEmptyView.setVisibility(View.GONE);
            mRightBtn.setBackground(ProjectDifferenceManager.getButtonShape1(this));
            mRightBtn.setText("完成"+size);
        }

        // The more icon appears only from 6 picks upward.
        if(size > 5){
            mMore.setVisibility(View.VISIBLE);
        }else {
            mMore.setVisibility(View.GONE);
        }

    }

    private void getContacts() {
        boolean isOpen = getPermission();
        // Without the permission a toast is shown and the permission is requested; the member
        // list loads once it is granted.
        if(!isOpen){
            Toast.makeText(this,"请开启读取手机联系人的权限才能添加群成员",Toast.LENGTH_SHORT).show();
        }else {
            ContentResolver cr = getContentResolver();
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
            // The Phone content URI returns one row per phone number, so a contact with two
            // numbers gives two rows.
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,null,null,null);
            while(cursor.moveToNext()){
                String person = cursor.getString(0);
                String phone = cursor.getString(1);
                int id = cursor.getInt(2);

                // For example, "+86 138 0000 0000" loses the prefix and then every space, giving
                // "13800000000"; other separators are kept.
                if(phone.contains("+86")){
                    phone = phone.replace("+86","");
                }

                phone = phone.replace(" ","");
                LogUtils.logi("phone ="+phone);
                // Duplicates are decided on the normalized number, and the first contact name seen
                // is the one kept.
                if(!mContactPhones.contains(phone)){
                    ContactUserBean contactUserBean = new ContactUserBean();
                    contactUserBean.contactName = person;
                    contactUserBean.phoneNumber = phone;
                    mContactPhones.add(phone);
                    mContactUser.add(contactUserBean);
                }
                LogUtils.logi("person ="+person+" phone ="+phone+" id ="+id);
            }
            cursor.close();

            LogUtils.logi("mContactPhones ="+mContactPhones.toString());
            // Called only after the contacts are read, because their numbers are part of the
            // request.
            getCanAddGroupMember();
        }
    }

    /**
     * 检查是否有读取手机联系人的权限
     */
    private boolean getPermission() {
        // Returns true only if the permission is already granted; otherwise it starts the system
        // request, whose answer comes back through onRequestPermissionsResult, and returns false.
        boolean isOpen = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("没有权限");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
            isOpen = false;
        }
        return isOpen;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is asked for; on denial
        // nothing more loads.
        if(requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            getContacts();
        }
    }

    /**
     * 获取可以添加到群的群成员
     */
    private void getCanAddGroupMember() {
        // For example, numbers "111" and "222" become "111,222"; with no contacts the value is an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for(String phoneNumber:mContactPhones){
            sb.append(phoneNumber);
            sb.append(",");
        }

        if(sb.length() > 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        String url = RLIapi.HOST_PORT.concat("/Api/Group/GetCanAddGroupMember");
        final JSONObject params = new JSONObject();
        if(!TextUtils.isEmpty(mGroupID)){
            params.put("groupID", mGroupID);
        }

        // Requires MyConfig.userLogin to be set, meaning a user is logged in.
        params.put("mineID",MyConfig.userLogin.MineID);
        params.put("key",mKey);
        params.put("mobilePhones",sb);
        params.put("pageIndex",mCurPage);
        params.put("projectID", RLIapi.PROJECT_ID);
        LogUtils.logi("params ="+params.toJSONString());

        HttpRequestUtils.okHttpUtilsRequest(url, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response ="+response);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if(jsonCommonBeanV2.IsSuccess){
                    // TotalRows is read again with every page, so mTotalCount follows the server's
                    // latest count.
                    mTotalCount = jsonCommonBeanV2.ReturnData.getInteger("TotalRows");
                    List<GroupMemberBean> data = JSONObject.parseArray(jsonCommonBeanV2.ReturnData.getString("Data"), GroupMemberBean.class);
                    //判断成员列表中哪些成员是选中的，设置选中状态
                    determiningMember(data);
                    setContactName(data);
                    LogUtils.logi("data ="+data.toString());
                    // The first reply after opening or after a search replaces the rows; later
                    // pages are appended.
                    if (isSetNewData) {
                        mAdapter.setNewData(data);
                        isSetNewData = false;
                    }else {
                        mAdapter.addData(data);
                    }

                    // With 10 rows per page, as loadMore assumes, and TotalRows 25: after page 2
                    // the list holds 20 rows and more may load; after page 3 it holds 25 and
                    // loading ends.
                    if(mAdapter.getData().size() < mTotalCount){
                        mAdapter.loadMoreComplete();
                    }else {
                        mAdapter.loadMoreEnd();
                    }
                }else {
                    // On failure the server message is shown and the list is left unchanged.
                    Toast.makeText(AddGroupMemberActivity.this,jsonCommonBeanV2.Message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks rows whose mineID is already picked, so picks stay visible across pages and new
     * searches.
     */
    private void determiningMember(List<GroupMemberBean> data) {
        for(GroupMemberBean groupMemberBean:data){
            String mineID = groupMemberBean.getMineID();
            if(mSelectGroupMemberID.contains(mineID)){
                groupMemberBean.setIsSelect(true);
            }
        }
    }

    /**
     * For each member, the first contact whose normalized number equals the member's number has
     * its name written into the member's phone field; the cost grows with members times contacts.
     */
    private void setContactName(List<GroupMemberBean> data) {
        for(GroupMemberBean groupMemberBean:data){
            for(ContactUserBean userBean:mContactUser){
                LogUtils.logi("groupMemberBean.getCellPhoneNumber() ="+groupMemberBean.getCellPhoneNumber()+
                " userBean.phoneNumber ="+userBean.phoneNumber);

                String cellPhoneNumber = groupMemberBean.getCellPhoneNumber();
                // A null number becomes "", so equals cannot fail on null.
                if(cellPhoneNumber == null){
                    cellPhoneNumber = "";
                }

                if(cellPhoneNumber.equals(userBean.phoneNumber)){
                    groupMemberBean.setCellPhoneNumber(userBean.contactName);
                    break;
                }
            }
        }
    }

    /**
     * 列表上拉加载
     */
    private void loadMore() {
        // Assumes 10 rows per page. For example, TotalRows 25 means pages up to 3 (25/10+1) and
        // TotalRows 20 means pages up to 2 (20/10).
        mCurPage += 1;
        if((mTotalCount%10 != 0) && ((mTotalCount/10+1) >= mCurPage)){
            getCanAddGroupMember();
        }else if((mTotalCount%10 == 0) && ((mTotalCount/10) >= mCurPage)){
            getCanAddGroupMember();
        }else {
            // Undoes the increment, so mCurPage stays the last page that was requested.
            mCurPage -= 1;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * This page is still registered, so its own setGroupMember also receives the event and
     * reassigns the same two lists before finish runs.
     */
    @OnClick(R.id.tv_toolbar_rightBtn)
    void setSelectList(){
        // Sends both selection lists back under code SET_GROUP_MEMBER_LIST and closes the page.
        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.SET_GROUP_MEMBER_LIST,mSelectGroupMember,mSelectGroupMemberID));
        finish();
    }

    @OnClick(R.id.search_iv_action)
    void searchMember(){
        // An empty input is sent as an empty key.
        mKey = mSearchInput.getText().toString();
        // A new key restarts the result list from the first page rather than appending to it.
        isSetNewData = true;
        mCurPage = 1;
        getCanAddGroupMember();
        // Hides the soft keyboard once the search has started.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @OnClick(R.id.search_cleanBtn)
    void cleanSearchKey(){
        // Only clears the text; the shown results stay until the next search.
        mSearchInput.setText("");
    }

    /**
     * Being sticky, this also runs during register in onCreate if such an event is stored. Events
     * with other codes are ignored, and the casts expect obj as GroupMemberBean list and obj2 as
     * String list.
     */
    @Subscribe(sticky = true)
    public void setGroupMember(CommunityVoiceEvent event) {
        LogUtils.logi("setGroupMember");
        if(event.getEventCode() == CommunityVoiceEvent.SET_GROUP_MEMBER_LIST){
            // The received lists are used as-is, so selections made here modify those same list
            // objects. A sticky one is for this page only: a page opened later does not get it again.
            mSelectGroupMemberID = (List<String>) event.getObj2();
            mSelectGroupMember = (List<GroupMemberBean>) event.getObj();
            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * One normalized phone number with the contact name first seen for it.
     */
    private class ContactUserBean{
        public String contactName;
        public String phoneNumber;
    }
}
