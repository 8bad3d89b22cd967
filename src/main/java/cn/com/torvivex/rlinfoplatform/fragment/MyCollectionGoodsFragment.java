/*
 * Lists the goods-demand items the current user has collected, loaded page by page from GetMyGoods
 * using the paging and refresh members of BaseListRefreshFragment. onCreate registers with
 * EventBus and requests the first page before the view exists; onViewCreated then builds the
 * adapter, the empty view and the pull-to-refresh handler. Tapping an item opens its detail
 * screen, and the cancel-collection button asks for confirmation before calling WheterCollect. A
 * successful cancel reloads from page 1 through refreshData, which an EventBus REFRESH_MY_GOODS
 * event with value 7 also triggers. onDestroy unregisters from the bus.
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
import cn.com.torvivex.rlinfoplatform.activity.GoodsDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGoodsActivity;
import cn.com.torvivex.rlinfoplatform.adapter.CollctionGoodsListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshFragment;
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
 * 我的收藏-物资需求
 */

public class MyCollectionGoodsFragment extends BaseListRefreshFragment {

    private ActionSheetDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; onRefrshEvent receives events
        // only between the two.
        EventBus.getDefault().register(this);
        // The first page is requested before onViewCreated has created the adapter, so its
        // response depends on the view setup having finished by then.
        getListData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is built each time the view is created, and list data reaches it through
        // adapterSetData.
        mAdapter = new CollctionGoodsListAdapter(R.layout.item_collction_goods_list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                GoodsListBean goodsListBean = (GoodsListBean) mAdapter.getItem(position);
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("goodsID", goodsListBean.getID());
                // The detail screen receives the goods ID and an isMyGoods value of 0.
                intent.putExtra("isMyGoods", 0);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the cancel-collection button is handled; clicks on other child views of
                    // a row do nothing.
                    case R.id.tv_goodsList_cancelCollction:    //取消收藏
                        // Declared final so that the dialog listener below can capture it.
                        final GoodsListBean goodsListBean = (GoodsListBean) mAdapter.getItem(position);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("确定要取消收藏吗？");
                        // A null listener makes this button just close the dialog without sending
                        // any request.
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WheterCollect(goodsListBean.getID());
                            }
                        });
                        builder.show();

                        break;
                }
            }
        });
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(inflate);
        mActivity = (MyGoodsActivity) getActivity();
        mDataList.setAdapter(mAdapter);
        mDataList.setLayoutManager(new LinearLayoutManager(mActivity));
        initRecyclerView(mDataList, mRefreshLayout);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible and hands the reload to the inherited handler as a
                // REFRESH message delayed by REFRESH_TIME.
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
                // This broadcasts code REFRESH_MY_GOODS with value 3. onRefrshEvent here only reacts to value
                // 7, so this post does not reload this list.
                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));
            }
        });
    }

    @Override
    protected void getListData() {
        // With status 7 and page 1 the query reads "?appUserID=<id>&status=7&currentPageIndex=1".
        // 7 is also the value onRefrshEvent listens for.
        String parmas = String.format("?appUserID=%s&status=%d&currentPageIndex=%d", MyConfig.appUserID, 7, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/GoodsInfo/GetMyGoods").concat(parmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                boolean IsSuccess = jsonObject.getBoolean("IsSuccess");
                // TotalCount is stored before IsSuccess is checked, so it is updated even when the
                // list itself is not parsed.
                mTotalCount = jsonObject.getInteger("TotalCount");
                if (IsSuccess) {
                    // The GoodsList array is parsed into beans and handed, together with the
                    // refresh layout, to the inherited adapterSetData.
                    List<GoodsListBean> goodsList = JSONObject.parseArray(jsonObject.getString("GoodsList"), GoodsListBean.class);
                    adapterSetData(goodsList, mRefreshLayout);
                } else {
                    // On failure the server's Message text is shown and the list stays as it was.
                    Toast.makeText(mActivity, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //取消收藏
    private void WheterCollect(String id) {
        // With goods ID "abc" the query reads "?appUserID=<id>&infoID=abc&infoType=1"; infoType is
        // fixed at 1 for every item in this list.
        String parmas = String.format("?appUserID=%s&infoID=%s&infoType=%d", MyConfig.appUserID, id, 1);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoCollectionRecord/WheterCollect").concat(parmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String string) {
                LogUtils.logi("response =" + string);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(string, JsonCommonBean.class);
                // A failed response shows nothing. On success the server message is shown, value 3
                // is posted for other REFRESH_MY_GOODS subscribers, and refreshData reloads this
                // list directly because onRefrshEvent here ignores 3.
                if (jsonCommonBean.IsSuccess) {
                    ToastUtils.showShortToast(jsonCommonBean.Message);
                    EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));
                    refreshData();
                }
            }
        });
    }


    /**
     * Sends a GET to DeletedGoodsInfo for one goods ID; when IsSuccess is true it shows the server
     * message and reloads from page 1, while errors are only logged.
     */
    private void deleteGoods(String goodsInfoID) {
        String parmas = String.format("?goodsInfoID=%s", goodsInfoID);
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/DeletedGoodsInfo").concat(parmas);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String s, int i) {
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean IsSuccess = jsonObject.getBoolean("IsSuccess");
                String Message = jsonObject.getString("Message");
                if (IsSuccess) {
                    Toast.makeText(mActivity, Message, Toast.LENGTH_SHORT).show();
                    refreshData();
                }
            }
        });
    }

    //刷新数据
    public void refreshData() {
        // Marks the next load as a pull refresh and resets paging to the first page before
        // requesting it.
        isPullRefresh = true;
        mCurPage = 1;
        getListData();
    }


    /**
     * No thread mode is given, so EventBus calls this on whichever thread posted the event.
     */
    @Subscribe
    public void onRefrshEvent(CommonEvent event) {
        // getObj() must hold an Integer: any other type throws ClassCastException and null throws
        // NullPointerException. Only code REFRESH_MY_GOODS with value 7 triggers a reload.
        if (event.getEventCode() == CommonEvent.REFRESH_MY_GOODS && (int) event.getObj() == 7) {
            refreshData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed fragment, which
        // would otherwise stay registered.
        EventBus.getDefault().unregister(this);
    }
}
