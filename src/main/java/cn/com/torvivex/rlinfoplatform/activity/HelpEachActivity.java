/*
 * Hosts a tabbed list of help posts: a ViewPager backed by HelpEachAdapter under a
 * PagerSlidingTabStrip, a search box, and a toolbar action that depends on login state. Searching
 * by keyboard or icon passes the raw keyword to the adapter. Returning from MyHelpActivity with
 * RESULT_OK refreshes the fragments through the adapter.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.HelpEachAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

public class HelpEachActivity extends BaseAppComActivity {

    /**
     * Request code for MyHelpActivity, checked in onActivityResult.
     */
    public static final int REFRESH_MY_GOODS_DATA = 0xFFFF;
    public static final int HELP_LIST_TAG = 71005;
    private HelpEachAdapter mHelpEachAdapter;
    private EditText searchInput;
    private ImageView searchAction;
    private String mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_each);
        mTitle = getIntent().getStringExtra("title");
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        setToolBarTitle(mTitle);
        // An empty appUserID shows a login link; a logged-in user whose isVerifyed is neither 0
        // nor 1 gets "我的互助"; otherwise no right-hand action is set.
        if ("".equals(MyConfig.appUserID)) {
            setRightText("登录");
            getRightImgView().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(HelpEachActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else if(!(MyConfig.isVerifyed == 0 || MyConfig.isVerifyed == 1)){
            setRightText("我的互助");
            getRightImgView().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(HelpEachActivity.this, MyHelpActivity.class);
                    startActivityForResult(intent,REFRESH_MY_GOODS_DATA);
                }
            });
        }

        ViewPager content = (ViewPager) findViewById(R.id.vp_myGoods);
        mHelpEachAdapter = new HelpEachAdapter(getSupportFragmentManager());
        content.setAdapter(mHelpEachAdapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.mygoods_tabs);
        tabs.setViewPager(content);
        tabs.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
        // The tab indicator is 10 high and drawn in a fixed orange.
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#ED7E4B"));
        searchInput = (EditText) findViewById(R.id.search_et_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search, with the text passed as
                // typed, even if it is empty; returning true consumes that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    if (mHelpEachAdapter != null) {
                        mHelpEachAdapter.searchKeyword(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        searchAction = (ImageView) findViewById(R.id.search_iv_action);
        searchAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String keyword = searchInput.getText().toString();
                if (mHelpEachAdapter != null) {
                    mHelpEachAdapter.searchKeyword(keyword);
                }
            }
        });
    }

    /**
     * This and the two methods below forward to the adapter and do nothing if it has not been
     * created yet.
     */
    public void refreshFragmentData() {
        if (mHelpEachAdapter != null) {
            mHelpEachAdapter.notifyFragmentData();
        }
    }

    public void refreshSeekDate() {
        if (mHelpEachAdapter != null) {
            mHelpEachAdapter.notifySeekDate();
        }
    }

    public void refreshOfferDate() {
        if (mHelpEachAdapter != null) {
            mHelpEachAdapter.notifyOfferDate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the MyHelpActivity request reloads the fragments; a cancel leaves
        // the lists as they are.
        if (requestCode == REFRESH_MY_GOODS_DATA && resultCode == Activity.RESULT_OK) {
            if (mHelpEachAdapter != null) {
                refreshFragmentData();
            }
        }
    }
}
