/*
 * Base activity for screens with a community toolbar. initToolbar finds the title, a back area
 * that finishes the activity, and one right-hand slot holding a small icon and a label in a
 * container. setRightImgAndText fills the slot and resetRightButtom empties it. Unlike
 * BaseAppCompatActivity, setContentView is not overridden, so no ButterKnife binding happens here.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;

/**
 * 说明：继承自该类的Activity，右侧区域的逻辑跟BaseAppCompatActivity有稍微一点不同
 */
public class BaseCommuityActivity extends AppCompatActivity {

    private LinearLayout mLeftLayout;
    private FrameLayout mRightLayout;
    private TextView mToolbarTitle;

    private ImageView mRightSmallIcon;
    private TextView  mRightSmallText;

    /**
     * 功能描述：初始化mToolbarTitle的标题
     */
    protected void initToolbar(String toolbarTitle) {
        // Call after setContentView. The layout must contain tv_community_toolbarTitle and
        // fl_community_back, which are used without null checks, while the right-hand views may be
        // missing.
        mToolbarTitle = (TextView) findViewById(R.id.tv_community_toolbarTitle);
        mLeftLayout = (LinearLayout) findViewById(R.id.fl_community_back);
        mRightSmallIcon = (ImageView) findViewById(R.id.toolbar_right_smallIcon);
        mRightSmallText = (TextView) findViewById(R.id.toolbar_right_smallText);
        mRightLayout = (FrameLayout) findViewById(R.id.toolbar_right_layout);

        mToolbarTitle.setText(toolbarTitle);

        mLeftLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * 功能描述：调用控件的值
     * @return the right layout
     */
    public FrameLayout getRightImgView() {
        return mRightLayout;
    }

    /**
     * 功能描述：调用按钮的可见性
     * @param resID the image resource id
     * @param text the text to show
     */
    public void setRightImgAndText(int resID, String text) {
        // Both views must be present; otherwise the slot is left untouched.
        if (mRightSmallIcon != null && mRightSmallText != null) {
            mRightSmallIcon.setVisibility(View.VISIBLE);
            mRightSmallIcon.setImageResource(resID);
            mRightSmallText.setVisibility(View.VISIBLE);
            mRightSmallText.setText(text);
        }
    }

    /**
     * 功能描述：调用ImageView的具体内容
     */
    public void resetRightButtom() {
        if (mRightSmallIcon != null && mRightSmallText != null) {
            mRightSmallIcon.setVisibility(View.GONE);
            mRightSmallIcon.setImageDrawable(null);
            mRightSmallText.setVisibility(View.GONE);
            mRightSmallText.setText("");
        }
        // Also removes any click listener set on the container through getRightImgView, whether or
        // not the icon and label exist.
        if (mRightLayout != null) mRightLayout.setOnClickListener(null);
    }
}
