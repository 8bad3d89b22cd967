/*
 * Shows server-defined menu columns as swipeable tabs, plus a slide-down panel where the user
 * turns a subscription to each column on or off. onCreate builds the views and then requests the
 * menu list. The response either creates the pager adapter and tab strip or updates the existing
 * adapter, and then fills the panel with rows of three TextViews. Each tap flips the stored status
 * and the background at once, sends the change to the server, and restores both if the request
 * fails. Closing the panel after any tap saves preferences and restarts the activity with the same
 * title.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.WantToKnowAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoDyamicMenuBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//我要了解
public class WantToKnowActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private String mTitle;
    /**
     * The district, society and wealth flags default to true and are replaced in initViews by
     * getPref, which reads them from preferences; putPref writes the same three keys back.
     */
    private boolean isDistrictSelect = true;
    private boolean isSocietySelect = true;
    private boolean isVillageSelect = true;
    private boolean isWealthSelect = true;
    private TextView mDistrict;
    private TextView mSociety;
    private TextView mVillage;
    private TextView mWealth;
    private FrameLayout subscription;//订阅布局
    private LinearLayout mSubscriberLayout;//订阅容器
    private LayoutInflater inflater;
    /**
     * TextViews of the panel in display order, three per inflated row, so index i is the view for
     * the i-th menu bean.
     */
    private List<TextView> allSubscriberMenu;
    /**
     * Parallel to allSubscriberMenu: index i holds 0 (not subscribed) or 1 (subscribed) for item
     * i, and is looked up through the view's tag_menu_pos tag.
     */
    private List<Integer> allSubscriberMenuStatus;
    private PagerSlidingTabStrip tabs;
    private ViewPager content;

    private WantToKnowAdapter wantToKnowAdapter;
    /**
     * Set after any subscription tap; when the panel finishes closing it decides whether the
     * activity restarts.
     */
    private boolean isSubscribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know);
        // The title is kept in a field because the restart intent in onClick passes it on, so the
        // new instance shows the same heading.
        mTitle = getIntent().getStringExtra("title");
        inflater = LayoutInflater.from(this);
        allSubscriberMenu = new ArrayList<>();
        allSubscriberMenuStatus = new ArrayList<>();
        // initViews must run first: the menu callback uses tabs, content and mSubscriberLayout,
        // which are looked up there.
        initViews();
        getDynamicMenu();
    }

    //初始化控件
    private void initViews() {
        initToolbar(mTitle);

        setRightImgAndText(R.mipmap.search_icon_black, "搜索");
        getRightImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WantToKnowActivity.this, SearchInfoPublicActivity_.class);
                startActivity(intent);
            }
        });

        subscription = (FrameLayout) findViewById(R.id.fl_subscription);
        subscription.setOnClickListener(this);

        // The container is inflated without a parent and then added to the frame;
        // setSubscriberDynamicMenu appends rows to it later.
        mSubscriberLayout = (LinearLayout) inflater.inflate(R.layout.subscriber_layout, null);
        subscription.addView(mSubscriberLayout);

        ImageButton open_menu = (ImageButton) findViewById(R.id.tv_open_menu);
        open_menu.setOnClickListener(this);
        getPref();

        findViewById(R.id.subscribe_green_ch).setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.id_info_tabs);
        content = (ViewPager) findViewById(R.id.vp_info);

    }

    //获取动态订阅数据
    private void getDynamicMenu() {

        // The query is filled with the current department ID, the app user ID and a literal 0, in
        // the order the RLIapi template expects.
        String mParmas = String.format(RLIapi.GET_INFOPUBLIC_DYNAMICMENU_PARAMS, MyConfig.currDeptID, MyConfig.appUserID, 0);

        String path = RLIapi.HOST_PORT.concat(RLIapi.GET_INFOPUBLIC_DYNAMICMENU).concat(mParmas);
        LogUtils.logi("path =" + path);

        // onError only logs, so a failed request leaves the pager empty and the panel without
        // items.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                if (isSuccess) {
                    String lstInfoDyamicMenu = jsonObject.getString("lstInfoDyamicMenu");
                    List<InfoDyamicMenuBean> infoDyamicMenuBeen = JSON.parseArray(lstInfoDyamicMenu, InfoDyamicMenuBean.class);
                    // The first successful response creates the adapter and sets up the tab strip;
                    // any later one gives the new list to the existing adapter and refreshes the
                    // tabs.
                    if (wantToKnowAdapter == null) {
                        wantToKnowAdapter = new WantToKnowAdapter(getSupportFragmentManager(), infoDyamicMenuBeen);
                        content.setAdapter(wantToKnowAdapter);
                        tabs.setViewPager(content);
                        tabs.setShouldExpand(false);
                        tabs.setSelectedTextColor(Color.parseColor("#191D21"));
                        tabs.setDividerColor(Color.parseColor("#00FFFFFF"));
                        tabs.setIndicatorHeight(10);
                        tabs.setIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
                        tabs.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                    } else {
                        wantToKnowAdapter.setSubscribe(infoDyamicMenuBeen);
                        tabs.notifyDataSetChanged();
                    }
                    // The panel is filled from the same list as the tabs, so panel index i and tab
                    // data refer to the same bean.
                    setSubscriberDynamicMenu(infoDyamicMenuBeen);
                } else {
                    String message = jsonObject.getString("Message");
                    Toast.makeText(WantToKnowActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each bean i is bound to allSubscriberMenu[i], so both lists grow in step. For example, 7
     * beans inflate rows at i = 0, 3 and 6, which gives 9 TextViews; only the 7 that are used are
     * made visible.
     */
    private void setSubscriberDynamicMenu(List<InfoDyamicMenuBean> infoDyamicMenuBeen) {
        int size = infoDyamicMenuBeen.size();
        for (int i = 0; i < size; i++) {
            final InfoDyamicMenuBean infoDyamicMenuBean = infoDyamicMenuBeen.get(i);
            // A new row is added at every multiple of three, so allSubscriberMenu always has at
            // least i + 1 entries when get(i) runs.
            if (i % 3 == 0) {
                View inflate = inflater.inflate(R.layout.item_dynamic_menu, null);
                mSubscriberLayout.addView(inflate);
                allSubscriberMenu.add((TextView) inflate.findViewById(R.id.tv_dynamicMenu_1));
                allSubscriberMenu.add((TextView) inflate.findViewById(R.id.tv_dynamicMenu_2));
                allSubscriberMenu.add((TextView) inflate.findViewById(R.id.tv_dynamicMenu_3));
            }
            TextView textView = allSubscriberMenu.get(i);
            textView.setVisibility(View.VISIBLE);
            textView.setText(infoDyamicMenuBean.getName());
            // Only subscribed items get the selected background here; the others keep the
            // background set by the row layout.
            if (infoDyamicMenuBean.getIsSubscribe() == 1) {
                textView.setBackgroundResource(R.drawable.subscribe_select);
            }

            // Statuses are appended in bean order, so the index in this list equals the position
            // tag set next.
            allSubscriberMenuStatus.add(infoDyamicMenuBean.getIsSubscribe());
            // Two tags are used: the keyed tag holds the position for the status lookup, and the
            // default tag holds the menu ID, which revertSubscribe matches against.
            textView.setTag(R.id.tag_menu_pos, i);
            textView.setTag(infoDyamicMenuBean.getID());

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty appUserID is treated as not logged in: the tap only shows a toast
                    // and changes nothing.
                    if ("".equals(MyConfig.appUserID)) {
                        Toast.makeText(WantToKnowActivity.this, "需要登录后才能订阅栏目", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Taps count only when the department being viewed is the user's own;
                    // otherwise they are logged and ignored.
                    if (!MyConfig.currDeptID.equals(MyConfig.userDeptID)) {
                        LogUtils.logi("不是本村");
                        return;
                    }
                    int position = (int) v.getTag(R.id.tag_menu_pos);
                    // The status is read from the list, not from the bean, because only the list
                    // is updated after each tap.
                    int status = allSubscriberMenuStatus.get(position);
                    //0 没订阅 1 订阅
                    LogUtils.logi("status =" + status);
                    if (status == 0) {
                        //订阅
                        v.setBackgroundResource(R.drawable.subscribe_select);
                        // Removing and then adding at the same index replaces the value in place,
                        // so the list's size and order stay the same.
                        allSubscriberMenuStatus.remove(position);
                        allSubscriberMenuStatus.add(position, 1);
                        //上传服务器订阅了
                        dynamicMenuSubscribe(infoDyamicMenuBean.getID(), 1);
                    } else {
                        //取消订阅了
                        v.setBackgroundResource(R.drawable.subscribe_shape);
                        allSubscriberMenuStatus.remove(position);
                        allSubscriberMenuStatus.add(position, 0);
                        //数据上传服务器，取消订阅了
                        dynamicMenuSubscribe(infoDyamicMenuBean.getID(), 0);
                    }
                    // The flag is set as soon as a tap is handled, before the server replies, so a
                    // restart happens even if the change is later reverted.
                    isSubscribe = true;
                }
            });
        }
    }

    /**
     * 动态订阅提交数据
     *
     * @param menuID
     * @param status 1 订阅；0 取消订阅
     */
    private void dynamicMenuSubscribe(final String menuID, final int status) {

        // The template takes the user ID, the menu ID and the status (1 to subscribe, 0 to
        // cancel), in that order.
        String mParmas = String.format(RLIapi.DYNAMIC_MENU_SUBSCRIBE_PARAMS, MyConfig.appUserID, menuID, status);

        String path = RLIapi.HOST_PORT.concat(RLIapi.DYNAMIC_MENU_SUBSCRIBE).concat(mParmas);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                // A network error undoes the local change that the tap already made.
                revertSubscribe(menuID, status);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                // A response body that does not parse, or whose IsSuccess is missing or not true,
                // counts as a failure and is reverted.
                if (jsonObject == null || !Boolean.TRUE.equals(jsonObject.getBoolean("IsSuccess"))) {
                    revertSubscribe(menuID, status);
                }
            }
        });
    }

    //提交失败时恢复栏目原来的订阅状态
    private void revertSubscribe(String menuID, int status) {
        // The view is found by its menu-ID tag, so no position has to be passed. The opposite of
        // the submitted status is restored: a failed status 1 returns to 0 with the plain shape.
        for (TextView textView : allSubscriberMenu) {
            if (textView.getTag() != null && textView.getTag().equals(menuID)) {
                int position = (int) textView.getTag(R.id.tag_menu_pos);
                allSubscriberMenuStatus.set(position, status == 1 ? 0 : 1);
                textView.setBackgroundResource(status == 1 ? R.drawable.subscribe_shape : R.drawable.subscribe_select);
            }
        }
    }


    //保存数据
    private void putPref() {
        // The keys match those in getPref, so the values are read back after the restart.
        Pref_utils.putBoolean(this, "isDistrictSelect", isDistrictSelect);
        Pref_utils.putBoolean(this, "isSocietySelect", isSocietySelect);
        Pref_utils.putBoolean(this, "isWealthSelect", isWealthSelect);
    }

    //取数据
    private void getPref() {
        // The default is true when no value has been stored yet.
        isDistrictSelect = Pref_utils.getBoolean(this, "isDistrictSelect", true);
        isSocietySelect = Pref_utils.getBoolean(this, "isSocietySelect", true);
        isWealthSelect = Pref_utils.getBoolean(this, "isWealthSelect", true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //订阅菜单
            case R.id.tv_open_menu:
                // The panel slides from 2000 px above its place to its normal position over 500
                // ms; it is made visible right after the animation starts.
                ObjectAnimator sAni = ObjectAnimator.ofFloat(subscription, "translationY", -2000, 0);
                sAni.setDuration(500);
                sAni.start();
                subscription.setVisibility(View.VISIBLE);
                break;
            //关闭订阅菜单
            case R.id.fl_subscription:
                // Taps on menu items are handled by their own listeners; only taps on the frame
                // itself reach this case and close the panel.
                ObjectAnimator vAni = ObjectAnimator.ofFloat(subscription, "translationY", 0, -2000);
                vAni.setDuration(500);
                vAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The panel is hidden only once the slide-out has finished, so the
                        // animation stays visible.
                        subscription.setVisibility(View.GONE);
                        // finish() is called after the new instance starts, which leaves one copy
                        // in the back stack, and that copy loads the menu again.
                        if (isSubscribe) {
                            putPref();
                            Intent in = new Intent(WantToKnowActivity.this, WantToKnowActivity.class);
                            in.putExtra("title", mTitle);
                            startActivity(in);
                            finish();
                        }
                    }
                });
                vAni.start();
                break;
        }
    }

}
