/*
 * Callback for a click on a swipe-layout list item, given its position.
 */
package cn.com.torvivex.rlinfoplatform.common;

/**
 * 功能描述：滑动Layout 条目点击接口
 */

public interface ISwipeLayoutClickListener {
	void onItemClick(int position);
}
