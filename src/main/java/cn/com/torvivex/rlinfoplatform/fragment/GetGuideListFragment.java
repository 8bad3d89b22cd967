/*
 * Loads and lists the work-guide matters of one work type, filtered by the current department, a
 * search keyword and district, town and village selections. The work type id comes in through the
 * constructor's arguments; onCreate reads it, sends the first request with getWorkGuideData and
 * registers for EventBus. getWorkGuideData builds a GET query, turns each returned matter into a
 * WorkGuideTypeListBean in the shared WorkGuideTypeList and hands that list to the adapter, and
 * onResume hands it over again. A GetGuideListEvent replaces the keyword and area filters and
 * repeats the request, and tapping a row that has a URL opens it in WorkGuideWebViewActivity.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideWebViewActivity;
import cn.com.torvivex.rlinfoplatform.adapter.WorkGuideListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.WorkGuideListBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkGuideTypeListBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkMatterGuideInfoBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 办事指南事项列表Fragment
 */

public class GetGuideListFragment extends Fragment {
    /**
     * These filters are sent as query parameters with every request; onDataSynEvent replaces all
     * four together.
     */
    private String searchKeyWord = "";
    private String mMatterType = "";
    private int selectDistrict = 0;
    private int selectTown = 1;
    private int selectVillage = 1;

    private ListView mGuideList;

    private WorkGuideListAdapter mAdapter;
    private EditText mSearchInput;
    /**
     * One list object is reused: each response clears and refills it, and it is passed to the
     * adapter each time.
     */
    private List<WorkGuideTypeListBean> WorkGuideTypeList;
    private int mTypeCode;
    /**
     * Request code passed when a row starts the web view activity.
     */
    private final int REFRESH_MYGUIDE_LIST = 1504;

    /**
     * The framework recreates fragments through this constructor; onCreate then reads mMatterType
     * back from the arguments.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public GetGuideListFragment() {
    }

    /**
     * The id is kept in the arguments, so a recreated fragment has it too, and is sent as workTypeID.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public GetGuideListFragment(String  id) {
        Bundle args = new Bundle();
        args.putString("workTypeID", id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMatterType = getArguments().getString("workTypeID");
        }
        WorkGuideTypeList = new ArrayList<>();
        getWorkGuideData();
        // The isRegistered check stops a second register, which EventBus would reject with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_get_guide_list, container, false);
        // Views and a new adapter are built each time the view is created; onResume then gives
        // that adapter the current list.
        initViews(rootView, container.getContext());
        return rootView;
    }

    public void initViews(View rootView, final Context context) {

        mGuideList = (ListView) rootView.findViewById(R.id.lv_work_guide_list);

        mGuideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkGuideTypeListBean item = mAdapter.getItem(position);
                LogUtils.logi("item =" + item.toString());
                String url = item.URL;
                String title = item.title;
                // A row opens only when its URL is not the empty string. Title, TypeCode as "TAG",
                // ID, url and BespeakUrl all go to the web view activity.
                if (!"".equals(url)) {
                    Intent intent = new Intent(context, WorkGuideWebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("TAG", item.TypeCode);
                    intent.putExtra("id", item.ID);
                    intent.putExtra("url", url);
                    intent.putExtra("BespeakUrl", item.BespeakUrl);
                    startActivityForResult(intent,REFRESH_MYGUIDE_LIST);
                }
            }
        });
        // The click listener reads mAdapter only when a row is tapped, so creating the adapter
        // after setting the listener is fine.
        mAdapter = new WorkGuideListAdapter();

        mGuideList.setAdapter(mAdapter);
    }

    //查找对应事项
    private void getWorkGuideData() {


        // The department is read when each request is built, so every request uses the current
        // MyConfig value.
        String currDeptID = MyConfig.currDeptID;

        LogUtils.logi("currDeptID =" + currDeptID);

        String keyWord = searchKeyWord;
        if (keyWord != null) {
            try {
                // The keyword is URL-encoded as UTF-8, e.g. "a b" becomes "a+b"; if encoding
                // throws, the raw keyword is used.
                keyWord = URLEncoder.encode(keyWord, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keyWord = searchKeyWord;
            }
        }

        // For example, department D, type T, keyword "a b" and areas 0, 1, 1 give
        // "?deptID=D&workTypeID=T&searchContent=a+b&district=0&town=1&village=1".
        String params = String.format("?deptID=%s&workTypeID=%s&searchContent=%s&district=%d&town=%d&village=%d", currDeptID, mMatterType, keyWord,selectDistrict,selectTown,selectVillage);
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetMatterTypeList").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only logged, so the list keeps whatever it showed before.
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WorkGuideListBean workGuideListBean = JSON.parseObject(response, WorkGuideListBean.class);
                        List<WorkMatterGuideInfoBean> lstWorkMatterGuideInfo = workGuideListBean.getLstMatterType();
                        // A missing matter list becomes empty, so the clear below leaves an empty
                        // list rather than the old rows.
                        if (lstWorkMatterGuideInfo == null) lstWorkMatterGuideInfo = new ArrayList<>();
                        WorkGuideTypeList.clear();
                        for (WorkMatterGuideInfoBean matterGuideInfoBean : lstWorkMatterGuideInfo) {
                            WorkGuideTypeListBean typeListBean = new WorkGuideTypeListBean();
                            typeListBean.title = matterGuideInfoBean.getName();
                            typeListBean.URL = matterGuideInfoBean.getUrl();
                            typeListBean.ID = matterGuideInfoBean.getID();
                            typeListBean.TypeCode = matterGuideInfoBean.getTypeCode();
                            typeListBean.BespeakUrl = matterGuideInfoBean.getBespeakUrl();
                            // Every row built here gets the type "SubClass".
                            typeListBean.type = "SubClass";
                            WorkGuideTypeList.add(typeListBean);
                        }
                        mAdapter.setData(WorkGuideTypeList);
                    }
                });
    }
    //EventBus刷新List
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(WorkGuideListFragment.GetGuideListEvent guideListEvent) {
        // Runs on the main thread because of ThreadMode.MAIN. The department and the work type
        // stay as they were; only the keyword and the three area filters change.
        searchKeyWord = guideListEvent.searchKeyWord;
        selectDistrict = guideListEvent.selectDistrict;
        selectTown = guideListEvent.selectTown;
        selectVillage = guideListEvent.selectVillage;
        getWorkGuideData();
    }

    public int getTypeCode() {
        return mTypeCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes, the adapter is given the latest list again.
        mAdapter.setData(WorkGuideTypeList);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so a destroyed fragment no longer reacts to filter
        // events.
        EventBus.getDefault().unregister(this);
    }
}
