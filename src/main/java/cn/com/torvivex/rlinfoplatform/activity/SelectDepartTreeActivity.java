/*
 * Shows the whole department tree in a RecyclerView and returns the node the user picks. onCreate
 * reads the "TAG" extra (default 1), prepares an empty node list, sets up the toolbar and list,
 * and then fetches the tree. foreachNodeBean flattens the response into mTypes in pre-order and
 * marks the node(s) matching MyConfig.currDeptID as checked. Only after that is the adapter built
 * from the flat list. The "提交" toolbar action reads the adapter's selected node and returns its
 * name and ID.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.DepartTreeBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.treelist.Node;
import cn.com.torvivex.rlinfoplatform.treelist.SimpleTreeRecyclerAdapter;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectDepartTreeActivity extends BaseAppCompatActivity {

    /**
     * Passed as the last argument of the SimpleTreeRecyclerAdapter constructor; onCreate
     * overwrites the 0 with the "TAG" extra, or 1 when it is absent.
     */
    int mIsHideParent = 0;
    private RecyclerView mDepartList;
    /**
     * Flat node list shared by every recursive foreachNodeBean call; the tree response is appended
     * to it.
     */
    private List<Node> mTypes;
    private SimpleTreeRecyclerAdapter mAdapter;
    private String mSelectID = "";

    /**
     * The last node that matched currDeptID during flattening; stays null if none matched.
     */
    private Node mSelectNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depart_tree);

        mIsHideParent = getIntent().getIntExtra("TAG",1);

        // Must exist before the response arrives, because foreachNodeBean appends to it.
        mTypes = new ArrayList<>();

        initViews();

        getDataFromNet();
    }

    /**
     *  初始化ToolBar和列表
     */
    private void initViews() {

        initToolbar("选择部门");

        setRightText("提交");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // mAdapter is null until the tree has loaded, so an early tap shows the "select
                // one" toast instead of reading the adapter.
                Node seletcNode = mAdapter == null ? null : mAdapter.getSeletcNode();
                if(seletcNode == null) {
                    Toast.makeText(SelectDepartTreeActivity.this, "请选择一个地点", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("DepartName", seletcNode.getName());
                    // Prefixing "" turns the node ID into a String, whatever type getId returns,
                    // so the extra is always stored as a string.
                    intent.putExtra("DepartID", "" + seletcNode.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mDepartList = (RecyclerView) findViewById(R.id.rl_type_select);
        //创建默认的线性LayoutManager
        mDepartList.setLayoutManager(new LinearLayoutManager(this));
        // The layout manager set just above is required before the RecyclerView can lay out any
        // rows; the decoration draws vertical-list dividers.
        mDepartList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /*
    *  创建网络请求，获取网络数据
    */
    public void getDataFromNet() {

        String path = RLIapi.HOST_PORT.concat("/Api/Department/GetDepartTreeList");
        LogUtils.logi("path = " + path);

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject= JSON.parseObject(response);
                        // Success means "lstDeptTree" holds the top-level departments, each
                        // carrying nested children.
                        if(jsonObject.getBoolean("IsSuccess")){
                            JSONArray departList = jsonObject.getJSONArray("lstDeptTree");
                            List<DepartTreeBean> depart = JSON.parseArray(departList.toString(),DepartTreeBean.class);

                            // Must finish before the adapter is built, since the adapter takes the
                            // filled mTypes and mSelectNode.
                            foreachNodeBean(depart);
                            mAdapter = new SimpleTreeRecyclerAdapter(mDepartList, SelectDepartTreeActivity.this,
                                    mTypes, 1, R.mipmap.retract_icon, R.mipmap.unfold_icon,mIsHideParent );
                            // Passes the preselected node so the current department starts
                            // selected; null when nothing matched.
                            mAdapter.setSelectNode(mSelectNode);
                            mDepartList.setAdapter(mAdapter);
                        }else{
                            Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*
    *  递归地把部门树展开为节点列表，并标记当前部门
    */
    private void foreachNodeBean(List<DepartTreeBean> departTreeBeans) {

        // Visits in pre-order, each parent before its children. For example, root A with children
        // B and C, where B has child D, gives A, B, D, C.
        for(DepartTreeBean departTreeBean : departTreeBeans){
            Node node = new Node(departTreeBean.getID(), departTreeBean.getParentID(), departTreeBean.getName());
            // A substring test on currDeptID: every node whose ID occurs in it is checked, and
            // mSelectNode ends up as the last such node in pre-order.
            if(MyConfig.currDeptID.contains(departTreeBean.getID())) {
                node.setChecked(true);
                mSelectNode = node;
            }
            mTypes.add(node);
            List<DepartTreeBean> children = departTreeBean.getChildren();
            // Leaves with a null or empty children list end the recursion.
            if(children != null && !children.isEmpty()){
                foreachNodeBean(children);
            }
        }
    }
}
