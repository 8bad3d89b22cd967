/*
 * Shows a paged, pull-to-refresh list of learning items; tapping an item opens its URL in
 * HybridWebViewActivity. getDoWorkData builds the URL for one page and sends a Volley request
 * tagged "request_tag". Its response replaces the adapter data after a pull refresh and appends it
 * otherwise. A pull refresh shows the dialog and posts a delayed message; MyCallBack.refresh then
 * reloads page 1, and stopLoad cancels tagged requests. mCurPage is advanced before loading more,
 * and moved back on failure or past the last page.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.WantToLearnAdapter;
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

/*
 * 我要学习
 */
public class WantToLearnActivity extends BaseListRefreshActivity {

    private WantToLearnAdapter toLearnAdapter;
    private List<InfoPublicBean> mDoWorkData;
    /**
     * The page number starts at 1; mTotalCount holds the last response's TotalCount and lets
     * loadMore work out the last page.
     */
    private int mCurPage = 1;
    private int mTotalCount;
    private String path;
    /**
     * Chooses replace or append when data arrives, and is cleared once a response or failure has
     * been handled.
     */
    private boolean isPullRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_learn);
        initViews();
        getDoWorkData(mCurPage);
        // The callback is set after the first request; it is used only by the delayed refresh and
        // stop messages handled by the base class.
        setHandlerCallBack(new MyCallBack());

    }

    private class MyCallBack implements HandlerCallBack {

        @Override
        public void stopLoad() {
            // The tag matches the one set on every request in getDoWorkData, so all pending list
            // requests are cancelled.
            HttpRequest.getInstance(getApplicationContext()).cancelRequest("request_tag");
        }

        @Override
        public void refresh() {
            // The flag is set before the request, so the response replaces the list rather than
            // appending to it.
            isPullRefresh = true;
            mCurPage = 1;
            getDoWorkData(mCurPage);
        }
    }

    //初始化控件
    private void initViews() {
        initListView((XListView) findViewById(R.id.lv_to_learn));
        TextView view = (TextView) findViewById(R.id.tv_action_bar_title);
        view.setText(R.string.want_to_learn);
        ImageView backButton = (ImageView) findViewById(R.id.iv_actionbar_left);
        backButton.setBackgroundResource(R.drawable.return_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_actionbar_left) {
                    finish();
                }
            }
        });
        toLearnAdapter = new WantToLearnAdapter();
        MyListListener listener = new MyListListener();
        getDataList().setAdapter(toLearnAdapter);
        getDataList().setOnItemClickListener(listener);
        getDataList().setXListViewListener(listener);

    }

    private class MyListListener implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            progressDialog.show();
            // The refresh is not run here. Message REFRESH is posted after REFRESH_TIME.
            mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list header, so item k of the adapter is at position k + 1;
            // positions past the adapter count (the footer) load the next page.
            if (position <= 0) {
                return;
            }

            if (position <= toLearnAdapter.getCount()) {
                InfoPublicBean infoPublicBean = toLearnAdapter.getItem(position - 1);
                Intent intent = new Intent(WantToLearnActivity.this, HybridWebViewActivity.class);
                intent.putExtra("url", infoPublicBean.getURL());
                intent.putExtra("title", "我要学习");
                startActivity(intent);

            } else {
                loadMore();
            }
        }
    }

    //获取网络信息数据
    private void getDoWorkData(int curPage) {

        // Filled with the user ID, the page number and the literal "ToLearn", in the order the
        // TO_LEARN_PARAMS template expects.
        String mParmas = String.format(RLIapi.TO_LEARN_PARAMS, MyConfig.appUserID,
                curPage, "ToLearn");
        path = RLIapi.HOST_PORT.concat("/Api/ToLearn/GetToLearnList").concat(mParmas);

        LogUtils.logi("path =" + path);

        // onRefresh may already have shown the dialog, so it is shown only when hidden.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }

        final JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                isStopLoad = false;

                //若请求数据为null,则提示无数据
                InfoPublicListBean infoPublicListBean = JSON.parseObject(response.toString(), InfoPublicListBean.class);
                // This check only shows a toast; processing continues with the JSON checks below.
                if (infoPublicListBean.getInfoPublics() == null) {
                    Toast.makeText(getApplicationContext(),R.string.toast_nodata,Toast.LENGTH_SHORT).show();
                    stopLoading();
                }

                try {
                    boolean isSuccess = response.getBoolean("IsSuccess");
                    // TotalCount is read before IsSuccess is checked, so it is updated even when
                    // the response reports failure.
                    mTotalCount = response.getInt("TotalCount");

                    if (isSuccess) {

                        JSONArray jsonArray = response.getJSONArray("InfoPublics");

                        //服务器返回无数据
                        if (jsonArray.length() == 0) {
                            stopLoading();
                            Toast.makeText(getApplicationContext(),R.string.toast_nodata,Toast.LENGTH_SHORT).show();
                        } else {
                            mDoWorkData = JSON.parseArray(jsonArray.toString(), InfoPublicBean.class);

                            if (toLearnAdapter != null) {
                                // A refresh replaces the data, resets the page to 1 and shows the
                                // refresh time; any other load appends the page to the existing
                                // items.
                                if (isPullRefresh) {
                                    LogUtils.logi("isPullRefresh");
                                    toLearnAdapter.setData(mDoWorkData);
                                    mCurPage = 1;
                                    isPullRefresh = false;
                                    String formatTime = TimeUitls.getTime().getFormatTime();
                                    stopLoading();
                                    getDataList().setRefreshTime(formatTime);
                                }else {
                                    toLearnAdapter.addData(mDoWorkData);
                                    stopLoading();
                                }

                            }

                        }

                        // Runs after both successful branches, including an empty page, using the
                        // latest total count.
                        setPullLoadEnable(mTotalCount);
                    } else {
                        stopLoading();
                        Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("===", "错误信息是 ： " + error.getMessage());
                onLoadFailed();
            }
        });

        // stopLoad cancels requests by this tag.
        request.setTag("request_tag");

        //添加到请求队列
        HttpRequest.getInstance(getApplicationContext()).sendReqeust(request);

        //调用父类的定时停止
        sendStopMessage();

    }

    /**
     * After a failed refresh only the flag is cleared. After a failed load-more, the page is moved
     * back so a retry asks for the same page; page 1 is never lowered.
     */
    private void onLoadFailed() {
        if (isPullRefresh) {
            isPullRefresh = false;
        } else if (mCurPage > 1) {
            mCurPage -= 1;
        }
        stopLoading();
        Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
    }

    //加载更多
    private void loadMore() {
        // The page is advanced first and then checked against ceil(total / 10). With a total of
        // 25, pages 2 and 3 load; page 4 is moved back to 3 and a last-page toast is shown. With
        // 20, the last page is 2.
        mCurPage += 1;

        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1) >= mCurPage) {
            getDoWorkData(mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10) >= mCurPage) {
            getDoWorkData(mCurPage);
        } else {
            this.mCurPage -= 1;
            getDataList().stopLoadMore();
            Toast.makeText(getApplicationContext(), R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }

    }
}
