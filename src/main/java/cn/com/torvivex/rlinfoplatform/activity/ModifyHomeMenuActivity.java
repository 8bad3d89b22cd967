/*
 * Shows the user's home menu and the remaining menus as one sectioned five-column grid and lets
 * the user reorder them. onCreate builds the toolbar, the grid and drag support, then requests
 * both menu lists from the server. The reply is turned into a header/item list and handed to
 * HomeMenuSectionAdapter. The toolbar button toggles edit mode: entering it enables dragging and
 * the operation icons, and leaving it uploads the order of the items under the first header and
 * posts that order on EventBus. Outside edit mode, tapping an item opens the page named by its
 * Code, and most pages sit behind a login and verification check.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.HomeMenuSectionAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AppMenuBean;
import cn.com.torvivex.rlinfoplatform.beans.HomeMenuSection;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页编辑
 * */

public class ModifyHomeMenuActivity extends BaseAppCompatActivity {

    /**
     * Filled by ModifyHomeMenuActivity_ViewBinding from rv_home_menu and set back to null by its
     * unbind.
     */
    @BindView(R.id.rv_home_menu)
    RecyclerView mMenuList;

    /**
     * True while the grid is in edit mode. It decides whether a tap on an item opens a page and
     * which way the toolbar button toggles.
     */
    private boolean isEditStatus; /*首页编辑状态*/
    /**
     * Section list built by initSection from the server reply: a header, the home menu items, a
     * second header, then the other items. It is only appended to and never cleared.
     */
    private List<HomeMenuSection> mHomeMenuSection;
    private HomeMenuSectionAdapter mAdapter;
    /**
     * Created in init before the toolbar listener can fire, and handed to enableDragItem each time
     * edit mode starts.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set only when VillageGroup passes the authority check; onDestroy posts SWITCH_COMMUNITY_VOICE only if it
     * is set.
     */
    private boolean isSelectVillageGroup = false;  /*是否选择切换小区*/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu);
        // init needs mMenuList and the toolbar views, so it runs after setContentView. getHomeMenu
        // comes last because its reply fills the adapter that init creates.
        init();
        getHomeMenu();
    }

    /**
     * Wires the edit toggle, the grid with its adapter and drag helper, and the item click
     * handling. The adapter starts with an empty list until initSection fills it.
     */
    private void init(){
        initToolbar("更多");
        setRightImgAndText(R.mipmap.toolbar_edit_icon_black, "编辑");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Leaving edit mode: dragging is turned off before the current order is read and
                // uploaded, and the button text returns to 编辑.
                if(isEditStatus){
                    isEditStatus = false;
                    mAdapter.disableDragItem();
                    /**
                     * 上传首页菜单编辑的顺序
                     * */
                    sumbitAppHomeMenuSort();
                    mRightSmallText.setText("编辑");
                }else {
                    isEditStatus = true;
                    // Entering edit mode: items are dragged by their ll_menu_layout view, and the
                    // true argument makes the drag start on a long press.
                    mAdapter.enableDragItem(itemTouchHelper, R.id.ll_menu_layout,true);
                    mRightSmallText.setText("完成");
                }
                // Runs after both branches, so the operation icons show exactly while edit mode is
                // on.
                mAdapter.setShowOperationIcon(isEditStatus);
            }
        });
        mHomeMenuSection = new ArrayList<>();
        mMenuList.setLayoutManager(new GridLayoutManager(ModifyHomeMenuActivity.this, 5));
        // Starts empty. Items use modify_menu and headers use home_menu_section_head, and the real
        // list arrives through setNewData in initSection.
        mAdapter = new HomeMenuSectionAdapter(R.layout.modify_menu, R.layout.home_menu_section_head, new ArrayList<HomeMenuSection>());

        mMenuList.setAdapter(mAdapter);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        // The drag callback moves items inside mAdapter. The helper must be attached to the grid
        // before enableDragItem can use it.
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mMenuList);

        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtils.logi("onItemDragStart " + pos);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                LogUtils.logi("onItemDragMoving " + from +" to = " + to);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtils.logi("onItemDragEnd " + pos);
                // Redraws every row after a drop, not just the moved one, so all rows that shifted
                // during the drag are refreshed.
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()){
                    case R.id.ll_menu_layout:
                            // In edit mode this view is the drag handle, so a tap on it opens a
                            // page only when editing is off.
                            if(!isEditStatus){
                                HomeMenuSection tempHomeMenuSection = mAdapter.getItem(position);
                                AppMenuBean menuBean =  tempHomeMenuSection.t;
                               skipPage(menuBean);
                            }
                        break;
                    case R.id.tv_menu_operation:
                        // Tapping the operation icon calls moveItemToPos with the adapter's
                        // getOhterMenuPos value, the tapped item and its position. The move itself
                        // is done by the adapter.
                        int ohterMenuPos = mAdapter.getOhterMenuPos();
                        HomeMenuSection item = mAdapter.getItem(position);
                        ModifyHomeMenuActivity.this.mAdapter.moveItemToPos(ohterMenuPos, item , position);
                        break;
                }

            }
        });


    }

    /**
     * 获取所有的菜单
     * */
    private void getHomeMenu() {
        // Sends the user id, the current department id and the menu version as a JSON body. On a
        // successful reply both lists are read from ReturnData and passed to initSection. A reply
        // with IsSuccess false leaves the grid empty.
        String path = RLIapi.HOST_PORT.concat("/Api/AppMenu/GetMoreHomeMenu");
        JSONObject object = new JSONObject();
        object.put("appUserID", MyConfig.appUserID);
        object.put("deptID", MyConfig.currDeptID);
        object.put("version",RLIapi.MENU_VERSION);
        HttpRequestUtils.okHttpUtilsRequest(path, object.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if(jsonCommonBeanV2.IsSuccess){
                    /**
                     * AppHomeMenu
                     * */
                    List<AppMenuBean> appHomeMenu = JSONObject.parseArray(jsonCommonBeanV2.ReturnData.getString("AppHomeMenu"), AppMenuBean.class);
                    /**
                     * AppMoreMenu
                     * */
                    List<AppMenuBean> appMoreMenu = JSONObject.parseArray(jsonCommonBeanV2.ReturnData.getString("AppMoreMenu"), AppMenuBean.class);

                    initSection(appHomeMenu, appMoreMenu);
                }
            }
        });
    }



    /**
     * Builds the flat list the adapter expects: each header comes from the (true, title)
     * constructor and each item wraps one AppMenuBean. For example, 3 home menus and 4 other menus
     * give 9 entries: the first header at 0, home items at 1 to 3, the second header at 4 and
     * other items at 5 to 8. The list is only appended to, so calling this twice would repeat
     * every entry.
     */
    private void initSection(List<AppMenuBean> appHomeMenu, List<AppMenuBean> appMoreMenu) {
        HomeMenuSection myMenu = new HomeMenuSection(true, "我的应用");
        mHomeMenuSection.add(myMenu);
        for (int i = 0, j = appHomeMenu.size(); i < j; i++) {
            HomeMenuSection homeMenu = new HomeMenuSection(appHomeMenu.get(i));
             mHomeMenuSection.add(homeMenu);
        }
        HomeMenuSection otherMenu = new HomeMenuSection(true, "其他应用");
        mHomeMenuSection.add(otherMenu);
        for (int i = 0, j = appMoreMenu.size(); i < j; i++) {
            HomeMenuSection homeMenu = new HomeMenuSection(appMoreMenu.get(i));
            mHomeMenuSection.add(homeMenu);
        }
        mAdapter.setNewData(mHomeMenuSection);
        mAdapter.setOhterMenuPos(mAdapter.getOhterMenuPos());
    }

    /**
     * Reads the current home menu order from the adapter's data, joins the item Codes with commas
     * and uploads the result. When the reply arrives, it posts the same items on EventBus.
     */
    private void sumbitAppHomeMenuSort(){
        StringBuilder sortStr = new StringBuilder();
        List<HomeMenuSection> data = mAdapter.getData();
        // Declared final so the response callback can post this list after the request returns.
        final List<AppMenuBean> appHomeMenu = new ArrayList<>();
        // Starts at 1 to skip the 我的应用 header at index 0, and stops at the next header, so only
        // items in the first section are sent. For example, codes A, B, C followed by the 其他应用
        // header give the string A,B,C once the trailing comma is dropped.
        for(int i = 1,j= data.size(); i<j; i++){
            HomeMenuSection homeMenuSection = data.get(i);
            if(!homeMenuSection.isHeader){
                appHomeMenu.add(homeMenuSection.t);
                sortStr.append( homeMenuSection.t.Code).append(",");
            }else {
                // The trailing comma is removed only here, when the second header is reached. The
                // length check keeps an empty first section from deleting a character that is not
                // there.
                if(sortStr.length()>0) {
                    sortStr.deleteCharAt(sortStr.length() - 1);
                }
                break;
            }
        }

        String path = RLIapi.HOST_PORT.concat("/Api/AppMenu/SumbitAppHomeMenuSort");
        JSONObject params = new JSONObject();
        params.put("appUserID", MyConfig.appUserID);
        params.put("sortStr", sortStr.toString());

        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {

                   // The response body is not read; APP_HOME_MENU_SORT carries the new home menu list
                   // whenever a response arrives.
                   EventBus.getDefault().post(new AppEvent<>(AppEvent.APP_HOME_MENU_SORT, appHomeMenu));

            }
        });

    }

    /**
     * Opens the page for a menu item. External links go to a web view, everything else is chosen
     * by Code, and an unknown Code does nothing.
     */
    private void skipPage(AppMenuBean appMenuBean) {

        String code = appMenuBean.Code;
        LogUtils.logi("code =" + code);
        Boolean isExternallinks = appMenuBean.IsExternallinks;
        if(isExternallinks){
            // StudentService and every other external link differ only in the activity they start.
            if("StudentService".equals(appMenuBean.Code)){
                String url = appMenuBean.ExternallinksUrl;
                String name = appMenuBean.Name;
                // Replaces the MinSheng_AppUserID placeholder in the link with the logged-in user
                // id. With appUserID 42, a link ending in uid=MinSheng_AppUserID ends in uid=42.
                url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
                Intent intent = new Intent(ModifyHomeMenuActivity.this, StudentServiceWebViewActivity.class);
                intent.putExtra("url", StringUtils.URLConcat(url));
                intent.putExtra("title", name);
                startActivity(intent);
            }else {
                String url = appMenuBean.ExternallinksUrl;
                String name = appMenuBean.Name;
                url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
                Intent intent = new Intent(ModifyHomeMenuActivity.this, HybridWebViewActivity.class);
                intent.putExtra("url", StringUtils.URLConcat(url));
                intent.putExtra("title", name);
                startActivity(intent);
            }

        }else {
            /**
             * 获取诉求
             * */
            if ("Appeal".equals(code)) {

                // judgeAuthority returns true when it has blocked the user, so each gated page
                // opens only on false.
                if (!judgeAuthority()) {

                    Intent intent = new Intent(ModifyHomeMenuActivity.this, GetAppealActivity.class);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }


            } else if ("PublicInfo".equals(code)) {

                /**
                 * 想要了解
                 * */
                Intent intent = new Intent(ModifyHomeMenuActivity.this, WantToKnowActivity.class);
                intent.putExtra("title", appMenuBean.Name);
                startActivity(intent);

            } else if ("Business".equals(code)) {

                /**
                 * 便民商城
                 * */
                Intent intent = new Intent(ModifyHomeMenuActivity.this, GoodsListActivity.class);
                // Business also passes the current department name as the subtitle. PublicInfo,
                // Business, HeathFile and more open without the login and verification check.
                intent.putExtra("subTitle", MyConfig.currDeptName);
                intent.putExtra("title", appMenuBean.Name);
                startActivity(intent);
            } else if ("Vote".equals(code)) {

                /**
                 * 投票
                 * */
                if (!judgeAuthority()) {
                    String url = RLIapi.WEB_HOST_PORT.concat("/#/VoteList");
                    Intent intent = new Intent(ModifyHomeMenuActivity.this, HybridWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }
            } else if ("PartyMember".equals(code)) {

                /**
                 * 党员风采
                 * */
                if (!judgeAuthority()) {

                    Intent intent = new Intent(ModifyHomeMenuActivity.this, PartyMemberActivity_.class);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }
            } else if ("ContactMass".equals(code)) {
                /**
                 * 联系群众
                 * */
                if (!judgeAuthority()) {

                    Intent intent = new Intent(ModifyHomeMenuActivity.this, ContactMemberActivity.class);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }
            } else if ("DoWork".equals(code)) {
                /**
                 * 办事指南
                 * */
                if (!judgeAuthority()) {
                    Intent intent = new Intent(ModifyHomeMenuActivity.this, WorkGuideActivity.class);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }

            } else if ("HelpInfo".equals(code)) {
                /**
                 * 帮扶信息
                 * */
                if (!judgeAuthority()) {
                    Intent intent = new Intent(ModifyHomeMenuActivity.this, HelpEachActivity.class);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }
            } else if ("LegalService".equals(code)) {
                /**
                 *
                 * 法律服务
                 * */
                if (!judgeAuthority()) {
                    Intent intent = new Intent(ModifyHomeMenuActivity.this, LegalServiceActivity_.class);
                    intent.putExtra("title", appMenuBean.Name);
                    intent.putExtra("type", "LegalService");
                    startActivity(intent);
                }

            } else if ("xlzx".equals(code)){  //心理咨询

                    if (!judgeAuthority()) { //判断登录与审核状态
                        // LegalService and xlzx share LegalServiceActivity_, and the type extra
                        // tells them apart: LegalService or Counseling.
                        Intent intent = new Intent(ModifyHomeMenuActivity.this, LegalServiceActivity_.class);
                        intent.putExtra("title", appMenuBean.Name);
                        intent.putExtra("type", "Counseling");
                        startActivity(intent);
                    }


            }else if("HeathFile".equals(code)){

                // HeathFile uses its ExternallinksUrl even though it is not an external link, and
                // it passes no title.
                String url = appMenuBean.ExternallinksUrl;
                url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);

                LogUtils.logi("url =" + url);
                Intent intent = new Intent(ModifyHomeMenuActivity.this, HybridWebViewActivity.class);
                intent.putExtra("url", StringUtils.URLConcat(url));
                startActivity(intent);
            }else if("VillageGroup".equals(code)){
                /**
                 * 切换小区
                 * */
                if(!judgeAuthority()){
                    isSelectVillageGroup = true;
                    // Closing the page lets onDestroy post SWITCH_COMMUNITY_VOICE.
                    finish();
                }
            }else if("CommunityGroup".equals(code)){

                // Only the check runs here; on success nothing is opened.
                judgeAuthority();

            }else if("more".equals(code)){

                /**
                 * web构建的菜单网页
                 * */

                Intent intent = new Intent(ModifyHomeMenuActivity.this, AddIndexIconWebViewActivity.class);

                // more opens the web-built menu page with its link as given, with no user id
                // substitution.
                String url = appMenuBean.ExternallinksUrl;
                LogUtils.logi("url =" + url);
                intent.putExtra("url", StringUtils.URLConcat(url));
                intent.putExtra("title", appMenuBean.Name);
                startActivity(intent);
            }else if("CommunityService".equals(code)){
                if(!judgeAuthority()) {
                    Intent intent = new Intent(ModifyHomeMenuActivity.this, CommunityServiceActivity_.class);
                    intent.putExtra("title", appMenuBean.Name);
                    startActivity(intent);
                }
            }
        }

    }
    /**
     * Returns true when the user may not go on. An empty appUserID opens the login page, and
     * isVerifyed 0 or 1 shows the registration dialog. Any other value, for example 2, returns
     * false and lets the caller open its page.
     */
    private boolean judgeAuthority(){
        boolean flag = true;
        if("".equals(MyConfig.appUserID)){

            toLoginPage();
        }else if(MyConfig.isVerifyed == 0 ||1 == MyConfig.isVerifyed){
            showRegisterDialog();
        }else{
            flag = false;
        }
        return flag;

    }

    private void showRegisterDialog(){

        String message = "";

        // Only called when isVerifyed is 0 or 1, so one of these messages is always set. 0 says
        // the registration is under review; 1 says it was rejected and must be corrected in the
        // personal info center.
        if(MyConfig.isVerifyed == 0){
            message = "您的注册审核中";
        }else if(MyConfig.isVerifyed ==1){

            message = "您的注册信息未通过，请您到个人信息中心进行修改";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ModifyHomeMenuActivity.this);
        builder.setMessage(message);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.show();
    }

    /**
     * Starts the login page on top of this one without finishing it.
     */
    private void toLoginPage() {

        Intent intent = new Intent(ModifyHomeMenuActivity.this, LoginActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.logi("页面关闭");

        // Posted from onDestroy, so SWITCH_COMMUNITY_VOICE goes out only after this page has finished.
        if(isSelectVillageGroup){
             EventBus.getDefault().post(new AppEvent<>(AppEvent.SWITCH_COMMUNITY_VOICE));
        }
    }

}
