/*
 * Hosts the three notification tabs (likes, comments, private chat) and decides whether the main
 * page shows a red dot. When a user is logged in, it loads the unread count of likes plus comments
 * from the server. It then adjusts that count and a new-chat flag from CommunityVoiceEvent
 * messages. After each change it posts SET_MAINPAGE_NOTIFY with 1 if either count or flag is set,
 * else -1. It is registered with EventBus from onCreate to onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.VoiceNotifyAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页面的通知Tab：赞我的 评论我的 私聊，有未读时通知主页面显示小红点(CommunityVoiceEvent.SET_MAINPAGE_NOTIFY)
 */
public class MainPageNotifyFragment extends BaseFragment {

    private TabLayout mTabs;
    private ViewPager mContent;
    private int mUnreadCount;           /**  未读的点赞和评论数量  */
    private boolean hasNewChat;         /**  是否有未读的私聊  */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive between
        // onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_main_page_notify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // BaseFragment binds ButterKnife here before the views below are looked up.
        super.onViewCreated(view, savedInstanceState);
        mTabs = (TabLayout) view.findViewById(R.id.tl_mainNotify_tabs);
        mContent = (ViewPager) view.findViewById(R.id.vp_mainNotify_content);
        mTabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
        //已登录才加载通知列表
        if (!TextUtils.isEmpty(MyConfig.appUserID)) {
            //三个页面都保留，私聊页面才能报告新消息
            mContent.setOffscreenPageLimit(2);
            // The child fragment manager makes the tab pages belong to this fragment's lifecycle.
            mContent.setAdapter(new VoiceNotifyAdapter(getChildFragmentManager()));
            mTabs.setupWithViewPager(mContent);
            // Runs only when a user is logged in. Logged out, no request is made and no dot event
            // is posted.
            getMyNotifyCount();
        }
    }

    /**
     * 获取未读数量
     */
    private void getMyNotifyCount() {
        // MineID of the logged-in user fills the placeholder in the parameter template.
        String mParmas = String.format(RLIapi.GET_MY_NOTIFY_STATISTICS_PARAMS, MyConfig.userLogin.MineID);
        String path = RLIapi.HOST_PORT.concat(RLIapi.GET_MY_NOTIFY_STATISTICS).concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSON.parseObject(response);
                // On a failed response the count stays as it was and no event is posted.
                if (object.getBooleanValue("IsSuccess")) {
                    // Replaces the count rather than adding to it. For example, 2 likes plus 3
                    // comments gives 5, and the dot shows.
                    mUnreadCount = object.getIntValue("LikeMeCount") + object.getIntValue("CommentMeCount");
                    setNotifyHint();
                }
            }
        });
    }

    /**
     * NEW_PRIVATE_CHAT 有新的私聊消息；NOTIFY_READ 一条通知已读("3"为私聊全部已读)
     */
    @Subscribe
    public void onVoiceEvent(CommunityVoiceEvent event) {
        int eventCode = event.getEventCode();
        if (eventCode == CommunityVoiceEvent.NEW_PRIVATE_CHAT) {
            hasNewChat = true;
            setNotifyHint();
        } else if (eventCode == CommunityVoiceEvent.NOTIFY_READ) {
            // Calling equals on the literal avoids a NullPointerException when the event carries
            // no object.
            if ("3".equals(event.getObj())) {
                hasNewChat = false;
            } else if (mUnreadCount > 0) {
                mUnreadCount--;
            }
            setNotifyHint();
        }
    }

    /**
     * 显示(1)或消除(-1)通知Tab的小红点
     */
    private void setNotifyHint() {
        // For example, with 0 unread items and no new chat it posts -1; a single unread item or a
        // new chat posts 1.
        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.SET_MAINPAGE_NOTIFY, mUnreadCount > 0 || hasNewChat ? 1 : -1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach this instance after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
