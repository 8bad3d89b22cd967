/*
 * Shows a loading dialog, fetches the goods category tree from the server with a GET request,
 * flattens it into one list and lets the user pick an entry, which is handed back to the calling
 * screen as the activity result. onCreate builds the views before starting the request because the
 * response callback uses both the dialog and the list view created in initViews. The adapter field
 * is set only when a successful response arrives, and the click listener reads items from it, so a
 * tap can only come once the list has been filled.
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @describe 选择商品分类
 */

public class ChooseGoodsTypeActivity extends BaseAppCompatActivity {
    /**
     * Created anew on each successful response; the item click handler reads the chosen bean from
     * it by position.
     */
    private ChooseGoodsTypeAdapter mAdapter;
    private ListView mTypeList;
    private String mSelectID = "";
    /**
     * Top-level categories as parsed from the response, each carrying its own sub-list.
     */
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

        // Cancelable loading dialog with a transparent window background; shown in getDataFromNet
        // and dismissed by the callbacks.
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
                // Position indexes the flattened list, so the returned bean may be a top-level
                // category or one of its children.
                GoodsTypeBean item = mAdapter.getItem(position);
                Intent intent = new Intent();
                // The caller receives the selected GoodsTypeBean under the key "bean" together
                // with RESULT_OK, and finish closes the picker right away.
                intent.putExtra("bean", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void getDataFromNet() {
        String httpParams = "";
        String availablePath = RLIapi.HOST_PORT
                .concat("/Api/GoodsInfo/GoodsCategory");
        // httpParams is empty, so the request URL is just the host followed by the category
        // endpoint.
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
                        Toast.makeText(ChooseGoodsTypeActivity.this.getApplicationContext(),
                                R.string.toast_exception,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        LogUtils.logi("jsonObject =" + jsonObject.toString());

                        // The response carries an IsSuccess flag and, when it is true, a List
                        // array of top-level categories.
                        Boolean flag = jsonObject.getBoolean("IsSuccess");
                        if (flag) {
                            JSONArray appealType = jsonObject.getJSONArray("List");
                            LogUtils.logi("appealType = " + appealType.toString());
                            mGoodsTypes = JSON.parseArray(appealType.toString(), GoodsTypeBean.class);

                            // Flattens a two-level tree in display order, each parent followed
                            // directly by its children: parents A(a1, a2) and B() give A, a1, a2,
                            // B. Children's own sub-lists are not walked, so deeper levels do not
                            // appear.
                            List<GoodsTypeBean> type = new ArrayList<>();
                            for (GoodsTypeBean goodsType : mGoodsTypes) {
                                type.add(goodsType);
                                List<GoodsTypeBean> list1 = goodsType.getList();
                                if (!list1.isEmpty()) {
                                    for (GoodsTypeBean listType : list1) {
                                        type.add(listType);
                                    }
                                }
                            }
                            // The adapter receives the flattened list rather than mGoodsTypes, so
                            // row positions match the flattened order.
                            mAdapter = new ChooseGoodsTypeAdapter(type);
                            mTypeList.setAdapter(mAdapter);
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(ChooseGoodsTypeActivity.this.getApplicationContext(),
                                    R.string.toast_exception,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
