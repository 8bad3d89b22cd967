/*
 * Shows a tabbed work-guide screen in which each tab is a fragment supplied by
 * GetGuideListAdapter. The tabs come from a matter-type list fetched for the user's department.
 * The tab strip is attached to the pager only after that data arrives. Three toggle filters
 * (district, town, village) hold 0/1 flags, and each click posts the full filter state through
 * EventBus to the list fragments. A filter bar is shown only on tabs whose code is empty. On the
 * "Other" tab, Back and the toolbar's left button first go back in the embedded WebView's history
 * before closing.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GetGuideListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.DoWorkTypeBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.fragment.WebViewFragment;
import cn.com.torvivex.rlinfoplatform.fragment.WorkGuideListFragment;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 办事指南
 */
public class WorkGuideActivity extends BaseAppCompatActivity {

    @BindView(R.id.vp_work_guide_page)
    ViewPager content;

    @BindView(R.id.nts_work_guide_tabs)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.tv_guideList_district)
    TextView mDistrict;

    @BindView(R.id.tv_guideList_town)
    TextView mTown;

    @BindView(R.id.tv_guideList_village)
    TextView mVillage;

    @BindView(R.id.ll_guideList_screenLine)
    LinearLayout screenLine;

    @BindView(R.id.search_et_input)
    EditText mSearchInput;

    private GetGuideListAdapter mGuideListAdapter;

    private String mTitle;

    private int mFirstSelectedPage = 0;

    /**
     * District starts unselected while town and village start selected; each flag only ever holds
     * 0 or 1.
     */
    private int selectDistrict = 0; // 想筛选区级是传1
    private int selectTown = 1;     // 想筛选镇级是传1
    private int selectVillage = 1;  // 想筛选村级是传1
    /**
     * Posted with every filter event alongside the three flags.
     */
    private String searchKeyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_guide);

        mTitle = getIntent().getStringExtra("title");
        mFirstSelectedPage = getIntent().getIntExtra("type", 0);

        initView();
        getMatterType();
    }

    private void initView() {
        initToolbar(mTitle);

        // The two right-hand toolbar actions open the user's own guide list and an external
        // appointment-query page in a hybrid web view.
        setRightImgAndText(R.mipmap.toolbar_user_icon, "我的");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(WorkGuideActivity.this, MyGuideListActivity.class);
                startActivity(intent);
            }
        });

        setRightImgAndText2(R.mipmap.yuyue_list_icon, "预约查询");
        getRightImgView2().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(WorkGuideActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title", "预约查询");
                intent.putExtra("url", "http://wsbs.gz.gov.cn/gz/wsbs/yyqx.jsp");
                startActivity(intent);
            }
        });

        // Back in the toolbar behaves like the hardware Back key in onKeyDown: on the "Other" tab
        // it steps back through web history before finishing.
        mLeftLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 如果当前进入的是类别 'Other', 就需要判断webView是否有'返回'行为
                int currentItem = content.getCurrentItem();
                String code = mGuideListAdapter.getCode(currentItem);
                if ("Other".equals(code)) {
                    // Assumes the fragment behind the "Other" code is always a WebViewFragment;
                    // any other type would fail this cast.
                    WebViewFragment webViewFragment = (WebViewFragment) mGuideListAdapter.getItem(currentItem);
                    WebView webView = webViewFragment.getWebView();
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: a tab whose code is "" shows the district/town/village bar, and a tab
                // with code "Other" hides it.
                String code = mGuideListAdapter.getCode(position);
                // 当前tab的code为空时显示筛选栏, 否则隐藏
                if (TextUtils.isEmpty(code)) {
                    screenLine.setVisibility(View.VISIBLE);
                } else {
                    screenLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is set empty here; tabs get titles only after getMatterType fills it and
        // relevanceViewPager attaches the strip.
        mGuideListAdapter = new GetGuideListAdapter(getSupportFragmentManager());
        content.setAdapter(mGuideListAdapter);

        // The field never takes focus or shows a keyboard, so a tap reaches the click handler,
        // which opens the search screen instead.
        mSearchInput.setCursorVisible(false);
        mSearchInput.setFocusable(false);
        mSearchInput.setFocusableInTouchMode(false);
    }

    private void getMatterType() {
        // 获取办事类型
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetMatterType")
                .concat("?deptID=").concat(MyConfig.userDeptID);
        // The path includes MyConfig.userDeptID as a query parameter, so tabs differ by
        // department.
        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                if (isSuccess) {
                    // setData must run before relevanceViewPager, so the strip reads the new page
                    // count and titles when it attaches.
                    List<DoWorkTypeBean> lstDoWorkType = JSON.parseArray(jsonObject.getJSONArray("lstDoWorkType").toString(), DoWorkTypeBean.class);
                    mGuideListAdapter.setData(lstDoWorkType);
                    relevanceViewPager();
                } else {
                    String message = jsonObject.getString("Message");
                    Toast.makeText(WorkGuideActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    private void relevanceViewPager() {
        // Called after each successful load; the page-change listener set earlier on the strip
        // stays in use.
        tabs.setViewPager(content);
        tabs.setShouldExpand(false);
        tabs.setSelectedTextColor(Color.parseColor("#CF6118"));
        tabs.setDividerColor(Color.parseColor("#00FFFFFF"));
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#F47F32"));
        tabs.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
    }

    @OnClick(R.id.tv_guideList_district)
    public void clickDistrict() {
        // Example: with selectDistrict at 0, a click shows the selected background, sets it to 1
        // and posts (1, 1, 1, "").
        if (selectDistrict == 0) {
            mDistrict.setBackgroundResource(R.mipmap.filter_selected);
            selectDistrict = 1;
        } else {
            mDistrict.setBackgroundResource(R.mipmap.filter_unselect);
            selectDistrict = 0;
        }
        // Every click sends all three flags and the keyword, so subscribers receive complete
        // filter state rather than a single change.
        EventBus.getDefault().post(new WorkGuideListFragment.GetGuideListEvent(selectDistrict, selectTown, selectVillage, searchKeyWord));
    }

    @OnClick(R.id.tv_guideList_town)
    public void clickTown() {
        if (selectTown == 0) {
            mTown.setBackgroundResource(R.mipmap.filter_selected);
            selectTown = 1;
        } else {
            mTown.setBackgroundResource(R.mipmap.filter_unselect);
            selectTown = 0;
        }
        EventBus.getDefault().post(new WorkGuideListFragment.GetGuideListEvent(selectDistrict, selectTown, selectVillage, searchKeyWord));
    }

    @OnClick(R.id.tv_guideList_village)
    public void clickVillage() {
        if (selectVillage == 0) {
            mVillage.setBackgroundResource(R.mipmap.filter_selected);
            selectVillage = 1;
        } else {
            mVillage.setBackgroundResource(R.mipmap.filter_unselect);
            selectVillage = 0;
        }
        EventBus.getDefault().post(new WorkGuideListFragment.GetGuideListEvent(selectDistrict, selectTown, selectVillage, searchKeyWord));
    }


    @OnClick(R.id.search_et_input)
    public void searchWorkGuide() {
        Intent intent = new Intent(this, SearchWorkGuideActivity_.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果当前页面是 'Other' 请求webView后退事件
        boolean isTaken = false;
        // Returns true when the WebView consumed Back; otherwise the default handling runs, which
        // normally closes the activity.
        int currentItem = content.getCurrentItem();
        String code = mGuideListAdapter.getCode(currentItem);
        if (keyCode == KeyEvent.KEYCODE_BACK && "Other".equals(code)) {
            WebViewFragment webViewFragment = (WebViewFragment) mGuideListAdapter.getItem(currentItem);
            WebView webView = webViewFragment.getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
                isTaken = true;
            } else {
                isTaken = super.onKeyDown(keyCode, event);
            }
        } else {
            isTaken = super.onKeyDown(keyCode, event);
        }
        return isTaken;
    }
}
