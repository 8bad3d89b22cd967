/*
 * Shows a party member's home page: one GET request fetches the member's index data, and
 * setDataToViews spreads it over the monthly score, latest achievement, today's study result, two
 * horizontal article rows, a three-tab ranking list and the contact counts. The three ranking
 * lists are kept in fields, so switching tabs swaps adapter data without another request. Clicks
 * open article pages or other screens, and each article tap also records a read and asks for read
 * points. An EventBus subscription, live between onCreate and onDestroy, either reloads the whole
 * page or replaces only the monthly score.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MemberIndexInfoAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.RankingListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.MemberIndexBean;
import cn.com.torvivex.rlinfoplatform.beans.RankingListBean;
import cn.com.torvivex.rlinfoplatform.eventbus.PartyMemberEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 党员端首页
 */
@EActivity(R.layout.activity_party_menber)
public class PartyMemberActivity extends FragmentActivity {
    @ViewById(R.id.tl_partyMember_rankTabs) TabLayout mRankTabs;
    @ViewById(R.id.rv_partyMember_rankList) RecyclerView mRankList;
    @ViewById(R.id.rv_partyMember_studyAndWork) RecyclerView mTwoLearnList;
    @ViewById(R.id.rv_partyMember_regime) RecyclerView mRegimeList;
    /**
     * Set from the "title" extra of the launching intent and shown in the toolbar.
     */
    @Extra("title") String mTitle;
    @ViewById(R.id.tv_partyMember_title) TextView mToolbarTitle;
    @ViewById(R.id.tv_partyMember_moreRank) TextView mMoreRank;
    @ViewById(R.id.tv_partyMember_rule) TextView mScoringRules;
    /**
     * Adapters for the 两学一做 and 三会一课 rows; they are created in initViews and filled in
     * setDataToViews, so they do not exist before the views are bound.
     */
    MemberIndexInfoAdapter mTwoLearnAdapter;
    MemberIndexInfoAdapter mRegimeAdapter;
    @ViewById(R.id.ll_partymember_isLearn) LinearLayout mIsLearnLayout;
    @ViewById(R.id.ll_partymember_noLearn) LinearLayout mNoLearnLayout;
    @ViewById(R.id.tv_partyMember_score) TextView mMonthIntegral;
    @ViewById(R.id.iv_partyMember_achievement) ImageView mNewsAchievementIcon;
    @ViewById(R.id.tv_partyMember_achievement) TextView mNewsAchievement;
    @ViewById(R.id.tv_partyMember_todayIntegral) TextView mTodayIntegral;
    @ViewById(R.id.tv_partyMember_studyResult) TextView mStudyResult;
    @ViewById(R.id.tv_partyMember_contactCount) TextView mContactCount;
    @ViewById(R.id.tv_partyMember_bindMassesCount) TextView mBindMassesCount;
    private  RankingListAdapter mRankingListAdapter;
    /**
     * Ranking lists from the last successful load, one per tab; they stay null until the first
     * response arrives.
     */
    private List<RankingListBean> mYearRankingList;
    private List<RankingListBean> mMonthRankingList;
    private List<RankingListBean> mWeekRankingList;

