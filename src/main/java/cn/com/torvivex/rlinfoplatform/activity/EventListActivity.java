/*
 * Shows a paged list of community activities in a RecyclerView with pull-to-refresh and load-more,
 * opening a detail screen on item tap and a registration screen on child tap. Each page is fetched
 * by getEventList, whose callback either replaces the adapter data (when isPullRefresh is set) or
 * appends to it, then tells the adapter whether more pages remain. Swipe refresh, the REFRESH
 * handler message and the EventBus refreshList handler all reset to page 1 in replace mode;
 * loadMore advances mCurPage and onLoadFailed steps it back. The activity registers on the default
 * EventBus in onCreate and unregisters in onDestroy.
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
import cn.com.torvivex.rlinfoplatform.adapter.EventListAdapter;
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
public class EventListActivity extends BaseCommuityActivity {


    @ViewById(R.id.rl_announcement_infoList)
    RecyclerView mList;
    @ViewById(R.id.sr_announcement_infoList)
    SwipeRefreshLayout mRefreshLayout;
    EventListAdapter mAdapter;
    /**
     * When true, the next successful response replaces the list instead of appending; it is
     * cleared after that response or after a failure.
     */
    private boolean isPullRefresh;
    /**
     * Total item count from the last successful response; loadMore derives the last page from it
     * and the callback compares it with the adapter size.
     */
    private int mTotalCount;//加载总数量
    /**
     * 1-based page number sent with the list request; every refresh path resets it to 1.
     */
    private int mCurPage = 1;


    /**
     * Message code matched in handleMessage; REFRESH_TIME is the delay in milliseconds before that
     * reload runs.
     */
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;
    /**
     * Runs the delayed swipe reload on the main thread, setting replace mode and page 1 before
     * fetching so the response overwrites the list instead of adding page 1 a second time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getEventList();
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets refreshList receive events for the
        // whole life of the screen.
        EventBus.getDefault().register(this);

    }

    /**
     * Runs after view injection, so mList and mRefreshLayout are non-null here; it wires the
     * adapter and starts the first load in append mode on page 1.
     */
    @AfterViews
    void init() {
        initToolbar("活动");
        mAdapter = new EventListAdapter(R.layout.item_event_list);
        // Reaching the end of mList calls loadMore, which decides whether another page exists.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityActivityBean bean = mAdapter.getItem(position);
                Intent intent = new Intent(EventListActivity.this, EventDetailActivity_.class);
                // Both child screens receive the activity ID under the key id; the detail screen
                // also gets its toolbar title.
                intent.putExtra("id", bean.getActivityID());
                intent.putExtra("title", "活动");
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityActivityBean bean = mAdapter.getItem(position);
                Intent intent = new Intent(EventListActivity.this, EventRegistrationActivity_.class);
                intent.putExtra("id", bean.getActivityID());
                startActivity(intent);
            }
        });
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));

        //加载圈显示高度
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // A swipe shows the spinner at once but defers the actual reload by REFRESH_TIME through
        // mHandler.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });
        getEventList();
    }

    /*获取社区活动列表*/
    private void getEventList() {
        // The user ID and mCurPage are filled into the RLIapi format string, which is appended as
        // the query to the list endpoint.
        String parmas = String.format(RLIapi.COMMUNITY_ACTIVITY_LIST_PARAMS, MyConfig.appUserID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/CommunityActivity/CommunityActivityList").concat(parmas);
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
                    // A total of zero hides the whole refresh layout; a later non-zero total shows
                    // it again.
                    mTotalCount = object.getInteger("TotalCount");
                    //根据总数进行显示隐藏
                    if (mTotalCount == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                    } else if (mRefreshLayout.getVisibility() == View.GONE) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    String activityList = object.getString("ReturnData");

                    // ReturnData holds a JSON array string, parsed into beans for the current
                    // page.
                    List<CommunityActivityBean> legalAdviceInfos = JSONObject.parseArray(activityList,
                            CommunityActivityBean.class);

                    // Replace mode swaps in the new page and stops the spinner; otherwise the page
                    // is appended after the items already shown.
                    if (isPullRefresh) {
                        mAdapter.setNewData(legalAdviceInfos);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(legalAdviceInfos);
                    }
                    // Load-more stays open while fewer items are shown than the server total: for
                    // example 20 shown of 25 calls loadMoreComplete, while 25 of 25 calls
                    // loadMoreEnd.
                    int mCurrentCounter = mAdapter.getData().size();
                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    // A false IsSuccess shows the server Message and then takes the same failure
                    // path as a network error.
                    String message = object.getString("Message");
                    Toast.makeText(EventListActivity.this, message, Toast.LENGTH_SHORT).show();
                    onLoadFailed();
                }

            }
        });
    }

    /**
     * Undoes the state of the failed request: a refresh only stops the spinner, while a page load
     * steps mCurPage back (never below 1) so the next load-more retries the same page, and marks
     * load-more as failed.
     */
    private void onLoadFailed() {
        if (isPullRefresh) {
            isPullRefresh = false;
            mRefreshLayout.setRefreshing(false);
        } else {
            if (mCurPage > 1) {
                mCurPage--;
            }
            mAdapter.loadMoreFail();
        }
    }

    /**
     * With ten items per page, the page count is the total divided by ten, rounded up. A total of
     * 25 gives 3 pages, so advancing to page 3 fetches and advancing to 4 is rejected; a total of
     * 20 makes page 2 the last. A rejected step restores mCurPage, ends load-more and shows the
     * last-page toast.
     */
    private void loadMore() {
        mCurPage++;
        // 每页10条，判断是否还有下一页
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getEventList();
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getEventList();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Code REFRESH_LIST is posted by EventRegistrationActivity after a successful registration. The list
     * is then reloaded from page 1 in replace mode.
     */
    @Subscribe
    public void refreshList(CommunityEvent event) {
        // Events with any other code are ignored.
        if (event.getEventCode() == CommunityEvent.REFRESH_LIST) {
            isPullRefresh = true;
            mCurPage = 1;
            getEventList();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
