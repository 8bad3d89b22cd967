/*
 * Base activity that sets a Toolbar as the support action bar and looks up optional custom title,
 * left and right views in the current layout. Each setter makes its view visible when it sets it.
 * onStart adds a back arrow wired to onBackPressed unless a subclass turns isShowBacking off.
 * initToolbar has to run after setContentView and before onStart, or showBack throws.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;

public class BaseAppComActivity extends AppCompatActivity{
    private static final String TAG = BaseListRefreshCompatOldActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mRightImg;
    private TextView  mRightText;
    private ImageView mLeftImg;
    private ImageView mRightSmallIcon;
    private TextView  mRightSmallText;
    private FrameLayout mRightLayout;

    /**
     * 功能描述：初始化Toolbar
     */
    protected void initToolbar(Toolbar tb) {
        this.mToolbar = tb;
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mRightImg = (ImageView) findViewById(R.id.toolbar_right_img);
        mLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        mRightText = (TextView) findViewById(R.id.toolbar_right_text);
        mRightSmallIcon = (ImageView) findViewById(R.id.toolbar_right_smallIcon);
        mRightSmallText = (TextView) findViewById(R.id.toolbar_right_smallText);
        mRightLayout = (FrameLayout) findViewById(R.id.toolbar_right_layout);
        if (mToolbar != null) setSupportActionBar(mToolbar);
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getTitle());
            // Hides the action bar's own title so that only the custom title view shows it; that
            // view starts with the activity's title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the navigation listener is attached again each time the activity
        // returns to the foreground.
        if (getToolbar() != null && isShowBacking())
            showBack();
    }

    /**
     * 功能描述：调用TextView控件
     *
     * @return the TextView
     */
    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    /**
     * 功能描述：调用TextView控件并赋给title值
     * @param title the title text
     */
    public void setToolBarTitle(CharSequence title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        } else {
            // Without a custom title view, the title goes on the toolbar itself. The toolbar is
            // found again by id and set as the support action bar again.
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }
    }

    /**
     * 功能描述：调用setToolBarTitle方法
     * @param resId the string resource id
     */

    public void setToolBarTitle(int resId) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(resId);
        } else {
            getToolbar().setTitle(resId);
            setSupportActionBar(getToolbar());
        }
    }

    /**
     * 功能描述：调用mLeftImg的值
     * @return the left ImageView
     */
    public ImageView getLeftImgView(){
        return mLeftImg;
    }

    /**
     * 功能描述：调用mRightLayout的值
     * @return the right layout
     */
    public FrameLayout getRightImgView() {
        // Returns the right-hand container layout, not an image view, so callers can attach a
        // click listener to the whole area.
        return mRightLayout;
    }

    /**
     * 功能描述：LeftImg的可见
     * @param resID needs to be resolved to package resource ids
     */
    public void setLeftImg(int resID) {
        // Only makes the view visible; nothing in this class hides it again.
        if (mLeftImg != null) {
            mLeftImg.setVisibility(View.VISIBLE);
            mLeftImg.setImageResource(resID);
        }
    }

    /**
     * 功能描述：RightImg的可见
     * @param resID needs to be resolved to package resource ids
     */
    public void setRightImg(int resID) {
        if (mRightImg != null) {
            mRightImg.setVisibility(View.VISIBLE);
            mRightImg.setImageResource(resID);
        }
    }

    /**
     * 功能描述：调用setVisibility方法
     * @param text the text to show
     */
    public void setRightText(String text) {
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(text);
        }
    }

    /**
     * 功能描述：调用setRightText方法
     * @param resID the string resource id
     */
    public void setRightText(int resID) {
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(resID);
        }
    }

    /**
     * 功能描述：调用setRightImgAndText方法并控制可见
     * @param resID the image resource id
     * @param text the text to show
     */
    public void setRightImgAndText(int resID, String text) {
        // Both small views must exist; if either is missing, neither is changed.
        if (mRightSmallIcon != null && mRightSmallText != null) {
            mRightSmallIcon.setVisibility(View.VISIBLE);
            mRightSmallIcon.setImageResource(resID);
            mRightSmallText.setVisibility(View.VISIBLE);
            mRightSmallText.setText(text);
        }
    }

    public Toolbar getToolbar() {
        // Looked up by id on every call rather than taken from the toolbar passed to initToolbar.
        // It returns null when the layout has no view with this id.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    protected void showBack() {
        // Fails fast when no support action bar exists, for example when initToolbar was not
        // called or was given a null toolbar.
        if (getSupportActionBar() == null)
            throw new IllegalStateException("继承BaseAppCompatActivity后请先调用initToolbar方法对ToolBar进行初始化");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected boolean isShowBacking() {
        // Subclasses override this to return false when no back arrow should be shown.
        return true;
    }

}
