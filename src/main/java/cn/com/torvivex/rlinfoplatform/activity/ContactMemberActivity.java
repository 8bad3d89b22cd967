/*
 * Tabbed screen whose pages come from a ContactMemberAdapter on a ViewPager linked to a
 * PagerSlidingTabStrip. The title is taken from the "title" extra. It also stores the
 * "householderAppUserID" extra and returns it through getHouseholderID, so code that holds this
 * activity can read it.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ContactMemberAdapter;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

public class ContactMemberActivity extends AppCompatActivity {

    private String mTitle;

    private String householderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masses);
        // Both extras are read once in onCreate and are null if the caller did not supply them.
        mTitle = getIntent().getStringExtra("title");
        householderID = getIntent().getStringExtra("householderAppUserID");
        initViews();
    }

    private void initViews(){
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.id_masses_tabs);
        ViewPager vpContent = (ViewPager)findViewById(R.id.vp_masses);
        // The strip's tabs come from this pager, so the adapter is attached before the pager is
        // linked to the strip.
        vpContent.setAdapter(new ContactMemberAdapter(getSupportFragmentManager()));
        //将viewpager关联到指示器
        tabs.setViewPager(vpContent);

        // 初始化PagerSlidingTabStrip各种属性
        tabs.setShouldExpand(false);// 设置是否均分指示器
        tabs.setSelectedTextColor(Color.parseColor("#CF6118"));
        tabs.setDividerColor(Color.parseColor("#00FFFFFF"));// 设置分割线的颜色
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#F47F32"));// 设置底部滑块的颜色(设置为透明时可去除滑块)
        tabs.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);// 设置选中的字体

        TextView titleView = (TextView) findViewById(R.id.tv_action_bar_title);
        // A missing title extra gives null, which TextView shows as empty text.
        titleView.setText(mTitle);

        LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        // The whole left container handles the tap and simply finishes the activity.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the extra captured in onCreate, or null if it was absent.
     */
    public String getHouseholderID(){
        return householderID;
    }
}
