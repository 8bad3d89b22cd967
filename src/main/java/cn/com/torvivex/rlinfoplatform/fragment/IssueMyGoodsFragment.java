/*
 * Shows the current user's on-sale goods as a refreshable list and lets them like, collect,
 * comment on, take off the shelf, relist or delete each item. Each action builds a GET URL from
 * the host constant, the user ID and the goods ID, sends it, and on success either patches the
 * matching adapter row or reloads the list from page 1. Changes are broadcast on the default
 * EventBus as REFRESH_MY_GOODS events, and the same bus is how the list receives reload and
 * comment-count updates. Registration in onCreate must be paired with unregistration in onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.EditGoodsInfoActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GoodsListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshFragment;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * List fragment whose paging state, handler, adapter and RecyclerView fields come from
 * BaseListRefreshFragment; this class only supplies the query, the row actions and the event
 * handling.
 */
public class IssueMyGoodsFragment extends BaseListRefreshFragment {

	/**
	 * Kept in a field, but a new sheet is built on every more-button tap.
	 */
	private ActionSheetDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before the first request, so a refresh event posted while the first page is
		// loading is still delivered.
		EventBus.getDefault().register(this);
		getListData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_recyclerview,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created here rather than in onCreate, so row listeners can reach
		// mActivity and the inflated list.
		mAdapter = new GoodsListAdapter(R.layout.item_goods_list, 1);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				GoodsListBean goodsListBean = (GoodsListBean) mAdapter
						.getItem(position);
				Intent intent = new Intent(getContext(),
						EditGoodsInfoActivity.class);
				intent.putExtra("goodsInfoID", goodsListBean.getID());
				intent.putExtra("goodsStatus", goodsListBean.getStatus());
				// The row's ID and status go to the edit screen under the request code 0xffff.
				startActivityForResult(intent, 0xffff);
			}
		});

		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view,
					int position) {

				// The row is read again by position at click time, so the ID always matches the
				// tapped row.
				final GoodsListBean goodsListBean = (GoodsListBean) mAdapter
						.getItem(position);
				final int status = goodsListBean.getStatus();
				switch (view.getId()) {
				case R.id.tv_goodsList_likeCount:
					likeGoods(goodsListBean.getID());
					break;
				// The host activity must be a BaseReplyActivity, because the cast throws
				// otherwise; it opens the reply input for this goods ID and scrolls the list to
				// the row.
				case R.id.tv_goodsList_commentCount:
					((BaseReplyActivity) mActivity).showInput(goodsListBean
							.getID());
					((BaseReplyActivity) mActivity).smoothMoveToPosition(
							mDataList, position);
					break;
				case R.id.tv_goodsList_collectionCount:
					WheterCollect(goodsListBean.getID());
					break;
				case R.id.iv_goodsList_more:
				// Both more icons open the same sheet; its first item depends on the row's status.
				case R.id.iv_goodsList_more2:
					initDialog(goodsListBean, status);
					break;

				default:
					break;
				}

			}
		});
		// Inflated without a parent because the adapter attaches it itself when the list is empty.
		View inflate = mActivity.getLayoutInflater().inflate(
				R.layout.list_empty_view, null);
		mAdapter.setEmptyView(inflate);

		mDataList.setAdapter(mAdapter);
		mDataList.setLayoutManager(new LinearLayoutManager(mActivity));

		initRecyclerView(mDataList, mRefreshLayout);
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe does not call getListData directly: it shows the spinner,
						// sends a delayed REFRESH message to the inherited handler and broadcasts
						// REFRESH_MY_GOODS with 99.
						mRefreshLayout.setRefreshing(true);
						mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
						EventBus.getDefault().post(
								new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS,
										99));
					}
				});

	}

	/**
	 * 根据商品状态（在售&下架）弹出不同的dialog
	 *
	 * @param goodsListBean
	 * @param status
	 */
	private void initDialog(final GoodsListBean goodsListBean,
			final int status) {

		// Any status other than 3 or 4 leaves the first sheet item with an empty title, and
		// tapping it then does nothing.
		String itemTitle = "";
		if (status == 3) {
			itemTitle = "下架/售空";
		} else if (status == 4) {
			itemTitle = "重新上架";
		}
		// Example: status 3 shows "下架/售空"; confirming it calls changeGoodsStatus(id, 4), and
		// status 4 relists with 3.
		mDialog = new ActionSheetDialog(mActivity);
		mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
		mDialog.setTitle(goodsListBean.getTitle());
		mDialog.addSheetItem(itemTitle, ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						if (status == 3) {
							builder.setMessage("确定要下架该商品吗？");
						} else if (status == 4) {
							builder.setMessage("确定要重新上架该商品吗？");
						}

						builder.setNegativeButton("取消", null);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (status == 3) {
											changeGoodsStatus(
													goodsListBean.getID(),
													4);

										} else if (status == 4) {
											changeGoodsStatus(
													goodsListBean.getID(),
													3);
										}
									}
								});
						builder.show();
					}
				});
		// Delete always needs a second confirm, and only the positive button sends the request.
		mDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setMessage("确定删除本商品？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deleteGoods(goodsListBean.getID());
									}
								});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				});
		mDialog.show();
	}

	@Override
	protected void getListData() {

		// 商品状态 3在售 4下架
		String parmas = String.format(
				"?appUserID=%s&status=%d&currentPageIndex=%d",
				MyConfig.appUserID, 3, mCurPage);
		// Always queries status 3, so off-shelf goods are not listed; for page 2 the query ends
		// "&status=3&currentPageIndex=2".
		String path = RLIapi.HOST_PORT + "/Api/V2/GoodsInfo/GetMyGoods" + parmas;
		LogUtils.logi("path =" + path);
		HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

			@Override
			public void onResponse(String s) {
				JSONObject goodsObject = JSON.parseObject(s);
				boolean success = goodsObject.getBoolean("IsSuccess");
				// TotalCount is stored before the success check, so a failed reply still sets the
				// total the base class uses for paging.
				mTotalCount = goodsObject.getInteger("TotalCount");
				if (success) {
					List<GoodsListBean> dataList = JSONObject
							.parseArray(goodsObject.getString("GoodsList"),
									GoodsListBean.class);
					// The parsed page is handed to the inherited adapterSetData along with the
					// refresh layout.
					adapterSetData(dataList, mRefreshLayout);
				} else {
					Toast.makeText(mActivity,
							goodsObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void likeGoods(final String id) {

		// likeType is fixed at 1; for ID "A" the URL ends "&infoID=A&likeType=1".
		String mParams = String.format("?appUserID=%s&infoID=%s&likeType=%d",
				MyConfig.appUserID, id, 1);
		String path = RLIapi.HOST_PORT + "/Api/V2/CommonInfoLikeRecord/WhetherLike"
				+ mParams;
		HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

			@Override
			public void onResponse(String s) {
				LogUtils.logi("response =" + s);
				JsonCommonBean bean = JSONObject.parseObject(s,
						JsonCommonBean.class);
				// The row's like state changes only on success, but the server message is shown as
				// a toast either way.
				if (bean.IsSuccess) {
					((GoodsListAdapter) mAdapter).setGoodsLike(id);
				}
				ToastUtils.showShortToast(bean.Message);
			}
		});

	}

	/**
	 * status is the new value to set, not the current one; the request uses the non-V2
	 * SetGoodsStatus path.
	 */
	private void changeGoodsStatus(final String goodsInfoID, final int status) {
		String params = String.format("?goodsInfoID=%s&status=%d", goodsInfoID,
				status);
		String path = RLIapi.HOST_PORT + "/Api/GoodsInfo/SetGoodsStatus" + params;
		LogUtils.logi("path =" + path);
		HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

			@Override
			public void onResponse(String s) {
				LogUtils.logi("修改成功后返回信息" + s);
				JSONObject responseObject = JSON.parseObject(s);
				Boolean isSuccess = responseObject.getBoolean("IsSuccess");
				String message = responseObject.getString("Message");
				// On failure nothing is shown; on success the row is updated in place without a
				// reload, and the change is broadcast with value 7.
				if (isSuccess) {
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
							.show();
					((GoodsListAdapter) mAdapter).setGoodsStatus(goodsInfoID,
							status);
					EventBus.getDefault()
							.post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS,
									7));
				}
			}
		});
	}

	private void deleteGoods(String goodsInfoID) {
		String params = String.format("?goodsInfoID=%s", goodsInfoID);
		// Uses the non-V2 DeletedGoodsInfo path with only the goods ID.
		String path = RLIapi.HOST_PORT + "/Api/GoodsInfo/DeletedGoodsInfo" + params;
		// This call bypasses HttpRequestUtils. On a network error or IsSuccess false, the user is
		// shown a toast.
		OkHttpUtils.get().url(path).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
				LogUtils.logi("onError");
				Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String s, int i) {
				JSONObject responseObject = JSON.parseObject(s);
				Boolean isSuccess = responseObject.getBoolean("IsSuccess");
				String message = responseObject.getString("Message");
				if (isSuccess) {
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
							.show();
					// After a delete the whole list is reloaded from page 1 instead of removing
					// the row locally.
					refreshData();
					EventBus.getDefault()
							.post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS,
									7));
				} else {
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	private void WheterCollect(final String id) {
		String params = String.format(
				"?appUserID=%s&infoID=%s&infoType=%d",
				MyConfig.appUserID, id, 1);
		String path = RLIapi.HOST_PORT
				+ "/Api/V2/CommonInfoCollectionRecord/WheterCollect" + params;
		LogUtils.logi("path =" + path);
		HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

			@Override
			public void onResponse(String s) {
				LogUtils.logi("response =" + s);
				JsonCommonBean jsonCommonBean = JSONObject.parseObject(s,
						JsonCommonBean.class);
				// A failed collect shows no toast, unlike likeGoods, which always shows the server
				// message.
				if (jsonCommonBean.IsSuccess) {
					ToastUtils.showShortToast(jsonCommonBean.Message);
					((GoodsListAdapter) mAdapter).setGoodsCollect(id);
					EventBus.getDefault().post(new CommonEvent<>(
							CommonEvent.REFRESH_MY_GOODS, 7));
				}

			}
		});
	}

	/**
	 * Resets paging to the first page and sets the inherited isPullRefresh flag before requesting,
	 * so the base class sees both when the reply arrives.
	 */
	public void refreshData() {
		isPullRefresh = true;
		mCurPage = 1;
		getListData();
	}

	@Subscribe
	public void onRefrshEvent(CommonEvent event) {
		// Events come from the default bus, so this runs for events posted by this fragment as
		// well as by other subscribers' senders.
		switch (event.getEventCode()) {
		case CommonEvent.REFRESH_MY_GOODS:
			// The event object is unboxed to int, so every REFRESH_MY_GOODS event must carry an Integer or
			// this throws ClassCastException. Only value 3 reloads the list, which means the 99
			// and 7 this fragment posts itself are ignored here.
			if ((int)event.getObj() == 3) {
				refreshData();
			}
		break;
		// Both payloads are cast to String before being passed to the adapter's setCommentCount;
		// any other type throws ClassCastException.
		case CommonEvent.COMMENT_OR_REPLY:
			((GoodsListAdapter)mAdapter).setCommentCount((String)event.getObj(), (String) event.getObj2());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the default bus would keep a reference to the destroyed fragment and go on
		// calling onRefrshEvent on it.
		EventBus.getDefault().unregister(this);
	}
}
