/*
 * Shows the paged list of work items for the user in MyConfig.appUserID in a RecyclerView with
 * pull-to-refresh. Each page is loaded from the GetDoWorkList endpoint and the parsed beans go to
 * the inherited adapterSetData. The paging state (mCurPage, mTotalCount, isPullRefresh) and
 * mAdapter come from the base class and are shared by the loader, refreshData and the callbacks.
 * Two things trigger a reload from page 1: an OK result from a screen opened with request code
 * 151, or a RefreshListEvent with type code 5001 on the default EventBus. The bus registration
 * lasts from onCreate to onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GuideListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AppealInfosBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyGuideListActivity extends BaseListRefreshCompatActivity {

    @BindView(R.id.sr_myGuide_list)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_myGuide_list)
    RecyclerView mList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guide);
        // Registered before the first load, so refresh events reach this screen for its whole
        // life. onDestroy unregisters it, so the bus does not keep a reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        initViews();
        getListData();
    }

    private void initViews() {
        initToolbar("我要办事");

        // The adapter starts empty; rows arrive through adapterSetData once the first request
        // returns.
        mAdapter = new GuideListAdapter(new ArrayList<AppealInfosBean>());
        //adapter 的 btn 点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppealInfosBean item = (AppealInfosBean) mAdapter.getItem(position);
                Intent intent = new Intent(MyGuideListActivity.this, InterviewMyGuideActivity.class);
                intent.putExtra("id", item.getID());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("evaluate", "0");
                startActivityForResult(intent, 151);
            }
        });

        //adapter item 的点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppealInfosBean item = (AppealInfosBean) mAdapter.getItem(position);
                int typeCode = item.getTypeCode();
                String item_id = item.getID();
                int isRead = item.getIsRead();
                if (typeCode == 0) {//事项详情

                    Intent intent = new Intent(MyGuideListActivity.this, DoworkDetailActivity.class);
                    intent.putExtra("id", item_id);
                    intent.putExtra("isRead", isRead);
                    startActivity(intent);

                } else if (typeCode == 1) {

                    Intent intent = new Intent(MyGuideListActivity.this, MyWorkGuideInfoActivity.class);
                    intent.putExtra("id", item_id);
                    startActivityForResult(intent, 151);
                }

            }
        });
        // Inflated with no parent; the adapter shows it while it holds no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        mAdapter.setEmptyView(emptyView);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(this));
        initRecyclerView(mList, mSwipeRefreshLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens share request code 151. Any other code, or a cancelled result, leaves
        // the list as it is.
        if (requestCode == 151 && resultCode == RESULT_OK) {
            refreshData();
        }
    }

    @Override
    protected void getListData() {
        // The query string is built from the user id and the current page, so mCurPage must
        // already name the wanted page when this is called.
        String params = String.format(RLIapi.DO_WORK_LIST_PARAMS, MyConfig.appUserID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetDoWorkList").concat(params);
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {

                JSONObject object = JSON.parseObject(response);
                boolean isSuccess = object.getBoolean("IsSuccess");
                // TotalCount is stored before IsSuccess is checked, so it is updated even when the
                // call reports failure.
                mTotalCount = object.getInteger("TotalCount");
                JSONArray appInfos = object.getJSONArray("DoWorkInfos");
                if (isSuccess) {
                    List<AppealInfosBean> beansList = new ArrayList<>();
                    // Each element is turned back into text and parsed as one AppealInfosBean. An
                    // empty DoWorkInfos array yields an empty list, which is still passed to
                    // adapterSetData.
                    for (int i = 0; i < appInfos.size(); i++) {
                        JSONObject jsonObject = appInfos.getJSONObject(i);
                        AppealInfosBean appealInfosBean = JSON.parseObject(jsonObject.toString(), AppealInfosBean.class);
                        beansList.add(appealInfosBean);
                    }
                    adapterSetData(beansList, mSwipeRefreshLayout);
                } else {
                    Toast.makeText(MyGuideListActivity.this, R.string.toast_exception, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void refreshData() {
        // Sets page 1 and the inherited pull-refresh flag before loading, so the request asks for
        // the first page again.
        mCurPage = 1;
        isPullRefresh = true;
        getListData();
    }

    @Subscribe
    public void refreshList(RefreshListEvent event) {
        LogUtils.logi("event =" + event.toString());
        // Events with other type codes are only logged.
        if (event.typeCode == 5001) {//刷新列表
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
