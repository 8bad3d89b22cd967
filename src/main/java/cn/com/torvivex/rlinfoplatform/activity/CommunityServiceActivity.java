/*
 * Shows the community service home screen: two horizontal lists (announcements and a scrolling
 * activity strip) plus a vertical stack of activity rows built by hand, all filled from one GET
 * request. After views are injected, init wires the adapters and calls getHomeContentList. That
 * method parses the response into a CommunityHomeListBean and hands it to setDataToViews, which
 * builds each row through initActivityList. The activity stays registered on the default EventBus
 * from onCreate to onDestroy, so a CommunityEvent with code REFRESH_LIST repeats the same request
 * and rebuilds the screen. Tapping an item or row starts a web view, detail, registration or list
 * screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.EventScrollListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.HomeAnnouncementListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.CommunityActivityBean;
import cn.com.torvivex.rlinfoplatform.beans.CommunityHomeListBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_commuity_service)
public class CommunityServiceActivity extends AppCompatActivity {
    /**
     * Created in init before the first request, because initActivityList inflates every row with
     * it.
     */
    private LayoutInflater mInflater;
    /**
     * Both adapters are created once in init and afterwards only receive new data through
     * setNewData, so a refresh reuses them.
     */
    private HomeAnnouncementListAdapter announcementListAdapter;
    private EventScrollListAdapter eventScrollListAdapter;


    @ViewById(R.id.rv_community_announcementList)
    RecyclerView mAnnouncementList;

    @ViewById(R.id.rv_community_activityScrollList)
    RecyclerView mActivityScrollList;

    /**
     * Supplied by the starting Intent under the key "title" and shown in the toolbar by init.
     */
    @Extra("title")
    String mTitle;

    /**
     * Container for the hand-built activity rows; setDataToViews empties and refills it on each
     * response.
     */
    @ViewById(R.id.ll_community_eventListLayout)
    LinearLayout mEventList;

    @ViewById(R.id.tv_partyMember_toolbarTitle)
    TextView mToolbarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before any view work, lets refreshList receive events for the whole
        // life of the screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs once the injected views and the extra are in place, so the fields used here are not
     * null.
     */
    @AfterViews
    void init() {
        mToolbarTitle.setText(mTitle);
        mInflater = LayoutInflater.from(this);


        //公告列表
        announcementListAdapter = new HomeAnnouncementListAdapter(R.layout.item_community_announcement);
        announcementListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the item comes from the list
                // last passed to setNewData; its URL opens in the hybrid web view under the fixed
                // title.
                InfoPublicBean infoPublicBean = announcementListAdapter.getItem(position);
                Intent intent = new Intent(CommunityServiceActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title", "公告");
                intent.putExtra("url", infoPublicBean.getURL());
                startActivity(intent);
            }
        });

        // Horizontal, non-reversed layout, so announcements scroll sideways.
        mAnnouncementList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAnnouncementList.setAdapter(announcementListAdapter);

        //活动滚动列表
        eventScrollListAdapter = new EventScrollListAdapter(R.layout.item_event_scroll);
        eventScrollListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityHomeListBean.ActivityScrollListBean item = eventScrollListAdapter.getItem(position);

                Intent intent = new Intent(CommunityServiceActivity.this, HybridWebViewActivity.class);
                // Scroll-strip entries open with an empty title, unlike announcements, and use the
                // bean's DetailURL field directly.
                intent.putExtra("title", "");
                intent.putExtra("url", item.DetailURL);
                startActivity(intent);
            }
        });

        mActivityScrollList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mActivityScrollList.setAdapter(eventScrollListAdapter);

        // Called last, after both adapters are attached, because the response handling writes into
        // them.
        getHomeContentList();
    }


    /**
     * 获取相关数据
     */
    private void getHomeContentList() {
        // Example: with MyConfig.appUserID "42" the request goes to HOST_PORT followed by
        // "/Api/CommunityActivity/CommunityHomeContentList?appUserID=42".
        String path = RLIapi.HOST_PORT
                .concat("/Api/CommunityActivity/CommunityHomeContentList")
                .concat("?appUserID=")
                .concat(MyConfig.appUserID);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; the lists keep whatever they showed before, or
                // stay empty on the first load.
                LogUtils.logi("onError" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body is logged, then parsed with fastjson, and setDataToViews replaces
                // all three sections from that one bean.
                LogUtils.logi("response =" + response);
                //解析JSON
                CommunityHomeListBean communityHomeListBean = JSON.parseObject(response, CommunityHomeListBean.class);
                //显示数据
                setDataToViews(communityHomeListBean);
            }
        });
    }


    /**
     * 设置数据到UI
     */
    private void setDataToViews(CommunityHomeListBean communityHomeListBean) {
        //公告
        announcementListAdapter.setNewData(communityHomeListBean.getAnnouncementList());

        //活动列表
        List<CommunityActivityBean> activityList = communityHomeListBean.getActivityList();
        // A missing activity list is treated as empty, so the old rows are still cleared below and
        // the loop adds nothing.
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        // Rows are removed before re-adding, so a reload triggered by REFRESH_LIST does not
        // duplicate them.
        mEventList.removeAllViews();
        for (CommunityActivityBean communityActivityBean : activityList) {
            View inflate = initActivityList(communityActivityBean);
            mEventList.addView(inflate);
        }
        // The scroll strip is updated last, from the same bean as the announcements.
        eventScrollListAdapter.setNewData(communityHomeListBean.getActivityScrollList());

    }

    /**
     * 初始化活动列表
     */
    @NonNull
    private View initActivityList(final CommunityActivityBean communityActivityBean) {
        // Inflated with no parent, so the row is not attached here; when setDataToViews adds it to
        // mEventList, the container's default layout params apply instead of the root's layout_
        // attributes.
        View inflate = mInflater.inflate(R.layout.item_event_list, null);

        TextView title = (TextView) inflate.findViewById(R.id.tv_eventList_Title);
        title.setText(communityActivityBean.getTitle());
        TextView deadline = (TextView) inflate.findViewById(R.id.tv_eventList_deadline);

        String registrationDeadline = communityActivityBean.getRegistrationDeadline();
        // A null deadline becomes an empty string, so the label reads "报名截止：" rather than ending
        // in "null".
        if (registrationDeadline == null) {
            registrationDeadline = "";
        }
        deadline.setText("报名截止：" + registrationDeadline);

        TextView beginTime = (TextView) inflate.findViewById(R.id.tv_eventList_beginTime);
        String beginTimeString = communityActivityBean.getBeginTime();
        // Same null handling for the start time.
        if (beginTimeString == null) {
            beginTimeString = "";
        }
        beginTime.setText("活动开始：" + beginTimeString);

        TextView address = (TextView) inflate.findViewById(R.id.tv_eventList_address);
        address.setText(communityActivityBean.getAddress());

        TextView activityStatus = (TextView) inflate.findViewById(R.id.tv_eventList_activityStatus);
        //活动状态 2已满员 3已截止 4进行中 5已取消 6已结束
        final int activityStatusCode = communityActivityBean.getActivityStatus();
        Resources resources = getResources();
        Drawable drawable;
        // Codes 2 to 6 each set a label and a left-side icon, and 5 and 6 share the same icon. Any
        // other code, for example 1, leaves the text view as the layout defined it.
        switch (activityStatusCode) {
            case 2:
                activityStatus.setText("已满员");
                drawable = resources.getDrawable(R.mipmap.activity_status2);
                activityStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 3:
                activityStatus.setText("已截止");
                drawable = getResources().getDrawable(R.mipmap.activity_status3);
                activityStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 4:
                activityStatus.setText("进行中");
                drawable = resources.getDrawable(R.mipmap.community_underway);
                activityStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 5:
                activityStatus.setText("已取消");
                drawable = resources.getDrawable(R.mipmap.activity_status6);
                activityStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 6:
                activityStatus.setText("已结束");
                drawable = resources.getDrawable(R.mipmap.activity_status6);
                activityStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            default:
                break;
        }

        //报名状态
        int registrationStatus = communityActivityBean.getRegistrationStatus();
        ImageView registrationIcon = (ImageView) inflate.findViewById(R.id.iv_eventList_registrationStatus);
        TextView registration = (TextView) inflate.findViewById(R.id.tv_eventList_registration);
        // Registration codes 1 to 3 hide the sign-up text and show a status icon instead. Code 4
        // shows the sign-up text only while the activity status is 4; for example, activity status
        // 3 with registration code 4 hides both views. Any other code keeps the layout's default
        // visibility.
        switch (registrationStatus) {
            case 1:
                registration.setVisibility(View.GONE);
                registrationIcon.setVisibility(View.VISIBLE);
                registrationIcon.setImageResource(R.mipmap.registration_status1);
                break;
            case 2:
                registration.setVisibility(View.GONE);
                registrationIcon.setVisibility(View.VISIBLE);
                registrationIcon.setImageResource(R.mipmap.registration_status5);
                break;
            case 3:
                registration.setVisibility(View.GONE);
                registrationIcon.setVisibility(View.VISIBLE);
                registrationIcon.setImageResource(R.mipmap.registration_status4);
                break;
            case 4:
                if (activityStatusCode == 4){
                    //活动状态--进行中
                    registration.setVisibility(View.VISIBLE);
                    registrationIcon.setVisibility(View.GONE);
                } else {
                    registration.setVisibility(View.GONE);
                    registrationIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        // The sign-up listener is attached on every row, but it can only fire when case 4 above
        // left the text visible; it passes the activity ID as "id".
        registration.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //报名
                Intent intent = new Intent(CommunityServiceActivity.this, EventRegistrationActivity_.class);
                intent.putExtra("id", communityActivityBean.getActivityID());
                startActivity(intent);
            }
        });

        // Tapping the row's main layout opens the detail screen for the same activity ID with the
        // title "活动".
        inflate.findViewById(R.id.ll__eventList_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //活动详情
                Intent intent = new Intent(CommunityServiceActivity.this, EventDetailActivity_.class);
                intent.putExtra("id", communityActivityBean.getActivityID());
                intent.putExtra("title", "活动");
                startActivity(intent);
            }
        });

        // The returned row is not yet attached; the caller adds it to mEventList.
        return inflate;
    }

    /**
     * 我的活动列表
     */
    @Click(R.id.btn_community_eventListLayout)
    void toMyEventList() {
        // Opens the user's own activity list; no extras are passed.
        Intent intent = new Intent(this, MyEventListActivity_.class);
        startActivity(intent);
    }

    /**
     * 公告
     */
    @Click(R.id.ll_community_noticeLayout)
    void toNotice() {
        Intent intent = new Intent(this, AnnouncementListActivity_.class);
        startActivity(intent);
    }

    /**
     * 活动
     */
    @Click(R.id.ll_community_eventLayout)
    void toEvent() {
        Intent intent = new Intent(this, EventListActivity_.class);
        startActivity(intent);
    }

    /**
     * 二维码
     */
    @Click(R.id.ll_community_qrCodeLayout)
    void toQRcode() {
        Intent intent = new Intent(this, CommunityQRcodeActivity_.class);
        startActivity(intent);
    }

    /**
     * 关闭
     */
    @Click(R.id.toolbar_back_img)
    void finishPage() {
        // Ends this screen; onDestroy then unregisters it from EventBus.
        finish();
    }

    /**
     * 刷新列表
     */
    @Subscribe
    public void refreshList(CommunityEvent event){
        // Only code REFRESH_LIST triggers a reload; every other CommunityEvent code is ignored here.
        if (event.getEventCode() == CommunityEvent.REFRESH_LIST) {
            //请求列表
            getHomeContentList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this finished activity and from delivering
        // REFRESH_LIST to it after it is gone.
        EventBus.getDefault().unregister(this);
    }
}
