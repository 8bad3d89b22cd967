/*
 * Shows one legal-service work plan. After views are bound, init sets up the toolbar, reads the
 * screen density and sends a single GET for the plan whose id came in the launching intent. The
 * response body is parsed straight into a WorkPlanDetailBean, whose fields fill fixed text views;
 * remarks and images are optional. Each image becomes a new ImageView appended to mLayout, loaded
 * by Picasso, and opens ImgDetailActivity when tapped. The only state carried between steps is the
 * bound views, the id and the density captured in init.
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
import android.widget.Toast;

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
public class LegalPlanDetialActivity extends BaseAppComActivity {

    /**
     * Intent extra "id"; if the launcher omits it, the field stays null and the query string
     * becomes "?id=null".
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
     * Screen density cached from the application's metrics so image margins can be given in dp.
     */
    private float density;


    @AfterViews
    void init(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        setToolBarTitle("现场服务时间");
        // Must be read before getPlanDetail, because the response handler multiplies by it.
        density = RLIApplication.getMetrics().density;
        getPlanDetail();
    }

    /**
     * Requests the plan detail by id. On error it logs and shows a short message; the views keep
     * whatever the layout defines.
     */
    private void getPlanDetail(){
        // The id is inserted as-is, with no URL encoding.
        String mParmas = String.format("?id=%s", mPlanID);
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetWorkPlanDetailForAppUser").concat(mParmas);
        LogUtils.logi("path ="+path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError ="+e.toString());
                        Toast.makeText(LegalPlanDetialActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response ="+response);
                        // The whole body is mapped onto the bean, with no success envelope checked
                        // first.
                        WorkPlanDetailBean workPlanDetailBean = JSON.parseObject(response, WorkPlanDetailBean.class);
                        mTitle.setText(workPlanDetailBean.getWorkContent());
                        mReleaseTime.setText(workPlanDetailBean.getCreateTime());
                        mTime.setText("时间："+workPlanDetailBean.getPlanWorkTime());
                        mPlace.setText("地点："+workPlanDetailBean.getWorkPlace());
                        String remarks = workPlanDetailBean.getRemarks();
                        // Null or empty remarks hide the content view entirely instead of leaving
                        // a blank line.
                        if(TextUtils.isEmpty(remarks)){
                            mContent.setVisibility(View.GONE);
                        }else{
                            mContent.setText(remarks);
                        }
                        List<ImageBean> mImageList = workPlanDetailBean.getLstImage();
                        // A missing or empty list adds nothing, so mLayout keeps only its
                        // layout-defined children.
                        if (mImageList != null && !mImageList.isEmpty()){
                            for (final ImageBean goodsImgBean : mImageList) {
                                ImageView imageView = new ImageView(LegalPlanDetialActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Top margin of 20 dp converted to pixels and truncated: density
                                // 2.0 gives 40 px, density 2.75 gives 55 px.
                                params.setMargins(0, (int)(density * 20), 0, 0);
                                imageView.setLayoutParams(params);
                                // Captured as a final local so the anonymous click listener can
                                // pass it on.
                                final String image = goodsImgBean.getImage();
                                imageView.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Intent intent = new Intent(LegalPlanDetialActivity.this, ImgDetailActivity.class);
                                        // Passes the raw path even when it is empty, because the
                                        // listener is attached before the empty check below.
                                        intent.putExtra("ImgPath", image);
                                        startActivity(intent);
                                    }
                                });
                                // An image without a path still adds an empty, wrap-content
                                // ImageView to the layout.
                                if(!TextUtils.isEmpty(image)){
                                    Picasso.with(LegalPlanDetialActivity.this).load(image).into(imageView);
                                }
                                mLayout.addView(imageView);
                            }
                        }
                    }
                });
    }


}
