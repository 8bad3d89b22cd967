/*
 * Shows a tabbed pager of work-guide categories fetched from the server, with a search entry and
 * three on/off filters above it. When the view is created, initViews wires the pager, the tab
 * strip and the click handlers. Then getMatterType requests the category list for
 * MyConfig.userDeptID, and a successful reply fills GetGuideListAdapter and binds the tab strip to
 * the pager. The filter toggles and the search action run no query themselves: each posts a
 * GetGuideListEvent on the default EventBus with the current flags and keyword, for whichever
 * subscribers handle it.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.SearchWorkGuideActivity_;
import cn.com.torvivex.rlinfoplatform.adapter.GetGuideListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.DoWorkTypeBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 办事指南
 */
public class WorkGuideListFragment extends Fragment implements View.OnClickListener {
    private ViewPager content;
    private TextView mSearchInput;
    private String searchKeyWord = "";
    private String mMatterType = "jisheng";
    private PagerSlidingTabStrip tabs;
    private TextView mDistrict;
    private TextView mTown;
    private TextView mVillage;
    /**
     * Each filter flag holds 0 or 1 and is flipped in onClick; district starts at 0 and town and
     * village at 1, and these starting values go out in the first event even before any filter is
     * tapped.
     */
    private int selectDistrict = 0;
    private int selectTown = 1;
    private int selectVillage = 1;
    private ListView mGuideList;
    private GetGuideListAdapter wantToKnowAdapter;
    private LinearLayout screenLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_work_guide_list, container, false);
        // The Context passed here is captured by the search action's listener, which uses it to
        // reach the input method service.
        initViews(rootView, container.getContext());
        // The type list is requested each time the views are created. onResponse uses
        // wantToKnowAdapter and tabs, which are created in initViews.
        getMatterType();
        return rootView;
    }

    private void initViews(View rootView, final Context context) {
        content = (ViewPager) rootView.findViewById(R.id.vp_work_guide_page);

        screenLine = ((LinearLayout) rootView.findViewById(R.id.ll_guideList_screenLine));
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.nts_work_guide_tabs);

        // The page listener sits on the tab strip, and it is the only code that changes the filter
        // row's visibility, so the first page keeps the layout's initial state until the user
        // switches pages.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: if the category at the selected position has a null or "" code,
                // TextUtils.isEmpty is true and the filter row is shown; any non-empty code hides
                // it.
                String code = wantToKnowAdapter.getCode(position);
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
        // The adapter is built on the activity's fragment manager and only receives categories
        // later, through setData in getMatterType's response.
        wantToKnowAdapter = new
                GetGuideListAdapter(getActivity().getSupportFragmentManager());
        content.setAdapter(wantToKnowAdapter);

        mSearchInput = ((TextView) rootView.findViewById(R.id.search_et_input));
        // Tapping the search field does not edit it in place; it opens the separate search screen,
        // and NoDoubleClickListener handles the tap.
        mSearchInput.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), SearchWorkGuideActivity_.class);
                startActivity(intent);
            }
        });

        // The keyboard is hidden from whichever view holds focus, and that step is skipped when
        // nothing is focused; searchGuide then posts the current text.
        rootView.findViewById(R.id.tv_search_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getActivity().getCurrentFocus();
                if (focus != null) {
                    im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                searchGuide();
            }
        });

        mDistrict = ((TextView) rootView.findViewById(R.id.tv_guideList_district));
        mDistrict.setOnClickListener(this);
        mTown = ((TextView) rootView.findViewById(R.id.tv_guideList_town));
        mTown.setOnClickListener(this);
        mVillage = ((TextView) rootView.findViewById(R.id.tv_guideList_village));
        mVillage.setOnClickListener(this);
    }

    private void searchGuide() {
        // The keyword is kept in a field so that later filter toggles resend the same text; an
        // empty input posts "".
        searchKeyWord = mSearchInput.getText().toString();
        EventBus.getDefault().post(new GetGuideListEvent(selectDistrict, selectTown, selectVillage
                , searchKeyWord));
    }

    @Override
    public void onClick(View v) {
        // Each branch flips its flag between 0 and 1, swaps the background to match, and posts all
        // three flags with the last searched keyword rather than the live input text. Example:
        // with district 0, town 1 and village 1, tapping district posts (1, 1, 1, keyword).
        switch (v.getId()) {
            case R.id.tv_guideList_district:
                if (selectDistrict == 0) {
                    mDistrict.setBackgroundResource(R.mipmap.filter_selected);
                    selectDistrict = 1;
                } else {
                    mDistrict.setBackgroundResource(R.mipmap.filter_unselect);
                    selectDistrict = 0;
                }
                EventBus.getDefault().post(new GetGuideListEvent(selectDistrict, selectTown, selectVillage
                        , searchKeyWord));
                break;
            case R.id.tv_guideList_town:
                if (selectTown == 0) {
                    mTown.setBackgroundResource(R.mipmap.filter_selected);
                    selectTown = 1;
                } else {
                    mTown.setBackgroundResource(R.mipmap.filter_unselect);
                    selectTown = 0;
                }
                EventBus.getDefault().post(new GetGuideListEvent(selectDistrict, selectTown, selectVillage
                        , searchKeyWord));
                break;
            case R.id.tv_guideList_village:
                if (selectVillage == 0) {
                    mVillage.setBackgroundResource(R.mipmap.filter_selected);
                    selectVillage = 1;
                } else {
                    mVillage.setBackgroundResource(R.mipmap.filter_unselect);
                    selectVillage = 0;
                }
                EventBus.getDefault().post(new GetGuideListEvent(selectDistrict, selectTown, selectVillage
                        , searchKeyWord));
                break;
        }
    }

    private void getMatterType() {
        // The request URL is HOST_PORT followed by "/Api/DoWork/GetMatterType?deptID=" and the raw
        // department ID, which is appended as it is.
        String path = RLIapi.HOST_PORT.
                concat("/Api/DoWork/GetMatterType").
                concat("?deptID=").
                concat(MyConfig.userDeptID);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
            }

            @Override
            public void onResponse(String s, int id) {
                LogUtils.logi("s =" + s);
                // The body must be a JSON object with IsSuccess. When it is true, the
                // lstDoWorkType array is turned back into text and parsed into DoWorkTypeBean
                // items; when it is false, Message is shown as a toast.
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                if (isSuccess) {
                    List<DoWorkTypeBean> lstDoWorkType =
                            JSON.parseArray(jsonObject.getJSONArray("lstDoWorkType").toString(), DoWorkTypeBean.class);
                    wantToKnowAdapter.setData(lstDoWorkType);
                    // The tabs are bound only after setData, so the strip attaches to a pager
                    // whose adapter already has data; every successful response binds the strip
                    // again and reapplies the styling.
                    relevanceViewPager();
                } else {
                    String message = jsonObject.getString("Message");
                    // getActivity() is null once the fragment is detached, which can happen before
                    // the response arrives, and the toast is then skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void relevanceViewPager() {

        // 绑定
        tabs.setViewPager(content);
        // Tabs keep their own width instead of stretching across the strip, the divider colour has
        // zero alpha so the dividers do not show, and the indicator height of 10 is passed in the
        // strip's own units.
        tabs.setShouldExpand(false);
        tabs.setSelectedTextColor(Color.parseColor("#CF6118"));
        tabs.setDividerColor(Color.parseColor("#00FFFFFF"));
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#F47F32"));
        tabs.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);//Typeface.NORMAL默认 Typeface.BOLD...
    }

    /**
     * A plain holder with public fields; because it is a non-static inner class, each instance
     * needs an enclosing fragment instance.
     */
    public class WorkGuideTypeListBean {

        public String ID;
        public String URL;
        public String title;
        public String type;
    }

    /**
     * The payload posted on EventBus, holding the three 0/1 filter flags and the keyword copied
     * from the fragment's fields at post time. The no-argument constructor leaves every flag at 0
     * and the keyword null.
     */
    public static class GetGuideListEvent {
        public int selectDistrict;
        public int selectTown;
        public int selectVillage;
        public String searchKeyWord;

        public GetGuideListEvent() {
        }

        public GetGuideListEvent(int selectDistrict, int selectTown, int selectVillage, String searchKeyWord) {
            this.selectDistrict = selectDistrict;
            this.selectTown = selectTown;
            this.selectVillage = selectVillage;
            this.searchKeyWord = searchKeyWord;
        }
    }
}
