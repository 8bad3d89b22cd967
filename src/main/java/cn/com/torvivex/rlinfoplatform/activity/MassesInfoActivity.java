/*
 * Hosts a tabbed pager of MassesInfoAdapter pages under a custom action bar. It keeps the
 * householder ID from the launching intent, and pages read it through getHouseholderID. The
 * adapter's interview list is refreshed on every resume, and also when a request made with REQUEST
 * returns RESULT_OK.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MassesInfoAdapter;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

public class MassesInfoActivity extends AppCompatActivity{

    private String householderID;

    /**
     * Request code checked in onActivityResult; only results for this code with RESULT_OK trigger
     * the refresh there.
     */
    public static final int REQUEST = 151;

    private MassesInfoAdapter massesInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_masses);

        // Null if the intent has no "householderAppUserID" extra; getHouseholderID returns it
        // unchanged.
        householderID = getIntent().getStringExtra("householderAppUserID");
        initViews();

    }

    private void initViews() {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.id_masses_tabs);
        ViewPager content = (ViewPager) findViewById(R.id.vp_masses);

        // The adapter is created in onCreate, so it exists before the first onResume calls
        // refreshInterviewList on it.
        massesInfoAdapter = new MassesInfoAdapter(getSupportFragmentManager());
        content.setAdapter(massesInfoAdapter);
        tabs.setViewPager(content);
        // Tabs keep their natural width instead of stretching to fill the strip.
        tabs.setShouldExpand(false);
        tabs.setSelectedTextColor(Color.parseColor("#CF6118"));
        tabs.setDividerColor(Color.parseColor("#00FFFFFF"));
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#DC2719"));
        tabs.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
        TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
        title.setText("党群联系卡");
        // Only made visible here; no click listener is attached to it in this activity.
        View iv_action = findViewById(R.id.iv_actionbar_edit);
        iv_action.setVisibility(View.VISIBLE);

        LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MassesInfoActivity.this.finish();
            }
        });
    }

    public String getHouseholderID() {
        return householderID;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi("收到的信息");
        // Both the request code and RESULT_OK must match; onResume then refreshes again as the
        // activity comes back.
        if (requestCode==REQUEST&& resultCode == RESULT_OK){
            massesInfoAdapter.refreshInterviewList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logi("收到的信息1");
        massesInfoAdapter.refreshInterviewList();
    }
}
