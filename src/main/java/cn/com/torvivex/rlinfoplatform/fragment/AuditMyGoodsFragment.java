/*
 * Lists the current user's goods in a paged RecyclerView with pull-to-refresh, and lets the user
 * open an item for editing or delete it through an action sheet and a confirm dialog. Paging state
 * (mCurPage, mTotalCount, isPullRefresh), mAdapter, mDataList, mRefreshLayout and mHandler come
 * from BaseListRefreshFragment. getListData requests a page and hands the parsed goods to
 * adapterSetData. Loading starts in onCreate, and the adapter and list are wired in onViewCreated.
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
import cn.com.torvivex.rlinfoplatform.activity.MyGoodsActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GoodsListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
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
 * Lists the user's goods using status 99. It reloads when a CommonEvent REFRESH_MY_GOODS with flag 99
 * arrives.
 */
public class AuditMyGoodsFragment extends BaseListRefreshFragment {
    /**
     * This holds the most recent action sheet. Each tap on a row's more button builds a new one
     * and replaces this reference.
     */
    private ActionSheetDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers before the first load, so REFRESH_MY_GOODS events reach
        // onRefrshEvent from this point until onDestroy.
        EventBus.getDefault().register(this);
        getListData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call's return value is discarded, and the fragment_recyclerview layout is
        // always returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is created each time the view is created, so a recreated view starts with
        // an empty adapter.
        mAdapter = new GoodsListAdapter(R.layout.item_goods_list, 2);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by its position at click time, so it matches the adapter's
                // current contents.
                GoodsListBean goodsListBean = (GoodsListBean) mAdapter.getItem(position);

                Intent intent = new Intent(getContext(), EditGoodsInfoActivity.class);
                intent.putExtra("goodsInfoID", goodsListBean.getID());
                intent.putExtra("goodsStatus", goodsListBean.getStatus());
                // The request code 65535 is the largest value a support-library Fragment accepts,
                // because only its lower 16 bits may be used.
                startActivityForResult(intent, 65535);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This is final so the nested sheet and dialog listeners can capture the chosen
                // item.
                final GoodsListBean goodsListBean;
                switch (view.getId()) {
                    // Only the row's more button is handled, and clicks on any other child id do
                    // nothing.
                    case R.id.iv_goodsList_more2:
                        goodsListBean = (GoodsListBean) mAdapter.getItem(position);
                        mDialog = new ActionSheetDialog(mActivity);
                        // Back or a touch outside the sheet dismisses it without any action.
                        mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                        mDialog.setTitle(goodsListBean.getTitle());
                        // Deletion takes two steps: choosing this sheet item opens a confirm
                        // dialog, and only that dialog's positive button calls deleteGoods with
                        // the item's ID.
                        mDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setMessage("确定删除本商品？");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteGoods(goodsListBean.getID());
                                    }
                                });
                                // A null listener makes the negative button just dismiss the
                                // dialog.
                                builder.setNegativeButton("取消", null);
                                builder.show();
                            }
                        });
                        mDialog.show();
                        break;
                }
            }
        });

        // The adapter shows this view whenever it holds no items.
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);
        mActivity = (MyGoodsActivity) getActivity();
        mDataList.setAdapter(mAdapter);
        mDataList.setLayoutManager(new LinearLayoutManager(mActivity));

        initRecyclerView(mDataList, mRefreshLayout);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull shows the spinner, schedules the base class's REFRESH message after
                // REFRESH_TIME, and posts REFRESH_MY_GOODS with flag 3. onRefrshEvent here acts
                // only on flag 99, so this post does not reload this list.
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));
            }
        });
    }

    @Override
    protected void getListData() {
        // The status is fixed at 99 and the page comes from mCurPage. For page 1 the query is
        // "?appUserID=<id>&status=99&currentPageIndex=1". appUserID is inserted without URL
        // encoding.
        String parmas = String.format("?appUserID=%s&status=%d&currentPageIndex=%d", MyConfig.appUserID, 99, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/GoodsInfo/GetMyGoods").concat(parmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String s) {
                // The response is expected to be a JSON object with IsSuccess, TotalCount,
                // GoodsList and Message fields.
                JSONObject response = JSON.parseObject(s);
                boolean isSuccess = response.getBoolean("IsSuccess");
                // TotalCount is read before IsSuccess is checked, so mTotalCount is updated on
                // both outcomes.
                mTotalCount = response.getInteger("TotalCount");

                if(isSuccess) {
                    // GoodsList holds a JSON array string, which is parsed into GoodsListBean
                    // items and passed with the refresh layout to the base class.
                    List<GoodsListBean> goodsList = JSONObject.parseArray(response.getString("GoodsList"), GoodsListBean.class);
                    adapterSetData(goodsList, mRefreshLayout);
                } else {
                    // On failure the server's Message is shown and the list is left unchanged.
                    Toast.makeText(mActivity, response.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void deleteGoods(String goodsInfoID) {
        // For an ID of "A1" the query is "?goodsInfoID=A1", and the ID is inserted without URL
        // encoding.
        String params = String.format("?goodsInfoID=%s", goodsInfoID);
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/DeletedGoodsInfo").concat(params);
        // On a network error or IsSuccess false, the user is shown a toast.
        OkHttpUtils.get().url( path)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                        Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        if(isSuccess) {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            // After a successful delete, the list reloads from page 1 and other
                            // subscribers get code REFRESH_MY_GOODS with flag 7. That flag is not 99, so this
                            // fragment does not reload a second time.
                            refreshData();
                            EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 7));
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void refreshData() {
        // isPullRefresh is set and mCurPage is reset to 1 before loading, so getListData requests
        // the first page.
        isPullRefresh = true;
        mCurPage = 1;
        getListData();
    }

    @Subscribe
    public void onRefrshEvent(CommonEvent event) {
        if(event.getEventCode() == CommonEvent.REFRESH_MY_GOODS) {
            // The payload is cast to int, so a REFRESH_MY_GOODS event must carry an Integer. Any
            // other type throws ClassCastException, and null throws NullPointerException on
            // unboxing.
            int flag = (int) event.getObj();
            if(flag == 99) {
                refreshData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register in onCreate, so the bus drops its reference to this fragment.
        EventBus.getDefault().unregister(this);
    }

}
