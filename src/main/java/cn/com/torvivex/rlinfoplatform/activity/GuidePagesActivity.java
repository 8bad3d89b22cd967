/*
 * Runs a five-dot onboarding pager whose indicator dots and start button are laid out in code as
 * fractions of the screen size taken from RLIApplication.getMetrics(). Page changes recolour the
 * dots and, on page index 4, swap the dots for the button. Tapping the button opens
 * NewMainActivity, stores isFirstLogin false and isShowTopLayout true, and finishes this screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GuidePagerAdapter;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;

public class GuidePagesActivity extends AppCompatActivity {
    private ViewPager mPager;
    private RadioGroup radioGroup;
    private DisplayMetrics metrics;
    /**
     * Dot diameter and left gap as a share of screen width: a 1080 px wide screen gives 27 px
     * dots.
     */
    private final double POINT_SCALE = 0.025;
    /**
     * Dots sit at 80% of the screen height from the top; on a 1920 px tall screen that is 1536 px.
     */
    private final double POINT_MARGIN_TOP = 0.8;
    /**
     * Button top margin as a share of screen height: 70%, or 1344 px on a 1920 px tall screen.
     */
    private final double BTN_MARGIN_TOP = 0.7;
    private Button mExperienceBtn;
    private int curPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }
    private void initViews() {
        mPager = (ViewPager) findViewById(R.id.vp_guide);
        radioGroup = (RadioGroup) findViewById(R.id.rg_guide_point_group);
        metrics = RLIApplication.getMetrics();
        mExperienceBtn = (Button) findViewById(R.id.btn_guide_go);
        // The button is 150dp wide, converted with the screen density; at density 3 that is 450
        // px.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams( (int) (150 * metrics.density), ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        btnParams.setMargins(0, (int) (metrics.heightPixels * BTN_MARGIN_TOP), (int) (15 * metrics.density), (int) (15 * metrics.density));
        mExperienceBtn.setLayoutParams(btnParams);
        mExperienceBtn.setPadding((int) (15 * metrics.density), 0, (int) (15 * metrics.density), 0);
        mExperienceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(GuidePagesActivity.this, NewMainActivity.class);
                startActivity(intent);
                Pref_utils.putBoolean(GuidePagesActivity.this, "isFirstLogin", false);
                Pref_utils.putBoolean(GuidePagesActivity.this, "isShowTopLayout", true);
                finish();
            }
        });
        GuidePagerAdapter mPagerAdapter = new GuidePagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                curPage = position;
                // All dots are reset before the current one is highlighted, so exactly one shows
                // checked; position must be below the five dots built in initRadioGroup.
                for (int i = 0; i< radioGroup.getChildCount(); i++) {
                    radioGroup.getChildAt(i).setBackgroundResource(R.drawable.guide_radio_btn_normal);
                }
                radioGroup.getChildAt(position).setBackgroundResource(R.drawable.radio_btn_check);
                // Index 4 is the fifth and last dot.
                if (position == 4) {
                    mExperienceBtn.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                } else if (mExperienceBtn.getVisibility() != View.GONE) {

                    mExperienceBtn.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);

                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dots are placed relative to the full screen height, passed in as viewPager_height.
        initRadioGroup(metrics.heightPixels);
    }
    private void initRadioGroup(int viewPager_height) {
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        groupParams.setMargins(0, (int) (viewPager_height * POINT_MARGIN_TOP), 0, 0);
        radioGroup.setLayoutParams(groupParams);
        // Builds five dots to match the pages the selection logic expects; a transparent drawable
        // hides the radio circle so only the background shows.
        for (int i = 0; i< 5 ; i++) {
            RadioButton button = new RadioButton(getApplicationContext());
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setBackgroundResource(R.drawable.guide_radio_btn_normal);
            // Consecutive ids give each dot its own id so check() can select one.
            button.setId(1047228+i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (metrics.widthPixels * POINT_SCALE), (int) (metrics.widthPixels * POINT_SCALE));
            params.setMargins((int) (metrics.widthPixels * POINT_SCALE), 0, 0, 0);
            button.setLayoutParams(params);
            radioGroup.addView(button);
        }
        // Starts with the first dot highlighted and checked, matching page 0.
        View view = radioGroup.getChildAt(0);
        view.setBackgroundResource(R.drawable.radio_btn_check);
        radioGroup.check(view.getId());
    }
}
