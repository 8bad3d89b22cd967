/*
 * Shows a paged list of public information items from the server in an XListView with
 * pull-to-refresh and load-more. getInfoPublicListData builds the URL for one page and shows the
 * progress dialog. It then sends a Volley JSON request tagged "request_tag" and schedules a
 * delayed STOP_LOADING message. A successful response replaces the adapter data on a pull refresh,
 * or appends to it on load-more. An error undoes the page step. mCurPage, isPullRefresh and
 * mTotalCount are shared by the request callbacks, loadMore and MyCallBack. MyCallBack restarts
 * from page 1 on refresh and cancels tagged requests on stop.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.InfoPublicListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicListBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.TimeUitls;
import cn.com.torvivex.xlistviewrefresh.BaseListRefreshActivity;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoListActivity extends BaseListRefreshActivity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private String mParmas;
    private String path;
    /**
     * 当前页码
     */
    private int mCurPage = 1;
    /**
     * Total item count reported by the server; loadMore derives the last page number from it at 10
     * items per page.
     */
    private int mTotalCount;
    /**
     * Set by MyCallBack.refresh, read by both request callbacks to choose between replacing and
     * appending, and cleared by the error callback or by a non-empty successful response.
     */
    private boolean isPullRefresh;
    private InfoPublicListAdapter infoPublicListAdapter;
    private List<InfoPublicBean> mInfoPublicData;
    private TextView title;
    private ImageView left_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        initViews();
        getInfoPublicListData(mCurPage);
        setHandlerCallBack(new MyCallBack());
    }

    private void initViews() {
        initListView((XListView) findViewById(R.id.lv_info_list));
        getDataList().setXListViewListener(this);
        getDataList().setOnItemClickListener(this);
        // The adapter exists before the first request is sent; the response callback still checks
        // it for null before touching it.
        infoPublicListAdapter = new InfoPublicListAdapter();
        getDataList().setAdapter(infoPublicListAdapter);

        title = (TextView) findViewById(R.id.tv_action_bar_title);
        title.setText(R.string.want_to_know);
        left_image = (ImageView) findViewById(R.id.iv_actionbar_left);
        left_image.setBackgroundResource(R.drawable.return_icon);
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(this);
    }

    /**
     * 获取知民情信息
     *
     * @param cur_page
     */
    private void getInfoPublicListData(int cur_page) {
        // The page number is formatted into the query string. The user and department IDs come from
        // MyConfig.
        mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS, MyConfig.appUserID, MyConfig.currDeptID, cur_page, "");
        path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList").concat(mParmas);
        LogUtils.logi("path =" + path);
        // onRefresh already shows the dialog before a refresh request, so it is shown here only if
        // it is not already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isStopLoad = false;
                // The body is read twice: fastjson here only to test whether the InfoPublics list
                // is null, then org.json below for IsSuccess, TotalCount and the array.
                InfoPublicListBean infoPublicListBean = JSON.parseObject(response.toString(), InfoPublicListBean.class);
                if (infoPublicListBean.getInfoPublics() == null) {
                    Toast.makeText(getApplicationContext(), R.string.toast_nodata, Toast.LENGTH_SHORT).show();
                    stopLoading();
                }
                try {
                    boolean isSuccess = response.getBoolean("IsSuccess");
                    // TotalCount is stored even when IsSuccess is false; if the key is missing,
                    // getInt throws and the catch only prints the stack trace.
                    mTotalCount = response.getInt("TotalCount");
                    if (isSuccess) {
                        JSONArray infoPublics = response.getJSONArray("InfoPublics");
                        if (infoPublics.length() == 0) {
                            stopLoading();
                            Toast.makeText(getApplicationContext(), R.string.toast_nodata, Toast.LENGTH_SHORT).show();
                        } else {
                            mInfoPublicData = JSON.parseArray(infoPublics.toString(), InfoPublicBean.class);
                            if (infoPublicListAdapter != null) {
                                // A pull refresh replaces the whole list, resets the page to 1 and
                                // stamps the refresh time on the list header.
                                if (isPullRefresh) {
                                    LogUtils.logi("isPullRefresh");
                                    //下拉刷新
                                    infoPublicListAdapter.setData(mInfoPublicData);
                                    mCurPage = 1;
                                    isPullRefresh = false;
                                    String refresh_time = TimeUitls.getTime().getFormatTime();
                                    stopLoading();
                                    getDataList().setRefreshTime(refresh_time);
                                } else {
                                    //加载更多
                                    infoPublicListAdapter.addData(mInfoPublicData);
                                    stopLoading();
                                }
                            }
                        }
                        setPullLoadEnable(mTotalCount);
                    } else {
                        stopLoading();
                        Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error, rolls back the page advanced by load-more and ends the loading state.
                Log.e("===", "错误信息是 ： " + error.getMessage());
                // Example: a failed load-more for page 3 puts mCurPage back to 2, so the next
                // load-more asks for page 3 again.
                isStopLoad = false;
                if (isPullRefresh) {
                    isPullRefresh = false;
                } else if (mCurPage > 1) {
                    mCurPage--;
                }
                stopLoading();

            }
        });
        // stopLoad in MyCallBack cancels by this same tag.
        request.setTag("request_tag");
        // true while a request is outstanding; both callbacks set it back to false.
        isStopLoad = true;
        HttpRequest.getInstance(getApplicationContext()).sendReqeust(request);
        // Only one delayed STOP_LOADING is pending at a time. Each new request restarts the
        // mCheckConnectTime countdown.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, mCheckConnectTime);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        progressDialog.show();
        // The fetch itself is not started here; it waits for message REFRESH after REFRESH_TIME.
        mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_actionbar_left:
                //返回
                finish();
                break;
        }
    }

    /**
     * 点击了知民情的页面item
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //position 为 -1 或头部 0 时不处理
        if (position <= 0) return;
        // The header shifts positions by one, so with 10 items positions 1 to 10 map to adapter
        // items 0 to 9, and position 11, past the last item, triggers load-more.
        if (position <= infoPublicListAdapter.getCount()) {
            InfoPublicBean infoPublicBean = infoPublicListAdapter.getItem(position - 1);
            String info_type = infoPublicBean.getInfoType();
            // Unknown info types still open the page, with an empty title.
            String title = "";
            //跳转到WebViewActivity
            if ("DecisionInfo".equals(info_type)) {
                title = "决策信息";
            } else if ("Wealth".equals(info_type)) {
                title = "财务信息";
            } else if ("Village".equals(info_type)) {
                title = "村务信息";
            } else if ("Society".equals(info_type)) {
                title = "党务信息";
            }
            Intent intent = new Intent(this, HybridWebViewActivity.class);
            intent.putExtra("url", infoPublicBean.getURL());
            intent.putExtra("title", title);
            startActivity(intent);//跳转
        } else {
            //加载更多
            loadMore();
        }

    }

    /**
     * 加载更多...
     */
    private void loadMore() {
        // The page is advanced before the check and stepped back below if it lies past the last
        // page.
        mCurPage++;
        /**
         * 当余数不为零时且请求的最大页数大于当前页数 或者
         * 当余数为0时 且 请求的最大页数 大于范围值 才告诉服务器获取数据
         */
        if ((mTotalCount % 10 != 0 && (mTotalCount / 10) + 1 >= mCurPage)
                || (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage)) {
            getInfoPublicListData(mCurPage);
        } else {
            // Undoes the increment so that mCurPage still names the last page actually loaded.
            mCurPage--;
            getDataList().stopLoadMore();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending STOP_LOADING message so that the delayed cancel does not run after the
        // activity is gone.
        mHandler.removeMessages(STOP_LOADING);
    }

    private class MyCallBack implements HandlerCallBack {
        @Override
        public void stopLoad() {
            // Uses the tag that getInfoPublicListData sets on every request.
            HttpRequest.getInstance(getApplicationContext()).cancelRequest("request_tag");
        }

        @Override
        public void refresh() {
            // The flag is set before fetching, so the response replaces the list instead of
            // appending to it.
            isPullRefresh = true;
            mCurPage = 1;
            getInfoPublicListData(mCurPage);
        }
    }
}
