/*
 * Records a harvest entry (year, variety, quantity, unit) for an item passed in through intent
 * extras. AndroidAnnotations injects the views and the ID, unit and name extras, and init shows
 * the current year with the given name and unit. selectYear lets the user choose another year
 * through a year-only picker. submit validates quantity and unit, then sends every value as query
 * parameters in a GET request. On success it posts a list-refresh event and closes. The isSubmit
 * flag blocks duplicate sends: it is set before validation and cleared on any validation failure,
 * network error or unsuccessful response.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_edit_harvest)
public class EditHarvestActivity extends AppCompatActivity {
    @ViewById(R.id.tv_harvest_year)
    TextView mYear;
    @ViewById(R.id.tv_harvest_unit)
    TextView mUnit;
    @ViewById(R.id.tv_harvest_name)
    TextView mName;
    @ViewById(R.id.tv_harvest_production)
    EditText mProduction;
    @ViewById(R.id.tv_harvest_varieties)
    EditText mVarieties;


    /**
     * This extra is sent as harvestTypeID, not as the id query parameter.
     */
    @Extra("ID")String ID;
    @Extra("unit")String unit;
    @Extra("name")String name;

    @AfterViews
    void init(){
        // Defaults to the current calendar year, and the user can change it through selectYear.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mYear.setText(year+"");
        mName.setText(name);
        mUnit.setText(unit);
    }

    /**
     * 选择年份
     */
    @Click(R.id.tv_harvest_year)
    void selectYear() {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The "yyyy" pattern keeps only the four-digit year of the picked date, matching
                // the year-only picker.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");//显示的格式
                String year = dateFormat.format(date);//日期转字符串
                mYear.setText(""+year);
            }
        }).setType(new boolean[]{true,false, false, false, false, false})
                .build();
        pvTime.show();
    }


    /**
     * 关闭当前页面
     */
    @Click(R.id.iv_harvest_finish)
    void finishPage(){
        finish();
    }

    /**
     * 提交产业收获信息
     */
    @Click(R.id.tv_harvest_submit)
    void submit(){
        SubmitHarvest();
    }

    /**
     * A single toast is reused, so repeated validation messages replace the text instead of
     * stacking new toasts.
     */
    private Toast toast;
    private boolean isSubmit = false; //防止重复提交

    /**
     * 提交产业收获信息
     */
    private void SubmitHarvest() {
        LogUtils.logi("isSubmit ="+isSubmit);
        // While a request is in flight, further taps only log. After success the flag stays true
        // because the activity finishes.
        if (isSubmit){
            LogUtils.logi("拦截");
        }else {
            isSubmit = true;
            LogUtils.logi("没有拦截" +isSubmit);
            String year = mYear.getText().toString();
            String varieties = mVarieties.getText().toString();
            String production = mProduction.getText().toString();
            // The unit comes from the TextView filled by the "unit" extra, so an empty or missing
            // extra stops submission here.
            String unit = mUnit.getText().toString();
            if(TextUtils.isEmpty(production)){
                if(toast == null){
                    toast = Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT);
                }else {
                    toast.setText("请输入数量");
                }
                toast.show();
                // The flag is reset so the user can submit again after filling in the field.
                isSubmit = false;
            }else if(TextUtils.isEmpty(unit)){
                if(toast == null){
                    toast = Toast.makeText(this, "请输入单位", Toast.LENGTH_SHORT);
                }else {
                    toast.setText("请输入单位");
                }
                toast.show();
                isSubmit = false;
            }else {
                // The seven %s placeholders are filled in the order of the format arguments below.
                String cmdPage = "?id=%s&appUserID=%s&yearTime=%s&harvestTypeID=%s&varieties=%s&production=%s&unit=%s";
                // This local variable shadows the field, so the id parameter is always sent empty
                // while this.ID goes into harvestTypeID.
                String ID = "";
                cmdPage = String.format(cmdPage, ID, MyConfig.appUserID, year, this.ID,
                        Uri.encode(varieties), Uri.encode(production), Uri.encode(unit));
                String url = RLIapi.HOST_PORT.concat("/Api/Harvest/SubmitHarvestDetail").concat(cmdPage);
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.logi("更新错误" + e.toString());
                                // Clearing the flag on a network failure allows a retry.
                                isSubmit = false;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject result = JSON.parseObject(response);
                                Boolean isSuccess = result.getBoolean("IsSuccess");
                                String message = result.getString("Message");
                                // The server's Message is shown whether or not the request
                                // succeeded.
                                Toast.makeText(EditHarvestActivity.this, message, Toast.LENGTH_SHORT).show();
                                if (isSuccess) {
                                    // Posts a RefreshListEvent with code 5002 so listening screens
                                    // can reload before this one closes.
                                    EventBus.getDefault().post(new RefreshListEvent(5002));
                                    finish();
                                } else {
                                    isSubmit = false;
                                }
                            }
                        });
            }
        }
    }
}
