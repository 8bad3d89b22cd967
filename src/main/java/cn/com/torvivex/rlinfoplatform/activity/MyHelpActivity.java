/*
 * Hosts a tabbed pager of fragments supplied by MyHelpAdapter, with a toolbar action that opens
 * EditHelpInfoActivity. When the editor returns OK, the fragments are told to reload and the OK
 * result is passed on to this screen's caller. The public refresh methods let other code call the
 * adapter's notifyFragmentData, notifyIssueDate or notifyAuditDate. Each of them does nothing
 * until initViews has created the adapter.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MyHelpAdapter;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

/**
 * 互助界面
 */
public class MyHelpActivity extends BaseAppCompatActivity {
    public static final int AUDIT_HELP_TAG = 70005;
    public static final int ISSUE_HELP_TAG = 70006;
    /**
     * Request code for the editor screen; onActivityResult checks it before refreshing.
     */
    public static final int REFRESH_MY_GOODS_DATA = 65535;
    private MyHelpAdapter mMyHelpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        initViews();

    }

    private void initViews() {
        initToolbar("我要互助");
        setRightText("发布互助");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(MyHelpActivity.this, EditHelpInfoActivity.class);
                startActivityForResult(intent, REFRESH_MY_GOODS_DATA);
            }
        });
        ViewPager content = (ViewPager) findViewById(R.id.vp_myGoods);
        // Uses the activity's support fragment manager, so the pages' fragments belong to this
        // activity.
        mMyHelpAdapter = new MyHelpAdapter(getSupportFragmentManager());
        content.setAdapter(mMyHelpAdapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.mygoods_tabs);
        // The tab strip is attached only after the pager has its adapter.
        tabs.setViewPager(content);
        tabs.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#ED7E4B"));
    }

    public void refreshFragmentData() {
        // The adapter is null only before initViews has run.
        if (mMyHelpAdapter != null) {
            mMyHelpAdapter.notifyFragmentData();
        }
    }

    public void refreshIssueDate() {

        // Same guard as refreshFragmentData: a call made before initViews is ignored.
        if (mMyHelpAdapter != null) {
            mMyHelpAdapter.notifyIssueDate();
        }
    }

    public void refreshAuditDate() {
        if (mMyHelpAdapter != null) {
            mMyHelpAdapter.notifyAuditDate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or any other request code, leaves both the fragments and this
        // screen's result untouched.
        if (requestCode == REFRESH_MY_GOODS_DATA && resultCode == RESULT_OK) {
            // Passed on, so that HelpEachActivity reloads its lists once this screen closes.
            setResult(RESULT_OK);
            //刷新数据
            if (mMyHelpAdapter != null) {
                refreshFragmentData();
            }
        }

    }
}
