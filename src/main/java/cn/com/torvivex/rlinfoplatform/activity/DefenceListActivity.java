/*
 * Shows a tabbed pager of information types for one module. The module type, the title and a
 * boolean flag come from the launching intent. A GET request fetches the tab list, and
 * LegalServicePagerAdapter is built from the parsed list. tabs.setupWithViewPager is linked in
 * init before the response arrives, and the pager only receives its adapter later in the success
 * callback.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.LegalServicePagerAdapter;
import cn.com.torvivex.rlinfoplatform.beans.InfoTypeBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommuityActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class DefenceListActivity extends BaseCommuityActivity {


    private LegalServicePagerAdapter mAdapter;

    @BindView(R.id.tl_defenceList_tabs) TabLayout tabs;
    @BindView(R.id.vp_defenceList) ViewPager mPager;
    /**
     * Filled from the intent extras "type", "title" and "data". The boolean defaults to false when
     * absent.
     */
    private String mModuleType;
    private String mTitle;
    private boolean mIsNeedAll;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_defence_list);
        // Binding fills tabs and mPager, which init uses right after.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mModuleType = intent.getStringExtra("type");
        mTitle = intent.getStringExtra("title");
        mIsNeedAll = intent.getBooleanExtra("data", false);
        init();
    }


    private void init() {
        // The toolbar title comes straight from the intent and may be null if the extra was not
        // supplied.
        initToolbar(mTitle);
        QueryInfoTypeTab();
        tabs.setupWithViewPager(mPager);
    }


    private void QueryInfoTypeTab() {
        // The module type and the flag are substituted into the query-string template, and the
        // result is appended to the endpoint path.
        String mParmas = String.format(RLIapi.QUERY_INFO_TYPE_TAB_PARAMS, mModuleType, mIsNeedAll);
        String path = RLIapi.HOST_PORT.concat("/Api/PeoplePrevention/QueryInfoTypeTab").concat(mParmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are logged and reported to the user; the pager stays empty with no tabs.
                        LogUtils.logi("onError =" + e.toString());
                        Toast.makeText(DefenceListActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        JSONObject object = JSON.parseObject(response);
                        // The response must be a JSON object with IsSuccess. ReturnData carries
                        // the tab array, and Message carries the failure text.
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            String returnData = object.getString("ReturnData");
                            List<InfoTypeBean> infoTypeBean = JSON.parseArray(returnData, InfoTypeBean.class);
                            // The flag is true only for module type "qfgz".
                            // "WorkDynamic,TownDeputy" and every other type leave it false.
                            boolean isShowData = false;
                            if ("WorkDynamic,TownDeputy".equals(mModuleType)) {
                                isShowData = false;
                            } else if ("qfgz".equals(mModuleType)) {
                                isShowData = true;
                            }
                            // A new adapter replaces any previous one. It gets the fragment
                            // manager, the parsed tab list, the flag and the module type.
                            mAdapter = new LegalServicePagerAdapter(getSupportFragmentManager(), infoTypeBean, isShowData, mModuleType);
                            mPager.setAdapter(mAdapter);


                        } else {
                            // On a server-reported failure the server's own Message is shown, and
                            // the pager keeps no adapter.
                            Toast.makeText(DefenceListActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
