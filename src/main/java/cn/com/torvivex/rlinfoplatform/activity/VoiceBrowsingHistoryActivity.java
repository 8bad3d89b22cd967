/*
 * Shows the locally stored browsing history for the current group, read once from the database
 * when the screen opens. Tapping an entry opens either a user's dynamic page or a single dynamic's
 * detail page, depending on the entry.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.BrowsingHistoryListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.db.CommunityVoiceHistory;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 类描述：浏览历史
 */
public class VoiceBrowsingHistoryActivity extends BaseAppCompatActivity {

    @BindView(R.id.rv_history_list)
    RecyclerView mHistoryList;

    private BrowsingHistoryListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_history);
        init();
    }

    private void init() {
        initToolbar("最近浏览");
        // MyConfig.accentGroupData must be set, and the query must return a list rather than null,
        // because toString is called on the result.
        List<CommunityVoiceHistory> communityVoiceHistories = DateBaseUtil.dbQueryHistory(MyConfig.accentGroupData.getGroupID());
        LogUtils.logi("communityVoiceHistories =" + communityVoiceHistories.toString());
        mAdapter = new BrowsingHistoryListAdapter(R.layout.item_browsing_history);
        mAdapter.setNewData(communityVoiceHistories);
        // This layout is shown when the history list is empty.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty_view, null));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityVoiceHistory data = mAdapter.getItem(position);
                // isPersonPage picks the target screen. The entry's dbID is passed as ID in both
                // cases. The user page also gets isMineDynamic false, and the detail page gets
                // isSelf as type.
                if (data.isPersonPage) {
                    Intent intent = new Intent(VoiceBrowsingHistoryActivity.this, UserDynamicActivity.class);
                    intent.putExtra("isMineDynamic", false);
                    intent.putExtra("ID", data.dbID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VoiceBrowsingHistoryActivity.this, DynamicDetailActivity.class);
                    intent.putExtra("ID", data.dbID);
                    intent.putExtra("type", data.isSelf);
                    startActivity(intent);
                }
            }
        });
        // The adapter already holds its data, so the list can draw it as soon as the layout
        // manager is set.
        mHistoryList.setAdapter(mAdapter);
        mHistoryList.setLayoutManager(new LinearLayoutManager(this));
    }
}
