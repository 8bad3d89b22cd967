/*
 * Lists the user's appeal records in a RecyclerView and offers two buttons: one opens the appeal
 * editor, the other opens a web page in HybridWebViewActivity. Paging state (mAdapter, mCurPage,
 * mTotalCount), the refresh handler and the helpers initRecyclerView and adapterSetData come from
 * BaseListRefreshCompatActivity, and getListData is the hook that fetches one page for it. Screens
 * opened for a result with REFRESH_LIST trigger a delayed reload through that handler when they
 * finish with RESULT_OK.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.AppealListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AppealInfosBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class GetAppealActivity extends BaseListRefreshCompatActivity {
    @BindView(R.id.tv_appeal_edit)
    TextView appealEdit;
    @BindView(R.id.tv_appeal_12345)
    TextView appeal12345;
    @BindView(R.id.sr_appeal_list)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.lv_appeal_list)
    RecyclerView mList;
    private String mTitle;
    /**
     * Request code shared by the detail and editor screens; onActivityResult matches it.
     */
    private final int REFRESH_LIST = 50078;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_list);

        // Read before initViews because initToolbar uses it as the toolbar title.
        mTitle = getIntent().getStringExtra("title");

        initViews();
        getListData();
    }

    private void initViews() {
        initToolbar(mTitle);
        mAdapter = new AppealListAdapter(R.layout.item_appeal_list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen receives the record ID and its read flag, and is opened for a
                // result so that a change there can reload this list.
                AppealInfosBean bean = (AppealInfosBean) mAdapter.getItem(position);
                String item_id = bean.getID();
                int isRead = bean.getIsRead();
                Intent intent = new Intent(GetAppealActivity.this, AppealDetailActivity.class);
                intent.putExtra("id", item_id);
                intent.putExtra("isRead", isRead);
                startActivityForResult(intent, REFRESH_LIST);
            }
        });
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));

        initRecyclerView(mList, mSwipeRefreshLayout);

        // Both buttons get rounded solid backgrounds built in code; the corner radius of 5 is in
        // pixels.
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setCornerRadius(5);
        drawable1.setColor(Color.parseColor("#F3C144"));
        appealEdit.setBackground(drawable1);

        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setCornerRadius(5);
        drawable2.setColor(Color.parseColor("#429D62"));
        appeal12345.setBackground(drawable2);
    }

    @Override
    protected void getListData() {
        // Requests page mCurPage for the current user. On success the server total is stored in
        // mTotalCount and the AppealInfos array is passed to adapterSetData; on failure only the
        // server Message is shown.
        String params = String.format(RLIapi.APPEAL_INFO_LIST_PARAMS, MyConfig.appUserID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/AppealInfo/GetAppealInfoList").concat(params);
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSONObject.parseObject(response);
                boolean isSuccess = object.getBoolean("IsSuccess");
                if (isSuccess) {
                    mTotalCount = object.getInteger("TotalCount");
                    String appealInfos = object.getString("AppealInfos");
                    List<AppealInfosBean> appealInfosBeen = JSONArray.parseArray(appealInfos, AppealInfosBean.class);
                    adapterSetData(appealInfosBeen, mSwipeRefreshLayout);
                } else {
                    Toast.makeText(GetAppealActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 跳转到12345投诉页面
     */
    @OnClick(R.id.tv_appeal_12345)
    public void to12345Page() {
        Intent intent = new Intent(this, HybridWebViewActivity.class);
        intent.putExtra("title", "12345投诉");
        intent.putExtra("url",
                "http://wx12345.gzonline.gov.cn/12345_weixinweb/order/qztsForm.do?openId=YOUR_OPEN_ID");
        startActivity(intent);
    }

    /**
     * 跳转到编辑页面
     */
    @OnClick(R.id.tv_appeal_edit)
    public void toEditAppeal() {
        Intent intent = new Intent(this, EditAppealActvity.class);
        startActivityForResult(intent, REFRESH_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from a screen opened with REFRESH_LIST reloads: the spinner is shown at
        // once and the base handler's REFRESH message is sent after REFRESH_TIME.
        if (requestCode == REFRESH_LIST && resultCode == RESULT_OK) {
                mSwipeRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
        }
    }
}
