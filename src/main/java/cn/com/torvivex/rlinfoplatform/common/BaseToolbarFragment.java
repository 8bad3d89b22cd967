/*
 * Gives fragments a shared toolbar with a title, a back area, two right-hand slots that each hold
 * an icon and text, one right image and one right text. initToolbar sets the title. Each setRight
 * method makes its view visible and fills it. resetRightButtom and resetRightButtom2 hide and
 * clear a slot and remove the click listener from that slot's container, which getRightImgView and
 * getRightImgView2 expose.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;

public class BaseToolbarFragment extends BaseFragment {
	@BindView(R.id.tv_toolbarTitle) protected TextView   mToolbarTitle;
	@BindView(R.id.fl_toolbar_back) protected LinearLayout   mLeftLayout;
	@BindView(R.id.toolbar_right_layout) protected FrameLayout       mRightLayout;
	@BindView(R.id.toolbar_right_smallIcon) protected ImageView   mRightSmallIcon;
	@BindView(R.id.toolbar_right_smallText) protected TextView  mRightSmallText;
	@BindView(R.id.toolbar_right_layout2) protected LinearLayout   mRightLayout2;
	@BindView(R.id.toolbar_right_smallIcon2) protected ImageView   mRightSmallIcon2;
	@BindView(R.id.toolbar_right_smallText2) protected TextView   mRightSmallText2;
	@BindView(R.id.toolbar_right_img) protected ImageView mRightImg;
	@BindView(R.id.toolbar_right_text) protected TextView mRightText;

	protected void initToolbar(String toolbarTitle) {
		mToolbarTitle.setText(toolbarTitle);
	}

	/** set ToolBar right ImgBtn */
	public void setRightImg(int resID) {
		// The null checks make these setters do nothing, instead of crashing, when the views are
		// not bound.
		if (mRightImg != null){
			mRightImg.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(resID);
		}
	}

	/** Set ToolBar right TextBtn */
	public void setRightText(String text) {
		if (mRightText != null){
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setText(text);
		}
	}

	/** set ToolBar right textBtn */
	public void setRightText(int resID) {
		if (mRightText != null){
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setText(resID);
		}
	}

	/** get ToolBar Right Layout */
	public FrameLayout getRightImgView(){
		// Returns the container of the first icon-and-text slot; resetRightButtom removes this
		// container's listener.
		return mRightLayout;
	}

	public LinearLayout getRightImgView2(){
		return mRightLayout2;
	}

	/** set ToolBar right ImgBtn And TextBtn */
	public void setRightImgAndText(int resID, String test) {
		// Both views must be bound or nothing changes, so the icon is never shown without the
		// text.
		if (mRightSmallIcon != null && mRightSmallText != null){
			mRightSmallIcon.setVisibility(View.VISIBLE);
			mRightSmallIcon.setImageResource(resID);
			mRightSmallText.setVisibility(View.VISIBLE);
			mRightSmallText.setText(test);
		}
	}

	/** set ToolBar right ImgBtn And TextBtn */
	public void setRightImgAndText2(int resID, String test) {
		if (mRightSmallIcon2 != null && mRightSmallText2 != null){
			mRightSmallIcon2.setVisibility(View.VISIBLE);
			mRightSmallIcon2.setImageResource(resID);
			mRightSmallText2.setVisibility(View.VISIBLE);
			mRightSmallText2.setText(test);
		}
	}

	/** 重置右侧按钮,删除其OnClick监听器 */
	public void resetRightButtom() {
		// Image and text are cleared as well as hidden, so a later set call starts from an empty
		// slot; the container's own visibility is left as it is.
		if (mRightSmallIcon != null && mRightSmallText != null) {
			mRightSmallIcon.setVisibility(View.GONE);
			mRightSmallIcon.setImageDrawable(null);
			mRightSmallText.setVisibility(View.GONE);
			mRightSmallText.setText("");
		}
		if (mRightLayout != null){
			mRightLayout.setOnClickListener(null);
		}
	}

	/**
	 * Applies the same reset to the second slot and mRightLayout2.
	 */
	public void resetRightButtom2() {
		if (mRightSmallIcon2 != null && mRightSmallText2 != null) {
			mRightSmallIcon2.setVisibility(View.GONE);
			mRightSmallIcon2.setImageDrawable(null);
			mRightSmallText2.setVisibility(View.GONE);
			mRightSmallText2.setText("");
		}
		if (mRightLayout2 != null){
			mRightLayout2.setOnClickListener(null);
		}
	}

}
