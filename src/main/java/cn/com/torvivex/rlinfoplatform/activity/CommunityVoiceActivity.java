/*
 * Hosts the community voice screen: a ViewPager of tab fragments tied to a TabLayout, three
 * toolbar shortcuts (mine, add, search) and a reply box set up through the base class. onCreate
 * sets the layout, registers on EventBus, configures the views and then fetches the user's profile
 * into MyConfig.accentMineData. A CommunityVoiceEvent with code UPDATE_MINE fetches the profile
 * again, and onDestroy unregisters.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.CommunityVoiceAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.OldAccentMineBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityVoiceActivity extends BaseCommunityReplyActivity {
    private CommunityVoiceAdapter mVoiceAdapter;
    /**
     * CommunityVoiceActivity_ViewBinding fills these fields; mBackColor holds the resolved color
     * value, not a resource id.
     */
    @BindView(R.id.tl_voice_tabs) TabLayout mTabs;
    @BindView(R.id.tv_voice_search) TextView mSearchView;
    @BindView(R.id.vp_voice_content) ViewPager mContent;
    @BindColor(R.color.background_color1) int mBackColor;
    @BindView(R.id.toolbar_right_layout3) LinearLayout mRightLayout3;
    @BindView(R.id.toolbar_right_smallIcon3) ImageView mRightImg3;
    @BindView(R.id.toolbar_right_smallText3) TextView mRightText3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, which configures views from it.
        setContentView(R.layout.activity_community_voice);

        EventBus.getDefault().register(this);

        // initViews runs before getMineInfo because it replaces a null MyConfig.accentGroupData
        // with an empty bean, and getMineInfo reads the group ID from it.
        initViews();

        getMineInfo();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //绑定点击事件
        MyListener listener = new MyListener();

        if (MyConfig.accentGroupData == null) {
            MyConfig.accentGroupData = new AccentGroupInfoBean();
        }
        //toolbar的标题
        initToolbar(MyConfig.accentGroupData.getGroupName());

        //toolbar的右上角的按钮
        setRightImgAndText(R.mipmap.toolbar_user_icon, "我的");
        // One MyListener serves all three shortcuts and dispatches on view id, so a click only
        // does something when the clicked view carries one of the ids in its switch.
        getRightImgView().setOnClickListener(listener);

        setRightImgAndText2(R.mipmap.toolbar_add_icon, "添加");
        getRightImgView2().setOnClickListener(listener);

        mRightText3.setText("搜索");
        mRightImg3.setImageResource(R.mipmap.search_icon_black);
        mRightLayout3.setOnClickListener(listener);

        //设置ViewPager的数据
        mVoiceAdapter = new CommunityVoiceAdapter(getSupportFragmentManager(), MyConfig.userLogin.Tab);
        mContent.setAdapter(mVoiceAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their fragments.
        mContent.setOffscreenPageLimit(3);
        //绑定tabLayout
        mTabs.setupWithViewPager(mContent);

        //设置搜索文本框的背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBackColor);
        // The radius is in pixels, so the rounding does not scale with screen density.
        drawable.setCornerRadius(10);
        mSearchView.setBackground(drawable);

        //评论提交按钮的监听
        addSubmitBtnWatcher();
    }

    /**
     * 获取个人信息
     */
    public void getMineInfo() {
        // mineID fills both the mineID and otherMineID slots, so the request asks for the user's
        // own profile in the current group; for example, mineID 7 and group 3 give
        // "?mineID=7&otherMineID=7&groupID=3".
        String mParmas = String.format("?mineID=%s&otherMineID=%s&groupID=%s",
                MyConfig.mineID, MyConfig.mineID, MyConfig.accentGroupData.getGroupID());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMineNew").concat(mParmas);
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                OldAccentMineBean accentMineBean = JSON.parseObject(response, OldAccentMineBean.class);
                // The result is stored only in the static MyConfig.accentMineData, replacing any
                // earlier value; nothing on this screen is redrawn.
                MyConfig.accentMineData = accentMineBean;
            }
        });
    }

    /**
     * 更新个人信息
     */
    @Subscribe
    public void updateMine(CommunityVoiceEvent event) {
        LogUtils.logi("updateMine =" + event.toString());
        // Only code UPDATE_MINE reloads the profile; the event is logged either way.
        if (event.getEventCode() == CommunityVoiceEvent.UPDATE_MINE) {
            //获取我的具体信息
            LogUtils.logi("getMineInfo =");
            getMineInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so later UPDATE_MINE events do not reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 内部控件的点击事件
     */
    private class MyListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            Intent intent;
            // Ids outside the three cases fall through without starting anything.
            switch (v.getId()) {
                case R.id.toolbar_right_layout://我的
                    intent = new Intent(CommunityVoiceActivity.this, CommunityVoiceMineActivity.class);
                    startActivity(intent);
                    break;
                case R.id.toolbar_right_layout2://添加
                    intent = new Intent(CommunityVoiceActivity.this, AccentAddDynamicActivity.class);
                    startActivity(intent);
                    break;
                case R.id.toolbar_right_layout3://搜索
                    intent = new Intent(CommunityVoiceActivity.this, CommunityVoiceSearchActivity.class);
                    intent.putExtra("type", false);
                    intent.putExtra("ID", "");
                    startActivity(intent);
                    break;
            }
        }
    }
}