    @AfterViews
    void initViews() {
        mToolbarTitle.setText(mTitle);
        //设置状态栏的颜色透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//只有在5.0版本的手机才有用
            LogUtils.logi("进入1");
            View decorView = getWindow().getDecorView();
            // These layout flags let content draw under the status bar with stable insets, and the
            // transparent color lets the toolbar show through it.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            LogUtils.logi("进入2");
            // Older releases only get a translucent status bar, so the toolbar is given a fixed
            // height instead: at density 2.0 the normal 130 dp becomes 260 px, and IS_BIGSCREEN
            // doubles the dp value to 260.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            float density = RLIApplication.getMetrics().density;
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_partyMember_toolbar);
            // Padding is cleared so the fixed height set below is the toolbar's whole size.
            ll.setPadding(0, 0, 0, 0);
            int height = RLIapi.IS_BIGSCREEN ? 260 : 130;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT,(int) (height * density));
            ll.setLayoutParams(params);
        }
        mTwoLearnAdapter = new MemberIndexInfoAdapter(R.layout.item_member_index_info,0);
        mTwoLearnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped article, opens its URL in HybridWebViewActivity under the 两学一做
                // title, then logs the read under category "3-1" and asks for read points for the
                // current user.
                MemberIndexBean.MemberIndexInfoBean infoBean = mTwoLearnAdapter.getItem(position);
                Intent intent = new Intent(PartyMemberActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title","两学一做");
                intent.putExtra("url",infoBean.URL);
                startActivity(intent);
                AddReadRecord.addRecord(PartyMemberActivity.this,infoBean.ID,"3-1");
                AddReadRecord.addReadIntegral( infoBean.ID, MyConfig.appUserID);
            }
        });
        mTwoLearnList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTwoLearnList.setAdapter(mTwoLearnAdapter);

        mRegimeAdapter = new MemberIndexInfoAdapter(R.layout.item_member_index_info,1);
        mRegimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same flow as the 两学一做 row; only the page title differs, and both rows record
                // reads under "3-1".
                MemberIndexBean.MemberIndexInfoBean infoBean = mRegimeAdapter.getItem(position);
                Intent intent = new Intent(PartyMemberActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title","三会一课");
                intent.putExtra("url",infoBean.URL);
                startActivity(intent);
                AddReadRecord.addRecord(PartyMemberActivity.this,infoBean.ID,"3-1");
                AddReadRecord.addReadIntegral( infoBean.ID, MyConfig.appUserID);
            }
        });

        mRegimeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRegimeList.setAdapter(mRegimeAdapter);

        mRankList.setLayoutManager(new LinearLayoutManager(this));
        mRankingListAdapter = new RankingListAdapter(R.layout.item_ranking_list);
        mRankList.setAdapter(mRankingListAdapter);

        // Tags "0", "1" and "2" map the tabs to the week, month and year lists; adding them in
        // this order also makes positions 0, 1 and 2 match, which setDataToViews relies on when it
        // picks a list by position.
        TabLayout.Tab tab1 = mRankTabs.newTab();
        tab1.setText("本周");
        tab1.setTag("0");
        TabLayout.Tab tab2 = mRankTabs.newTab();
        tab2.setText("本月");
        tab2.setTag("1");
        TabLayout.Tab tab3 = mRankTabs.newTab();
        tab3.setText("本年");
        tab3.setTag("2");
        mRankTabs.addTab(tab1);
        mRankTabs.addTab(tab2);
        mRankTabs.addTab(tab3);
        // Added after the tabs, so adding them does not run it; each later selection swaps the
        // adapter to the stored list without a network call, and reselecting a tab does nothing.
        mRankTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.logi("onTabSelected");
                String tag = (String) tab.getTag();
                if("0".equals(tag)){
                    mRankingListAdapter.setNewData(mWeekRankingList);
                }else if("1".equals(tag)){
                    mRankingListAdapter.setNewData(mMonthRankingList);
                }else if("2".equals(tag)){
                    mRankingListAdapter.setNewData(mYearRankingList);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //添加下划线
        mMoreRank.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mScoringRules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Called last so the response lands on adapters and tabs that already exist.
        getMemberIndex();
    }

    /**
     * 获取首页信息
     */
    private void getMemberIndex() {
        // GET URL with appUserID as its only query parameter.
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberIndex").concat("?appUserID=").concat(MyConfig.appUserID);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, so the page keeps whatever it showed before, which is
                // empty on the first load.
                LogUtils.logi("onError" + e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                // fastjson maps the whole body to MemberIndexBean, which goes straight to
                // setDataToViews.
                MemberIndexBean memberIndexBean = JSON.parseObject(response,MemberIndexBean.class);
                LogUtils.logi("response =" + memberIndexBean.toString());
                setDataToViews(memberIndexBean);
            }
        });
    }

    /**
     * 将首页数据填充到界面
     * @param memberIndexBean
     */
    private void setDataToViews(MemberIndexBean memberIndexBean) {
        mMonthIntegral.setText(memberIndexBean.getMonthIntegral());
        String monthNewestAchievementCode = memberIndexBean.getMonthNewestAchievementCode();

        // Only four achievement codes are recognised; any other code, or null, leaves the icon and
        // label as they were.
        if("BXDC".equals(monthNewestAchievementCode)){
            mNewsAchievementIcon.setImageResource(R.mipmap.rule_bxdc);
            mNewsAchievement.setText("博学多才");
        }else if("CZYH".equals(monthNewestAchievementCode)){
            mNewsAchievementIcon.setImageResource(R.mipmap.rule_czyh);
            mNewsAchievement.setText("持之以恒");
        }else if("YDZX".equals(monthNewestAchievementCode)){
            mNewsAchievementIcon.setImageResource(R.mipmap.rule_ydzx);
            mNewsAchievement.setText("月度之星");
        }else if("ZDR".equals(monthNewestAchievementCode)){
            mNewsAchievementIcon.setImageResource(R.mipmap.rule_zdr);
            mNewsAchievement.setText("周达人");
        }
        LogUtils.logi("memberIndexBean =" + memberIndexBean.toString());
        // isLearn switches between the today's-result panel and the not-yet-studied panel; only
        // the learned case fills in the day's points and answer counts.
        if(memberIndexBean.isLearn()){
            mIsLearnLayout.setVisibility(View.VISIBLE);
            mNoLearnLayout.setVisibility(View.GONE);
            mTodayIntegral.setText(memberIndexBean.getTodayIntegral());
            StringBuilder result = new StringBuilder();
            // For 8 right and 2 wrong answers this builds "对8题  错2题", with two spaces before 错.
            result.append("对").append(memberIndexBean.getTrueNum())
                    .append("题  错").append(memberIndexBean.getWrongNum())
                    .append("题");
            mStudyResult.setText(result.toString());
        }else{
            mIsLearnLayout.setVisibility(View.GONE);
            mNoLearnLayout.setVisibility(View.VISIBLE);
        }

        List<MemberIndexBean.MemberIndexInfoBean> twoLearnInfo = memberIndexBean.getTwoLearnInfo();
        // setNewData replaces each adapter's list wholesale, so a reload drops the old items
        // rather than adding to them.
        mTwoLearnAdapter.setNewData(twoLearnInfo);

        List<MemberIndexBean.MemberIndexInfoBean> branchInfo = memberIndexBean.getBranchInfo();
        mRegimeAdapter.setNewData(branchInfo);

        // Stored for the tab listener, which later swaps between them without fetching again.
        mYearRankingList = memberIndexBean.getYearRankingList();
        mMonthRankingList = memberIndexBean.getMonthRankingList();
        mWeekRankingList = memberIndexBean.getWeekRankingList();

        // Every load, including a refresh from REFRESH_LIST, shows the list of the selected tab.
        int selected = mRankTabs.getSelectedTabPosition();
        // Position 2 gives the year list, 1 the month list, and 0 or -1 (no tab selected) the week
        // list.
        mRankingListAdapter.setNewData(selected == 2 ? mYearRankingList
                : selected == 1 ? mMonthRankingList : mWeekRankingList);

        mContactCount.setText(memberIndexBean.getContactNum());
        mBindMassesCount.setText(memberIndexBean.getBindMassesNum());

    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler takes; it only
     * closes the page.
     */
    public void finishPage(View v){
        finish();
    }

    /**
     * The "TwoLearn" and "Branch" type values are what PartyMemberInfoListActivity compares to
     * choose its title and which list it requests.
     */
    @Click(R.id.ll_partyMember_twoLearn)
    void toTwoLearn(){
        Intent intent = new Intent(this, PartyMemberInfoListActivity_.class);
        intent.putExtra("type","TwoLearn");
        startActivity(intent);
    }

    @Click(R.id.tv_partyMember_rule)
    void toScoringRules(){
        Intent intent = new Intent(this, RuleOfScoringActivity.class);
        startActivity(intent);
    }

    @Click(R.id.ll_partyMember_regime)
    void toRegime(){
        Intent intent = new Intent(this, PartyMemberInfoListActivity_.class);
        intent.putExtra("type","Branch");
        startActivity(intent);
    }

    @Click(R.id.rl_partyMember_studyQuestions)
    void toMemberStudy(){
        Intent intent = new Intent(this, MemberStudyActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.rl_partyMember_contactMasses)
    void toContactMass(){
        Intent intent = new Intent(this, ContactMassesActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.rl_partyMember_partyReport)
    void toMemberReport(){
        Intent intent = new Intent(this, MemberReportActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.ll_partyMember_moreRankingList)
    void toMoreRanking(){
        Intent intent = new Intent(this, RankingListActivity.class);
        startActivity(intent);
    }

    /**
     * REFRESH_LIST reloads the whole page. REFRESH_SCORE expects getArg1() to hold the new monthly score as a
     * String. With the default posting mode this runs on the sender's thread and touches views, so
     * senders must post from the main thread.
     */
    @Subscribe
    public void onRefreshEvent(PartyMemberEvent event) {
        // Codes other than the two handled ones are ignored.
        int eventCode = event.getEventCode();
        // REFRESH_LIST: 刷新首页  REFRESH_SCORE: 练习完成后更新积分
        if(eventCode == PartyMemberEvent.REFRESH_LIST){
            getMemberIndex();
        }else if(eventCode == PartyMemberEvent.REFRESH_SCORE){
            // The cast throws ClassCastException if arg1 holds anything other than a String.
            String score = (String) event.getArg1();
            LogUtils.logi("score =" + score);
            mMonthIntegral.setText(score);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this page for its whole
        // life, including while another screen is on top of it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
