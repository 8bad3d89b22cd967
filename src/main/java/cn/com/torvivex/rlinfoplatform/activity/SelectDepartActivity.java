/*
 * Lets the user pick one community from a list fetched for the department ID that the caller
 * passes in, and returns the choice as an activity result. onCreate reads the "ID" extra, wires up
 * the list, builds the loading dialog and then requests the data. The order matters because
 * getDataFromNet shows the dialog. The response callback creates the adapter. The item click
 * handler reads from that adapter to fill "DepartName" and "DepartID" in the result intent before
 * finishing.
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
import cn.com.torvivex.rlinfoplatform.adapter.SelectDepartAdapter;
import cn.com.torvivex.rlinfoplatform.beans.CommunityBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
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
 * 社区部门选择界面
 *
 */
public class SelectDepartActivity extends BaseAppComActivity {

    private ListView mDepartList;
    /**
     * Parsed community records from the last successful response; null until one arrives.
     */
    private List<CommunityBean> mCommunity;
    private Dialog progressDialog;
    private TextView msg;
    /**
     * Created only inside a successful response, so before that the list has no adapter and no
     * rows to click.
     */
    private SelectDepartAdapter mAdapter;
    //上个界面传递来的值
    private String mSelectID = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_depart);

        // Replaces the "" default with the caller's "ID" extra, which becomes the deptID query
        // value in getDataFromNet.
        mSelectID = getIntent().getStringExtra("ID");
        initViews();
        // Must run before getDataFromNet, which calls progressDialog.show() right away.
        initProgress();
        getDataFromNet();

    }




    private void initViews() {

        setToolBarTitle("");

        mDepartList = (ListView) findViewById(R.id.lv_type_select);

        mDepartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the adapter built from mCommunity, so rows follow the
                // order of the server's array.
                String Depart = mAdapter.getSelectDepartTitle(position);
                String selectDepartID = mAdapter.getSelectDepartID(position);
                Intent intent = new Intent();
                intent.putExtra("DepartName", Depart);
                intent.putExtra("DepartID", selectDepartID);
                // RESULT_OK together with both extras hands the chosen name and ID back to the
                // activity that started this one.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /*
     *  创建网络请求，获取网络数据
     */
    public void getDataFromNet() {


        // For example, an mSelectID of "42" gives "?deptID=42", which is appended to the endpoint
        // path on the next line.
        String queryString = "?deptID=".concat(mSelectID);

        String path = RLIapi.HOST_PORT.concat("/Api/Department/GetCommunityInfoByDeptID").concat(queryString);
        LogUtils.logi("path = " + path);

        // Shown before the request starts; each callback branch dismisses it.
        progressDialog.show();

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The body is expected to be a JSON object with an "IsSuccess" boolean;
                        // when it is true, "lstCommunityInfo" holds the community array.
                        JSONObject jsonObject= JSON.parseObject(response);
                        LogUtils.logi("jsonObject =" + jsonObject.toString());
                        if(jsonObject.getBoolean("IsSuccess")){
                            JSONArray departList = jsonObject.getJSONArray("lstCommunityInfo");
                            // Turns the array back into a string so fastjson can bind each element
                            // to a CommunityBean.
                            mCommunity = JSON.parseArray(departList.toString(),CommunityBean.class);
                            mAdapter = new SelectDepartAdapter(mCommunity);
                            mDepartList.setAdapter(mAdapter);
                            progressDialog.dismiss();
                        }else{
                            // A false IsSuccess is handled like a network error: the dialog closes
                            // and the same exception toast is shown.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }



    private void initProgress() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Cancelable lets the back key close the loader while the request keeps running.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        // The message view lives in the dialog's layout, so it can only be looked up after
        // setContentView above.
        msg.setText("数据正在加载中，请稍候");
    }



}
