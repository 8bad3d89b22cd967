/*
 * Legal-service landing screen. init sets the toolbar from the title extra, adds a right-hand
 * button leading to the user's consulting screen, links the tab strip to the pager, then requests
 * the tab types for the module type. When the response envelope reports success, its ReturnData
 * array becomes the pages of a LegalServicePagerAdapter; otherwise the server's Message is shown
 * as a toast. The module type extra is used in the query, in the adapter and in the intent for the
 * right button.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.LegalServicePagerAdapter;
import cn.com.torvivex.rlinfoplatform.beans.InfoTypeBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_legal_service)
public class LegalServiceActivity extends BaseAppCompatActivity {

    /**
     * Module type from the intent extra "type"; it selects the tabs on the server and is forwarded
     * to the adapter and to the consulting screen.
     */
    @Extra("type")
    String mModuleType;
    @Extra("title")
    String mTitle;

    @ViewById(R.id.tl_legalService_tabs)
    TabLayout	tabs;

    @ViewById(R.id.vp_legalService)
    ViewPager mPager;

    /**
     * Created only after a successful response, so the pager has no adapter until then.
     */
    private LegalServicePagerAdapter mAdapter;



    @AfterViews
    void init() {
        initToolbar(mTitle);
        setRightImgAndText(R.mipmap.toolbar_user_icon, "我的");
        getRightImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LegalServiceActivity.this, UserLegalConsultingActivity_.class);
                // TAG 0 and the module type are the extras the consulting screen is opened with
                // here.
                intent.putExtra("TAG", 0);
                intent.putExtra("type", mModuleType);
                startActivity(intent);
            }
        });
        tabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
        // The tabs are linked before any adapter exists; the adapter is attached later in the
        // response handler.
        tabs.setupWithViewPager(mPager);
        QueryInfoTypeTab();

    }

    private void QueryInfoTypeTab(){
        // The module type and false fill the placeholders of RLIapi's tab query format.
        String mParmas = String.format(RLIapi.QUERY_INFO_TYPE_TAB_PARAMS, mModuleType, false);
        String path = RLIapi.HOST_PORT.concat("/Api/PeoplePrevention/QueryInfoTypeTab").concat(mParmas);
        LogUtils.logi("path ="+path);
        // Connect and read limits are both set to 15000 ms (15 s) on the built request.
        OkHttpUtils.get()
                .url(path)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError ="+e.toString());
                        Toast.makeText(LegalServiceActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response ="+response);
                        JSONObject object = JSON.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        // The body is an envelope: IsSuccess picks the branch, ReturnData holds
                        // the tab list as a JSON array string, and Message carries the failure
                        // text.
                        if (isSuccess){
                            String returnData = object.getString("ReturnData");
                            List<InfoTypeBean> infoTypeBean = JSON.parseArray(returnData, InfoTypeBean.class);
                            // The true flag and the module type are passed to the adapter
                            // alongside the tab list.
                            mAdapter = new LegalServicePagerAdapter(getSupportFragmentManager(), infoTypeBean, true,mModuleType);
                            mPager.setAdapter(mAdapter);
                        }else{
                            Toast.makeText(LegalServiceActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
