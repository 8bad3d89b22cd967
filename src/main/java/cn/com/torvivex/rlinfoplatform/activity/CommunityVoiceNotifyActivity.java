package cn.com.torvivex.rlinfoplatform.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.VoiceNotifyAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Notification screen with tabbed pages. Unread counts are fetched once when the screen opens and
 * decremented by NOTIFY_READ.
 */
public class CommunityVoiceNotifyActivity extends BaseAppCompatActivity {

    @BindView(R.id.tl_voice_tabs)
    TabLayout mTabsLayout;
    @BindView(R.id.vp_voice_content)
    ViewPager mContent;

    private List<TextView> mBadgesList;
    private String[] mTabsTitle = {"赞我的", "评论我的"};

    private VoiceNotifyAdapter mAdapter;
    private int likeMeCount;
    private int atMeCount;
    private int commentMeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_notify);
        // Registered before the tabs exist. updateCount reads tabs, so only events posted after
        // init are handled safely.
        EventBus.getDefault().register(this);
        mBadgesList = new ArrayList<>();

        init();
        // When IS_BIGSCREEN is true, the counts stay 0 and no badge is ever built, so updateCount
        // changes nothing.
        if (!RLIapi.IS_BIGSCREEN) {
        //如果不是大屏项目则显示提醒数量
        getMyNotifyStatistics();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        initToolbar("通知");
        // A limit of 5 is above the page count, so every page fragment stays alive while the user
        // switches tabs.
        mContent.setOffscreenPageLimit(5);
        mAdapter = new VoiceNotifyAdapter(getSupportFragmentManager());
        mContent.setAdapter(mAdapter);
        mTabsLayout.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
        // setupWithViewPager builds the tabs from the adapter's page titles. setNotifyCount copies
        // each tab's text from there.
        mTabsLayout.setupWithViewPager(mContent);
    }

    /**
     * 初始化tab标签
     */
    private void initTabs() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(60);
        drawable.setColor(Color.parseColor("#FF4B4B"));
        for (int i = 0; i < mTabsTitle.length; i++) {
            TabLayout.Tab tab = mTabsLayout.newTab();
            View inflate = View.inflate(this, R.layout.customtablayout, null);
            TextView textView = inflate.findViewById(R.id.tv_tab_text);
            textView.setText(mTabsTitle[i]);
            if (i == 0 || i == 1 || i == 2) {
                TextView badg = inflate.findViewById(R.id.tv_tab_badge);
                badg.setBackground(drawable);
                mBadgesList.add(badg);
            }
            tab.setCustomView(inflate);
            mTabsLayout.addTab(tab);
        }
    }

    /**
     * 获取未读数量
     */
    private void getMyNotifyStatistics() {
        String mParmas = String.format("?mineID=%s",
                MyConfig.accentMineData.getID());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMyNotifyCount").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                String message = object.getString("Message");
                if (isSuccess) {
                    // Counts are kept in fields so updateCount can decrement them later.
                    likeMeCount = object.getInteger("LikeMeCount");
                    setNotifyCount(likeMeCount, mTabsLayout.getTabAt(0));
                    commentMeCount = object.getInteger("CommentMeCount");
                    setNotifyCount(commentMeCount, mTabsLayout.getTabAt(1));
                    atMeCount = object.getInteger("AtMeCount");
                    setNotifyCount(atMeCount, mTabsLayout.getTabAt(2));
                } else {
                    // On failure the server Message is shown, and every count stays 0.
                    Toast.makeText(CommunityVoiceNotifyActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setNotifyCount(int likeMeCount, TabLayout.Tab tab) {
        //如果没有未读消息则不设置样式
        if (likeMeCount<=0) return;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(60);
        drawable.setColor(Color.parseColor("#FF4B4B"));
        View inflate = View.inflate(this, R.layout.customtablayout, null);
        TextView textView = inflate.findViewById(R.id.tv_tab_text);
        // The custom view replaces the default tab display, so the title has to be copied onto it.
        textView.setText(tab.getText());
        TextView badg = inflate.findViewById(R.id.tv_tab_badge);
        badg.setBackground(drawable);
        badg.setVisibility(View.VISIBLE);
        // Appending "" makes setText take a CharSequence, not a resource id.
        badg.setText(likeMeCount + "");
        tab.setCustomView(inflate);
    }

    /**
     * 点赞或者评论自己未读事件则数量减一
     */
    @Subscribe
    public void updateCount(CommunityVoiceEvent event) {
        // Code NOTIFY_READ carries the message type as a String in getObj: "3" is the private chat tab,
        // "1" is likes and "2" is comments. Each count drops only while above 0, and its badge
        // hides at 0; a count of 3 goes to 2, 1, then 0 and hidden.
        if (event.getEventCode() == CommunityVoiceEvent.NOTIFY_READ) {
            String type = (String) event.getObj();
            LogUtils.logi("type"+type);
            if ("3".equals(type)) {//@我的
                TabLayout.Tab tabAt = mTabsLayout.getTabAt(2);
                View customView = tabAt.getCustomView();
                TextView badg = customView.findViewById(R.id.tv_tab_badge);
                if (atMeCount > 0) {
                    atMeCount--;
                    badg.setText(atMeCount + "");
                    if (atMeCount == 0) badg.setVisibility(View.GONE);
                }
            }else if("1".equals(type)){//赞我的
                TabLayout.Tab tabAt = mTabsLayout.getTabAt(0);
                View customView = tabAt.getCustomView();
                TextView badg = customView.findViewById(R.id.tv_tab_badge);
                if (likeMeCount > 0) {
                    likeMeCount--;
                    badg.setText(likeMeCount + "");
                    if (likeMeCount == 0) badg.setVisibility(View.GONE);
                }
            }else if("2".equals(type)){//评论我的
                TabLayout.Tab tabAt = mTabsLayout.getTabAt(1);
                View customView = tabAt.getCustomView();
                TextView badg = customView.findViewById(R.id.tv_tab_badge);
                if (commentMeCount > 0) {
                    commentMeCount--;
                    badg.setText(commentMeCount + "");
                    if (commentMeCount == 0) badg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
