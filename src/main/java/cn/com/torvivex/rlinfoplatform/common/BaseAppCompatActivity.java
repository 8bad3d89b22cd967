/*
 * Abstract base activity whose setContentView binds ButterKnife fields. Its initToolbar finds a
 * custom title, a back area that finishes the activity, and two right-hand slots in the layout.
 * Each slot pairs a small icon with a label inside its own container: setRightImgAndText fills the
 * first slot and setRightImgAndText2 the second. The reset methods hide a slot, clear its content
 * and drop its container's click listener, so the slot can be set up again.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;

/**
 * 说明：继承自该类的Activity建议使用Toolbar，
 * 该类的作用是统一管理与ImageView和TextView显示内容有关的逻辑
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity{


    /**
     * Container of the first right-hand slot. Callers reach it through getRightImgView to attach
     * click handling, and resetRightButtom clears that listener.
     */
    protected FrameLayout mRightLayout;
    /**
     * Container of the second slot, handled the same way through getRightImgView2 and
     * resetRightButtom2.
     */
    protected LinearLayout mRightLayout2;
    protected LinearLayout mLeftLayout;
    protected TextView mToolbarTitle;
    protected ImageView mRightImg;
    protected TextView mRightText;
    protected ImageView mRightSmallIcon;
    protected ImageView mRightSmallIcon2;
    protected TextView  mRightSmallText;
    protected TextView mRightSmallText2;

    /**
     * 功能描述：初始化该toolbar的title、名字等
     */
    protected void initToolbar(String toolbarTitle) {
        // Must follow setContentView. The title and back area are used without null checks, so a
        // layout lacking tv_toolbarTitle or fl_toolbar_back makes this throw; the other views may
        // be absent.
        mToolbarTitle = (TextView) findViewById(R.id.tv_toolbarTitle);
        mLeftLayout = (LinearLayout) findViewById(R.id.fl_toolbar_back);
        mRightText = (TextView) findViewById(R.id.toolbar_right_text);
        mRightImg = (ImageView) findViewById(R.id.toolbar_right_img);
        mRightSmallIcon = (ImageView) findViewById(R.id.toolbar_right_smallIcon);
        mRightSmallText = (TextView) findViewById(R.id.toolbar_right_smallText);
        mRightLayout = (FrameLayout) findViewById(R.id.toolbar_right_layout);
        mRightLayout2 = (LinearLayout) findViewById(R.id.toolbar_right_layout2);
        mRightSmallIcon2 = (ImageView) findViewById(R.id.toolbar_right_smallIcon2);
        mRightSmallText2 = (TextView) findViewById(R.id.toolbar_right_smallText2);

        mToolbarTitle.setText(toolbarTitle);
        // 点击左上角返回区域关闭当前页面
        mLeftLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /** 当Activity中调用方法setContentView()内容时，也会调用到ButterKnife.bind(this) */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Binding has to come after inflation so that the @BindView ids in this class and its
        // subclasses can be found. Only this layout-id overload binds; the other setContentView
        // overloads leave those fields unbound.
        super.setContentView(layoutResID);
        /** 在Activity中使用到ButterKnife时，必须要setContentView()后绑定this */
        ButterKnife.bind(this);
    }

    /**
     * 功能描述：调用mRightImg的值
     * @param resID needs to be resolved to package resource ids
     */
    public void setRightImg(int resID) {
        if (mRightImg != null) {
            mRightImg.setVisibility(View.VISIBLE);
            mRightImg.setImageResource(resID);
        }
    }

    /**
     * 功能描述：调用TextView文字的内容
     * @param text the text to show
     */
    public void setRightText(String text) {
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(text);
        }
    }

    /**
     * 功能描述：调用TextView文字内容
     * @param resID the string resource id
     */
    public void setRightText(int resID) {
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(resID);
        }
    }

    /**
     * 功能描述：调用mRightLayout控件
     * @return the right layout
     */
    public FrameLayout getRightImgView() {
        return mRightLayout;
    }

    /**
     * 功能描述：调用mRightLayout2
     * @return the second right layout
     */
    public LinearLayout getRightImgView2() {
        return mRightLayout2;
    }

    /**
     * 功能描述：调用ImageView、TextView
     * @param resID the image resource id
     * @param text the text to show
     */
    public void setRightImgAndText(int resID, String text) {
        // Both views of the slot must be present, otherwise nothing changes; the icon and label
        // are always shown together.
        if (mRightSmallIcon != null && mRightSmallText != null) {
            mRightSmallIcon.setVisibility(View.VISIBLE);
            mRightSmallIcon.setImageResource(resID);
            mRightSmallText.setVisibility(View.VISIBLE);
            mRightSmallText.setText(text);
        }
    }

    /**
     * 功能描述：调用ImageView控件、TextView控件
     * @param resID the image resource id
     * @param text the text to show
     */
    public void setRightImgAndText2(int resID, String text) {
        if (mRightSmallIcon2 != null && mRightSmallText2 != null) {
            mRightSmallIcon2.setVisibility(View.VISIBLE);
            mRightSmallIcon2.setImageResource(resID);
            mRightSmallText2.setVisibility(View.VISIBLE);
            mRightSmallText2.setText(text);
        }
    }

    /**
     * 功能描述：设置右边按钮的可见性，清空图片文字等
     */
    public void resetRightButtom() {
        // Hiding uses GONE, so the slot takes no space. The image and text are cleared too, so a
        // later setRightImgAndText starts from empty.
        if (mRightSmallIcon != null && mRightSmallText != null) {
            mRightSmallIcon.setVisibility(View.GONE);
            mRightSmallIcon.setImageDrawable(null);
            mRightSmallText.setVisibility(View.GONE);
            mRightSmallText.setText("");
        }
        // Checked separately from the icon and label, so the listener is removed even when those
        // views are missing.
        if (mRightLayout != null) mRightLayout.setOnClickListener(null);
    }

    /**
     * 功能描述：按钮的可见性
     */
    public void resetRightButtom2() {
        if (mRightSmallIcon2 != null && mRightSmallText2 != null) {
            mRightSmallIcon2.setVisibility(View.GONE);
            mRightSmallIcon2.setImageDrawable(null);
            mRightSmallText2.setVisibility(View.GONE);
            mRightSmallText2.setText("");
        }
        if (mRightLayout2 != null) mRightLayout2.setOnClickListener(null);
    }
}
