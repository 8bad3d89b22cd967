/*
 * Shows the signed-in user's community activities as a paged list, 10 rows per page, fetched from
 * /Api/CommunityActivity/MyCommunityActivityList. init wires the adapter, the click handlers and
 * pull-to-refresh, then loads page 1. getEventList appends each page, or replaces all rows when
 * isPullRefresh is set. mCurPage, mTotalCount and isPullRefresh are shared by the swipe handler,
 * loadMore, refreshList and the response callbacks. onLoadFailed rolls them back when a request
 * fails. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MyEventListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.CommunityActivityBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommuityActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_announcement)
public class MyEventListActivity extends BaseCommuityActivity {

    @ViewById(R.id.rl_announcement_infoList)
    RecyclerView mList;
    @ViewById(R.id.sr_announcement_infoList)
    SwipeRefreshLayout mRefreshLayout;

    MyEventListAdapter mAdapter;

    /**
     * True while a reload from page 1 is in flight. The response then replaces rows instead of
     * appending them, and onLoadFailed uses it to tell a failed refresh from a failed load-more.
     */
    private boolean isPullRefresh;

    /**
     * One-based page index sent with each request. loadMore advances it before fetching and
     * reverts it when no page is left or the fetch fails.
     */
    private int mCurPage = 1;
    /**
     * TotalCount from the last successful response. It sets both the page limit in loadMore and
     * the end-of-list check after each page.
     */
    private int mTotalCount;

    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == REFRESH){
                isPullRefresh = true;
                mCurPage = 1;
                getEventList();
            }
        }
    };



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @AfterViews
    void init(){
        initToolbar("我的");

        mAdapter = new MyEventListAdapter(R.layout.item_event_list);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityActivityBean communityActivityBean =  mAdapter.getItem(position);
                Intent intent = new Intent(MyEventListActivity.this, EventDetailActivity_.class);
                intent.putExtra("id",communityActivityBean.getActivityID());
                intent.putExtra("title","我的");
                startActivity(intent);
            }
        });

        // Any child-view click the adapter reports opens the registration screen for that row's
        // activity, separate from a tap on the row itself.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityActivityBean communityActivityBean =  mAdapter.getItem(position);
                Intent intent = new Intent(MyEventListActivity.this, EventRegistrationActivity_.class);
                intent.putExtra("id", communityActivityBean.getActivityID());
                startActivity(intent);
            }
        });


        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));


        // 24dp converted to pixels for the screen density (for example 48px at density 2.0) sets
        // where the refresh spinner comes to rest.
        int start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mRefreshLayout.setProgressViewOffset(false, 0, start);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner shows at once, but the reload starts only after REFRESH_TIME ms (1.5
                // s) through mHandler. The response or onLoadFailed turns the spinner off.
                mRefreshLayout.setRefreshing(true);
                // 延时发送刷新数据的消息
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });

        // Initial load runs with isPullRefresh false, so page 1 is appended to the empty adapter.
        getEventList();

    }

    private void getEventList() {
        // RLIapi.MY_COMMUNITY_ACTIVITY_LIST_PARAMS is filled with the user ID and the current page
        // to form the query string.
        String parmas = String.format(RLIapi.MY_COMMUNITY_ACTIVITY_LIST_PARAMS, MyConfig.appUserID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/CommunityActivity/MyCommunityActivityList").concat(parmas);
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
                    // A total of 0 hides the whole refresh layout together with the list inside
                    // it; a later non-zero total shows it again.
                    if (mTotalCount == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                    } else if (mRefreshLayout.getVisibility() == View.GONE) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    String communityActivityBeanList = object.getString("ReturnData");
                    List<CommunityActivityBean> legalAdviceInfos = JSONObject.parseArray(communityActivityBeanList, CommunityActivityBean.class);

                    if (isPullRefresh) {
                        mAdapter.setNewData(legalAdviceInfos);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(legalAdviceInfos);
                    }

                    // Compares the rows held with the server total. With TotalCount 25, the
                    // adapter holds 20 after page 2, so loading more stays enabled; after page 3
                    // it holds 25 and load-more is ended.
                    int mCurrentCounter = mAdapter.getData().size();
                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    // A failure reported by the server is shown to the user, then handled like a
                    // network error so the refresh or page state is rolled back.
                    String message = object.getString("Message");
                    Toast.makeText(MyEventListActivity.this, message, Toast.LENGTH_SHORT).show();
                    onLoadFailed();
                }
            }
        });
    }


    /**
     * Ends a failed refresh or page load, undoing the page advance of a failed load-more.
     */
    private void onLoadFailed() {
        if (isPullRefresh) {
            isPullRefresh = false;
            mRefreshLayout.setRefreshing(false);
        } else if (mCurPage > 1) {
            mCurPage--;
            mAdapter.loadMoreFail();
        }
    }

    /**
     * Checks whether page mCurPage exists at 10 rows per page. TotalCount 25 gives 25 % 10 = 5, so
     * the last page is 25 / 10 + 1 = 3. TotalCount 20 allows exactly 2 pages, and TotalCount 0
     * allows none. Past the last page, the increment is undone and the list end is shown.
     */
    private void loadMore() {
        mCurPage++;
        if ((mTotalCount % 10 != 0) && ((mTotalCount / 10 + 1) >= mCurPage)) {
            getEventList();
        } else if ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage)) {
            getEventList();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * REFRESH_LIST reloads the list from page 1, replacing the current rows.
     */
    @Subscribe
    public void refreshList(CommunityEvent event) {
        if (event.getEventCode() == CommunityEvent.REFRESH_LIST) {
            isPullRefresh = true;
            mCurPage = 1;
            getEventList();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a refresh still waiting in the queue so it cannot start a request after the
        // activity is gone.
        mHandler.removeMessages(REFRESH);
        EventBus.getDefault().unregister(this);
    }
}
