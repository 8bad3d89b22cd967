/*
 * Shows a paged, pull-to-refresh list of vote notices and pre-notices for the current user.
 * onCreate builds the list, turns the spinner on and calls getListData. getListData requests the
 * page in the inherited mCurPage and passes NoticeInfo with TotalCount to adapterSetData. Tapping
 * a notice opens it in a web view screen and adds a read record of type "2-2".
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.VoteNoticeAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class GetVoteNociceActivity extends BaseListRefreshCompatActivity {


    @BindView(R.id.sr_vote_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_vote_list)
    RecyclerView mList;
    private NoDataAdapter mNoDataadapter;
    /**
     * Holds the URL of the most recent request built by getListData.
     */
    private String path;
    private List<InfoPublicBean> mNoticeInfo;
    private boolean isNoDataAdapter = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_vote_nocice);
        initViews();
        mRefreshLayout.setRefreshing(true);
        getListData();
    }

    private void initViews() {
        initToolbar("通知/预通知");
        mAdapter = new VoteNoticeAdapter(R.layout.item_notice);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding the InfoPublicBean items parsed in
                // getListData.
                InfoPublicBean noticeInfoBean = (InfoPublicBean) mAdapter.getItem(position);
                Intent intent = new Intent(GetVoteNociceActivity.this, WorkGuideWebViewActivity.class);
                intent.putExtra("TAG", MyConfig.VOTE_NOTICE_TAG);
                intent.putExtra("infoID", noticeInfoBean.getID());
                intent.putExtra("isRead", noticeInfoBean.getIsRead());
                // "Ready" maps to 预通知 and "Notice" to 投票通知; any other InfoType sends no title
                // extra.
                String infoType = noticeInfoBean.getInfoType();
                if ("Ready".equals(infoType)) {
                    intent.putExtra("title", "预通知");
                } else if ("Notice".equals(infoType)) {
                    intent.putExtra("title", "投票通知");
                }
                // Started without a request code, so this list is not reloaded when the user
                // returns from a notice.
                startActivity(intent);
                AddReadRecord.addRecord(GetVoteNociceActivity.this, noticeInfoBean.getID(), "2-2");
            }
        });

        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        initRecyclerView(mList, mRefreshLayout);
    }

    @Override
    protected void getListData() {
        // Unlike the banner request in GetQuestionActivity, which fixes page 1, this one uses
        // mCurPage, so later pages can load.
        String mParmas = String.format(RLIapi.VOTE_NOTICE_LIST_PARAMS, MyConfig.appUserID, mCurPage, "");
        path = RLIapi.HOST_PORT.concat(RLIapi.VOTE_NOTICE_LIST).concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSONObject.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                // Stopped before the IsSuccess check, so the spinner ends on both outcomes.
                mRefreshLayout.setRefreshing(false);
                if (isSuccess) {
                    mTotalCount = object.getInteger("TotalCount");
                    // The NoticeInfo array is parsed into InfoPublicBean items, and TotalCount is
                    // stored before they reach adapterSetData.
                    List<InfoPublicBean> noticeInfo = JSONObject.parseArray(object.getString("NoticeInfo"), InfoPublicBean.class);
                    adapterSetData(noticeInfo, mRefreshLayout);
                } else {
                    // On failure the server's Message is shown and the list is left unchanged.
                    Toast.makeText(GetVoteNociceActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
