/*
 * Shows the current user's work-guide items as a paged list fetched over HTTP and lets the user
 * open each item or its interview screen. onCreate loads page 1, load-more requests the next page
 * of 10, and a pull or a RESULT_OK return from either child screen reloads page 1 with
 * isPullRefresh set so the rows are replaced rather than appended. The fields mCurPage,
 * mTotalCount and isPullRefresh are shared between the network callbacks and the listeners.
 * mRequestSeq lets only the newest request's callback change that state.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MyGuideListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.MyGuideInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshCompatOldActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.BaseListRefreshActivity;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyWorkGuideListActivity extends BaseListRefreshCompatOldActivity implements BaseListRefreshActivity.HandlerCallBack {

    private MyGuideListAdapter mAdapter;
    /**
     * One-based index of the page last requested. It is moved back when a load-more request fails
     * or goes past the last page.
     */
    private int mCurPage = 1;
    private String path;
    /**
     * The server's TotalCount from the latest successful response. loadMore uses it to find the
     * page count, and the response handler uses it to turn load-more on or off.
     */
    private int mTotalCount;
    /**
     * When true, the next successful response replaces the adapter's rows and sets the refresh
     * time. The flag is then cleared, so later pages are appended.
     */
    private boolean isPullRefresh;
    private NoDataAdapter noDataAdapter;
    /**
     * Request code shared by the detail and interview screens, so that returning from either with
     * RESULT_OK reloads page 1.
     */
    private static final int REQUEST = 101;
    private boolean isAddDate = false;
    /**
     * Raised once per request; each callback compares it with the value it captured and ignores
     * itself if a newer request has started since.
     */
    private int mRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_guide_list);
        initViews();
        // Registered before the first load so the base class's handler can call back into refresh
        // and stopLoad.
        setHandlerCallBack(this);
        getDataFormNet(mCurPage);
    }

    private void initViews() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        initListView((XListView) findViewById(R.id.lv_myGuide_list));

        MyListViewListener myListener = new MyListViewListener();
        setToolBarTitle("我的办事");
        getDataList().setXListViewListener(myListener);
        getDataList().setOnItemClickListener(myListener);
        mAdapter = new MyGuideListAdapter(this);
        // The in-row interview action passes the row's id and title, with evaluate fixed to "0",
        // and is started for result so a RESULT_OK return reloads the list.
        mAdapter.setOnInterViewClick(new MyGuideListAdapter.OnInterViewClick() {
            @Override
            public void toInterView(String id, String title) {
                LogUtils.logi("title =" + title);
                Intent intent = new Intent(MyWorkGuideListActivity.this, InterviewMyGuideActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("evaluate", "0");
                startActivityForResult(intent, REQUEST);
            }
        });
        getDataList().setAdapter(mAdapter);
        getDataList().setOnItemClickListener(myListener);
        getDataList().setXListViewListener(myListener);

        //空数据数据适配器
        noDataAdapter = new NoDataAdapter();
    }

    private void getDataFormNet(final int curPage) {
        // Shown only if not already up, since refresh and load-more can both reach here while it
        // is visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Captured by the callbacks below to detect responses that belong to a superseded request.
        final int seq = ++mRequestSeq;
        // For example, curPage 2 gives "?userID=<appUserID>&currentPageIndex=2".
        String params = String.format("?userID=%s&currentPageIndex=%d", MyConfig.appUserID, curPage);
        path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/GetMyWorkGuideList").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils
                .get()
                .url(path)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                        if (seq != mRequestSeq) {
                            return;
                        }
                        isStopLoad = false;
                        // Undoes a failed load-more: if loadMore moved mCurPage from 2 to 3 and
                        // page 3 fails, mCurPage goes back to 2 so the next attempt asks for page
                        // 3 again. Page 1 is never rolled back, and neither is a page that a later
                        // change has already moved past.
                        if (curPage > 1 && mCurPage == curPage) {
                            mCurPage = curPage - 1;
                        }
                        stopLoading();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        isStopLoad = false;
                        JSONObject response = JSON.parseObject(result);
                        boolean isSuccess = response.getBoolean("IsSuccess");
                        mTotalCount = response.getInteger("TotalCount");
                        JSONArray jsonArray = response.getJSONArray("WorkGuideList");
                        if (isSuccess) {
                            ArrayList<MyGuideInfoBean> dataList = new ArrayList<>();
                            // An empty page swaps in noDataAdapter when no rows are kept. A later
                            // non-empty page switches back to mAdapter only while mAdapter still holds no rows.
                            if (jsonArray.isEmpty() && (isPullRefresh || mAdapter.isEmpty())) {//无数据页面处理
                                getDataList().setAdapter(noDataAdapter);
                            } else if (mAdapter.isEmpty()) {
                                getDataList().setAdapter(mAdapter);
                            }
                            List<MyGuideInfoBean> beansList =
                                    JSONArray.parseArray(jsonArray.toString(), MyGuideInfoBean.class);


                            // A refresh replaces all rows and stamps the header with the current
                            // time. Otherwise the page is appended to the existing rows.
                            if (isPullRefresh) {
                                mAdapter.setData(beansList);
                                String formatTime = TimeUitls.getTime().getFormatTime();
                                getDataList().setRefreshTime(formatTime);
                                isPullRefresh = false;
                            } else {
                                mAdapter.addNewData(beansList);
                            }


                            stopLoading();
                            // Load-more stays on only when the total is more than one page of 10:
                            // a TotalCount of 10 turns it off, and 11 turns it on.
                            if (mTotalCount > 10) {
                                getDataList().setPullLoadEnable(true);
                            } else {
                                getDataList().setPullLoadEnable(false);
                            }
                        } else {
                            // IsSuccess false leaves the rows as they are and only ends the
                            // loading state and shows a toast.
                            stopLoading();
                            Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }


    /**
     * Requests the next page only if it is within ceil(mTotalCount / 10). With a TotalCount of 25
     * there are 3 pages, so moving from page 3 to 4 is refused. With 20 there are 2 pages. A
     * refused step undoes the increment, stops the footer and shows a last-page toast.
     */
    private void loadMore() {
        mCurPage += 1;
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            getDataFormNet(mCurPage);
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getDataFormNet(mCurPage);
        } else {
            mCurPage -= 1;
            getDataList().stopLoadMore();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from either child screen reloads; any other result keeps the
        // current rows and page.
        if (requestCode == REQUEST && resultCode == RESULT_OK) {
            isPullRefresh = true;
            mCurPage = 1;
            getDataFormNet(mCurPage);
        }
    }

    private class MyListViewListener implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped and rows are offset by one, so adapter item n sits at position
            // n + 1. Positions past the last row trigger load-more instead.
            if (position == 0) {
                return;
            }
            if (position <= mAdapter.getCount()) {
                MyGuideInfoBean listBean = mAdapter.getItem(position - 1);
                Intent intent = new Intent(MyWorkGuideListActivity.this, MyWorkGuideInfoActivity.class);
                intent.putExtra("id",listBean.getID());
                startActivityForResult(intent,REQUEST);
            } else {
                loadMore();
            }
        }





        @Override
        public void onRefresh() {
            // The reload is deferred through the handler (see below), so the dialog is shown first
            // to cover the delay.
            progressDialog.show();
            // The reload is not started here; it runs when the handler gets message REFRESH after
            // REFRESH_TIME.
            mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
        }

        @Override
        public void onLoadMore() {

            loadMore();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending STOP_LOADING messages so they are not handled after the activity is gone.
        mHandler.removeMessages(STOP_LOADING);
    }

    @Override
    public void stopLoad() {
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void refresh() {
        // Resets to page 1 and marks the load as a refresh, so the response replaces the rows
        // instead of adding to them.
        isPullRefresh = true;
        mCurPage = 1;
        getDataFormNet(mCurPage);
        LogUtils.logi("下拉刷新");
    }
}
