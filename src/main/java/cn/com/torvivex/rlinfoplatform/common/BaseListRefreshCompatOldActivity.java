/*
 * Adds a custom toolbar to the list activity from the xlistviewrefresh library. initToolbar finds
 * the title, the left and right images, the right text and the right container by id. It installs
 * the given toolbar as the support action bar and hides the built-in title when a custom title
 * view exists. onStart then adds back navigation unless a subclass returns false from
 * isShowBacking. The setters only act on views that were found, and each one makes its view
 * visible before filling it.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.BaseListRefreshActivity;

public class BaseListRefreshCompatOldActivity extends BaseListRefreshActivity {

    private static final String TAG = BaseListRefreshCompatOldActivity.class.getSimpleName();
    private TextView mToolbarTitle;
    private ImageView mRightImg, mLeftImg;
    private TextView mRightText;
    private FrameLayout mRightLayout;
    private Toolbar mToolbar;

    //初始化ToolBar
    protected void initToolbar(Toolbar toolbar) {
        // The lookups search the current content view, so this must run after setContentView. Any
        // id missing from the layout leaves its field null, and the checks below allow for that.
        this.mToolbar = toolbar;
        this.mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        this.mRightImg = (ImageView) findViewById(R.id.toolbar_right_img);
        this.mLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        this.mRightText = (TextView) findViewById(R.id.toolbar_right_text);
        this.mRightLayout = (FrameLayout) findViewById(R.id.toolbar_right_layout);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getTitle());
            // Hides the action bar's own title so only the custom title text shows. This needs an
            // action bar to be present.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. getToolbar looks up R.id.toolbar itself and does not use the view
        // passed to initToolbar.
        if (getToolbar() != null && isShowBacking()) {
            LogUtils.logi("执行了showBack");
            showBack();
        }
    }


    public TextView getToolbarTitle() {
        return this.mToolbarTitle;
    }

    /**
     * 设置title，调用时机要在ToolBar初始化后  即要在activity的onCreate方法中调用
     */
    public void setToolBarTitle(CharSequence title) {
        if (this.mToolbarTitle != null) {
            this.mToolbarTitle.setText(title);
        } else {
            // With no custom title view, the title goes on the Toolbar itself, which is registered
            // again as the action bar.
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }
    }

    /**
     * 设置title，调用时机要在ToolBar初始化后  即要在activity的onCreate方法中调用
     * ，可以传int类型参数
     */
    public void setToolBarTitle(int resid) {
        if (this.mToolbarTitle != null) {
            this.mToolbarTitle.setText(resid);
        } else {
            getToolbar().setTitle(resid);
            setSupportActionBar(getToolbar());
        }
    }

    public ImageView getLeftImgView() {
        return this.mLeftImg;
    }

    /**
     * Returns the right-hand FrameLayout container, not mRightImg.
     */
    public FrameLayout getRightImgView() {
        return mRightLayout;
    }

    public void setLeftImg(int resID) {
        // Does nothing if the layout has no left image.
        if (this.mLeftImg != null) {
            this.mLeftImg.setVisibility(View.VISIBLE);
            this.mLeftImg.setImageResource(resID);
        }
    }

    public void setRightImg(int resID) {
        if (this.mRightImg != null) {
            this.mRightImg.setVisibility(View.VISIBLE);
            this.mRightImg.setImageResource(resID);
        }
    }

    public void setRightText(String text) {
        if (this.mRightText != null) {
            this.mRightText.setVisibility(View.VISIBLE);
            this.mRightText.setText(text);
        }
    }

    public void setRightText(int resID) {
        if (this.mRightText != null) {
            this.mRightText.setVisibility(View.VISIBLE);
            this.mRightText.setText(resID);
        }
    }

    /**
     * 获取toolBar控件，通过此方法获取到ToolBar后，才能正常使用ToolBar的功能
     *
     * @return 返回Activity中Toolbar控件
     */
    public Toolbar getToolbar() {
        // Looks the view up on each call instead of using mToolbar, and returns null if the layout
        // has no R.id.toolbar.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * 显示返回键
     */
    private void showBack() {
        // The action bar is null if setSupportActionBar never ran, for example when initToolbar
        // was skipped or given a null toolbar.
        if (getSupportActionBar() == null) {
            throw new IllegalStateException("继承BaseListRefreshCompatActivity后请先调用initToolbar方法对ToolBar进行初始化");
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon acts like the system back key.
                onBackPressed();
            }
        });
    }


    /**
     * 是否显示左上方返回键，默认都显示，需要隐藏的Activity可以重新此方法并返回false
     *
     * @return 返回是否显示返回键
     */
    protected boolean isShowBacking() {
        // Back navigation is on by default.
        return true;
    }



}
