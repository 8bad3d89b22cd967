/*
 * Collects a user's name, phone, sex and age to sign up for one community activity, whose ID
 * arrives as the id extra. After the views are injected, the form is prefilled from the user-info
 * endpoint, and the sex row opens a dialog that sets both the label and mUserSexCode. The submit
 * icon runs activityRegistration, which validates the fields in order and posts them. On success
 * it broadcasts a REFRESH_LIST CommunityEvent so the list screen reloads, then closes.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.UserInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommuityActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/*活动报名页面*/
@EActivity(R.layout.activity_event_registration)
public class EventRegistrationActivity extends BaseCommuityActivity {

    @Extra("id")
    String mActivityID;
    /**
     * -1 means no sex has been chosen and blocks submission; 0 and 1 match the two labels and are
     * sent as the sex parameter.
     */
    private int mUserSexCode = -1;
    @ViewById(R.id.et_registration_name)
    EditText mName;
    @ViewById(R.id.et_registration_tel)
    EditText mTel;
    @ViewById(R.id.tv_registration_sex)
    TextView mSex;
    @ViewById(R.id.et_registration_age)
    EditText mAge;

    /**
     * Created on the first tap of the sex row and reused afterwards.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Single toast reused by showToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast toast;

    @AfterViews
    void init() {
        initToolbar("报名");
        setRightImgAndText(R.mipmap.submit_icon, "提交");
        // The toolbar's right image acts as the submit control and calls activityRegistration.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                activityRegistration();
            }
        });

        getUserData();
    }

    public void getUserData() {
        String path = RLIapi.HOST_PORT.concat("/Api/User/GetUserInfo").concat("?appUserID=").concat(MyConfig.appUserID);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed lookup only logs, so the fields stay empty and mUserSexCode stays -1
                // until the user picks a sex.
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                // Sex code "0" maps to the male label and 0, and every other value, null included,
                // maps to the female label and 1, so after a successful prefill mUserSexCode is
                // never -1.
                UserInfoBean userInfoBean = JSON.parseObject(response, UserInfoBean.class);
                LogUtils.logi("userInfoBean =" + userInfoBean.toString());
                mName.setText(userInfoBean.getUserName());
                mTel.setText(userInfoBean.getTelPhone());
                if ("0".equals(userInfoBean.getSex())) {
                    mSex.setText("男");
                    mUserSexCode = 0;
                } else {
                    mSex.setText("女");
                    mUserSexCode = 1;
                }
                mAge.setText("" + userInfoBean.getAge());

            }
        });

    }

    @Click(R.id.sl_registration_sex)
    void selectSex() {
        // The dialog and its radio listener are built once; later taps only show the same dialog
        // again.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this);
            LinearLayout sexLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_sex, null);
            RadioGroup radioGroup = (RadioGroup) sexLayout.findViewById(R.id.rg_select_sex);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Any checked ID other than the male button counts as female; either choice
                    // closes the dialog.
                    if (checkedId == R.id.rb_sex_male) {
                        mSex.setText("男");
                        mUserSexCode = 0;
                        mMaterialDialog.dismiss();
                    } else {
                        mSex.setText("女");
                        mUserSexCode = 1;
                        mMaterialDialog.dismiss();
                    }
                }
            });
            mMaterialDialog.setView(sexLayout);
            mMaterialDialog.setCanceledOnTouchOutside(true);
        }
        mMaterialDialog.show();

    }

    // 活动报名
    private void activityRegistration() {

        String name = mName.getText().toString();
        String tel = mTel.getText().toString();
        String age = mAge.getText().toString();

        // Checks run in this order and only the first failure is shown: blank name, phone blank or
        // not exactly 11 characters (length measured untrimmed), no sex code, blank age.
        if ("".equals(name.trim())) {

            showToast("请输入姓名");
        } else if ("".equals(tel.trim()) || tel.length() != 11) {

            showToast("请正确输入11位数的电话");
        } else if (mUserSexCode == -1) {

            showToast("请选择性别");
        } else if ("".equals(age.trim())) {

            showToast("请输入年龄");
        } else {
            // The user and activity IDs go into both the query string and the form body, while the
            // other fields go only in the body; sex is sent as its numeric code.
            String params = String.format(RLIapi.ACTIVITY_REGISTRATION_PARAMS, MyConfig.appUserID, mActivityID);
            String path = RLIapi.HOST_PORT.concat("/Api/CommunityActivity/ActivityRegistration").concat(params);
            LogUtils.logi("path =" + path);
            LogUtils.logi("appUserID" + MyConfig.appUserID + "activityID" + mActivityID +
                    "name =" + name + " sex =" + mUserSexCode + " tel =" + tel + " age =" + age);
            OkHttpUtils.post().url(path)
                    .addParams("appUserID", MyConfig.appUserID)
                    .addParams("activityID", mActivityID)
                    .addParams("name", name)
                    .addParams("sex", "" + mUserSexCode)
                    .addParams("tel", tel)
                    .addParams("age", age)
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.logi("onError");
                    // A network error leaves the form filled in so the user can submit again.
                    showToast("报名失败，请检查网络后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.logi("返回的结果 =" + response);
                    JSONObject object = JSON.parseObject(response);
                    Boolean isSuccess = object.getBoolean("IsSuccess");
                    String message = object.getString("Message");
                    if (isSuccess) {
                        showToast(message);
                        // This event reaches EventListActivity.refreshList on the default bus,
                        // which reloads that list from page 1 in replace mode.
                        EventBus.getDefault().post(new CommunityEvent(CommunityEvent.REFRESH_LIST));
                        finish();
                    } else {
                        showToast(message);
                    }
                }
            });


        }


    }

    /**
     * Creates the toast on first use with this activity as context; later calls only change its
     * text and show it again.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

}
