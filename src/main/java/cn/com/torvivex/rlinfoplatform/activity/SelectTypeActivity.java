/*
 * Lists types fetched from one of two endpoints, chosen by the "selectTypeTag" extra, and returns
 * the picked type's ID and title. onCreate reads the tag and the previously selected ID
 * ("selectIDTag", defaulting to ""). It then builds the dialog and list in initViews and requests
 * data. initViews must come first because getDataFromNet shows the dialog. On success the adapter
 * receives the parsed list together with the tag and the previous ID. A row tap returns
 * "selectIDTag" and "selectTitleTag".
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
import cn.com.torvivex.rlinfoplatform.adapter.SelectTypeAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AppealTypeBean;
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
 * 不同类型的选择界面
 *
 */
public class SelectTypeActivity extends BaseAppCompatActivity {

    private ListView mTypeList;
    private List<AppealTypeBean> mAppealTypes;
    private Dialog progressDialog;
    private ListView typeList;
    private SelectTypeAdapter mAdapter;
    //上个界面传递来的值
    private String mType;
    /**
     * The previous selection passed in by the caller, handed to the adapter; onCreate guarantees
     * it is never null.
     */
    private String mSelectID = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);


        // getDataFromNet calls mType.equals, so the caller has to supply this extra.
        mType = getIntent().getStringExtra("selectTypeTag");
        mSelectID = getIntent().getStringExtra("selectIDTag");
        // Without this guard the adapter and log would receive null when the caller sent no
        // previous selection.
        if(mSelectID == null) {
            mSelectID = "";
        }
        LogUtils.logi("mSelectID =" + mSelectID + "   mType =" + mType);
        initViews();

        getDataFromNet();
    }




    private void initViews() {

        initToolbar("分类");

        // The dialog is built here rather than in getDataFromNet so it exists before the request
        // calls show().
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据正在加载中，请稍候");


        mTypeList = (ListView) findViewById(R.id.lv_type_select);

        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter built from mAppealTypes, so rows follow the
                // server's order.
                String selectTypeID = mAdapter.getSelectTypeID(position);
                String selectTypeTItle = mAdapter.getSelectTypeTItle(position);
                LogUtils.logi("selectTypeID =" + selectTypeID);
                Intent intent = new Intent();
                intent.putExtra("selectIDTag", selectTypeID);
                intent.putExtra("selectTitleTag", selectTypeTItle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /*
     *  创建网络请求，获取网络数据
     */
    public void getDataFromNet() {

        String path = null;

        // "dowork_type" selects the do-work endpoint with no query. Any other tag uses appeal
        // types filtered by department, e.g. ".../GetAppealType?deptID=" followed by
        // MyConfig.currDeptID.
        if(mType.equals("dowork_type")) {
            path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetDoWorkType");
        } else {
            path = RLIapi.HOST_PORT.concat("/Api/AppealInfo/GetAppealType").concat("?deptID=").concat(MyConfig.currDeptID);
        }

        LogUtils.logi("path = " + path);

        progressDialog.show();

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        // Closes the loader only; no toast is shown on this path.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject= JSON.parseObject(response);
                        LogUtils.logi("jsonObject =" + jsonObject.toString());
                        if(jsonObject.getBoolean("IsSuccess")){
                            // Both endpoints are read through the same "AppealType" key and bound
                            // to AppealTypeBean.
                            JSONArray appealType = jsonObject.getJSONArray("AppealType");
                            LogUtils.logi("appealType = " + appealType.toString());
                            mAppealTypes = JSON.parseArray(appealType.toString(),AppealTypeBean.class);
                            // Besides the list, the adapter gets the type tag and the previous ID.
                            mAdapter = new SelectTypeAdapter(SelectTypeActivity.this, mAppealTypes, mType, mSelectID);
                            mTypeList.setAdapter(mAdapter);
                            progressDialog.dismiss();
                        }else{
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


}
