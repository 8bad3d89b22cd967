/*
 * Callback for a click on a tree item, given the clicked node and its position.
 */
package cn.com.torvivex.rlinfoplatform.treelist;

/**
 * 用于响应用户对Item的点击,根据用户的选择对Node进行相应的操作
 *
 */

public interface OnTreeNodeClickListener  {
    void onClick(Node node, int position);
}
