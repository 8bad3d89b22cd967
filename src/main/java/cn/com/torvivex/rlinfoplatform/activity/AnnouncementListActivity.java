/*
 * Shows a paged list of announcements for the current user and department, fetched from
 * GetInfoPublicList with the type "CSAnnouncement". init, run by AndroidAnnotations after the
 * views are bound, wires up load-more, item clicks and swipe refresh, then requests page 1. A
 * swipe posts a delayed message to mHandler, which resets to page 1 with isPullRefresh set, so the
 * response replaces the list instead of appending to it. mCurPage, mTotalCount and isPullRefresh
 * are shared by the request, its callbacks and loadMore.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.AnnouncementListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommuityActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_announcement)
public class AnnouncementListActivity extends BaseCommuityActivity {

    @ViewById(R.id.sr_announcement_infoList)
    SwipeRefreshLayout mRefreshLayout;
    @ViewById(R.id.rl_announcement_infoList)
    RecyclerView mList;
    AnnouncementListAdapter mAdapter;
    /**
     * 1-based page sent in the request; loadMore raises it before requesting, and a failed
     * load-more lowers it again.
     */
    private int mCurPage = 1;
    private int mTotalCount;
    private boolean isPullRefresh;
    /**
     * Only used as the message code that mHandler matches.
     */
    protected int REFRESH = 65*10000;
    /**
     * Delay in milliseconds between a swipe and the actual reload.
     */
    protected int REFRESH_TIME = 1500; //刷新时长

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs REFRESH_TIME after a swipe and reloads page 1 in refresh mode.
            if(msg.what == REFRESH){
                isPullRefresh = true;
                mCurPage = 1;
                getAnnouncement();
            }
        }
    };


    @AfterViews
    void init() {
        initToolbar("公告");
        mAdapter = new AnnouncementListAdapter(R.layout.item_announcement);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InfoPublicBean infoPublicBean = mAdapter.getItem(position);
                Intent intent = new Intent(AnnouncementListActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title", "公告");
                intent.putExtra("url", infoPublicBean.getURL());
                startActivity(intent);
                // Records the announcement as read under its ID with the category string "1-6".
                AddReadRecord.addRecord(AnnouncementListActivity.this,infoPublicBean.getID(),
                        "1-6");
            }
        });
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // Puts the spinner's end position 24dp from the top, converted to pixels; at density 2.0
        // that is 48 px.
        mRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
            }
        });
        getAnnouncement();
    }

    private void getAnnouncement() {
        // The argument order of user, department, page and type must match the placeholders in
        // INFO_PUBLIC_LIST_PARAMS.
        String parmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, mCurPage, "CSAnnouncement");
        String path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(parmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("onResponse =" + response);
                JSONObject object = JSONObject.parseObject(response);
                boolean isSuccess = object.getBoolean("IsSuccess");
                if (isSuccess) {
                    mTotalCount = object.getInteger("TotalCount");
                    // A zero total hides the list, and any later non-zero total shows it again.
                    if (mTotalCount == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                    }  else if(mRefreshLayout.getVisibility() == View.GONE){
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    String infoPublics = object.getString("InfoPublics");
                    List<InfoPublicBean> legalAdviceInfos = JSONObject.parseArray(infoPublics, InfoPublicBean.class);
                    // A refresh replaces the data and stops the spinner; the first load and
                    // load-more pages are appended.
                    if (isPullRefresh) {
                        mAdapter.setNewData(legalAdviceInfos);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(legalAdviceInfos);
                    }
                    // With 25 in total, 20 loaded items keep load-more open, while 25 ends it.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();//完成本次上拉加载
                    } else {
                        //加载更多结束,展示结束文字
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    String message = object.getString("Message");
                    Toast.makeText(AnnouncementListActivity.this, message, Toast.LENGTH_SHORT).show();
                    onLoadFailed();
                }
            }
        });
    }


    private void onLoadFailed() {
        // A failed refresh only stops the spinner. A failed load-more undoes the page increment
        // and shows the adapter's retry state; a failed first load changes nothing.
        if (isPullRefresh) {
            isPullRefresh = false;
            mRefreshLayout.setRefreshing(false);
        } else if (mCurPage > 1) {
            mCurPage--;
            mAdapter.loadMoreFail();
        }
    }

    private void loadMore() {
        mCurPage++;
        // Pages hold ten items. With 25 in total, 25 % 10 is 5 and the last page is 25 / 10 + 1 =
        // 3, so page 4 is refused. With 20 in total, the last page is 20 / 10 = 2.
        if (((mTotalCount % 10) != 0) && (((mTotalCount / 10) + 1) >= mCurPage)) {
            getAnnouncement();//加载历史数据
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getAnnouncement();
        } else {
            // A refused page is undone, so mCurPage stays on the last real page.
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

}
