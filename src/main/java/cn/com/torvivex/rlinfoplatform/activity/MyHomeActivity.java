/*
 * Shows the user's My Home feed in an XListView with pull-to-refresh and load-more, and opens a
 * row's URL in HybridWebViewActivity. getDoWorkData is the single loader. It builds the path for
 * one page, sends a Volley request tagged "request_tag", and then either replaces the adapter's
 * data on a pull refresh or appends to it. mCurPage, mTotalCount and isPullRefresh are shared by
 * the loader, loadMore and the handler callbacks. Those callbacks reset the page on refresh and
 * hand a page back when a load is stopped. The paging arithmetic assumes ten items per page.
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

public class MyHomeActivity extends BaseListRefreshActivity {

	private WantToLearnAdapter toLearnAdapter;
	/**
	 * Holds only the most recently received page, not the whole list.
	 */
	private List<InfoPublicBean> mDoWorkData;
	/**
	 * One-based number of the last page asked for.
	 */
	private int mCurPage = 1;
	/**
	 * Total item count reported by the server; loadMore derives the page count from it.
	 */
	private int mTotalCount;
	/**
	 * True while a reload from page 1 is in flight, so its response replaces the list instead of
	 * appending to it.
	 */
	private boolean isPullRefresh;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_learn);
		initViews();
		getDoWorkData(mCurPage);
		setHandlerCallBack(new MyCallBack());
	}

	private void initViews() {
		initListView((XListView) findViewById(R.id.lv_to_learn));
		TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
		title.setText(R.string.my_home);
		ImageView backButton = (ImageView) findViewById(R.id.iv_actionbar_left);
		backButton.setBackgroundResource(R.drawable.return_icon);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_actionbar_left:
					MyHomeActivity.this.finish();
					break;
				}
			}
		});
		toLearnAdapter = new WantToLearnAdapter();
		MyListListener listener = new MyListListener();
		getDataList().setAdapter(toLearnAdapter);
		getDataList().setOnItemClickListener(listener);
		getDataList().setXListViewListener(listener);
	}

	private void getDoWorkData(int cur_page) {
		String mParmas = String.format(RLIapi.MY_HOME_PARAMS, MyConfig.appUserID, cur_page, "MyHome");
		path = RLIapi.HOST_PORT.concat("/Api/MyHome/GetMyHomeList").concat(mParmas);
		LogUtils.logi("path ="+ path);
		// Shown only if not already visible, because onRefresh shows the dialog itself before the
		// delayed reload.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		JsonObjectRequest request = new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						isStopLoad = false;
						InfoPublicListBean infoPublicListBean = JSON.parseObject(response.toString(), InfoPublicListBean.class);
						// A missing InfoPublics list toasts and stops loading here, but execution
						// still goes on into the checks below.
						if (infoPublicListBean.getInfoPublics() == null) {
							Toast.makeText(getApplicationContext(), R.string.toast_nodata, Toast.LENGTH_SHORT).show();
							stopLoading();
						}
						try {

							boolean isSuccess = response.getBoolean("IsSuccess");
							// TotalCount is read even when IsSuccess is false.
							mTotalCount = response.getInt("TotalCount");
							if (isSuccess) {
								JSONArray infoPublics = response.getJSONArray("InfoPublics");
								if (infoPublics.length() == 0) {
									stopLoading();
									Toast.makeText(getApplicationContext(), R.string.toast_nodata, Toast.LENGTH_SHORT).show();
								} else {
									// The org.json array is turned back into text so fastjson can
									// parse it into beans.
									mDoWorkData = JSON.parseArray(infoPublics.toString(), InfoPublicBean.class);
									if (toLearnAdapter != null) {
										if (isPullRefresh) {
											LogUtils.logi("isPullRefresh");
											toLearnAdapter.setData(mDoWorkData);
											// A refresh response resets paging to page 1 and
											// clears the flag, so the next load-more asks for page
											// 2.
											mCurPage = 1;
											isPullRefresh = false;
											String formatTime = TimeUitls.getTime().getFormatTime();
											stopLoading();
											getDataList().setRefreshTime(formatTime);
										} else {
											toLearnAdapter.addData(mDoWorkData);
											stopLoading();
										}
									}
								}
								// Runs after every successful response, with or without rows, so
								// load-more availability follows the latest total.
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
				Log.e("===", "错误信息是 ： " + error.getMessage());
			}
		});
		// The tag lets MyCallBack.stopLoad cancel this request.
		request.setTag("request_tag");
		HttpRequest.getInstance(getApplicationContext()).sendReqeust(request);
		sendStopMessage();
	}

	private class MyListListener implements AdapterView.OnItemClickListener,
			XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			progressDialog.show();
			// The reload does not happen here. Message REFRESH is posted to mHandler and runs after
			// REFRESH_TIME.
			mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
		}

		@Override
		public void onLoadMore() {
			loadMore();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Position 0 is skipped and rows are read at position - 1, so list positions run one
			// ahead of adapter rows. A position past the last row triggers loadMore instead of
			// opening a row.
			if (position > 0) {
				if (position <= toLearnAdapter.getCount()) {
					InfoPublicBean infoPublicBean = toLearnAdapter.getItem(position - 1);
					Intent intent = new Intent(MyHomeActivity.this, HybridWebViewActivity.class);
					intent.putExtra("url", infoPublicBean.getURL());
					intent.putExtra("title", "我的家园");
					startActivity(intent);
				} else {
					loadMore();
				}
			}

		}

	}

	private class MyCallBack implements HandlerCallBack {

		@Override
		public void stopLoad() {
			// Cancels every pending request that carries the shared tag.
			HttpRequest.getInstance(getApplicationContext()).cancelRequest("request_tag");
			// A failed or timed-out load-more gives its page back, so the next try asks for it again.
			if (!isPullRefresh && mCurPage > 1) {
				mCurPage--;
			}
		}

		@Override
		public void refresh() {
			// Same reset as a fresh start: page 1 with the refresh flag set, so the response
			// replaces the list.
			isPullRefresh = true;
			mCurPage = 1;
			getDoWorkData(mCurPage);
		}

	}

	/**
	 * Worked example: mTotalCount 25 gives 25 % 10 = 5, so there are 25 / 10 + 1 = 3 pages and a
	 * request for page 4 is refused. A total of 20 gives exactly 2 pages. A total of 0 allows no
	 * page beyond 1.
	 */
	private void loadMore() {
		mCurPage++;
		// The page is advanced first and then checked against the page count. On refusal the
		// increment is undone, so mCurPage still names the last loaded page.
		if (((mTotalCount % 10 != 0) && ((mTotalCount / 10 + 1) >= mCurPage))
				|| ((mTotalCount % 10 == 0) && ((mTotalCount / 10) >= mCurPage))) {
			getDoWorkData(mCurPage);
		} else {
			mCurPage--;
			getDataList().stopLoadMore();
			Toast.makeText(getApplicationContext(),
					R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
		}
	}

}
