/*
 * Shows a paged list of the user's notifications of one type in a swipe-to-refresh RecyclerView,
 * and marks them read. A page request starts in onCreate and again after each swipe, through a
 * delayed handler message that resets to page one. Scrolling to the end calls loadMore, which
 * advances mCurPage and asks for the next page. Each response either replaces the adapter data
 * (isPullRefresh set) or appends to it, and TotalRows decides whether more can load. Clicking an
 * unread item reports it read, and a sticky EventBus subscription lets other screens mark the
 * whole list read. setType must run before onCreate because mType goes into every request.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.adapter.NotifyListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.VoiceNotifyBean;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoiceNotifyListFragment extends BaseFragment {
    /**
     * Assigned by VoiceNotifyListFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.sr_accent_dynamicList)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_accent_dynamicList)
    RecyclerView mNotifyList;

    private NotifyListAdapter mAdapter;

    /**
     * True means the next successful response replaces the list instead of appending to it. It
     * starts true so the first page, requested in onCreate, fills the list, and each replacing
     * response clears it.
     */
    private boolean isPullRefresh = true;
    /**
     * What code of the delayed refresh message; REFRESH_TIME is the delay in milliseconds before
     * the reload starts, so the spinner shows for at least 1.5 seconds.
     */
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;
    /**
     * 1-based page index sent as pageIndex; mTotalCount is the server's TotalRows, which loadMore
     * turns into a page count.
     */
    private int mCurPage = 1;
    private int mTotalCount = 1;
    /**
     * Notification type sent with each request, handed to the adapter as an integer and matched
     * against read-all events. When set, it must parse as an integer or Integer.valueOf throws
     * NumberFormatException in init.
     */
    private String mType="";

    /**
     * Runs the delayed swipe refresh on the main thread: it resets to page one and sets
     * isPullRefresh so the response replaces the current rows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getNotifyList();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Because the subscriber is sticky, the
        // last sticky CommunityVoiceEvent already posted is delivered during this call.
        EventBus.getDefault().register(this);
        getNotifyList();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.logi("onCreateView");
        return inflater.inflate(R.layout.fragment_accent_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {

        mAdapter = new NotifyListAdapter(R.layout.item_notify_list);
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);

        if (!TextUtils.isEmpty(mType))
            mAdapter.setType(Integer.valueOf(mType));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen gets the item's dynamic-info ID, while the read request uses
                // the notification's own ID.
                VoiceNotifyBean item = mAdapter.getItem(position);
                String topInfoID = item.getID();
                Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
                intent.putExtra("ID", item.getDynamicInfoID());
                startActivity(intent);
                // Only an unread item triggers the read request, the local read mark and event
                // NOTIFY_READ carrying this list's type. Reopening a read item sends nothing.
                if (item.getIsNewNotify() == 1) {
                    readMyNotify(topInfoID);
                    mAdapter.setNotifyRead(position);
                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.NOTIFY_READ, mType));
                }

            }
        });

        // Passing the RecyclerView lets the adapter call loadMore when the list scrolls to its
        // end. loadMoreComplete, loadMoreEnd or loadMoreFail in getNotifyList then ends each
        // round.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mNotifyList);


        mNotifyList.setAdapter(mAdapter);
        mNotifyList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until getNotifyList's response stops it; the reload itself
                // waits REFRESH_TIME in the handler.
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);

            }
        });
    }

    public void setType(String type) {
        mType = type;
    }

    private void getNotifyList() {

        // For type 2 on page 3 the query ends in type=2&pageIndex=3; the mine ID comes from the
        // logged-in user held in MyConfig.
        String mParmas = String.format("?mineID=%s&type=%s&pageIndex=%d",
                MyConfig.userLogin.MineID, mType, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMyNotifyList").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response" + response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBean.IsSuccess;
                String message = jsonCommonBean.Message;
                // On failure, the server's Message is toasted, the spinner stops and a failed
                // load-more rolls its page back.
                if (isSuccess) {
                    // ReturnData holds a JSON object whose TotalRows is the full row count and
                    // whose Data is this page's array. A missing Data parses to null, which is
                    // replaced by an empty list.
                    JSONObject object = JSON.parseObject(jsonCommonBean.ReturnData);
                    mTotalCount = object.getInteger("TotalRows");
                    String list = object.getString("Data");
                    List<VoiceNotifyBean> voiceNotifyBeen = JSON.parseArray(list, VoiceNotifyBean.class);
                    if (voiceNotifyBeen == null) {
                        voiceNotifyBeen = new ArrayList<>();
                    }

                    if (isPullRefresh) {
                        mAdapter.setNewData(voiceNotifyBeen);
                        isPullRefresh = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        mAdapter.addData(voiceNotifyBeen);
                    }

                    // Compares the rows held with TotalRows. With TotalRows 25, pages of 10, 10
                    // and 5 give a size of 25, so loadMoreEnd stops further paging; at 20 rows
                    // loadMoreComplete keeps paging open.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // Only a load-more failure rolls back the page that loadMore advanced. A
                    // failed refresh keeps isPullRefresh true, so the next successful response
                    // still replaces the list.
                    if (!isPullRefresh) {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * Reports one notification as read. The response is only logged, so the local read mark is set
     * whether or not the server accepts it.
     */
    private void readMyNotify(String infoID) {
        String mParmas = String.format("?mineID=%s&id=%s", MyConfig.userLogin.MineID, infoID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/IsReadMyNotify").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
            }
        });
    }

    /**
     * The page count is TotalRows rounded up to tens: TotalRows 25 gives 3 pages and TotalRows 20
     * gives 2. Moving to page 4 of 3 undoes the increment, ends load-more and shows the last-page
     * toast.
     */
    private void loadMore() {
        //每页10条，未超过总页数才请求下一页
        mCurPage++;
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            getNotifyList();
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getNotifyList();
        } else {
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(mActivity, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {

        // Event SET_ALL_NOTIFY_READ marks the whole list read when its type matches this list's type. Type "0"
        // also matches a list whose type is "2".
        if (event.getEventCode() == CommunityVoiceEvent.SET_ALL_NOTIFY_READ) {
            // event.getObj() must be a String for this event code, or the cast throws
            // ClassCastException.
            String type = (String) event.getObj();
            if ("2".equals(mType) && "0".equals(type)) {
                mAdapter.setAllNotifyRead();
            } else if (mType.equals(type)) {
                mAdapter.setAllNotifyRead();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending refresh keeps a swipe made just before destruction from starting a
        // request afterwards.
        mHandler.removeMessages(REFRESH);
        EventBus.getDefault().unregister(this);
    }
}
