/*
 * Lists legal-advice entries for one module, fetched from the server in pages of ten. The TAG
 * extra picks between the user's own consultations, which have an add button, and the public
 * question-and-answer list. init builds the adapter and wires load-more, item taps and
 * pull-to-refresh, then getLegalAdviceList requests mCurPage. mCurPage, mTotalCount and
 * isPullRefresh are shared by loadMore, the refresh paths and the request callbacks. Together they
 * decide whether results replace or extend the list and when a page number is rolled back.
 * Refreshes come from a pull (delayed through mHandler) or from a LegalAdviceListRefreshEvent,
 * which is received between the EventBus register and unregister calls.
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
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.UserConsultingAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.LegalAdviceInfo;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.LegalAdviceListRefreshEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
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
 * 用户法律咨询界面
 */
@SuppressWarnings("unchecked")
@EActivity(R.layout.activity_user_legal)
public class UserLegalConsultingActivity extends BaseAppCompatActivity {

    @ViewById(R.id.fl_userConsulting_layout)
    FrameLayout mLayout;
    @ViewById(R.id.rv_userConsulting_list)
    RecyclerView mList;
    @ViewById(R.id.sr_userConsulting_list)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * 0 selects the own-consultation title and add button. The value is also sent as isPublic,
     * passed to the adapter and forwarded to the detail screen.
     */
    @Extra("TAG")
    int mIsPublic = -1;
    /**
     * Mapped to the moduleType code in the request and forwarded when a new consultation is
     * started.
     */
    @Extra("type")
    String mModuleType;

    private UserConsultingAdapter mAdapter;
    /**
     * The 1-based page last requested. loadMore increments it before fetching, and a failed or
     * refused page puts it back.
     */
    private int mCurPage = 1;
    /**
     * The server's total from the last successful response, used by loadMore's page arithmetic and
     * by the end-of-list check.
     */
    private int mTotalCount;
    /**
     * True while a reload from page 1 is pending. The response then replaces the data and stops
     * the spinner before clearing the flag.
     */
    private boolean isPullRefresh;

    /**
     * REFRESH is the message code mHandler acts on, and REFRESH_TIME is the delay in milliseconds
     * before a pulled refresh actually reloads.
     */
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;

    /**
     * The handler is created with the activity on the main thread, so the reload it starts runs on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                isPullRefresh = true;
                mCurPage = 1;
                getLegalAdviceList();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here allows onRefreshEvent to receive events until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs once the annotated views are injected, so mList and mRefreshLayout are set here.
     */
    @AfterViews
    void init() {
        if (mIsPublic == 0) {
            initToolbar("我的咨询");
            setRightImgAndText(R.mipmap.add_cross_black, "发起咨询");
            getRightImgView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the module type is passed, with no id, which opens the detail screen
                    // for a new consultation.
                    Intent intent = new Intent(UserLegalConsultingActivity.this, LegalConsultingDetailActivity_.class);
                    intent.putExtra("type", mModuleType);
                    startActivity(intent);
                }
            });
        } else {
            initToolbar("经典问答");
        }
        mAdapter = new UserConsultingAdapter(R.layout.item_legal_consulting, mIsPublic);
        // Passing mList lets the adapter notice when the end of the list is reached and call
        // loadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LegalAdviceInfo info = mAdapter.getItem(position);
                Intent intent = new Intent(UserLegalConsultingActivity.this, LegalConsultingDetailActivity_.class);
                // The entry's ID and the same TAG let the detail screen open that existing entry.
                intent.putExtra("id", info.ID);
                intent.putExtra("TAG", mIsPublic);
                startActivity(intent);
            }
        });
        View view = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(view);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The spinner is offset from 0 to 24dp, converted to pixels for this screen's density.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // The spinner shows at once, but the reload starts only after 1500 ms, when
                // mHandler resets to page 1.
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
            }
        });
        // The first load has isPullRefresh false, so its results are appended to the still-empty
        // adapter.
        getLegalAdviceList();
    }

    /**
     * 获取法律咨询列表
     */
    private void getLegalAdviceList() {
        String type = "";
        // "LegalService" sends 0 and "Counseling" sends 2. Any other value, including null, sends
        // an empty moduleType.
        if ("LegalService".equals(mModuleType)) {
            type = "0";
        } else if ("Counseling".equals(mModuleType)) {
            type = "2";
        }
        // The fixed pageSize of 10 must match the divisor used in loadMore.
        String params = String.format("?currentPageIndex=%d&pageSize=10&appUserID=%s&isPublic=%d&moduleType=%s",
                mCurPage, MyConfig.appUserID, mIsPublic, type);
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetLegalAdviceList").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                // On a failed pull refresh the spinner just stops. On a later page the number is
                // rolled back and the adapter is told, so it can offer a retry. A failed first
                // load changes nothing.
                if (isPullRefresh) {
                    isPullRefresh = false;
                    mRefreshLayout.setRefreshing(false);
                } else if (mCurPage > 1) {
                    mCurPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("onResponse =" + response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                if (isSuccess) {
                    mTotalCount = jsonObject.getInteger("TotalCount");
                    String lstLegalAdviceInfo = jsonObject.getString("lstLegalAdviceInfo");
                    List<LegalAdviceInfo> adviceInfos = JSONObject.parseArray(lstLegalAdviceInfo, LegalAdviceInfo.class);
                    // A refresh replaces the list, and every other load appends to it.
                    if (isPullRefresh) {
                        mAdapter.setNewData(adviceInfos);
                        isPullRefresh = false;
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(adviceInfos);
                    }
                    // If 20 of 25 entries are loaded, loading more stays open. At 25 of 25, the
                    // adapter shows the list as finished.
                    int mCurrentCounter = mAdapter.getData().size();
                    if (mCurrentCounter < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // The server's message is shown when IsSuccess is false.
                    String message = jsonObject.getString("Message");
                    Toast.makeText(UserLegalConsultingActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does the same as the toolbar's add button.
     */
    @Click(R.id.tv_add_questions)
    public void addConsulting() {
        Intent intent = new Intent(UserLegalConsultingActivity.this, LegalConsultingDetailActivity_.class);
        intent.putExtra("type", mModuleType);
        startActivity(intent);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        mCurPage++;
        // The page count is the total divided by 10, rounded up. With 25 entries the pages are 3,
        // so page 3 is fetched. With 20 entries the pages are 2, so page 3 falls through to the
        // last branch.
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getLegalAdviceList();
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getLegalAdviceList();
        } else {
            // Puts back the increment above, so mCurPage still names the last page actually
            // loaded.
            mCurPage--;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新事件
     */
    @Subscribe
    public void onRefreshEvent(LegalAdviceListRefreshEvent event) {
        // Same reset as a pull refresh but with no delay, so the list reloads from page 1 and is
        // replaced.
        isPullRefresh = true;
        mCurPage = 1;
        getLegalAdviceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
