/*
 * Shows one legal-service work record using the plan-detail layout. init sets the toolbar title
 * and density, then requests the record for the intent's id. The body is parsed into a
 * WorkPlanDetailBean, the same bean the plan screen uses, and its fields fill the text views.
 * Remarks are hidden when empty, and each image is appended to mLayout as a clickable ImageView
 * that opens ImgDetailActivity. A failed request is only logged, so the screen keeps the layout's
 * own contents and shows no message.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkPlanDetailBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_plan_detail)
public class LegalRecordDetialActivity extends BaseAppComActivity {

    /**
     * Record id from the intent extra "id"; a missing extra leaves it null and the query becomes
     * "?id=null".
     */
    @Extra("id")
    String mPlanID;


    @ViewById(R.id.tv_planDetail_title)
    TextView mTitle;

    @ViewById(R.id.tv_planDetail_place)
    TextView mPlace;

    @ViewById(R.id.tv_planDetail_time)
    TextView mTime;

    @ViewById(R.id.tv_planDetail_releaseTime)
    TextView mReleaseTime;

    @ViewById(R.id.tv_planDetail_content)
    TextView mContent;

    @ViewById(R.id.ll_planDetail_layout)
    LinearLayout mLayout;


    /**
     * Pixels per dp, read in init and used by the response handler for image margins.
     */
    private float density;


    @AfterViews
    void init(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        setToolBarTitle("法律服务记录");
        // Set before the request so it is ready when images are laid out.
        density = RLIApplication.getMetrics().density;
        getPlanDetail();
    }

    private void getPlanDetail(){
        String mParmas = String.format("?id=%s", mPlanID);
        // Same query shape as the plan screen but a different endpoint, so the id must belong to a
        // record, not a plan.
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetWorkRecordDetailForAppUser").concat(mParmas);
        LogUtils.logi("path ="+path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError ="+e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response ="+response);
                        // Fields are mapped directly from the body; no success flag is read.
                        WorkPlanDetailBean workPlanDetailBean = JSON.parseObject(response, WorkPlanDetailBean.class);
                        mTitle.setText(workPlanDetailBean.getWorkContent());
                        mReleaseTime.setText(workPlanDetailBean.getCreateTime());
                        mTime.setText("时间："+workPlanDetailBean.getPlanWorkTime());
                        mPlace.setText("地点："+workPlanDetailBean.getWorkPlace());
                        String remarks = workPlanDetailBean.getRemarks();
                        // Null or empty remarks remove the content view from the layout (GONE),
                        // not just its text.
                        if(TextUtils.isEmpty(remarks)){
                            mContent.setVisibility(View.GONE);
                        }else{
                            mContent.setText(remarks);
                        }
                        List<ImageBean> mImageList = workPlanDetailBean.getLstImage();
                        if (mImageList != null && !mImageList.isEmpty()){
                            for (final ImageBean goodsImgBean : mImageList) {
                                ImageView imageView = new ImageView(LegalRecordDetialActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Each image gets 20 dp of top spacing, truncated to whole pixels:
                                // at density 3.0 that is 60 px.
                                params.setMargins(0, (int)(density * 20), 0, 0);
                                imageView.setLayoutParams(params);
                                // Final local so the anonymous click listener can capture it.
                                final String image = goodsImgBean.getImage();
                                imageView.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Intent intent = new Intent(LegalRecordDetialActivity.this, ImgDetailActivity.class);
                                        intent.putExtra("ImgPath", image);
                                        startActivity(intent);
                                    }
                                });
                                // An empty path still yields an ImageView that is added and
                                // clickable, but Picasso is never asked to load it.
                                if(!TextUtils.isEmpty(goodsImgBean.getImage())){
                                    Picasso.with(LegalRecordDetialActivity.this).load(goodsImgBean.getImage()).into(imageView);
                                }
                                // Images appear in list order below whatever mLayout already
                                // holds.
                                mLayout.addView(imageView);
                            }
                        }
                    }
                });
    }


}
