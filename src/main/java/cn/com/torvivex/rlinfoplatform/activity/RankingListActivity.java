/*
 * Shows a ranking list with three period tabs, week, month and year, whose tags "0", "1" and "2"
 * are sent as the type query parameter. onCreate loads the week ranking directly. After that, each
 * tab selection calls getRankingList, which sends an asynchronous GET and feeds the parsed rows
 * into the adapter. mRankType holds the most recently requested type, and both callbacks compare
 * against it, so a response for a tab the user has already left is dropped instead of overwriting
 * the newer list.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.RankingListAdapter;
import cn.com.torvivex.rlinfoplatform.beans.RankingListBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 用户个人 排行榜
 */
public class RankingListActivity extends BasePartyMemberActivity {

    private RecyclerView mList;
    private RankingListAdapter mAdapter;
    private String mRankType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        // initViews must run first because the callbacks of getRankingList write into mAdapter,
        // which is created there.
        initViews();
        //默认是本周的排行榜
        getRankingList("0");
    }

    private void initViews() {
        initToolbar("排行");
        TabLayout tl_ranking_tabs = (TabLayout) findViewById(R.id.tl_ranking_tabs);
        TabLayout.Tab tab1 = tl_ranking_tabs.newTab();
        tab1.setText("本周");
        tab1.setTag("0");
        TabLayout.Tab tab2 = tl_ranking_tabs.newTab();
        tab2.setText("本月");
        tab2.setTag("1");
        TabLayout.Tab tab3 = tl_ranking_tabs.newTab();
        tab3.setText("本年");
        tab3.setTag("2");
        tl_ranking_tabs.addTab(tab1);
        tl_ranking_tabs.addTab(tab2);
        tl_ranking_tabs.addTab(tab3);

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab inside addTab does not send a request; the initial week load comes from
        // onCreate instead. Reselecting the current tab sends nothing.
        tl_ranking_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.logi("onTabSelected");
                String rankType = (String) tab.getTag();
                getRankingList(rankType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mList = (RecyclerView) findViewById(R.id.rv_ranking_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RankingListAdapter(R.layout.item_ranking_list);
        mList.setAdapter(mAdapter);
    }

    /**
     * 获取排行榜信息
     *
     * @param type 排行榜的类型，0本周，1本月，2本年
     */
    private void getRankingList(final String type) {
        // Recorded before the request is sent, so a slower response for a previously selected tab
        // fails the type check in the callbacks.
        mRankType = type;
        String params = String.format("?type=%s", type);
        // For type "1" the URL becomes HOST_PORT followed by
        // /Api/PartyMember/GetRankingList?type=1.
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetRankingList").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request for the selected tab clears the list and shows a message.
                        LogUtils.logi("onError " + e.toString());
                        // Example: selecting month and then year quickly sets mRankType to "2", so
                        // the month callback, which captured type "1", returns here without
                        // touching the list.
                        if (!type.equals(mRankType)) {
                            return;
                        }
                        mAdapter.setNewData(new ArrayList<RankingListBean>());
                        Toast.makeText(RankingListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        if (!type.equals(mRankType)) {
                            return;
                        }
                        JSONObject object = JSON.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        // When IsSuccess is false the previous rows stay on screen. On success the
                        // rows come from the lstRanking field, which is parsed as a JSON array of
                        // RankingListBean and replaces the adapter's data.
                        if (isSuccess) {
                            String lstRanking = object.getString("lstRanking");
                            List<RankingListBean> rankingListBeen = JSON.parseArray(lstRanking, RankingListBean.class);
                            mAdapter.setNewData(rankingListBeen);
                        }
                    }
                });
    }
}
