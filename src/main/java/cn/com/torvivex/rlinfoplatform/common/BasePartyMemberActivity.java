/*
 * Base activity for screens with the party-member toolbar. initToolbar must be called after the
 * content view is set. It finds the toolbar views and sets the title. It then lets the layout draw
 * under a transparent status bar on Android 5.0 and later, or uses a translucent status bar with a
 * fixed toolbar height on older versions. Finally it makes the back area finish the activity.
 * setRightImgAndText shows the right icon and text, and resetRightButtom hides them and removes
 * the right container's click listener.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;

public class BasePartyMemberActivity extends AppCompatActivity {

    private static final String TAG = BaseListRefreshCompatOldActivity.class.getSimpleName();
    private TextView mToolbarTitle;
    private FrameLayout mLeftLayout, mRightLayout;
    private ImageView mRightSmallIcon;
    private TextView mRightSmallText;

    /**
     * 初始化toolBar
     *
     * @param toolbarTitle toolbar标题
     */
    protected void initToolbar(String toolbarTitle) {

        this.mToolbarTitle = (TextView) findViewById(R.id.tv_partyMember_toolbarTitle);
        this.mLeftLayout = (FrameLayout) findViewById(R.id.fl_partyMember_back);
        this.mRightSmallIcon = (ImageView) findViewById(R.id.toolbar_right_smallIcon);
        this.mRightSmallText = (TextView) findViewById(R.id.toolbar_right_smallText);
        this.mRightLayout = (FrameLayout) findViewById(R.id.toolbar_right_layout);
        // No null check here, so the layout must contain the title id, and also
        // fl_partyMember_back for the listener set below.
        mToolbarTitle.setText(toolbarTitle);

        //5.0及以上的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏透明
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the insets from changing when system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {

            // Before 5.0 the status bar can only be made translucent, so the toolbar's size is set
            // by hand below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            float metric = RLIApplication.getMetrics().density;

            LinearLayout toolbarLL = (LinearLayout) findViewById(R.id.ll_partyMember_toolbar);

            // Padding is cleared because the height below is fixed instead.
            toolbarLL.setPadding(0,0,0,0);

            //5.0以下的版本，设置顶部窗口高度
            int mtoolbarHeight = 0;

            mtoolbarHeight = 50;

            if (RLIapi.IS_BIGSCREEN){
                mtoolbarHeight = 100;
            }

            // Converts dp to pixels. At density 2.0, 50dp becomes 100px, or 200px when
            // IS_BIGSCREEN sets 100dp.
            toolbarLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (mtoolbarHeight * metric)));
            toolbarLL.setGravity(Gravity.CENTER_VERTICAL);
        }

        // The back area finishes the activity directly and does not go through onBackPressed.
        mLeftLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });


    }

    public FrameLayout getRightImgView() {
        return this.mRightLayout;
    }

    /**
     * 显示右边图片和文字按钮一般在实例化initToolbar方法时调用
     *
     * @param resID 右边的图片资源
     * @param text  右边的文字
     */
    public void setRightImgAndText(int resID, String text) {
        // Both views must exist; if either is missing, neither is shown.
        if (this.mRightSmallIcon != null && this.mRightSmallText != null) {
            this.mRightSmallIcon.setVisibility(View.VISIBLE);
            this.mRightSmallIcon.setImageResource(resID);
            this.mRightSmallText.setVisibility(View.VISIBLE);
            this.mRightSmallText.setText(text);
        }
    }

    /**
     * 重置顶部栏右侧按钮，用按钮时机要在显示右边按钮setRightImgAndText之后
     */
    public void resetRightButtom(){

        // GONE removes the space the views took, and clearing the image and text drops their old
        // content.
        if (this.mRightSmallIcon != null && this.mRightSmallText != null) {
            this.mRightSmallIcon.setVisibility(View.GONE);
            this.mRightSmallIcon.setImageDrawable(null);
            this.mRightSmallText.setVisibility(View.GONE);
            this.mRightSmallText.setText("");
        }

        if (this.mRightLayout != null) {
            // Removes any listener a caller set on the container returned by getRightImgView.
            this.mRightLayout.setOnClickListener(null);
        }
    }


}
