/*
 * Fetches the help-info categories with a GET request behind a loading dialog, lists them as a
 * single flat level and returns the tapped category's ID and title to the caller as the activity
 * result. It uses the same layout, dialog setup and adapter class as the goods category picker but
 * returns two strings instead of a bean. The categories are handed to the adapter exactly as
 * parsed, so any sub-lists they carry are not expanded into rows.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ChooseGoodsTypeAdapter;
import cn.com.torvivex.rlinfoplatform.beans.GoodsTypeBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * @Describe:选择互帮类型
 */
public class ChooseHelpTypeActivity extends BaseAppCompatActivity {
    /**
     * Set only after a successful response; the click handler asks it for the ID and title at the
     * tapped position.
     */
    private ChooseGoodsTypeAdapter mAdapter;
    private ListView mTypeList;
    private String mSelectID = "";
    private List<GoodsTypeBean> mGoodsTypes;
    protected Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        initViews();
        getDataFromNet();
    }

    private void initViews() {
        initToolbar("分类");

        // Loading dialog shown just before the request; the error callback and the success branch
        // dismiss it.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据正在加载中，请稍候");

        mTypeList = (ListView) findViewById(R.id.lv_type_select);
        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ID and title are read from the adapter by row position and returned under the
                // keys selectIDTag and selectTitleTag.
                String selectTypeID = mAdapter.getSelectTypeID(position);
                String selectTypeTItle = mAdapter.getSelectTypeTItle(position);
                Intent intent = new Intent();
                intent.putExtra("selectIDTag", selectTypeID);
                intent.putExtra("selectTitleTag", selectTypeTItle);
                // setResult comes before finish so the caller receives RESULT_OK with both extras
                // when this screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void getDataFromNet() {
        String httpParams = "";
        String availablePath = RLIapi.HOST_PORT
                .concat("/Api/HelpInfo/HelpInfoCategory");
        // No query string is added; the request URL is the host followed by the category endpoint.
        String path = availablePath.concat(httpParams);
        LogUtils.logi("path = " + path);
        progressDialog.show();

        OkHttpUtils
                .get()//
                .url(path)
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        progressDialog.dismiss();
                        Toast.makeText(ChooseHelpTypeActivity.this.getApplicationContext(),
                                R.string.toast_exception,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        LogUtils.logi("jsonObject =" + jsonObject.toString());

                        // Success is read from IsSuccess, and on success the categories come from
                        // the CategoryInfoList array.
                        Boolean flag = jsonObject.getBoolean("IsSuccess");
                        if (flag) {
                            JSONArray appealType = jsonObject.getJSONArray("CategoryInfoList");
                            // Parsed into the same bean type the goods picker uses and passed to
                            // the adapter as is, one row per top-level category.
                            mGoodsTypes = JSON.parseArray(appealType.toString(), GoodsTypeBean.class);
                            mAdapter = new ChooseGoodsTypeAdapter(mGoodsTypes);
                            mTypeList.setAdapter(mAdapter);
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(ChooseHelpTypeActivity.this.getApplicationContext(),
                                    R.string.toast_exception,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
